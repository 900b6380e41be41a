/*
 * Generic response envelope: a success flag, error code, message and title, a typed result, a
 * creation timestamp, an error holder, a list of AdvItemDTO and a fallback flag. The constructors
 * chain down to the four-argument one, so each convenience form sets success and result the same
 * way. The single-value forms mark the response successful with no message or title.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ResponseDTO<T> implements Serializable{
	private boolean success;
	private String errorCode;
	private String errorMsg;
	private String errorTitle;
	/**
	 * Set to the time the object is constructed; setTimestamp can overwrite it.
	 */
	private Date timestamp = new Date();
	private T result;
	/**
	 * Created eagerly, so the holder exists by default without any setter call.
	 */
	private PostMusicalErr postMusicalErr = new PostMusicalErr();
	private List<AdvItemDTO> advItems;
	/**
	 * Stays false unless the value-and-flag constructor or setFallback sets it.
	 */
	private boolean fallback ;
	
	public ResponseDTO(){
	}
	
	public ResponseDTO(boolean success, String errorMsg, String errorTitle, T result){
		this.errorMsg = errorMsg;
		this.success = success;
		this.errorTitle = errorTitle;
		this.setResult(result);
	}

	/**
	 * Chains through the (success, errorMsg, result) constructor to the full one, giving success
	 * true and a null message and title.
	 */
	public ResponseDTO(T t){
		this(true,null,t);
	}


	public ResponseDTO(T t,boolean fallback){
		this(true, null,t);
		this.fallback = fallback;
	}


	public ResponseDTO(boolean success, String errorMsg, T result){
		this(success,errorMsg,null,result);
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * Always the inverse of success; there is no separate failure state.
	 */
	public boolean isFail() {
		return !success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public T getResult() {
		return result;
	}
	public void setResult(T result) {
		this.result = result;
	}

	public List<AdvItemDTO> getAdvItems() {
		return advItems;
	}

	public void setAdvItems(List<AdvItemDTO> advItems) {
		this.advItems = advItems;
	}

	/**
	 * Prints only success, message and result; error code, title, timestamp and the other fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "ResponseDTO [success=" + success + ", errorMsg=" + errorMsg + ", result=" + result + "]";
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}

	public boolean isFallback() {
		return fallback;
	}

	public void setFallback(boolean fallback) {
		this.fallback = fallback;
	}

	/**
	 * Rebuilds the holder if setPostMusicalErr stored null, so this getter never returns null.
	 */
	public PostMusicalErr getPostMusicalErr() {
		if (postMusicalErr == null) {
			postMusicalErr = new PostMusicalErr();
		}
		return postMusicalErr;
	}

	public void setPostMusicalErr(PostMusicalErr postMusicalErr) {
		this.postMusicalErr = postMusicalErr;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
