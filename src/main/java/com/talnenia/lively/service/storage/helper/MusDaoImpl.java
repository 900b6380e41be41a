/*
 * Swaps ORMLite's default statement executor for MusStatementExecutor once the DAO has
 * initialized.
 */
package com.talnenia.lively.service.storage.helper;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Replaces the default statement executor with {@link MusStatementExecutor}.
 */
public class MusDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

    protected boolean initialized;
    public MusDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource,dataClass);
    }

    @Override
    public void initialize() throws SQLException {
        // The flag turns repeated calls into no-ops, so the executor is replaced only once.
        if (!initialized) {
            super.initialize();
            // This must follow super.initialize(), which sets databaseType and tableInfo and
            // builds the default executor that this line overwrites.
            this.statementExecutor = new MusStatementExecutor<T, ID>(this.databaseType, this.tableInfo, this);
            initialized = true;
        }
    }
}
