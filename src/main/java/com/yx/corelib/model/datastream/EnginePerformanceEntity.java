/*
 * Serializable holder for engine performance settings: the chosen function, the ids of the speed
 * and rotational-speed streams, and the list of selected data stream ids.
 */
package com.yx.corelib.model.datastream;

import java.io.Serializable;
import java.util.List;

/**
 * Description:发动机性能实体<br>
 */

public class EnginePerformanceEntity implements Serializable {

	/* 选中功能 */
	private String selectFunction;
	/* 车速ID */
	private String speedID;
	/* 转速ID */
	private String degreeID;

	/* 数据流选择ID */
	private List<String> dsSelectList;

	public String getDegreeID() {
		return degreeID;
	}

	public List<String> getDsSelectList() {
		return dsSelectList;
	}

	public String getSelectFunction() {
		return selectFunction;
	}

	public String getSpeedID() {
		return speedID;
	}

	public void setDegreeID(String degreeID) {
		this.degreeID = degreeID;
	}

	/**
	 * The list is stored as given; serializing the entity also serializes it, so the list passed
	 * in must itself be serializable or writing fails with NotSerializableException.
	 */
	public void setDsSelectList(List<String> dsSelectList) {
		this.dsSelectList = dsSelectList;
	}

	public void setSelectFunction(String selectFunction) {
		this.selectFunction = selectFunction;
	}

	public void setSpeedID(String speedID) {
		this.speedID = speedID;
	}

}
