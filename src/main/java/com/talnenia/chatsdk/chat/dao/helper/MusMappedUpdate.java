/*
 * Builds and runs a single-row UPDATE, matched by id, for one entity type. build first collects
 * the argument field types, which also records any version field and its position, and only then
 * writes the SQL, because the statement text needs that version field. update fills the arguments
 * from the object, bumps the version value and runs the statement. When a row changed, it writes
 * the new version back and copies the values into a different cached instance with the same id.
 * Fields marked NullIgnore are written as ifnull(?, column), so a null leaves the stored value in
 * place.
 */
package com.talnenia.chatsdk.chat.dao.helper;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.List;

public class MusMappedUpdate<T, ID> extends MusBaseMapped<T, ID>{
    /**
     * Position of the version field's SET argument within argFieldTypes, or -1 when there is none.
     */
    private  int versionFieldTypeIndex;
    // for optimistic locking
    private  FieldType versionFieldType;

    public MusMappedUpdate(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        super(databaseType,tableInfo);
    }

    @Override
    protected void build(DatabaseType databaseType,TableInfo<T, ID> tableInfo) {
        // Order matters: buildArgFieldTypes sets versionFieldType, which buildStatementSql reads
        // to add the version check.
        argFieldTypes = buildArgFieldTypes(databaseType,tableInfo);
        statement = buildStatementSql(databaseType,tableInfo);
    }
    /**
     * Update an object in the database.
     */
    public int update(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        try {
            int result = 0;
            // Only the id argument means there is no column to set and the SQL has no SET clause,
            // so nothing runs and 0 is returned.
            if (argFieldTypes.length <= 1) {
            } else {

                Object[] args = getFieldObjects(data);
                Object newVersion = null;
                if (versionFieldType != null) {
                    Object versionField = versionFieldType.extractJavaFieldValue(data);
                    newVersion = versionFieldType.moveToNextValue(versionField);
                    // Only the SET slot is replaced with the next version; the trailing WHERE
                    // version argument is not touched here, so the match uses whatever value args
                    // already held.
                    args[versionFieldTypeIndex] =
                            versionFieldType.convertJavaFieldToSqlArgValue(newVersion);
                }
                result = databaseConnection.update(statement, args, argFieldTypes);
                // A result of 0 means no row had this id or, with a version field, that the stored
                // version differed; the object and cache are then left unchanged.
                if (result > 0) {
                    if (newVersion != null) {
                        // if we have updated a row then update the version field in our object to the new value
                        versionFieldType.assignField(data, newVersion, false, null);
                    }
                    if (objectCache != null) {
                        // if we've changed something then see if we need to update our cache
                        @SuppressWarnings("unchecked")
                        ID id = (ID) idField.extractJavaFieldValue(data);
                        T cachedData = objectCache.get(clazz, id);
                        // Skips the copy when the cache holds this very object, which already
                        // carries the new values.
                        if (cachedData != null && cachedData != data) {
                            for (FieldType fieldType : tableInfo.getFieldTypes()) {
                                if (fieldType != idField) {
                                    Object assignValue = fieldType.extractJavaFieldValue(data);
                                    // a null value of a @NullIgnore field keeps the cached value, like the ifnull() in the statement
                                    if(assignValue != null || !isIgnoreNull(fieldType)){
                                        fieldType.assignField(cachedData, assignValue, false, objectCache);
                                    }
                                }
                            }
                        }
                    }
                }
                logger.debug("update data with statement '{}' and {} args, changed {} rows",
                        statement, args.length,result);
                if (args.length > 0) {
                    // need to do the (Object) cast to force args to be a single object
                    logger.trace("update arguments: {}",(Object) args);
                }
            }
            return result;
        } catch (SQLException e) {
            // Wraps any SQL failure with the object and the statement text for context.
            throw SqlExceptionUtil.create("Unable to run update stmt on object " + data + ": " + statement, e);
        }
    }


