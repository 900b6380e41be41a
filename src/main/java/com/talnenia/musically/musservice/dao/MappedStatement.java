/*
 * Base for SQL statements bound to one ORMLite table. The constructor caches the table's data
 * class and ID field, then calls the subclass's build, which must fill in the statement text and
 * the argument field types. Both are checked once build returns, so a subclass that leaves either
 * blank or null fails at construction. At execution time getFieldObjects turns an entity into an
 * argument array in the same order as argFieldTypes, and the two append helpers write escaped
 * names into the statement while build runs.
 */
package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class MappedStatement<T, ID> {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    protected TableInfo<T, ID> tableInfo;
    protected Class<T> clazz;
    protected FieldType idField;

    protected String statement;
    protected FieldType[] argFieldTypes;

    public MappedStatement(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        this.tableInfo = tableInfo;
        this.clazz = tableInfo.getDataClass();
        this.idField = tableInfo.getIdField();
        // build runs inside this superclass constructor, before any subclass field initializers,
        // so it can rely only on its parameters and the three fields assigned above.
        build(databaseType, tableInfo);

        if (StringUtils.isBlank(statement)) {
            throw new IllegalArgumentException("statememnt is required");
        }
        if (argFieldTypes == null) {
            throw new IllegalArgumentException("argFieldTypes is required");
        }
    }

    protected abstract void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo);

    /**
     * Slot i always holds the value for argFieldTypes[i], matching the placeholder order build
     * chose. Fields allowing a generated-ID insert contribute a value only when it differs from
     * the default. A null value falls back to the field's declared default when one exists.
     */
    protected Object[] getFieldObjects(Object data) throws SQLException {
        Object[] objects = new Object[argFieldTypes.length];
        for (int i = 0; i < argFieldTypes.length; i++) {

            FieldType fieldType = argFieldTypes[i];
            if (fieldType.isAllowGeneratedIdInsert()) {
                objects[i] = fieldType.getFieldValueIfNotDefault(data);
            } else {
                objects[i] = fieldType.extractJavaFieldToSqlArgValue(data);
            }

            if ((objects[i] == null) && (fieldType.getDefaultValue() != null)) {
                objects[i] = fieldType.getDefaultValue();
            }
        }
        return objects;
    }

    protected void appendTableName(DatabaseType databaseType, StringBuilder stringBuilder, String mainQuery, String tableName) {
        if (mainQuery != null) {
            stringBuilder.append(mainQuery);
        }
        databaseType.appendEscapedEntityName(stringBuilder, tableName);
        stringBuilder.append(' ');
    }

    /**
     * When list is non-null the field is recorded there, so build can collect argFieldTypes in the
     * same order as the columns it writes.
     */
    protected void appendFieldColumnName(DatabaseType databaseType, StringBuilder stringBuilder, FieldType fieldType, List<FieldType> list) {
        databaseType.appendEscapedEntityName(stringBuilder, fieldType.getColumnName());
        if (list != null) {
            list.add(fieldType);
        }
        stringBuilder.append(' ');
    }
}
