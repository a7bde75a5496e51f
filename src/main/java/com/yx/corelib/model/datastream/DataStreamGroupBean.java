/*
 * Mutable node of a tree of data stream groups. Each group holds child groups keyed by string and
 * its own DataStreamBean entries keyed by integer. It also carries a caption, id, type number,
 * checked and collapse flags, and a bound View.
 */
package com.yx.corelib.model.datastream;

import android.view.View;

import java.util.Map;

public class DataStreamGroupBean {

	private String caption;
	private String id;
	private boolean checked;
	private int type;
	/**
	 * Independent of checked; each flag is only changed through its own setter.
	 */
	private boolean collap;
	/**
	 * Null until setSubGroup is called; the setter keeps the caller's map object itself, so later
	 * changes to that map show up here.
	 */
	private Map<String, DataStreamGroupBean> subGroup;
	/**
	 * Same handling as subGroup: the getter returns the stored map object, not a copy.
	 */
	private Map<Integer, DataStreamBean> subDataStrea;
	private View mView;

	public String getCaption() {
		return caption;
	}

	public String getId() {
		return id;
	}

	public Map<Integer, DataStreamBean> getSubDataStrea() {
		return subDataStrea;
	}

	public Map<String, DataStreamGroupBean> getSubGroup() {
		return subGroup;
	}

	public int getType() {
		return type;
	}

	public View getmView() {
		return mView;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isCollap() {
		return collap;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCollap(boolean collap) {
		this.collap = collap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSubDataStrea(Map<Integer, DataStreamBean> subDataStrea) {
		this.subDataStrea = subDataStrea;
	}

	public void setSubGroup(Map<String, DataStreamGroupBean> subGroup) {
		this.subGroup = subGroup;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmView(View mView) {
		this.mView = mView;
	}
}
