/*
 * Mutable holder pairing a user id, an int content type, a piece of current content text and a
 * target id. It is not Serializable. userId is boxed and may be null, while targetId is a
 * primitive long and reads 0 until it is set.
 */
package net.torberen.mus.service.impl;

public class ContentSimilarityDTO
{
	private Long userId;
	private int contentType;
	private String currentContent;
	private long targetId;
	
	public void setUserId(Long userId)
	{
		this.userId = userId;
	}
	
	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}
	
	public void setCurrentContent(String currentContent)
	{
		this.currentContent = currentContent;
	}
	
	public Long getUserId()
	{
		return userId;
	}
	
	public int getContentType()
	{
		return contentType;
	}
	
	public String getCurrentContent()
	{
		return currentContent;
	}
	
	public long getTargetId()
	{
		return targetId;
	}
	
	public void setTargetId(long targetId)
	{
		this.targetId = targetId;
	}
	
}
