/*
 * Stores the attributes of one room entry: jid, name, description, subject and an occupant count.
 * The strings default to null and occupants to 0, and the setters accept any value, including a
 * negative count, without checks.
 */
package com.yx.corelib.model;

public class FriendRooms{
	private String jid;
	private String name;
	private String description;
	private int occupants;
	private String subject;
	
	public String getDescription() {
		return description;
	}
	public String getJid() {
		return jid;
	}
	public String getName() {
		return name;
	}
	public int getOccupants() {
		return occupants;
	}
	public String getSubject() {
		return subject;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOccupants(int occupants) {
		this.occupants = occupants;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	 
}
