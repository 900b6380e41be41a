/*
 * ORMLite DAO that installs MusStatementExecutor at initialization, so updates and creates take
 * the custom statement path.
 */
package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class MusDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {
    protected boolean initialized;
    public MusDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public void initialize() throws SQLException {
        // The flag turns repeated initialize calls into no-ops, so the executor is built once,
        // after super.initialize has set up tableInfo.
        if (!initialized) {
            super.initialize();
            statementExecutor =
                new MusStatementExecutor<T, ID>(databaseType, tableInfo, this);
            initialized = true;
        }
    }
}
