package com.talnenia.lively.service.storage.helper;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;

/**
 * The update statement of the live tables: it sets only the columns whose field carries
 * FieldAnnotation, and matches the row by its id (and version, when the table has one).
 */
public class MusMappedUpdate<T, ID> extends BaseMappedStatement<T, ID> {
    private int versionFieldTypeIndex;
    private FieldType versionFieldType;

    public MusMappedUpdate(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        super(databaseType, tableInfo);
    }

    @Override
    protected void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        // buildArgFieldTypes finds the version field that buildStatementSql appends to the WHERE.
        argFieldTypes = buildArgFieldTypes(tableInfo);
        statement = buildStatementSql(databaseType, tableInfo);
    }

    /**
     * Returns the number of rows changed; 0 when there is nothing to set.
     */
    public int update(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        try {
            // The id is always an argument, so a single argument means no column to set.
            if (argFieldTypes.length <= 1) {
                return 0;
            }
            Object[] args = getFieldObjects(data);
            Object newVersion = null;
            if (versionFieldType != null) {
                newVersion = versionFieldType.moveToNextValue(versionFieldType.extractJavaFieldValue(data));
                args[versionFieldTypeIndex] = versionFieldType.convertJavaFieldToSqlArgValue(newVersion);
            }
            int result = databaseConnection.update(statement, args, argFieldTypes);
            if (result > 0) {
                if (newVersion != null) {
                    versionFieldType.assignField(data, newVersion, false, null);
                }
                if (objectCache != null) {
                    // A cached copy of the row gets the values just written.
                    @SuppressWarnings("unchecked")
                    ID id = (ID) idField.extractJavaFieldValue(data);
                    T cachedData = objectCache.get(clazz, id);
                    if (cachedData != null && cachedData != data) {
                        for (FieldType fieldType : tableInfo.getFieldTypes()) {
                            if (fieldType != idField && isFieldUpdatable(fieldType, idField)) {
                                fieldType.assignField(cachedData, fieldType.extractJavaFieldValue(data), false, objectCache);
                            }
                        }
                    }
                }
            }
            logger.debug("update data with statement '{}' and {} args, changed {} rows", statement, args.length, result);
            return result;
        } catch (SQLException e) {
            throw SqlExceptionUtil.create("Unable to run update stmt on object " + data + ": " + statement, e);
        }
    }

    /**
     * For fields A and B and version V: UPDATE t SET A = ?, B = ?, V = ? WHERE ID = ? AND V = ?
     */
    protected String buildStatementSql(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        FieldType idField = tableInfo.getIdField();
        StringBuilder sb = new StringBuilder(64);
        appendTableName(databaseType, sb, "UPDATE ", tableInfo.getTableName());
        boolean first = true;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                sb.append(first ? "SET " : ", ");
                first = false;
                appendFieldColumnName(databaseType, sb, fieldType, null);
                sb.append("= ?");
            }
        }
        sb.append(" WHERE ");
        appendFieldColumnName(databaseType, sb, idField, null);
        sb.append("= ?");
        if (versionFieldType != null) {
            sb.append(" AND ");
            appendFieldColumnName(databaseType, sb, versionFieldType, null);
            sb.append("= ?");
        }
        return sb.toString();
    }

    /**
     * The updatable fields in table order, then the id, then the version again for the WHERE.
     */
    protected FieldType[] buildArgFieldTypes(TableInfo<T, ID> tableInfo) {
        FieldType idField = tableInfo.getIdField();
        if (idField == null) {
            throw new RuntimeException("Cannot update " + tableInfo.getDataClass() + " because it doesn't have an id field");
        }
        FieldType versionType = null;
        int versionPosition = -1;
        int count = 0;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                if (fieldType.isVersion()) {
                    versionType = fieldType;
                    versionPosition = count;
                }
                count++;
            }
        }
        FieldType[] result = new FieldType[count + 1 + (versionType == null ? 0 : 1)];
        int index = 0;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                result[index++] = fieldType;
            }
        }
        result[index++] = idField;
        if (versionType != null) {
            result[index] = versionType;
        }
        this.versionFieldType = versionType;
        this.versionFieldTypeIndex = versionPosition;
        return result;
    }

    /**
     * A column is set when its field carries FieldAnnotation; the id, foreign collections and
     * read-only fields never are.
     */
    protected boolean isFieldUpdatable(FieldType fieldType, FieldType idField) {
        return fieldType != idField && !fieldType.isForeignCollection() && !fieldType.isReadOnly()
                && fieldType.getField().getAnnotation(FieldAnnotation.class) != null;
    }
}
