/*
 * Maps a show from the network ShowVO into a T_SHOW row through ORMLite, keeping id, creator,
 * caption, tag, thumbnail and status so they can be read locally through the getters.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;

import java.io.Serializable;

import com.talnenia.musically.musservice.dao.IgnoreNull;

/**
 * Show类的模型
 *
 */
@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_SHOW")
public class Show implements Serializable{

	/**
	 * Generated row key; showId is indexed but not unique, so several rows may hold the same show.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	
	//Show的Id
	@DatabaseField(canBeNull = false, columnName = "SHOW_ID", index = true)
	@IgnoreNull
	private Long showId;
	
	//创建者的Id
	@DatabaseField(columnName = "SHOW_CREATOR")
	private Long creator;
	
	//创建者图标Url
	@DatabaseField(columnName="SHOW_CREATOR_ICON")
	private String creatorIcon;
	
	//创建时的描述文字
	@DatabaseField(columnName = "SHOW_CAPTION")
	private String caption;
	
	//标签
	@DatabaseField(columnName="SHOW_TAG")
	private String tag;
	
	@DatabaseField(columnName="SHOW_THUMBNAIL")
	private String thumbnailUri;
	
	@DatabaseField(columnName="SHOW_STATUS")
	private Integer status;

	/**
	 * Copies fields straight from the VO. Both show and show.getUser() must be non-null, since
	 * they are dereferenced without checks. The result is not saved here.
	 */
	public static Show fromShowVO(ShowVO show){
		Show sh = new Show();
		sh.showId = show.getShowId();
		sh.creator = show.getUser().getUserId();
		sh.creatorIcon = show.getUser().getIcon();
		sh.caption = show.getCaption();
		sh.tag = show.getTag();
		sh.thumbnailUri = show.getThumbnailUri();
		sh.status = show.getStatus();
		return sh;
	}

	public Long getShowId() {
		return showId;
	}

	public String getCaption() {
		return caption;
	}

	public String getThumbnailUri() {
		return thumbnailUri;
	}

	public String getCreatorIcon() {
		return creatorIcon;
	}
}
