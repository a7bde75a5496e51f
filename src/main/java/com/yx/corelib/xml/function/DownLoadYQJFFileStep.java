/*
 * Reads three field values from the current screen, validates them, and downloads an engine file
 * into the diagnostics directory. process asks the UI for each control's value through
 * getControlValue, which posts a request and polls the shared queue, setting unrelated replies
 * aside and re-queuing them afterward. On the first empty field it closes the wait dialog and
 * shows a toast. With no network it shows a toast and returns. Otherwise it downloads
 * synchronously, updates the download button's state and, when the file exists, writes its path
 * into the path control. process returns 0 on every path.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.feedback.SocketDownloader;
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

// 根据界面输入的发动机信息下载发动机文件
public class DownLoadYQJFFileStep extends StepInfo implements FunctionStep {
    private String engine_text_id;
    private String engine_info_id;
    private String file_info_id;
    private String file_path_id;
    private String down_btn_id;
    private String des_path;

    /**
     * Posts message 2 with arg1 0, the same close request that CloseStep sends with code 0.
     */
    private void closeWritDlg(Handler handler) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * run2 executes on the caller's thread, so process waits until it returns. A toast appears
     * only when the downloader reports success.
     */
    private void downFile(final String engineType, final String engineText, final String storePath) {
        SocketDownloader socketHandler = new SocketDownloader(engineType, engineText, storePath);
        socketHandler.run2();


        if (socketHandler.isDownloaded()) {
            AppUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(AppUtils.getContext(), "文件下载成功!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Requests one control's value by posting a type 4 UIShowData with the control ID as message
     * 5, then scans the shared queue for a type 4 reply.
     */
    private String getControlValue(Handler handler, ReturnDataQueue dataQueue,
                                   String name, String id) {
        String resValue = null;
        // send uidata to activity
        UIShowData data = new UIShowData();
        List<String> vector = new ArrayList<String>();
        data.setType(4);
        data.setLabel(name);
        vector.add(id);
        data.setVectorValue(vector);

        Message message = Message.obtain();
        message.what = 5;
        message.obj = data;
        handler.sendMessage(message);

        // waitfor return
        List<UIReturnData> backQueue = new ArrayList<UIReturnData>();
        int nCount = 0;
        // At most 100 poll calls are made, and empty polls count too. If none of them yields a
        // type 4 reply, the method returns null.
        while (nCount < 100) {
            UIReturnData returnData = dataQueue.poll();
            if (returnData != null) {
                if (returnData.getType() == 4) {
                    int cnt = returnData.getVectorValue().size();
                    for (int i = 0; i < cnt; i++) {
                        // The last value in the reply wins: values ["a","b"] give "b". A reply
                        // with no values leaves null.
                        resValue = returnData.getVectorValue().get(i).toString();
                    }
                    break;
                } else {
                    // Replies meant for other waiters are set aside here instead of being dropped.
                    backQueue.add(returnData);	//暂存其它数据
                }
            }

            nCount++;
        }
        // return oldValue to queue end
        if (backQueue.size() > 0) {
            int nSize = backQueue.size();
            for (int i = 0; i < nSize; i++) {
                dataQueue.add(backQueue.get(i));
            }

        }
        return resValue;
    }

    /**
     * When the file exists the vector is ["", buttonId, ""], and otherwise it is [buttonId, "",
     * ""]. It is posted as a CONTROL_ENABLE update with message 10.
     */
    private void updateDowmLoadState(Handler handler, String engineFilePath) {
        UIShowData data = new UIShowData();
        data.setType(UIShowDataType.CONTROL_ENABLE);
        data.setLabel(strLabel);

        Vector<String> vector = new Vector<String>();
        File file = new File(engineFilePath);
        if (file.exists()) {
            vector.add("");
            vector.add(down_btn_id);
        } else {
            vector.add(down_btn_id);
            vector.add("");
        }
        vector.add("");

        data.setVectorValue(vector);

        Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = data;
        handler.sendMessage(msg);

    }

    /**
     * Posts [file_path_id, path] as a CONTROL_VALUE update with message 19.
     */
    private void updateFdjpath(Handler handler, String fdjFile) {
        UIShowData data = new UIShowData();
        data.setType(UIShowDataType.CONTROL_VALUE);
        data.setLabel(strLabel);

        Vector<String> vector = new Vector<String>();
        vector.add(file_path_id);
        vector.add(fdjFile);
        data.setVectorValue(vector);

        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public String getDes_path() {
        return des_path;
    }

    public String getDown_btn_id() {
        return down_btn_id;
    }

    public String getEngine_info_id() {
        return engine_info_id;
    }

    public String getEngine_text_id() {
        return engine_text_id;
    }

    public String getFile_info_id() {
        return file_info_id;
    }

    public String getFile_path_id() {
        return file_path_id;
    }

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int nBackStep = 0;
        // get engine model value in frame
        String fdjModel = getControlValue(handler, dataQueue, "engine_text_id", engine_text_id); //engine_text_id
        // get engine number in frame
        String engineNo = getControlValue(handler, dataQueue, "engine_info_id", engine_info_id);   //文本框engine_info_id
        // get the file's number in frame
        String file_num = getControlValue(handler, dataQueue, "file_info_id", file_info_id);
        // The fields are checked in the order model, engine number, file number. Only the first
        // empty one is reported, and no download is attempted.
        if (TextUtils.isEmpty(fdjModel)) {
            closeWritDlg(handler);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "请输入发动机型号", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (TextUtils.isEmpty(engineNo)) {
            closeWritDlg(handler);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "请输入发动机号", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (TextUtils.isEmpty(file_num)) {
            closeWritDlg(handler);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), "文件号不能为空", Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
                nBackStep = 0;
                // 使用UI线程更新界面
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppUtils.getContext(), "当前无网络!", Toast.LENGTH_LONG).show();
                    }
                });

                return nBackStep;
            }

            try {
                // 发动机文件名
                String engineFilePath = engineNo + "_YX" + file_num.replace("/", "#") + ".eol";
                // The parts are joined without adding separators, so des_path must supply its own.
                String downPath = DiagnosticStorage.getDiagnosticsDir() + des_path + engineFilePath;

                // The model and the file number go to the downloader. The engine number is used
                // only in the file name.
                downFile(fdjModel, file_num, downPath);
                updateDowmLoadState(handler, downPath);

                // The path control is updated only when the file is really on disk, whatever the
                // downloader reported.
                if (new File(downPath).exists()) {

                    updateFdjpath(handler, downPath);

                }

            } catch (Exception e) {
                // An exception from building the path or from the download ends in a failure
                // toast, and process still returns 0.
                e.printStackTrace();
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppUtils.getContext(), "文件下载失败!", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
        return nBackStep;

    }

    public void setDes_path(String des_path) {
        this.des_path = des_path;
    }

    public void setDown_btn_id(String down_btn_id) {
        this.down_btn_id = down_btn_id;
    }

    public void setEngine_info_id(String engine_info_id) {
        this.engine_info_id = engine_info_id;
    }

    public void setEngine_text_id(String engine_text_id) {
        this.engine_text_id = engine_text_id;
    }

    public void setFile_info_id(String file_info_id) {
        this.file_info_id = file_info_id;
    }

    public void setFile_path_id(String file_path_id) {
        this.file_path_id = file_path_id;
    }
}
