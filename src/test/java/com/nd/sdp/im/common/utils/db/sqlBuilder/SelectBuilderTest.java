/*
 * Runs SQL built by SelectBuilder and ConditionBuilder against an in-memory SQLite table of four
 * rows, created fresh before each test and closed after it. The Note interface maps getters to
 * columns by annotation, and getHelper returns an instance whose getter calls stand for those
 * columns inside where and orderBy. Results are compared as author@time strings in query order.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.MatchColumn;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.TableName;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.ValueConverter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.converter.DefaultBooleanConverter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IWhereConditionBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The select builder maps an entity's getters to its table's columns and builds SQL that SQLite
 * runs as meant, quotes in values included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectBuilderTest {

    /**
     * The annotations give the table and column names; is_read goes through the Boolean converter,
     * so comparing it with false matches the row stored with 0.
     */
    @TableName("notes")
    public interface Note {
        @MatchColumn("author")
        String getAuthor();

        @MatchColumn("sent_time")
        long getTime();

        @MatchColumn("is_read")
        @ValueConverter(DefaultBooleanConverter.class)
        boolean isRead();
    }

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table notes (author text, sent_time integer, is_read integer)");
        // Rows are bound as parameters, so the apostrophes and the quote-breaking author land in
        // the table unchanged; the last row lets a later query show whether a value escapes its
        // literal.
        Object[][] rows = {{"O'Brien", 1, 1}, {"O'Brien", 5, 0}, {"Ann", 7, 0}, {"x' or '1'='1", 9, 0}};
        for (Object[] row : rows) {
            db.execSQL("insert into notes values (?, ?, ?)", row);
        }
    }

    @After
    public void tearDown() {
        db.close();
    }

    private List<String> run(String sql) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Reads the first two result columns by position, which in the notes table's
                // column order are author and sent_time.
                result.add(cursor.getString(0) + "@" + cursor.getLong(1));
            }
        }
        return result;
    }

    @Test
    public void helperGettersSelectByColumnWithQuotedValues() {
        Note note = SelectBuilder.getHelper(Note.class);

        // orderBy with true sorts descending here: the O'Brien rows at times 1 and 5 come back as
        // 5 then 1.
        assertEquals(Arrays.asList("O'Brien@5", "O'Brien@1"), run(SelectBuilder.from(Note.class)
                .where(note.getAuthor(), "=", "O'Brien").orderBy(note.getTime(), true).build()));
        assertEquals(Arrays.asList("O'Brien@5"), run(SelectBuilder.from(Note.class)
                .where(note.getAuthor(), "=", "O'Brien").and(note.isRead(), "=", false).build()));
        // A value that tries to close the quote stays one literal.
        assertEquals(Arrays.asList(), run(SelectBuilder.from(Note.class)
                .where(note.getAuthor(), "=", "Ann' or '1'='1").build()));
        // time in (7, 9) or author like 'A%' picks Ann@7 and the quote row @9, sorted ascending
        // when orderBy has no flag.
        assertEquals(Arrays.asList("Ann@7", "x' or '1'='1@9"), run(SelectBuilder.from(Note.class)
                .where(note.getTime(), "in", new long[]{7, 9}).or(note.getAuthor(), "like", "A%")
                .orderBy(note.getTime()).build()));
        // The grouped condition (author = Ann or time = 5) matches Ann@7 and O'Brien@5; the outer
        // and author <> Ann leaves only O'Brien@5.
        assertEquals(Arrays.asList("O'Brien@5"), run(SelectBuilder.from(Note.class)
                .where(ConditionBuilder.where(note.getAuthor(), "=", "Ann").or(note.getTime(), "=", 5L))
                .and(note.getAuthor(), "<>", "Ann").build()));
    }

    @Test
    public void aGroupTakesOneConnector() {
        // A group that has taken and rejects a later or with IllegalArgumentException, so mixing
        // connectors needs a nested group as in the last query above.
        IWhereConditionBuilder group = ConditionBuilder.where("a", "=", 1);
        group.and("b", "=", 2);
        assertThrows(IllegalArgumentException.class, () -> group.or("c", "=", 3));
        // Plain table and column names work too: times 1 and 5 are below 7, and limit 1 keeps the
        // first row in table order, O'Brien@1.
        assertEquals(Arrays.asList("O'Brien@1"), run(SelectBuilder.from("notes")
                .where("sent_time", "<", 7).limit(1).build()));
    }
}
