/*
 * Mutable bean for one selectable data stream entry: its caption, id, reference id and reference
 * flag, a checked state, and the Android View it is shown in.
 */
package com.yx.corelib.model.datastream;

import android.view.View;

public class DataStreamBean {
	private View mView;
	private String caption;
	private String id;
	private String referenceId;
	private boolean referenceType;
	private boolean checked;

	public String getCaption() {
		return caption;
	}

	public String getId() {
		return id;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public View getmView() {
		return mView;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isReferenceType() {
		return referenceType;
	}

	/**
	 * Flips the checked state, so two calls bring it back to where it started; use setChecked to
	 * force a given state.
	 */
	public void onClick() {
		checked = !checked;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public void setReferenceType(boolean referenceType) {
		this.referenceType = referenceType;
	}

	public void setmView(View mView) {
		this.mView = mView;
	}
}
