/*
 * Records a saved file for upload. process asks the UI (code 5, type 4) for the value of
 * target_control_id and treats the reply as a file name prefix. It finds the newest file with that
 * prefix in the DiagnosticStorage.currentSystemName directory and hashes it with md5. It then
 * inserts an UploadEcuBean holding the current user, a yyyyMMddHHmmss timestamp, the hash, the
 * path, the file name and the current resource folder. Nothing is recorded if the control id is
 * empty, the reply is missing or malformed, or the hash fails.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.db.UploadEcuFileDao;
import com.yx.corelib.db.bean.UploadEcuBean;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileHashUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveReadEcuFileStep extends StepInfo implements FunctionStep {
    public String target_control_id;
    public UploadEcuFileDao uploUdEcuFileDao=new UploadEcuFileDao(AppUtils.getContext());
    String beforefilename=null;
    @Override
    public int process(Handler handler, ReturnDataQueue datacore) {
        if(!TextUtils.isEmpty(target_control_id)){
            UIShowData uiShowData = new UIShowData();
        List<String> label = new ArrayList<String>();
        uiShowData.setType(4);
        uiShowData.setLabel(null);
        label.add(target_control_id);
        uiShowData.setVectorValue(label);

        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj =uiShowData;
        handler.sendMessage(msg);
            beforefilename=null;
            // Only the first queued item is read. To count, it must be type 4 with exactly one
            // value.
            UIReturnData uiReturnData=datacore.poll();
            if(uiReturnData!=null&&uiReturnData.getType() == 4){
                if(uiReturnData.getVectorValue()!=null&&uiReturnData.getVectorValue().size()==1){
                    beforefilename=uiReturnData.getVectorValue().get(0).toString();
                }
            }
        // beforefilename is cleared at the start of each run, so a run without a valid reply
        // records nothing.
        if(beforefilename!=null){
            ArrayList<File> list=new ArrayList<>();
            // currentSystemName is used as a directory path. If it is not a directory, listFiles
            // returns null and nothing matches.
            File file2 =new File(DiagnosticStorage.currentSystemName);
            File[] filelist=file2.listFiles();
            if(filelist!=null&&filelist.length>0){
                for (File f : filelist) {
                    // Prefix match: a reply of 'ecu1' matches both 'ecu1.bin' and 'ecu1_old.bin'.
                    if(f.getName().startsWith(beforefilename)){
                        list.add(f);
                    }
                }
            }
                String filename=null;
                if(list.size()>0){
                    if(list.size()==1){
                        filename=list.get(0).getAbsolutePath();
                    }else{
                        // With several matches, the file with the greatest lastModified wins.
                        // Because the comparison is strict, the first file in listing order is
                        // kept on equal times.
                        long tme=0;
                        File endFile=null;
                        for (File f : list) {
                            if(f.lastModified()>tme){
                                tme=f.lastModified();
                                endFile=f;
                            }
                        }
                        if(endFile!=null){
                            filename=endFile.getAbsolutePath();
                        }
                    }
                }
                // md5 stays null if getFileHash throws, which skips the insert.
                String md5=null;
                try {
                    md5= FileHashUtil.getFileHash(filename,"md5");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(md5!=null){
                    // The timestamp is local time written as 14 digits, from year to second.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    UploadEcuBean uploadEcuBean=new UploadEcuBean(DiagnosticStorage.currentUser.getUSERID(),str,md5
                            ,filename,(new File(filename)).getName(),DiagnosticStorage.currentSysResFolder);
                    uploUdEcuFileDao.insertUploadFile(uploadEcuBean);
                }


        }
        }
        return 0;
    }

    public String getTarget_control_id() {
        return target_control_id;
    }

    public void setTarget_control_id(String strTextStr) {
        this.target_control_id = strTextStr != null ? strTextStr.trim() : strTextStr;
    }
}
