/*
 * Looks up a production file entry for an engine number and shows the outcome in the step's UI
 * controls. process reads the engine number and the engine model from two controls through
 * getControlValue, which asks the handler for a control's value and then waits on the shared
 * ReturnDataQueue for the reply. If both are present and a network is available, it sends the
 * engine number through FeedbackClient, picks a '|'-separated segment that contains filter, and
 * builds a local .eol file name from it. Results go back to the UI as handler messages: code 19
 * sets a control's value and code 10 enables or disables the download button.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.feedback.FeedbackClient;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.UIShowDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QueryYQJFFileInfoStep extends StepInfo implements FunctionStep{
    /**
     * Id of the control holding the engine number, which is the value sent to FeedbackClient.
     */
    private String engine_text_id;
    /**
     * Id of the control holding the engine model, used as the prefix of the .eol file name.
     */
    private String engine_info_id;
    /**
     * Control that receives the chosen segment text, or an empty string when the lookup finds
     * nothing.
     */
    private String file_info_id;
    /**
     * Download button id: enabled when the .eol file is missing locally, disabled when it exists
     * or when the lookup returns too few segments.
     */
    private String down_btn_id;
    private String file_path_id;
    /**
     * Concatenated directly between the diagnostics directory and the file name, so any path
     * separators must already be part of this value.
     */
    private String des_path;
    /**
     * Substring a response segment must contain to be chosen; when several segments match, the
     * last one wins.
     */
    private String filter;
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {

        //获取发动机文本框文本值
        String engineText = getControlValue(handler, dataQueue, "engine_text_id", engine_text_id);

        //获取发动机型号获得列表选择发动机型
        String engineType = getControlValue(handler, dataQueue, "engine_info_id", engine_info_id);

        // The model is checked before the number even though the number was read first. Each
        // failure sends closeWritDlg, shows a toast and ends the step with 0.
        if(TextUtils.isEmpty(engineType)){//  发动机型号没选组建提示框提示
            closeWritDlg( handler);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "请输入发动机型号", Toast.LENGTH_SHORT).show();
                }
            });
            return 0;
        }
        if(TextUtils.isEmpty(engineText)){
            closeWritDlg( handler);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "请输入发动机号", Toast.LENGTH_SHORT).show();
                }
            });
            return 0;
        }
        String result="";
        // With no network only a toast is shown, and the controls keep their previous values.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "当前无网络!", Toast.LENGTH_LONG).show();
                }
            });
        }else {
            try {


                result = sendSocketCmd(engineText);


            // The response goes through GB2312 and UTF-8 conversions before it is split. split
            // takes a regex, so the pipe has to be escaped.
            byte[] b = result.getBytes("GB2312");
            String strc = new String(b, "GB2312");
            String str = new String(strc.getBytes("utf-8"), "utf-8");
            String[] tempStr = str.split("\\|");

                if(tempStr!=null){
                    // Segments 0 and 1 are never searched, so a lookup needs at least three
                    // segments. Fewer than three is handled as "no file for this engine number".
                    if(tempStr.length>2){
                        String fdjdata=null;
                        String filename=null;
                    for(int i=0;i<tempStr.length;i++){
                        if(i>1){
                        if(tempStr[i].contains(filter))
                            fdjdata=tempStr[i];
                        }
                    }
                    // If no segment contains filter, no control is updated at all.
                    if(!TextUtils.isEmpty(fdjdata)){
                        // Element 1 of the '----' split becomes the file info. For example,
                        // segment 'x----A/B' with engineType 'E1' gives fdjdata 'A/B' and filename
                        // 'E1_YXA#B.eol'; '/' becomes '#' so the text cannot add directory levels.
                        // A segment without '----' gives '' and 'E1_YX.eol'.
                        String[] fdjtmp = fdjdata.split("----");
                        if(fdjtmp!=null)
                        {
                            fdjdata=fdjtmp.length>1?fdjtmp[1]:"";
                            filename = engineType + "_YX" + fdjdata.replace("/", "#") + ".eol";
                        }
                    updateFdjdata(handler, fdjdata);

                    String srcPathName = DiagnosticStorage.getDiagnosticsDir() + des_path+filename;
                        // The button state and the path control both depend on whether this file
                        // exists. If it exists, the button is disabled and the path is shown; if
                        // not, the button is enabled and the path is cleared.
                        updateDowmLoadState(handler,srcPathName);
                    File file = new File(srcPathName);
                    if(file.exists()){
                        updateFdjpath(handler,srcPathName);
                    }else{
                        updateFdjpath(handler,"");
                    }
                    }

                    }else{
                        // For fewer than three segments, both value controls are cleared and
                        // down_btn_id is placed in the disable slot. The slot order is the
                        // CONTROL_STATE layout used by SetControlStateStep: enable ids, disable
                        // ids, third flag.
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppUtils.getContext(), "没有检索到该发动机号下的生产文件!", Toast.LENGTH_LONG).show();
                            }
                        });
                        updateFdjdata(handler, "");
                        updateFdjpath(handler, "");
                        UIShowData showData = new UIShowData();
                        showData.setType(UIShowDataType.CONTROL_STATE);
                        showData.setLabel(strLabel);
                        Vector<String> vUiShowValue = new Vector<String>();
                        vUiShowValue.add("");
                        vUiShowValue.add(down_btn_id);
                        vUiShowValue.add("");
                        showData.setVectorValue(vUiShowValue);
                        Message msg = Message.obtain();
                        msg.what = 10;
                        msg.obj = showData;
                        handler.sendMessage(msg);
                    }
                }else{
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppUtils.getContext(), "网络错误，请稍后重试!", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception e) {
                // Any exception from the lookup or the parsing is only printed. The step still
                // returns 0, and the controls keep whatever was last sent.
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends code 19 with [file_info_id, value] so the UI sets that control's text. updateFdjpath
     * uses the same layout with file_path_id.
     */
    private void updateFdjdata(Handler handler, String fdjdata) {
        UIShowData showData = new UIShowData();
        showData.setType(UIShowDataType.CONTROL_VALUE);
        showData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        vUiShowValue.add(file_info_id);
        vUiShowValue.add(fdjdata);
        showData.setVectorValue(vUiShowValue);
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = showData;
        handler.sendMessage(msg);
    }

    /**
     * Checks the file itself. If it exists, down_btn_id goes in the disable slot; otherwise it
     * goes in the enable slot. The third slot is always empty.
     */
    private void  updateDowmLoadState(Handler handler,String srcPathName){

        UIShowData showData = new UIShowData();
        showData.setType(UIShowDataType.CONTROL_STATE);
        showData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        File file = new File(srcPathName);
        if(file.exists()){
            vUiShowValue.add("");
            vUiShowValue.add(down_btn_id);

        }else{
            vUiShowValue.add(down_btn_id);
            vUiShowValue.add("");
        }
        vUiShowValue.add("");
        showData.setVectorValue(vUiShowValue);
        Message msg = Message.obtain();
        msg.what =10;
        msg.obj = showData;
        handler.sendMessage(msg);
    }

    private void updateFdjpath(Handler handler, String fdjdata) {
        UIShowData showData = new UIShowData();
        showData.setType(UIShowDataType.CONTROL_VALUE);
        showData.setLabel(strLabel);
        Vector<String> vUiShowValue = new Vector<String>();
        vUiShowValue.add(file_path_id);
        vUiShowValue.add(fdjdata);
        showData.setVectorValue(vUiShowValue);
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = showData;
        handler.sendMessage(msg);
    }

    /**
     * Builds a new FeedbackClient for the given engine number on each call, calls runStateMachine,
     * then returns getResult.
     */
    private String sendSocketCmd(String serial) {
        FeedbackClient feedbackClient=new FeedbackClient(serial);
        feedbackClient.runStateMachine();
        String result = feedbackClient.getResult();
        return result;
    }


    /**
     * Sends code 2 with arg1 0 just before each missing-input toast.
     */
    private void closeWritDlg(Handler handler) {
        Message imgPathMsg = Message.obtain();
        imgPathMsg.what = 2;
        imgPathMsg.arg1 = 0;
        handler.sendMessage(imgPathMsg);
    }

    /**
     * 获取控件值
     *
     * @param controlName 控件名称
     * @param useLabel    控件label
     */
    private String getControlValue(Handler handler,
                                   ReturnDataQueue dataQueue, String controlName,
                                   String useLabel) {
        String str = null;
        UIShowData showData = new UIShowData();
        List<String> label = new ArrayList<String>();
        // Type 4, with the control id as the only vector entry, asks the UI (via code 5) for that
        // control's current value.
        showData.setType(4);
        showData.setLabel(controlName);
        label.add(useLabel);
        showData.setVectorValue(label);

        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = showData;
        handler.sendMessage(msg);
        List<UIReturnData> datalist = new ArrayList<UIReturnData>();
        UIReturnData data = null;
        int count = 0;

        // Polls at most 100 times. If no type-4 reply arrives, the method returns null, which
        // process treats the same as empty input.
        while (count < 100) {
            data = dataQueue.poll();
            if (data != null) {
                if (data.getType() == 4) {
                    int maxLen = data.getVectorValue().size();
                    for (int i = 0; i < maxLen; i++) {
                        // str is overwritten on each pass, so the last vector element is returned;
                        // an empty vector leaves null.
                        str = data.getVectorValue().get(i).toString();
                    }
                    break;
                } else {

                    datalist.add(data);
                }
            }
            count++;
        }

        if (datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                // 把不是从文本框取值的消息数据重新放回消息队列
                dataQueue.putBack(datalist.get(i));
            }
        }
        return str;
    }

    public String getEngine_text_id() {
        return engine_text_id;
    }

    public void setEngine_text_id(String engine_text_id) {
        this.engine_text_id = engine_text_id;
    }


    public String getEngine_info_id() {
        return engine_info_id;
    }

    public void setEngine_info_id(String engine_info_id) {
        this.engine_info_id = engine_info_id;
    }

    public String getFile_info_id() {
        return file_info_id;
    }

    public void setFile_info_id(String file_info_id) {
        this.file_info_id = file_info_id;
    }

    public String getDown_btn_id() {
        return down_btn_id;
    }

    public void setDown_btn_id(String down_btn_id) {
        this.down_btn_id = down_btn_id;
    }

    public String getFile_path_id() {
        return file_path_id;
    }

    public void setFile_path_id(String file_path_id) {
        this.file_path_id = file_path_id;
    }

    public String getDes_path() {
        return des_path;
    }

    public void setDes_path(String des_path) {
        this.des_path = des_path;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
