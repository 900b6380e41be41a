/*
 * Sends ORMLite update and create calls through its own statement objects. Each object is built on
 * first use from the database type and table info kept by the constructor, then reused for every
 * later call on this executor.
 */
package com.talnenia.lively.service.storage.helper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.StatementExecutor;
import com.j256.ormlite.stmt.mapped.MappedCreate;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;


/**
 * Uses its own update and insert statements instead of the default ones.
 */
public class MusStatementExecutor<T, ID> extends StatementExecutor<T, ID> {

    /**
     * These hold the constructor arguments so the lazy builders below can use them.
     */
    protected DatabaseType databaseType;
    protected TableInfo<T, ID> tableInfo;

    protected MusMappedUpdate musMappedUpdate;
    protected MappedCreate<T, ID> mappedInsert;


    public MusStatementExecutor(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
        this.databaseType = databaseType;
        this.tableInfo = tableInfo;
    }

    @Override
    public int update(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException {
        // Built on the first update and then reused. The result is the count returned by
        // MusMappedUpdate.
        if(musMappedUpdate == null)
            musMappedUpdate = new MusMappedUpdate<T,ID>(this.databaseType,this.tableInfo);

        return musMappedUpdate.update(databaseConnection, data, objectCache);
    }

    @Override
    public int create(DatabaseConnection databaseConnection, T data, ObjectCache objectCache) throws SQLException{

        // ORMLite's MappedCreate.build prepares the table's insert statement once. Later creates
        // reuse it.
        if(mappedInsert == null){
            mappedInsert = MappedCreate.build(this.databaseType, this.tableInfo);
        }

        // Returns the number of rows inserted.
        return mappedInsert.insert(this.databaseType, databaseConnection, data, objectCache);
    }
}
