/*
 * Records a saved file both for upload and through EcuFileBrushDao. process requests the value of
 * target_control_id from the UI (code 5, type 4) and takes a single-value type-4 reply as the file
 * path. It hashes that file with md5, then inserts an UploadEcuBean and a BrushBean. Unlike
 * SaveReadEcuFileStep, the reply is used as a full path rather than a prefix, and only a null
 * control id skips the request; an empty id is still sent.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.db.EcuFileBrushDao;
import com.yx.corelib.db.UploadEcuFileDao;
import com.yx.corelib.db.bean.BrushBean;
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

public class SaveWriteEcuFileStep extends StepInfo implements FunctionStep {
    public String target_control_id;
    public EcuFileBrushDao ecuFileBrushDao=new EcuFileBrushDao(AppUtils.getContext());
    public UploadEcuFileDao uploUdEcuFileDao=new UploadEcuFileDao(AppUtils.getContext());
    String filename=null;

    @Override
    public int process(Handler handler, ReturnDataQueue datacore) {
        if(target_control_id!=null){
            filename=null;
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
            // Reads one item only: the head of the queue must already be the type-4 reply carrying
            // exactly one value.
            UIReturnData uiReturnData=datacore.poll();
            if(uiReturnData!=null&&uiReturnData.getType() == 4){
                if(uiReturnData.getVectorValue()!=null&&uiReturnData.getVectorValue().size()==1){
                    filename=uiReturnData.getVectorValue().get(0).toString();
                }
            }
        // filename is cleared before each request, so nothing is recorded without a valid reply.
        if(filename!=null){
            String md5=null;
            try {
                // A failed hash leaves md5 null, so neither record is written and the two inserts
                // only happen together.
                md5=FileHashUtil.getFileHash(filename,"md5");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(md5!=null){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                UploadEcuBean uploadEcuBean=new UploadEcuBean(DiagnosticStorage.currentUser.getUSERID(),str,md5
                        ,filename,(new File(filename)).getName(),DiagnosticStorage.currentSysResFolder);
                uploUdEcuFileDao.insertUploadFile(uploadEcuBean);
                // Both beans carry the same md5 and file name, so their two tables refer to the
                // same file.
                BrushBean brushBean=new BrushBean(DiagnosticStorage.currentUser.getUSERID(),DiagnosticStorage.currentSysResFolder,
                        (new File(filename)).getName(),1,md5);
                ecuFileBrushDao.insertBrushInfo(brushBean);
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
