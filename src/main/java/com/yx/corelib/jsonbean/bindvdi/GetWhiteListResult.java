/*
 * Adds one list of diagnosis code strings to BaseResult, and the list is stored and returned by
 * reference without a copy.
 */
package com.yx.corelib.jsonbean.bindvdi;

import com.yx.corelib.jsonbean.BaseResult;

import java.util.List;

/** 诊断白名单返回结果 */
public class GetWhiteListResult extends BaseResult{
	private List<String> DIAGNOSISLIST; // 按照用户绑定的VDI获取白名单代码

	public List<String> getDIAGNOSISLIST() {
		return DIAGNOSISLIST;
	}

	public void setDIAGNOSISLIST(List<String> dIAGNOSISLIST) {
		DIAGNOSISLIST = dIAGNOSISLIST;
	}
}
