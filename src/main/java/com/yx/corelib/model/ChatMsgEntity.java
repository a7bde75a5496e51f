/*
 * Holds one chat message: sender name, date string, message text and a chat name, plus a boolean
 * flag exposed through getMsgType and setMsgType.
 */
package com.yx.corelib.model;

public class ChatMsgEntity {
	private String name;
	private String date;
	private String message;
	private String chatName;

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	/**
	 * Defaults to true; the no-argument constructor keeps that default, while the four-argument
	 * constructor overwrites it.
	 */
	private boolean isComMeg = true;

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public String getName() {
		return name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Does not set chatName, which stays null until setChatName is called.
	 */
	public ChatMsgEntity(String name, String date, String text, boolean isComMsg) {
		super();
		this.name = name;
		this.date = date;
		this.message = text;
		isComMeg = isComMsg;
	}

	public ChatMsgEntity() {
	}
}
