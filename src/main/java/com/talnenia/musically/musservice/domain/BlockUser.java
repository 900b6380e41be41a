/*
 * Maps one row of the T_BLOCK_USER table for ORMLite, keyed only by USER_ID, which the setter
 * fills and toString prints.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

@DatabaseTable(tableName = "T_BLOCK_USER", daoClass = MusDaoImpl.class)
public class BlockUser {

  @DatabaseField(id = true, columnName = "USER_ID")
  private Long userId;

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    return "BlockUser{" +
        "userId=" + userId +
        '}';
  }
}
