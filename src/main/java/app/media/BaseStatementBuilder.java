/*
 * Base class for builders that prepare one SQL statement for an ORMLite table. The constructor
 * stores the table's info, data class and id field, then calls the subclass's build, which must
 * fill in statement and argFieldTypes. getFieldObjects later turns an entity into an argument
 * array whose positions match argFieldTypes. The append helpers write escaped names into a
 * StringBuilder and can record each column as an argument while the SQL is being assembled.
 */
package app.media;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseStatementBuilder<T, ID> {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    protected TableInfo<T, ID> tableInfo;
    protected Class<T> clazz;
    protected FieldType idField;
    protected String statement;
    protected FieldType[] argFieldTypes;

    public BaseStatementBuilder(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        this.tableInfo = tableInfo;
        this.clazz = tableInfo.getDataClass();
        this.idField = tableInfo.getIdField();
        // build runs inside this constructor, after tableInfo, clazz and idField are set, so an
        // override can read them.
        build(databaseType, tableInfo);
        // If build leaves the statement blank or argFieldTypes null, construction fails with
        // IllegalArgumentException.
        if (StringUtils2.isBlank(statement)) {
            throw new IllegalArgumentException("statememnt is required");
        }
        if (argFieldTypes == null) {
            throw new IllegalArgumentException("argFieldTypes is required");
        }
    }


    public abstract void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo);

    protected Object[] getFieldObjects(Object data) throws SQLException {
        Object[] objects = new Object[argFieldTypes.length];
        for (int i = 0; i < argFieldTypes.length; i++) {
            FieldType fieldType = argFieldTypes[i];
            // For fields that allow generated-id insert, getFieldValueIfNotDefault gives null when
            // the field still holds its default, so no id is passed in that case.
            if (fieldType.isAllowGeneratedIdInsert()) {
                objects[i] = fieldType.getFieldValueIfNotDefault(data);
            } else {
                objects[i] = fieldType.extractJavaFieldToSqlArgValue(data);
            }
            // A null value falls back to the column's declared default value when one is set.
            if (objects[i] == null && fieldType.getDefaultValue() != null) {
                objects[i] = fieldType.getDefaultValue();
            }
        }
        return objects;
    }

    /**
     * The prefix is written as is before the escaped name; the trailing space separates the name
     * from the next token.
     */
    protected void appendTableName(DatabaseType databaseType, StringBuilder sb, String prefix, String tableName) {
        if (prefix != null) {
            sb.append(prefix);
        }
        databaseType.appendEscapedEntityName(sb, tableName);
        sb.append(' ');
    }

    protected void appendFieldColumnName(DatabaseType databaseType, StringBuilder sb, FieldType fieldType,
                                         List<FieldType> argList) {
        databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
        // Recording the field in argList as its name is written keeps placeholder order equal to
        // argument order.
        if (argList != null) {
            argList.add(fieldType);
        }
        sb.append(' ');
    }
}
