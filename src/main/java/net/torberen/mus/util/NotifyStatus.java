/*
 * Lists notification states, each bound to a boxed Integer code from 1 to 5.
 */
package net.torberen.mus.util;

public enum NotifyStatus {

	NEW(1),
	SCHEDULED(2),
	COMPLETED(3),
	CANCELED(4),
	FAILED(5);

	private Integer status;

	NotifyStatus(Integer status){
		this.status = status;
	}

	public Integer getVal() {
		return status;
	}
}
