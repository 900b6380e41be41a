/*
 * Makes ORMLite DAOs execute through MusStatementExecutor, swapping it in once after the base
 * initialization.
 */
package com.talnenia.chatsdk.chat.dao.helper;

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
        // The flag is set only after success, so a failed initialize can be retried.
        if (initialized) {
            return;
        }
        super.initialize();
        statementExecutor = new MusStatementExecutor<T, ID>(databaseType, tableInfo, this);
        initialized = true;
    }

}
