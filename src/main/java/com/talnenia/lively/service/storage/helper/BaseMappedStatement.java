/*
 * Base for hand-built SQL statements over an ORMLite table. The constructor caches the table info,
 * data class and id field, then calls the subclass's build, which must set statement and
 * argFieldTypes or construction fails. getFieldObjects turns an entity into an argument array
 * ordered like argFieldTypes. The append helpers write escaped table and column names while the
 * SQL text is built.
 */
package com.talnenia.lively.service.storage.helper;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.table.TableInfo;
import com.talnenia.lively.common.util.JsonUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 自定义SQL语句的基类, 子类在build中生成statement和argFieldTypes
 */
public abstract class BaseMappedStatement<T, ID> {

    protected String statement;
    protected Logger logger = LoggerFactory.getLogger(getClass());
    protected TableInfo<T, ID> tableInfo;
    protected Class<T> clazz;
    protected FieldType idField;
    protected FieldType[] argFieldTypes;

    public BaseMappedStatement(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        this.tableInfo = tableInfo;
        this.clazz = tableInfo.getDataClass();
        this.idField = tableInfo.getIdField();
        // build runs inside this constructor, before any subclass field initializers, so it may
        // rely only on its arguments and the fields set above.
        build(databaseType, tableInfo);
        if (JsonUtils.isEmpty(statement)) {
            throw new IllegalArgumentException("statememnt is required");
        }
        if (argFieldTypes == null) {
            throw new IllegalArgumentException("argFieldTypes is required");
        }
    }

    protected abstract void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo);

    /**
     * Returns one value per argFieldTypes entry, in that order, so the array lines up with the
     * statement's placeholders.
     */
    protected Object[] getFieldObjects(Object data) throws SQLException {
        Object[] objects = new Object[argFieldTypes.length];
        for (int i = 0; i < argFieldTypes.length; i++) {
            FieldType fieldType = argFieldTypes[i];
            // For fields that allow generated-id insert, a value equal to the field's default
            // comes back as null, which the check below may replace.
            if (fieldType.isAllowGeneratedIdInsert()) {
                objects[i] = fieldType.getFieldValueIfNotDefault(data);
            } else {
                objects[i] = fieldType.extractJavaFieldToSqlArgValue(data);
            }
            if (objects[i] == null) {
                if (fieldType.getDefaultValue() != null) {
                    objects[i] = fieldType.getDefaultValue();
                }
            }
        }
        return objects;
    }

    /**
     * Appends the escaped column name and a space, and records the field when argFieldList is
     * non-null so argument order matches column order.
     */
    protected void appendFieldColumnName(DatabaseType databaseType, StringBuilder stringBuilder, FieldType fieldType,
                                         List<FieldType> argFieldList) {
        databaseType.appendEscapedEntityName(stringBuilder, fieldType.getColumnName());
        if (argFieldList != null) {
            argFieldList.add(fieldType);
        }
        stringBuilder.append(' ');
    }

    protected void appendTableName(DatabaseType databaseType, StringBuilder stringBuilder, String prefix, String tableName) {
        if (prefix != null) {
            stringBuilder.append(prefix);
        }
        databaseType.appendEscapedEntityName(stringBuilder, tableName);
        stringBuilder.append(' ');
    }
}