    /**
     * Build our update statement.
     */
    protected String buildStatementSql(DatabaseType databaseType,TableInfo<T, ID> tableInfo) {
        FieldType idField =  tableInfo.getIdField();
        StringBuilder sb = new StringBuilder(64);
        appendTableName(databaseType, sb, "UPDATE ", tableInfo.getTableName());
        boolean first = true;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                // field1 = ?, field2 = ?, ...
                if (first) {
                    sb.append("SET ");
                    first = false;
                } else {
                    sb.append(", ");
                }
                appendFieldColumnName(databaseType, sb, fieldType, null);
                // A NullIgnore field is appended as column= ifnull(?,column) with its column name
                // in both places, so a null argument keeps the stored value.
                if(isIgnoreNull(fieldType)){
                    sb.append("= ifnull(?,");
                    appendFieldColumnName(databaseType, sb, fieldType, null);
                    sb.append(')');
                }else{
                    sb.append("= ?");
                }
            }
        }
        sb.append(' ');
        appendWhereFieldEq(databaseType, idField, sb, null);

        // Adds the optimistic-lock check, matching the extra version entry at the end of
        // argFieldTypes.
        if (versionFieldType != null) {
            sb.append(" AND ");
            appendFieldColumnName(databaseType, sb, versionFieldType, null);
            sb.append("= ?");
        }
        return sb.toString();
    }

    protected  FieldType[] buildArgFieldTypes(DatabaseType databaseType,TableInfo<T, ID> tableInfo) {
        // get a list of the update fields, not included the id column
        FieldType idField = tableInfo.getIdField();
        if (idField == null) {
            throw new RuntimeException("Cannot update " + tableInfo.getDataClass() + " because it doesn't have an id field");
        }
        // Example: updatable fields name and ver (a version field) plus the id give [name, ver,
        // id, ver] with versionFieldTypeIndex 1, matching SET name, ver WHERE id AND ver. If
        // several fields are versions, the last one wins.
        FieldType versionType = null;
        int versionPosition = -1;
        int selectIndex = 0;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                if (fieldType.isVersion()) {
                    versionType = fieldType;
                    versionPosition = selectIndex;
                }
                selectIndex++;
            }
        }
        // One extra slot for the id in the WHERE clause.
        selectIndex++;
        int versionSize = (versionType == null ? 0 : 1);
        FieldType[] result = new FieldType[selectIndex + versionSize];
        int fieldC = 0;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (isFieldUpdatable(fieldType, idField)) {
                result[fieldC] = fieldType;
                fieldC++;
            }
        }
        // The id and then the version follow the SET fields, in the same order as the WHERE clause
        // arguments.
        result[fieldC] = idField;
        fieldC++;
        if (versionType != null) {
            result[fieldC] = versionType;
            fieldC++;
        }
        this.versionFieldType = versionType;
        this.versionFieldTypeIndex = versionPosition;
        return result;
    }

    protected boolean isFieldUpdatable(FieldType fieldType, FieldType idField) {
        // Id, foreign-collection and read-only fields never appear in SET.
        return (fieldType != idField) && !fieldType.isForeignCollection() && !fieldType.isReadOnly();
    }

    protected boolean isIgnoreNull(FieldType fieldType){
        boolean isIgnoreNull  = false;
        // Reads annotations by reflection on each call; NullIgnore must keep runtime retention for
        // this to find it.
        Annotation[] annotations = fieldType.getField().getDeclaredAnnotations();
        if (annotations == null || annotations.length == 0) {
            return false;
        }
        for (Annotation annotation: annotations) {
            if (annotation instanceof  NullIgnore) {
                isIgnoreNull = true;
                break;
            }
        }
        return isIgnoreNull;
    }

    /**
     * The argFieldTypes list is only passed through to appendFieldColumnName; this class always
     * passes null.
     */
    protected void appendWhereFieldEq(DatabaseType databaseType, FieldType idField, StringBuilder sb,
                                      List<FieldType> argFieldTypes) {
        sb.append("WHERE ");
        appendFieldColumnName(databaseType, sb, idField, argFieldTypes);
        sb.append("= ?");
    }
}
