/*
 * Shows a wait dialog and parses the configuration from DiagnosticStorage.currentUserCode into
 * currentXmlMenu. It then clears currentUserCode and dismisses the dialog, and always returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.R;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xmlio.XmlConfigIo;

/**
 * 解析解密后的文件
 */
public class ParseDecryptFileStep extends StepInfo implements FunctionStep {
	private String netType; //网关类型
	private String netFailStr; //联网失败时的提示

	public String getNetFailStr() {
		return netFailStr;
	}

	public String getNetType() {
		return netType;
	}

	@Override
	public int process(Handler handler, ReturnDataQueue queue) {
		LogUtil.error("cdz","ParseDecryptFileStep process");
		EventBusUtil.showDialogWait(null, UiUtils.getString2(R.string.analysys_file),null,false);
		DiagnosticStorage.currentXmlMenu = XmlConfigIo.parseConfig(DiagnosticStorage.currentUserCode);
		// Cleared only after parsing; moving this line earlier would hand null to parseConfig.
		DiagnosticStorage.currentUserCode = null;
		EventBusUtil.dismissDialog();

		return 0;
	}

	public void setNetFailStr(String netFailStr) {
		this.netFailStr = netFailStr;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}
}
