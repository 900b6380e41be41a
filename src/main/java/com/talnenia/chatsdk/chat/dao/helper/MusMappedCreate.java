package com.talnenia.chatsdk.chat.dao.helper;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.GeneratedKeyHolder;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Insert statement built the same way as {@link MusMappedUpdate}: one bind parameter per column.
 */
public class MusMappedCreate<T, ID> extends MusBaseMapped<T, ID> {

    private String statementWithoutId;
    private FieldType[] argFieldTypesWithoutId;
    private int idArgIndex;

    public MusMappedCreate(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        super(databaseType, tableInfo);
    }

    @Override
    protected void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        List<FieldType> fields = new ArrayList<FieldType>();
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldCreatable(fieldType)) {
                fields.add(fieldType);
            }
        }
        argFieldTypes = fields.toArray(new FieldType[fields.size()]);
        statement = buildStatement(databaseType, tableInfo.getTableName(), argFieldTypes);
        FieldType id = tableInfo.getIdField();
        if (id != null && id.isGeneratedId() && id.isAllowGeneratedIdInsert() && !id.isSelfGeneratedId()) {
            idArgIndex = fields.indexOf(id);
            fields.remove(idArgIndex);
            argFieldTypesWithoutId = fields.toArray(new FieldType[fields.size()]);
            statementWithoutId = buildStatement(databaseType, tableInfo.getTableName(), argFieldTypesWithoutId);
        }
    }

    private String buildStatement(DatabaseType databaseType, String tableName, FieldType[] fieldTypes) {
        StringBuilder sb = new StringBuilder(128);
        appendTableName(databaseType, sb, "INSERT INTO ", tableName);
        sb.append('(');
        for (int i = 0; i < fieldTypes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            appendFieldColumnName(databaseType, sb, fieldTypes[i], null);
        }
        sb.append(") VALUES (");
        for (int i = 0; i < fieldTypes.length; i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(')');
        return sb.toString();
    }

    private static Object[] removeArg(Object[] args, int index) {
        Object[] result = new Object[args.length - 1];
        System.arraycopy(args, 0, result, 0, index);
        System.arraycopy(args, index + 1, result, index, args.length - index - 1);
        return result;
    }

    /**
     * Insert an object in the database; a generated id is written back into the object.
     */
    public int insert(DatabaseType databaseType, DatabaseConnection databaseConnection, T data, ObjectCache objectCache)
            throws SQLException {
        try {
            if (idField != null && idField.isSelfGeneratedId() && idField.isGeneratedId()
                    && idField.isObjectsFieldValueDefault(data)) {
                idField.assignField(data, idField.generateId(), false, objectCache);
            }
            boolean omitId = statementWithoutId != null && idField.isObjectsFieldValueDefault(data);
            String sql = omitId ? statementWithoutId : statement;
            FieldType[] fieldTypes = omitId ? argFieldTypesWithoutId : argFieldTypes;
            Object[] args = getFieldObjects(data);
            if (omitId) {
                args = removeArg(args, idArgIndex);
            }
            KeyHolder keyHolder = null;
            if (idField != null && idField.isGeneratedId() && !idField.isSelfGeneratedId()
                    && (!idField.isAllowGeneratedIdInsert() || idField.isObjectsFieldValueDefault(data))) {
                keyHolder = new KeyHolder();
            }
            int result = databaseConnection.insert(sql, args, fieldTypes, keyHolder);
            logger.debug("insert data with statement '{}' and {} args, changed {} rows", sql, args.length, result);
            if (keyHolder != null && keyHolder.key != null) {
                idField.assignIdValue(data, keyHolder.key, objectCache);
            }
            if (objectCache != null && result > 0 && idField != null) {
                @SuppressWarnings("unchecked")
                ID id = (ID) idField.extractJavaFieldValue(data);
                objectCache.put(clazz, id, data);
            }
            return result;
        } catch (SQLException e) {
            throw SqlExceptionUtil.create("Unable to run insert stmt on object " + data + ": " + statement, e);
        }
    }

    protected boolean isFieldCreatable(FieldType fieldType) {
        // Foreign collections have no column; a generated id is left to the database unless it
        // allows inserting a set value.
        if (fieldType.isForeignCollection()) {
            return false;
        }
        return !fieldType.isGeneratedId() || fieldType.isAllowGeneratedIdInsert() || fieldType.isSelfGeneratedId();
    }

    private static class KeyHolder implements GeneratedKeyHolder {
        Number key;

        @Override
        public void addKey(Number key) throws SQLException {
            this.key = key;
        }
    }
}
