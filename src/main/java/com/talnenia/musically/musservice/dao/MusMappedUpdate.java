package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.List;

public class MusMappedUpdate<T,ID> extends MappedStatement<T,ID>
{
    private FieldType versionFieldType;
    private int versionFieldTypeIndex;

    public MusMappedUpdate(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        super(databaseType, tableInfo);
    }

    protected void appendWhereFieldEq(DatabaseType databaseType, FieldType fieldType, StringBuilder sb, List<FieldType> list) {
        sb.append("WHERE ");
        this.appendFieldColumnName(databaseType, sb, fieldType, list);
        sb.append("= ?");
    }

    @Override
    protected void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        // Order matters: buildStatementSql reads versionFieldType, which buildArgFieldTypes sets.
        this.argFieldTypes = this.buildArgFieldTypes(databaseType, tableInfo);
        this.statement = this.buildStatementSql(databaseType, tableInfo);
    }

    /**
     * Layout example: fields A, V (version), B plus id give [A, V, B, id, V], and
     * versionFieldTypeIndex = 1. Index 1 later gets the next version for SET, while the last slot
     * keeps the current version for WHERE. Throws if the table has no id field.
     */
    protected FieldType[] buildArgFieldTypes(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        FieldType idField = tableInfo.getIdField();
        FieldType fieldType;
        int n;
        if (idField == null) {
            throw new RuntimeException("Cannot update " + tableInfo.getDataClass() + " because it doesn't have an id field");
        }
        fieldType = null;
        n = -1;
        final FieldType[] fieldTypes = tableInfo.getFieldTypes();
        int n2 = 0;
        for (FieldType fieldType3 : fieldTypes) {
            if (this.isFieldUpdatable(fieldType3, idField)) {
                if (fieldType3.isVersion()) {
                    fieldType = fieldType3;
                    n = n2;
                }
                ++n2;
            }
        }
        // updatable fields, then the id, then the version field again for the WHERE clause
        final FieldType[] array = new FieldType[n2 + 1 + ((fieldType != null) ? 1 : 0)];

        int n4 = 0;
        for (FieldType fieldType3 : tableInfo.getFieldTypes()) {
            if (this.isFieldUpdatable(fieldType3, idField)) {
                array[n4] = fieldType3;
                ++n4;
            }
        }
        final FieldType[] array2 = array;
        final int n5 = n4 + 1;
        array2[n4] = idField;
        if (fieldType != null) {
            array[n5] = fieldType;
            int n6 = n5 + 1;
        }
        this.versionFieldType = fieldType;
        this.versionFieldTypeIndex = n;
        return array;
    }

    /**
     * Gives "UPDATE t SET a = ?, b = ifnull(?,b ) WHERE id = ? [AND v = ?]". The placeholders
     * follow the same order as argFieldTypes.
     */
    protected String buildStatementSql(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        final FieldType idField = tableInfo.getIdField();
        final StringBuilder sb = new StringBuilder(64);
        this.appendTableName(databaseType, sb, "UPDATE ", tableInfo.getTableName());
        boolean b = true;
        for (final FieldType fieldType : tableInfo.getFieldTypes()) {
            if (this.isFieldUpdatable(fieldType, idField)) {
                if (b) {
                    sb.append("SET ");
                    b = false;
                }
                else {
                    sb.append(", ");
                }
                this.appendFieldColumnName(databaseType, sb, fieldType, null);
                // With @IgnoreNull, a null argument leaves the stored column value unchanged.
                if (isIgnoreNull(fieldType)) {
                    sb.append("= ifnull(?,");
                    this.appendFieldColumnName(databaseType, sb, fieldType, null);
                    sb.append(')');
                }
                else {
                    sb.append("= ?");
                }
            }
        }
        sb.append(' ');
        this.appendWhereFieldEq(databaseType, idField, sb, null);
        if (this.versionFieldType != null) {
            sb.append(" AND ");
            this.appendFieldColumnName(databaseType, sb, this.versionFieldType, null);
            sb.append("= ?");
        }
        return sb.toString();
    }

    /**
     * The id, foreign collections and read-only fields are never written by SET.
     */
    protected boolean isFieldUpdatable(final FieldType fieldType, final FieldType fieldType2) {
        return fieldType != fieldType2 && !fieldType.isForeignCollection() && !fieldType.isReadOnly();
    }

    protected boolean isIgnoreNull(FieldType fieldType) {
        boolean flag = false;
        Annotation[] annotations =  fieldType.getField().getDeclaredAnnotations();

        if (annotations == null || annotations.length == 0) {
            return flag;
        }

        for (Annotation annotation : annotations) {
            if (annotation instanceof IgnoreNull) {
                return true;
            }
        }

        return flag;
    }

    public int update(final DatabaseConnection databaseConnection, final T t, final ObjectCache objectCache) throws SQLException {
        try {
        int update=0;
            // A length of 1 means only the id is present, so nothing is run and 0 is returned.
            if (this.argFieldTypes.length > 1) {
                Object fieldObjects[] = this.getFieldObjects(t);
                Object moveToNextValue = null;
                if (this.versionFieldType != null) {
                    final Object o = this.versionFieldType.extractJavaFieldValue(t);
                    moveToNextValue = this.versionFieldType.moveToNextValue(o);
                    fieldObjects[this.versionFieldTypeIndex] = this.versionFieldType.convertJavaFieldToSqlArgValue(moveToNextValue);
                }
                update = databaseConnection.update(this.statement, fieldObjects, this.argFieldTypes);
                // The object's version is advanced only if a row matched. A stale version matches
                // no row, returns 0 and leaves the object unchanged.
                if (update > 0) {
                    if (moveToNextValue != null) {
                        this.versionFieldType.assignField(t, moveToNextValue, false, null);
                    }
                    if (objectCache != null) {
                        final Object extractJavaFieldValue = this.idField.extractJavaFieldValue(t);
                        final Object value = objectCache.get(this.clazz, extractJavaFieldValue);
                        // Runs only when the cache holds a different instance with the same id.
                        if (value != null && value != t) {
                            for (final FieldType fieldType : this.tableInfo.getFieldTypes()) {
                                if (fieldType != this.idField) {
                                    final Object extractJavaFieldValue2 = fieldType.extractJavaFieldValue(t);
                                    if (extractJavaFieldValue2 != null || !isIgnoreNull(fieldType)) {
                                        fieldType.assignField(value, extractJavaFieldValue2, false, objectCache);
                                    }
                                }
                            }
                        }
                    }
                }
                this.logger.debug("update data with statement '{}' and {} args, changed {} rows", this.statement, fieldObjects.length, update);
                if (fieldObjects.length > 0) {
                    this.logger.trace("update arguments: {}", (Object)fieldObjects);
                }
        }
        return update;
        }
        catch (SQLException ex) {
            // Wraps the failure with the object and the SQL text.
            throw SqlExceptionUtil.create("Unable to run update stmt on object " + t + ": " + this.statement, ex);
        }
    }
}
