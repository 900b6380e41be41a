/*
 * Base for mapped ORMLite statements: the constructor reads the table info and id field, then
 * calls the subclass's build, which must set statement and argFieldTypes or construction fails
 * with IllegalArgumentException. getFieldObjects later turns an entity into bind arguments ordered
 * like argFieldTypes, and the append helpers write escaped names into a statement being built.
 */
package com.talnenia.chatsdk.chat.dao.helper;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.table.TableInfo;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;

import java.sql.SQLException;
import java.util.List;

public abstract class MusBaseMapped<T, ID> {
    /**
     * The statement that we are mapping.
     */
    protected String statement;

    /**
     * Logger for sub-classes.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The table info of the above statement's stuff.
     */
    protected TableInfo<T, ID> tableInfo;

    /**
     * The field-types associated with the SQL arguments binding parameters.
     */
    protected FieldType[] argFieldTypes;

    protected Class<T> clazz;

    protected FieldType idField;

    protected abstract void build(DatabaseType dbType, TableInfo<T, ID> tableInfo);

    public MusBaseMapped(DatabaseType dbType, TableInfo<T, ID> tableInfo) {
        this.tableInfo = tableInfo;
        this.clazz = tableInfo.getDataClass();
        this.idField = tableInfo.getIdField();
        // build runs inside this constructor, before the subclass's own field initializers, so an
        // initializer on a subclass field would overwrite whatever build assigned to it.
        build(dbType, tableInfo);
        if (MentionUtils.isBlank(statement)) {
            throw new IllegalArgumentException("statememnt is required");
        }
        if (argFieldTypes == null) {
            throw new IllegalArgumentException("argFieldTypes is required");
        }
    }

    protected Object[] getFieldObjects(Object data) throws SQLException {
        Object[] objects = new Object[argFieldTypes.length];
        for (int i = 0; i < argFieldTypes.length; i++) {
            FieldType fieldType = argFieldTypes[i];
            // For fields allowing generated-id insert, getFieldValueIfNotDefault yields null when
            // the value equals the type's default, so an unset id of 0 is bound as null.
            if (fieldType.isAllowGeneratedIdInsert()) {
                objects[i] = fieldType.getFieldValueIfNotDefault(data);
            } else {
                objects[i] = fieldType.extractJavaFieldToSqlArgValue(data);
            }
            // A null value falls back to the column's declared default when one exists.
            if (objects[i] == null && fieldType.getDefaultValue() != null) {
                objects[i] = fieldType.getDefaultValue();
            }
        }
        return objects;
    }

    protected void appendTableName(DatabaseType databaseType, StringBuilder sb, String prefix, String tableName) {
        if (prefix != null) {
            sb.append(prefix);
        }
        databaseType.appendEscapedEntityName(sb, tableName);
        sb.append(' ');
    }

    protected void appendFieldColumnName(DatabaseType databaseType, StringBuilder sb, FieldType fieldType,
            List<FieldType> collector) {
        databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
        // The collector records each column in append order, so its order matches the columns as
        // written into the SQL.
        if (collector != null) {
            collector.add(fieldType);
        }
        sb.append(' ');
    }

}
