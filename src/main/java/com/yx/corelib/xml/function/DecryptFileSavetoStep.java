/*
 * Saves the current flash file under a name the user confirms, records it in the database, and
 * reports the result. process derives a default name from a path stored in preferences and asks
 * the UI for a file name, blocking on the queue for the reply. It then copies the file in
 * DiagnosticStorage.currentUserCode next to the stored path, deletes the source and inserts a
 * DownloadInfo row. showDlg reports success or failure, and currentUserCode is reset to null at
 * the end on every path.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.R;
import com.yx.corelib.bean.DownloadInfo;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DbWriter;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

// 将当前刷写文件另存为用户输入的文件名，并记录到数据库
public class DecryptFileSavetoStep extends StepInfo implements FunctionStep {

    private String netType;
    private String netFailStr;
    private String ext_name;

    /**
     * Builds a type 2 dialog labelled with netFailStr. The vector holds the message, the title
     * "提示", two empty slots, and a button caption read from a string resource. It is posted as
     * message 1 with arg1 0, and nothing is read back.
     */
    private void showDlg(Handler handler, String captionName, int btnResID) {
        UIShowData data = new UIShowData();
        data.setType(2);
        data.setLabel(netFailStr);

        Vector<String> vector = new Vector<String>();
        vector.add(captionName);
        vector.add("提示");
        vector.add("");
        vector.add("");
        // 按钮标题
        String btnName = AppUtils.getContext().getString(btnResID);
        vector.add(btnName);

        data.setVectorValue(vector);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = data;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public String getExt_name() {
        return ext_name;
    }

    public String getNetFailStr() {
        return netFailStr;
    }

    public String getNetType() {
        return netType;
    }

    // 通过队列输入保存数据并保存当前数据
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        LogUtil.error("cdz", "DecryptFileSavetoStep process");
        // A single timestamp feeds both formats, so the file-name suffix and the stored sign time
        // describe the same moment.
        long currentTime= System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // signTime is 14 digits, from year down to second, so it is safe to use inside a file
        // name.
        String signTime = formatter.format(currentTime);
        String time = fmt.format(currentTime);
        // 获取文件名称
        String filePath = "";
        String fileName = "";
        filePath = PrefsHelper.getUserText(AppUtils.getContext(), "default_ecu_file_path", "666");
        LogUtil.error("cdz", "originalPath=" + filePath);
        try {
            // The extension is stripped only when the last dot comes after the last slash. For
            // example, "/a/b/ecu_AVD_x.bin" gives "ecu_AVD_x", then "ecu" after the "_AVD_" cut,
            // and filePath becomes "/a/b".
            if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            } else {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
            if (fileName.contains("_AVD_")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("_AVD_"));
            }
            LogUtil.error("cdz", "originalName=" + fileName);
            // A path with no "/" makes this substring throw. In that case filePath stays whole and
            // fileName keeps the full string.
            filePath = filePath.substring(0, filePath.lastIndexOf("/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The old "_AVD_" suffix was cut off above, so saving again replaces the suffix instead of
        // stacking a second one.
        fileName +=("_AVD_" + signTime);
        boolean saved = false;
        try {
            // 拼接文件名称
            fileName = this.ext_name.replace("*", fileName);
            // 弹出输入文件名称的界面
            UIShowData data = new UIShowData();
            data.setType(6);
            data.setLabel(strLabel);

            Vector<String> vector = new Vector<>();
            vector.add("请输入文件名称");
            vector.add("");
            vector.add("");
            vector.add("");
            // The fifth entry is the proposed name that the input screen receives.
            vector.add(fileName);
            data.setVectorValue(vector);

            Message msg = Message.obtain();
            msg.what = 1;//事件码
            msg.obj = data;

            msg.arg1 = 0;
            handler.sendMessage(msg);

            // 清空队列，等待返回用户所输入的信息
            dataQueue.clear();

            LogUtil.error("cdz", "等待===============================");

            // Only a type 6 reply with exactly one value replaces the name, and it is used as
            // typed, without the pattern. Any other reply keeps the proposed name.
            UIReturnData retData = dataQueue.getReturnData();
            if (retData != null) {
                if (retData.getType() == 6) {
                    int cnt = retData.getVectorValue().size();
                    if (cnt == 1) {
                        String str = (String) retData.getVectorValue().get(0);
                        fileName = str;
                    }

                    dataQueue.clear();
                }
            }

            LogUtil.error("cdz", "返回===============================");
            // copy 当前文件
            String newFilePath;
            // The copy goes into the directory of the stored preference path, not the directory of
            // the source file.
            newFilePath = filePath + "/" + fileName;
            LogUtil.error("cdz", "newPath=" + newFilePath);
            FileUtil.copyFileQuietly(DiagnosticStorage.currentUserCode, newFilePath);
            // Turning a quiet copy failure into an exception makes sure the source is not deleted
            // unless the copy exists.
            if (!new File(newFilePath).exists()) {
                throw new IOException("copy not completed: " + newFilePath);
            }
            // 删除原文件
            FileUtil.deleteFile(DiagnosticStorage.currentUserCode);
            // From here currentUserCode names the new file. The success message at the end reads
            // it before it is reset.
            DiagnosticStorage.currentUserCode = newFilePath;
            // store file information in database
            DownloadInfo info = new DownloadInfo();
            info.setName(fileName);
            info.setSign(time);
            info.setName(fileName);
            info.setUrl(newFilePath);
            try {
                // A failure to set the local path is tolerated, and the row is still inserted.
                info.setLocalPath(DiagnosticStorage.currentFunctionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DbWriter.insert2(info);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.warn("cdz", "currActiveSystem1=" + DiagnosticStorage.currentDataValue);
        LogUtil.warn("cdz", "fileName=" + fileName);
        LogUtil.warn("cdz", "fileName=" + DiagnosticStorage.currentFileName);
        // saved is true only if every step up to the database insert finished without throwing.
        if (saved) {
            showDlg(handler, "导出文件成功，刷写文件保存在：" + DiagnosticStorage.currentUserCode, R.string.btn_sure);
        } else {
            showDlg(handler, "导出文件失败", R.string.btn_sure);
        }
        // 释放当前文件路径
        DiagnosticStorage.currentUserCode = null;
        return 0;
    }

    public void setExt_name(String ext_name) {
        this.ext_name = ext_name;
    }

    public void setNetFailStr(String netFailStr) {
        this.netFailStr = netFailStr;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

}
