/*
 * ORMLite entity for the T_BLOCK_USER table, whose only column, USER_ID, is also its primary key;
 * toString prints that id.
 */
package app.media;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_BLOCK_USER")
public class BlockUser {
    @DatabaseField(id = true, columnName = "USER_ID")
    private Long userId;

    @Override
    public String toString() {
        return "BlockUser{"
                + "userId=" + userId
                + '}';
    }
}
