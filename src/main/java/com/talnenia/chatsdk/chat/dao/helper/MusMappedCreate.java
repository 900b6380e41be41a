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
        StringBuilder sb = new StringBuilder(128);
        appendTableName(databaseType, sb, "INSERT INTO ", tableInfo.getTableName());
        sb.append('(');
        for (int i = 0; i < argFieldTypes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            appendFieldColumnName(databaseType, sb, argFieldTypes[i], null);
        }
        sb.append(") VALUES (");
        for (int i = 0; i < argFieldTypes.length; i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(')');
        statement = sb.toString();
    }

    /**
     * Insert an object in the database; a generated id is written back into the object.
     */
    public int insert(DatabaseType databaseType, DatabaseConnection databaseConnection, T data, ObjectCache objectCache)
            throws SQLException {
        try {
            Object[] args = getFieldObjects(data);
            KeyHolder keyHolder = null;
            if (idField != null && idField.isGeneratedId() && !idField.isSelfGeneratedId()
                    && (!idField.isAllowGeneratedIdInsert() || idField.isObjectsFieldValueDefault(data))) {
                keyHolder = new KeyHolder();
            }
            int result = databaseConnection.insert(statement, args, argFieldTypes, keyHolder);
            logger.debug("insert data with statement '{}' and {} args, changed {} rows", statement, args.length, result);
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
