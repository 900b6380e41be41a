/*
 * Enumerates user request kinds, each bound to a fixed int; FOLLOW is 1.
 */
package net.torberen.mus.service;

public enum UserRequestType
{
	FOLLOW(1);
	
	private int value;

	private UserRequestType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
