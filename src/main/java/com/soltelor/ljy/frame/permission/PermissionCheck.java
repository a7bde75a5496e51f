/*
 * Chain of checks in which evaluate first asks the next link and runs its own check only when that
 * returns false. setNext returns this so links can be chained, and it calls onLinked on the new
 * link, which does nothing.
 */
package com.soltelor.ljy.frame.permission;

public abstract class PermissionCheck {
	private PermissionCheck next;
	
	public PermissionCheck setNext(PermissionCheck next) {
		this.next = next;
		if (next != null) {
			next.onLinked(this);
		}
		return this;
	}
	
	public abstract boolean check();
	
	public final boolean evaluate() {
		boolean have = false;
		
		if (next != null) {
			have = next.evaluate();
		}
		
		if (!have) {
			have = this.check();
		}
		
		return have;
	}
	
	protected final void onLinked(PermissionCheck previous) {
	
	}
}
