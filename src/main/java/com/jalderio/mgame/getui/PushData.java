/*
 * Holds one push message's text, title and a tick value, all public and mutable.
 */
package com.jalderio.mgame.getui;

/**
 * One received push message.
 */
public class PushData {

	public String msg;
	public String title;
	public long tick;

	public PushData(String msg, String title, long tick) {
		this.msg = msg;
		this.title = title;
		this.tick = tick;
	}
}
