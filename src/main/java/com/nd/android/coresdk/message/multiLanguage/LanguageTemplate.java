/*
 * Row model for one message template in one language, stored in the LanguageTemplate table. The
 * public constructor rejects empty input and builds a composite key. That key makes each template
 * id plus language a single row, so saving the same pair again can replace it. Equality and
 * hashing use only the key, which the ORM-created no-argument instances get only if the framework
 * fills the id column.
 */
package com.nd.android.coresdk.message.multiLanguage;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

/**
 * 模板信息
 * 
 */
@Table(name = LanguageTemplate.TABLE_NAME, execAfterTableCreated = LanguageTemplate.TABLE_INDEX)
public class LanguageTemplate {

    public static final String TABLE_NAME = "LanguageTemplate";
    /**
     * Index on the id column.
     */
    public static final String TABLE_INDEX = "create index index_%s on %s (id)";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TEMPLATE_ID = "template_id";
    public static final String COLUMN_TEMPLATE = "template";
    public static final String COLUMN_LANGUAGE = "language";

    /**
     * 唯一标识
     */
    @Column(column = LanguageTemplate.COLUMN_ID)
    @Id
    @NoAutoIncrement
    @NotNull
    private String id = null;

    /**
     * 模板id
     */
    @Column(column = LanguageTemplate.COLUMN_TEMPLATE_ID)
    @NotNull
    private String templateId;

    /**
     * 模板
     */
    @Column(column = LanguageTemplate.COLUMN_TEMPLATE)
    @NotNull
    private String template;

    /**
     * 语言
     */
    @Column(column = LanguageTemplate.COLUMN_LANGUAGE)
    @NotNull
    private String language;

    /**
     * Leaves all fields null.
     */
    public LanguageTemplate() {
    }

    public LanguageTemplate(String templateId, String template, String language) {
        // Each of the three values must be non-empty, otherwise an IllegalArgumentException is
        // thrown.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(template) || TextUtils.isEmpty(language)) {
            throw new IllegalArgumentException("id or template or language can't be null");
        }
        this.templateId = templateId;
        this.template = template;
        this.language = language;
        // For example templateId "t1" with language "en" gives "t1_en", so the same template in
        // another language is a separate row.
        this.id = this.templateId + "_" + this.language;
    }

    /**
     * 获取template
     * @return template
     */
    public String getTemplate() {
        return template;
    }

    public String getTemplateId() {
        return templateId;
    }

    
    public String getLanguage() {
        return language;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true; 
        }
        
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // LanguageTemplate.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        LanguageTemplate that = (LanguageTemplate) o;
        return this.id.equals(that.id);
    }
    
    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
