/*
 * Keeps the database type and table info from construction, so the custom update and insert
 * helpers can be built on first use and then reused for every later call.
 */
package com.talnenia.chatsdk.chat.dao.helper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.StatementExecutor;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;

/**
 * Statement executor that runs updates through {@link MusMappedUpdate} and inserts through {@link MusMappedCreate}.
 */
public class MusStatementExecutor<T, ID> extends StatementExecutor<T,ID> {
    /**
     * Raw types; each is built once from the stored databaseType and tableInfo.
     */
    protected MusMappedUpdate musMappedUpdate;
    protected MusMappedCreate mappedInsert;
    protected DatabaseType databaseType;
    protected TableInfo<T, ID> tableInfo;

    public MusStatementExecutor(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> classDao) {
        super(databaseType, tableInfo, classDao);
        this.databaseType = databaseType;
        this.tableInfo = tableInfo;
    }

    /**
     * Update an object in the database.
     */
    @Override
    public int update(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        // Built lazily, so the UPDATE SQL is generated only once per executor and only if an
        // update happens.
        if (musMappedUpdate == null) {
            musMappedUpdate = new MusMappedUpdate(databaseType,tableInfo);
        }
        return musMappedUpdate.update(databaseConnection, data, objectCache);
    }

    @Override
    public int create(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        if (mappedInsert == null) {
            mappedInsert = new MusMappedCreate(databaseType, tableInfo);
        }
        // Unlike update, the insert helper also receives the database type at call time.
        return mappedInsert.insert(databaseType, databaseConnection, data, objectCache);
    }
}
