/*
 * Row model for one translated resource string, stored in the LanguageResourceInfo table. The
 * three-argument constructor derives the primary key from language and resource id. equals and
 * hashCode both rest on that key, so two records for the same language and resource count as the
 * same entry, which ResourcesCacheDao.saveLanguageResources relies on to drop duplicates before
 * saving.
 */
package com.nd.android.coresdk.message.multiLanguage;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

/**
 * 语言资源信息
 * 
 */
@Table(name = LanguageResourceInfo.TABLE_NAME, execAfterTableCreated = LanguageResourceInfo.TABLE_INDEX)
public class LanguageResourceInfo {

    public static final String TABLE_NAME = "LanguageResourceInfo";
    /**
     * Index statement with two %s placeholders left for table creation to fill; it covers the
     * language column, which every lookup in MultiLanguageDbOperator filters on.
     */
    public static final String TABLE_INDEX = "create index index_%s on %s (language)";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_RES_ID = "resId";
    public static final String COLUMN_SRC = "src";

    /**
     * 本地数据库id
     */
    @Column(column = LanguageResourceInfo.COLUMN_ID)
    @Id
    @NoAutoIncrement
    @NotNull
    private String id = null;

    /**
     * 语言
     */
    @Column(column = LanguageResourceInfo.COLUMN_LANGUAGE)
    @NotNull
    private String language;

    /**
     * 资源id
     */
    @Column(column = LanguageResourceInfo.COLUMN_RES_ID)
    @NotNull
    private String resId;

    /**
     * 资源内容
     */
    @Column(column = LanguageResourceInfo.COLUMN_SRC)
    private String src;

    /**
     * Leaves every field null, including id.
     */
    public LanguageResourceInfo() {
        
    }
    
    public LanguageResourceInfo(String language, String resId, String src) {
        this.language = language;
        this.resId = resId;
        this.src = src;
        // The key is plain concatenation with no separator, for example language "en" and resId
        // "r1" give id "enr1". If either part is empty, id stays null.
        if (!TextUtils.isEmpty(this.language) && !TextUtils.isEmpty(this.resId)) {
            this.id = this.language + this.resId;
        }
    }
    
    public String getLanguage() {
        return language;
    }

    
    public String getResId() {
        return resId;
    }

    
    public String getSrc() {
        return src;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        // Equality holds only when both objects carry a non-null id and the ids match; a record
        // without an id never compares equal to anything.
        if (obj instanceof LanguageResourceInfo) {
            String objRemoteId = ((LanguageResourceInfo) obj).getId();
            if (objRemoteId != null && this.id != null) {
                return this.id.equals(objRemoteId);
            }
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // Without an id, the hash falls back to identity, in line with equals never matching such
        // a record.
        if (this.id == null) {
            return super.hashCode();
        }
        
        return this.id.hashCode();
    }

    
    public String getId() {
        return id;
    }

}
