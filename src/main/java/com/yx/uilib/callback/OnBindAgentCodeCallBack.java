/*
 * Reports an agent-code binding result: a result bean on success, a response string on failure.
 */
package com.yx.uilib.callback;

import com.yx.corelib.jsonbean.bindAgent.BindAgentResultBean;

public interface OnBindAgentCodeCallBack {
	
	public void OnBindAgentCodeSuccess(BindAgentResultBean cbi);

	public void onBindAgentCodeFailure(String responsestr);
}
