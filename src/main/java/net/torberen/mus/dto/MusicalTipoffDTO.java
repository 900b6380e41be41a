/*
 * Extends MusicalDTO with tipoff text, sender and date; equality still comes from musicalId alone,
 * so two tipoffs about the same video compare equal, and the inherited toString leaves these
 * fields out.
 */
package net.torberen.mus.dto;

import java.util.Date;

public class MusicalTipoffDTO extends MusicalDTO {

	private String tipoffText;
	private String tipoffBy;
	private Date tipoffDate;

	public String getTipoffText() {
		return tipoffText;
	}

	public void setTipoffText(String tipoffText) {
		this.tipoffText = tipoffText;
	}

	public String getTipoffBy() {
		return tipoffBy;
	}

	public void setTipoffBy(String tipoffBy) {
		this.tipoffBy = tipoffBy;
	}

	public Date getTipoffDate() {
		return tipoffDate;
	}

	public void setTipoffDate(Date tipoffDate) {
		this.tipoffDate = tipoffDate;
	}

}
