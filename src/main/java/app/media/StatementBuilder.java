/*
 * Base for classes that produce one SQL statement for an OrmLite table. The constructor records
 * the table info, data class and id field, then calls the subclass's build, which must set
 * statement and argFieldTypes; a blank statement or null argFieldTypes throws
 * IllegalArgumentException. getFieldObjects then turns an entity into argument values in
 * argFieldTypes order, and the append helpers write escaped names while recording argument fields
 * in column order.
 */
package app.media;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Internal field and table SQL statement building class.
 * 静态语句生成器
 */
public abstract class StatementBuilder<T, ID> {

	protected FieldType[] argFieldTypes;
	protected String statement;
    protected Logger logger = LoggerFactory.getLogger(getClass());
	protected TableInfo<T, ID> tableInfo;
	protected Class<T> clazz;
	protected FieldType idField;

	public StatementBuilder(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
		this.tableInfo = tableInfo;
		this.clazz = tableInfo.getDataClass();
		this.idField = tableInfo.getIdField();
		// build runs before subclass constructors and field initializers, so a subclass must not
		// rely on its own fields inside build, and an initializer on a field set there overwrites
		// that value afterwards.
		build(databaseType, tableInfo);
		if (StringUtils3.isBlank(statement)) {
			throw new IllegalArgumentException("statememnt is required");
		}
		if (argFieldTypes == null) {
			throw new IllegalArgumentException("argFieldTypes is required");
		}
	}

	public abstract void build(DatabaseType databaseType, TableInfo<T, ID> tableInfo);

	protected Object[] getFieldObjects(Object data) throws SQLException {
		Object[] objArray = new Object[argFieldTypes.length];
		for (int i = 0; i < argFieldTypes.length; i++) {
			FieldType fieldType = argFieldTypes[i];
			// Fields allowing generated-id insert yield a value only when it differs from the Java
			// default, otherwise null; any null is then replaced by the field's declared default
			// when it has one.
			if (fieldType.isAllowGeneratedIdInsert()) {
				objArray[i] = fieldType.getFieldValueIfNotDefault(data);
			} else {
				objArray[i] = fieldType.extractJavaFieldToSqlArgValue(data);
			}
			if (objArray[i] == null) {
				if (fieldType.getDefaultValue() != null) {
					objArray[i] = fieldType.getDefaultValue();
				}
			}
		}
		return objArray;
	}

	protected void appendTableName(DatabaseType databaseType, StringBuilder sb, String prefix,
			String tableName) {
		if (prefix != null) {
			sb.append(prefix);
		}
		databaseType.appendEscapedEntityName(sb, tableName);
		sb.append(' ');
	}

	protected void appendFieldColumnName(DatabaseType databaseType, StringBuilder sb,
			FieldType fieldType, List<FieldType> argList) {
		databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
		// Recording the field here keeps argList in the same order as the columns written to sb,
		// which getFieldObjects relies on when values are bound.
		if (argList != null) {
			argList.add(fieldType);
		}
		sb.append(' ');
	}
}
