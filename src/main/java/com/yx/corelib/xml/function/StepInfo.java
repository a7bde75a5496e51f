/*
 * Holds the label, type code and owning FunctionUnit that the step subclasses read directly
 * through the protected fields.
 */
package com.yx.corelib.xml.function;

import java.io.Serializable;

// @Description: 诊断动作信息
public class StepInfo implements Serializable{
	// 流程标号
	protected String strLabel;
	// 步骤类型
	protected int nStepType;
	// 当前步骤所属的逻辑单元
	protected FunctionUnit functionUnit;

	public FunctionUnit getFunctionUnit() {
		return functionUnit;
	}

	public String getStepLabel() {
		return strLabel;
	}

	public int getStepType() {
		return nStepType;
	}

	public void setFunctionUnit(FunctionUnit functionUnit) {
		this.functionUnit = functionUnit;
	}

	/**
	 * Trims surrounding whitespace; null is stored as null.
	 */
	public void setStepLabel(String value) {
		strLabel = value != null ? value.trim() : value;
	}

	public void setStepType(int value) {
		this.nStepType = value;
	}
}
