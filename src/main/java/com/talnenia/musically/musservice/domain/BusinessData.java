/*
 * Caches a list of numeric ids under a business type and key, stored as one comma-joined text
 * column with expiry, creation and update timestamps. Writers pass a collection to
 * setIdsFromCollection; readers go through getIdsArray, then getIdsAsLongArray, then
 * getIdCollection, each building on the previous one.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import app.media.StringUtils3;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_BUSINESS_DATA")
public class BusinessData implements Serializable {

	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * busiType and busiKey form a unique combination, so each type and key pair holds at most one
	 * row.
	 */
	@DatabaseField(canBeNull=false, columnName="BUSI_TYPE", uniqueCombo=true)
	private String busiType;
	
	@DatabaseField(canBeNull=false, columnName="BUSI_KEY", uniqueCombo=true)
	private String busiKey;
	
	@DatabaseField(canBeNull=true, dataType = DataType.LONG_STRING, columnName = "IDS")
	private String ids;	
	
	/**
	 * Dates are stored as text in this pattern, so milliseconds are dropped when a row is saved
	 * and read back.
	 */
	@DatabaseField(canBeNull=true, dataType = DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss", columnName="EXPIRE_DATE")
	private Date expireDate;
	
	@DatabaseField(canBeNull=false, dataType = DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss", columnName="CREATE_DATE")
	private Date createDate;

	@DatabaseField(canBeNull=false, dataType = DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss", columnName="UPDATE_TIME")
	private Date updateTime;
	
	public Long getId() {
		return id;
	}

	public void setBusiType(String queryType) {
		this.busiType = queryType;
	}
	
	public void setBusiKey(String key) {
		this.busiKey = key;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expiredDate) {
		this.expireDate = expiredDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns null, not an empty array, whenever StringUtils3.isBlank reports the ids text as
	 * blank.
	 */
	public String[] getIdsArray() {
		if(StringUtils3.isBlank(ids)) {
			return null;
		}
		return StringUtils3.splitByChar(ids, ',');
	}
	
	public Long[] getIdsAsLongArray() {
		String idsArray[] = getIdsArray();
		if(idsArray == null) {
			return null;
		}
		Long ret[] = new Long[idsArray.length];
		for(int i =0;i<idsArray.length;i++) {
			// Long.valueOf throws NumberFormatException for any piece that isn't a plain decimal
			// long, such as one with a leading space.
			ret[i] = Long.valueOf(idsArray[i]);
		}
		return ret;
	}
	
	public Collection<Long> getIdCollection() {
		Long idArray[] = getIdsAsLongArray();
		if(idArray == null || idArray.length == 0) {
			// Callers get an empty list instead of null; this list and the fixed-size one from
			// Arrays.asList below both reject additions.
			return Collections.emptyList();
		}
		return Arrays.asList(idArray);
	}
	
	public void setIdsFromCollection(Collection collection) {
		// An empty collection clears the column to null rather than storing an empty string, which
		// getIdsArray then reports as null.
		if(collection == null || collection.size() == 0) {
			setIds(null);
		}
		else {
			String ids = StringUtils3.joinIterable(collection, ',');
			setIds(ids);
		}
	}

	@Override
	public String toString() {
		return "BusinessData{" +
				"id=" + id +
				", busiType='" + busiType + '\'' +
				", busiKey='" + busiKey + '\'' +
				", ids='" + ids + '\'' +
				", expireDate=" + expireDate +
				", createDate=" + createDate +
				", updateTime=" + updateTime +
				'}';
	}
}
