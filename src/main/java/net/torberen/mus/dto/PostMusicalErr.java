/*
 * Serializable holder of two strings, a url and an id, each read and written through plain
 * accessors; ResponseDTO creates one for every response it builds.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class PostMusicalErr implements Serializable{

	private String url;
	private String awsId;
	
	public String getAwsId() {
		return awsId;
	}
	public void setAwsId(String awsId) {
		this.awsId = awsId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
