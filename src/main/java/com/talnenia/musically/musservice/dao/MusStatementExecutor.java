/*
 * StatementExecutor subclass that keeps its own copies of the database type and table info, so it
 * can build the statement objects for one table when they are first needed.
 */
package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.StatementExecutor;
import com.j256.ormlite.stmt.mapped.MappedCreate;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;


/**
 * Sends update through MusMappedUpdate and create through its own ORMLite MappedCreate. All other
 * operations keep the StatementExecutor behaviour.
 */
public class MusStatementExecutor<T, ID> extends StatementExecutor<T, ID> {
    protected MappedCreate<T, ID> mappedInsert;
    protected MusMappedUpdate musMappedUpdate;
    protected DatabaseType databaseType;
    protected TableInfo<T, ID> tableInfo;

    public MusStatementExecutor(DatabaseType databaseType, TableInfo<T, ID> tableInfo,
                                Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
        this.databaseType = databaseType;
        this.tableInfo = tableInfo;
    }
	
    @Override
    public int update(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        // Built on the first update and reused for every later update on this executor; it needs
        // the database type and table info stored by the constructor.
        if (musMappedUpdate == null) {
            musMappedUpdate = new MusMappedUpdate(databaseType,tableInfo);
        }
        return musMappedUpdate.update(databaseConnection, data, objectCache);
    }

    @Override
    public int create(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        // Uses the same lazy build as update: MappedCreate.build prepares the insert for this
        // table once, and each create reuses it and passes the object cache along.
        if (mappedInsert == null) {
            mappedInsert = MappedCreate.build(databaseType, tableInfo);
        }
        return mappedInsert.insert(databaseType, databaseConnection, data, objectCache);
    }
}
