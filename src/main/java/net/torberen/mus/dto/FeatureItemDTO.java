/*
 * Serializable record of one featured item: its id and string id, the musical's id and bid, the
 * promoter, an image, a status, label types and several times. Identity rests on itemId alone.
 * equals and hashCode ignore every other field, so two items with the same itemId but different
 * content compare equal and land in the same hash slot. getMusicalIdStr derives its text from
 * musicalId on each call.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FeatureItemDTO implements Serializable {
	private long itemId;
	private String itemIdStr;
	private long musicalId;
	private String musicalBid;
	private int promoteType;
	private String imageUrl;
	private long promotedBy;
	private String promotedIdStr;
	private int status;
	private List<Integer> labelTypes;
	private Date sortTime;
	private Date indexTime;
	/**
	 * slotTime is a nullable Long, unlike the Date fields around it.
	 */
	private Long slotTime;
	private Date lastFeatureTime;
	private Long authorId;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getItemIdStr() {
		return itemIdStr;
	}

	public void setItemIdStr(String itemIdStr) {
		this.itemIdStr = itemIdStr;
	}

	public long getMusicalId() {
		return musicalId;
	}

	public void setMusicalId(long musicalId) {
		this.musicalId = musicalId;
	}

	/**
	 * Builds the string on demand, so musicalId 42 yields "42" and an unset id yields "0".
	 */
	public String getMusicalIdStr() {
		return musicalId + "";
	}

	/**
	 * The argument is discarded; the string form always follows musicalId, which only setMusicalId
	 * changes.
	 */
	public void setMusicalIdStr(String musicalIdStr) {
	}

	public String getMusicalBid() {
		return musicalBid;
	}

	public void setMusicalBid(String musicalBid) {
		this.musicalBid = musicalBid;
	}

	@Deprecated
	public int getPromoteType() {
		return promoteType;
	}

	@Deprecated
	public void setPromoteType(int promoteType) {
		this.promoteType = promoteType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getPromotedBy() {
		return promotedBy;
	}

	public void setPromotedBy(long promotedBy) {
		this.promotedBy = promotedBy;
	}

	public String getPromotedIdStr() {
		return promotedIdStr;
	}

	public void setPromotedIdStr(String promotedIdStr) {
		this.promotedIdStr = promotedIdStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Integer> getLabelTypes() {
		return labelTypes;
	}

	public void setLabelTypes(List<Integer> labelTypes) {
		this.labelTypes = labelTypes;
	}

	public Date getSortTime() {
		return sortTime;
	}

	public void setSortTime(Date sortTime) {
		this.sortTime = sortTime;
	}

	public Date getIndexTime() {
		return indexTime;
	}

	public void setIndexTime(Date indexTime) {
		this.indexTime = indexTime;
	}

	public Long getSlotTime() {
		return slotTime;
	}

	public void setSlotTime(Long slotTime) {
		this.slotTime = slotTime;
	}

	public Date getLastFeatureTime() {
		return lastFeatureTime;
	}

	public void setLastFeatureTime(Date lastFeatureTime) {
		this.lastFeatureTime = lastFeatureTime;
	}

	public Long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Long authorId) {
		this.authorId = authorId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		// Compares with getClass rather than instanceof, so a subclass instance never equals a
		// FeatureItemDTO, even with the same itemId.
		if (o == null || getClass() != o.getClass())
			return false;

		FeatureItemDTO that = (FeatureItemDTO) o;
		return itemId == that.itemId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high half into its low half. For itemId
		// 4294967301 (2^32+5), the high half is 1 and the low half is 5, so the result is 5 XOR 1
		// = 4.
		return (int) (itemId ^ (itemId >>> 32));
	}

	@Override
	public String toString() {
		// Lists every field and quotes the string ones, so a null string shows as 'null'.
		return "FeatureItemDTO{" + "itemId=" + itemId + ", itemIdStr='"
				+ itemIdStr + '\'' + ", musicalId=" + musicalId
				+ ", musicalBid='" + musicalBid + '\'' + ", promoteType="
				+ promoteType + ", imageUrl='" + imageUrl + '\''
				+ ", promotedBy=" + promotedBy + ", promotedIdStr='"
				+ promotedIdStr + '\'' + ", status=" + status
				+ ", labelTypes=" + labelTypes + ", sortTime=" + sortTime
				+ ", indexTime=" + indexTime + ", slotTime=" + slotTime
				+ ", lastFeatureTime=" + lastFeatureTime + ", authorId="
				+ authorId + '}';
	}

}
