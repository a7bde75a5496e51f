/*
 * Sets up a network link before later steps run. Input types "1" and "2" go through the data
 * service's callNetDecrypt; any other value, including null, uses a DiagnosisClient connection and
 * handshake. A non-zero result or a failed connection shows the link-failure dialog labelled with
 * netFailStr and returns 1, as does an exception from callNetDecrypt. Success returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.diagnose.DiagnosisClient;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;

import java.util.Vector;

/**
 * 联网解密数据文件
 *      当input_type = "1"或者"2"时 使用callNetDecrypt
 *      否则通过DiagnosisClient联网处理
 */
public class NetdecryptStep extends StepInfo implements FunctionStep {
    private String netType; // 网关类型
    private String ecu_model; // ECU Model
    private String netFailStr; // 联网失败时弹窗的标签

    private String input_type; // 输入类型
    private String output_type; // 输出类型

    /**
     * 显示一个只有"提示"的对话框
     *
     * @param handler       项目主界面handler
     * @param resMessageID  提示文字ID
     * @param resBtnLableID 按钮文字ID
     */
    private void showDlg(Handler handler, int resMessageID, int resBtnLableID) {
        UIShowData uiShow = new UIShowData();
        uiShow.setType(2);
        // The dialog's label is netFailStr rather than the step's own label.
        uiShow.setLabel(this.netFailStr);
        Vector<String> vValue = new Vector<String>();
        vValue.add(AppUtils.getContext().getString(resMessageID));
        vValue.add("提示");
        vValue.add("");
        vValue.add("");
        vValue.add(AppUtils.getContext().getString(resBtnLableID));
        uiShow.setVectorValue(vValue);

        // 通知主界面，显示弹窗
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = uiShow;                          // 弹窗的内容
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public String getEcu_model() {
        return ecu_model;
    }

    public String getInput_type() {
        return input_type;
    }

    public String getNetFailStr() {
        return netFailStr;
    }

    public String getNetType() {
        return netType;
    }

    public String getOutput_type() {
        return output_type;
    }

    @Override
    public int process(Handler handler, ReturnDataQueue queue) {
        LogUtil.debug("hxwDD", "NetdecryptStep process");

        // The null check comes first, so an unset input type falls to the DiagnosisClient branch
        // instead of throwing.
        if (input_type != null && (input_type.equals("1") || input_type.equals("2"))) {
            try {
                // netType, ecu_model and both type strings are passed through unchanged. Any
                // non-zero return is treated as failure.
                int ret = BaseApplication.getDataService().callNetDecrypt(netType, ecu_model, input_type, output_type);
                if (ret != 0) {
                    showDlg(handler, R.string.link_service_fail, R.string.btn_sure);
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                showDlg(handler, R.string.link_service_fail, R.string.btn_sure);
                return 1;
            }
        } else {
            DiagnosisClient diClient = new DiagnosisClient(handler, this.netType, this.netFailStr);
            if (diClient.connectToServer()) {
                // The client is published for later steps before the connection is opened, and it
                // stays published even when the handshake below fails.
                DiagnosticStorage.currentDeviceConnection = diClient;
                diClient.openConnection(); // 打开连接
                int msg = diClient.sendHandshake();  // 握手
                // A non-zero handshake result ends the step with 1.
                if (msg != 0) {
                    showDlg(handler, R.string.link_service_fail, R.string.btn_sure);
                    return 1;
                }
            } else {
                showDlg(handler, R.string.link_service_fail, R.string.btn_sure);
                return 1;
            }
        }

        return 0;
    }

    public void setEcu_model(String ecu_model) {
        this.ecu_model = ecu_model;
    }

    public void setInput_type(String input_type) {
        this.input_type = input_type;
    }

    public void setNetFailStr(String netFailStr) {
        this.netFailStr = netFailStr;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOutput_type(String output_type) {
        this.output_type = output_type;
    }
}
