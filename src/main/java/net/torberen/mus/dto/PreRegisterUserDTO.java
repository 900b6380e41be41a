/*
 * Serializable holder for an email and a likeCategories string, both stored exactly as given with
 * no validation or parsing.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class PreRegisterUserDTO implements Serializable{

	private String email;
	private String likeCategories;
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLikeCategories() {
		return likeCategories;
	}
	public void setLikeCategories(String likeCategories) {
		this.likeCategories = likeCategories;
	}
}
