/*
 * Maps a row of table T_MUSICAL_LOOP through ORMLite, pairing a user id and a musical id with a
 * loop count, and names MusDaoImpl as the DAO for the table. A caller reads the row, raises the
 * count with incAndGet and saves it through that DAO.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;

@DatabaseTable(tableName = "T_MUSICAL_LOOP", daoClass = MusDaoImpl.class)
public class MusicalLoop implements Serializable
{
    /**
     * The database assigns this on insert, so it stays null on a new object until it is created.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    @DatabaseField(columnName = "USER_ID", width = 50)
    private String userId;
    @DatabaseField(columnName = "MUSICAL_BID", width = 50)
    private String musicalBid;
    @DatabaseField(columnName = "LOOP_NUM")
    private int num;

    public Long getId()
    {
        return id;
    }

    public String getMusicalBid()
    {
        return musicalBid;
    }

    public int getNum()
    {
        return num;
    }

    public String getUserId()
    {
        return userId;
    }

    /**
     * Raises only the in-memory count and returns the new value, e.g. 4 becomes 5. The row changes
     * only when it is updated through the DAO.
     */
    public int incAndGet(){
        return ++num;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setMusicalBid(String musicalBid)
    {
        this.musicalBid = musicalBid;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        return "MusicalLoop{" +
                "id=" + id +
                ", musicalBid='" + musicalBid + '\'' +
                ", num=" + num +
                ", userId='" + userId + '\'' +
                '}';
    }
}
