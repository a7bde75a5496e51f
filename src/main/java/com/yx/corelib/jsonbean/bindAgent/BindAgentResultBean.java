/*
 * Holds one public RESULT string, so assigning it directly does the same as calling setRESULT.
 */
package com.yx.corelib.jsonbean.bindAgent;

/***
 * 绑定代理商结果//服务器返回
 */
public class BindAgentResultBean {
	public String RESULT;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

}
