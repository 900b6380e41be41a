/*
 * Holds one entry of a ranked song list as a row in T_TOP_SONG through ORMLite. Each value is
 * filled through its setter; trackId and region can be written but have no getter here.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;

import app.media.StringUtils2;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_TOP_SONG")
public class TopSong implements Serializable {

	/**
	 * Primitive generated key, so it reads 0 until the row has been saved.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(columnName = "TRACK_ID")
	private Long trackId;

	@DatabaseField(columnName = "SONG")
	private String song;

	@DatabaseField(columnName = "AUTHOR")
	private String author;

	@DatabaseField(columnName = "COVER")
	private String cover;

	@DatabaseField(columnName = "CHAMPION")
	private String champion;

	/**
	 * Primitive int, so a rank that was never set is stored as 0.
	 */
	@DatabaseField(columnName = "RANK")
	private int rank;

	@DatabaseField(columnName = "FOREIGN_ID")
	private String foreignId;

	/**
	 * The column name comes from COLUME_REGION, so queries that filter by region can use the same
	 * constant.
	 */
	@DatabaseField(columnName = COLUME_REGION)
	private String region;

	@DatabaseField(columnName = "SOURCE")
	private String source;

	public static final String COLUME_REGION = "REGION";
	
	

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTrackId(Long trackId) {
		this.trackId = trackId;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Returns an empty string in place of any value StringUtils2.isBlank reports as blank, so
	 * display code gets "" rather than a blank champion.
	 */
	public String getChampion() {
		return StringUtils2.isBlank(champion) ? "" : champion;
	}

	public void setChampion(String champion) {
		this.champion = champion;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
