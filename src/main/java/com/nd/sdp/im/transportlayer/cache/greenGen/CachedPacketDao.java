/*
 * greenDAO mapping between CachedPacket and the CACHED_PACKET table. It creates and drops the
 * table, binds entity fields to statement parameters for insert and update, reads cursor rows back
 * into entities, and writes the generated row id into the entity after insert. The column order
 * id, content, seq, type is shared by Properties, the CREATE statement, bindValues and readEntity,
 * so changing one means changing all of them.
 */
package com.nd.sdp.im.transportlayer.cache.greenGen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nd.sdp.im.transportlayer.cache.CachedPacket;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CachedPacketDao extends AbstractDao<CachedPacket, Long> {

    public static final String TABLENAME = "CACHED_PACKET";

    public static class Properties {
        /**
         * Property ordinals 0 to 3 are the column offsets that readKey and readEntity add to their
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketContent = new Property(1, String.class, "packetContent", false, "PACKET_CONTENT");
        public final static Property PacketSeq = new Property(2, int.class, "packetSeq", false, "PACKET_SEQ");
        public final static Property PacketType = new Property(3, int.class, "packetType", false, "PACKET_TYPE");
    }

    public CachedPacketDao(DaoConfig config) {
        super(config);
    }

    public CachedPacketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
       // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
       // leaves an existing table as it is; _id as INTEGER PRIMARY KEY is the SQLite rowid.
       String sql = "CREATE TABLE " + constraint + "\"CACHED_PACKET\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKET_CONTENT\" TEXT NOT NULL ," + // 1: packetContent
                "\"PACKET_SEQ\" INTEGER NOT NULL UNIQUE ," + // 2: packetSeq
                "\"PACKET_TYPE\" INTEGER NOT NULL );"; // 3: packetType
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHED_PACKET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CachedPacket entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite gives the row a new id; statement parameters are
        // 1-based, one above the property ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPacketContent());
        stmt.bindLong(3, entity.getPacketSeq());
        stmt.bindLong(4, entity.getPacketType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CachedPacket entity) {
        // Same binding as above, for the Android SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPacketContent());
        stmt.bindLong(3, entity.getPacketSeq());
        stmt.bindLong(4, entity.getPacketType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor; a NULL id comes back as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CachedPacket readEntity(Cursor cursor, int offset) {
        CachedPacket entity = new CachedPacket( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // packetContent
            cursor.getInt(offset + 2), // packetSeq
            cursor.getInt(offset + 3) // packetType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CachedPacket entity, int offset) {
        // Fills an existing entity in place, using the same column order as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketContent(cursor.getString(offset + 1));
        entity.setPacketSeq(cursor.getInt(offset + 2));
        entity.setPacketType(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CachedPacket entity, long rowId) {
        // Writing the row id back lets later update or delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CachedPacket entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CachedPacket entity) {
        // Entities built with a null id count as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
