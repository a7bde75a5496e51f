/*
 * Shows a dialog described by the step's fields and, depending on nDlgType, waits for the answer.
 * process posts the thirteen field strings in a fixed order as message 1. Type 1 maps YES/NO to
 * 1/2, type 3 maps OK/CANCEL to 3/4, and types 2 and 5 block for a reply but still return 0. Type
 * 4 does not wait: it first registers a progress listener on the data service that forwards
 * progress as message 12 and tip text as message 13. The setters trim most strings and supply
 * defaults for the flags and the alignment.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ProgressListener;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.Vector;

public class DlgStep extends StepInfo implements FunctionStep {
    private String strNote;
    private String strCaption;
    private String strNoJump;        //no button jump
    private String strYesJump;  //yes button jump
    private String strYesBtnCaption;// yes button name
    private String strNoBtnCaption;// no  button name
    private String strNoteAlign;// text alignment
    /**
     * Kept as trimmed text and passed to the UI unparsed.
     */
    private String strTimes;
    /**
     * Selects both the UI type sent in the message and which branch of process runs.
     */
    private int nDlgType;
    /**
     * Upper-cased by its setter, or "FALSE" when null or empty.
     */
    private String strIsShowOkBtn;
    private String strClickOkBtnGoStep;
    /**
     * Normalized the same way as strIsShowOkBtn.
     */
    private String strIsShowWaitdlgBtn;
    private String strWaitdlgBtnCaption;
    private String strImagePath;

    public String getCaption() {
        return strCaption;
    }

    public String getClickOkBtnGoStep() {
        return strClickOkBtnGoStep;
    }


    public int getDlgType() {
        return nDlgType;
    }

    public String getIsShowOkBtn() {
        return strIsShowOkBtn;
    }

    public String getIsShowWaitdlgBtn() {
        return strIsShowWaitdlgBtn;
    }

    public String getNoJump() {
        return strNoJump;
    }

    public String getNote() {
        return strNote;
    }

    public String getStrImagePath() {
        return strImagePath;
    }

    public String getStrNoBtnCaption() {
        return strNoBtnCaption;
    }

    public String getStrNoteAlign() {
        return strNoteAlign;
    }

    public String getStrWaitdlgBtnCaption() {
        return strWaitdlgBtnCaption;
    }

    public String getStrYesBtnCaption() {
        return strYesBtnCaption;
    }

    public String getTimes() {
        return strTimes;
    }

    public String getYesJump() {
        return strYesJump;
    }

    /**
     * 返回0 继续执行，执行下一步；类型1 返回1(YES)或2(NO)；类型3 返回3(OK)或4(CANCEL)
     */

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int nBackStep = 0;
        // Type 4 returns without waiting. The listener therefore keeps sending updates through
        // this handler after process has returned.
        if (nDlgType == 4) {
            // 更新对话框进度和对话框控件内容
            BaseApplication.getDataService().setProgressUpdateListener(new ProgressListener() {
                // 更新对话框进度
                @Override
                public void onUpdateProgress(int progress) {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    // The progress number is passed through unchanged in arg1.
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }

                // 更新对话框控件内容
                @Override
                public void onUpdateTip(String tip) {
                    // Tip text is resolved against the registry's string tables before display, so
                    // the UI receives resolved text.
                    String content = ParseUtils.resolveStrings(tip, XmlModelRegistry.getStrTables());
                    UIShowData data = new UIShowData();
                    data.setLabel(content);
                    Message msg = Message.obtain();
                    msg.what = 13;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            });
        }
        UIShowData data = new UIShowData();
        Vector<String> vector = new Vector<String>();
        data.setType(nDlgType); // step type number
        data.setLabel(strLabel); //// step label name
        // The entries go in this fixed order, from the note at index 0 to the image path at index
        // 12. Null fields are added as null, which keeps every later index in place.
        vector.add(strNote);
        vector.add(strCaption);
        vector.add(strYesJump);
        vector.add(strNoJump);
        vector.add(strYesBtnCaption);
        vector.add(strNoBtnCaption);
        vector.add(strNoteAlign);
        vector.add(strTimes);
        vector.add(strIsShowOkBtn);
        vector.add(strClickOkBtnGoStep);
        vector.add(strIsShowWaitdlgBtn);
        vector.add(strWaitdlgBtnCaption);
        vector.add(strImagePath);
        data.setVectorValue(vector);

        Message msg = Message.obtain();
        msg.what = 1;//event code
        msg.obj = data;
        handler.sendMessage(msg);

        // Type 4 and any unlisted type skip waiting and return 0.
        switch (nDlgType) {
            case 1:
                // Waits for the user's answer. Type 1 accepts a reply only when its type and label
                // both match this step. "YES" gives 1, "NO" gives 2, anything else 0; the match is
                // case-sensitive.
                UIReturnData retData1 = dataQueue.getReturnData();
                if (retData1 != null) {
                    if (nDlgType == retData1.getType()
                            && strLabel.equals(retData1.getLabel())) {
                        if (retData1.getVectorValue().size() > 0) {
                            String strNote = retData1.getVectorValue().get(0);
                            if (strNote.equals("YES")) {
                                nBackStep = 1;
                            } else if (strNote.equals("NO")) {
                                nBackStep = 2;
                            }
                        }
                    }
                }
                break;
            case 2:
            case 5:
                LogUtil.error("cdz", "弹窗阻塞 等待返回数据");
                // The queue is cleared before waiting so that an earlier reply is not taken as
                // this dialog's answer.
                dataQueue.clear();
                UIReturnData retData = dataQueue.getReturnData();
                LogUtil.error("cdz", "弹窗阻塞 已返回数据");
                if (retData != null) {
                    // For types 2 and 5 the reply does not change the result. A matching reply
                    // that carries values only causes the queue to be cleared again.
                    if (nDlgType == retData.getType()
                            && strLabel.equals(retData.getLabel())) {
                        if (retData.getVectorValue().size() > 0) {
                            String strNote = retData.getVectorValue().get(0);
                            if (strNote.equals("OK")) {

                            }
                            dataQueue.clear();
                        }
                    }
                }
                break;
            case 3:
                // Waits for the answer (the user's or the countdown's). Type 3 does not check the
                // reply's type or label, so any queued reply whose first value is "OK" or "CANCEL"
                // gives 3 or 4.
                UIReturnData retData2 = dataQueue.getReturnData();
                if (retData2 != null) {
                    if (retData2.getVectorValue().size() > 0) {
                        String strNote = retData2.getVectorValue().get(0);
                        if (strNote.equals("OK")) {
                            nBackStep = 3;
                        } else if (strNote.equals("CANCEL")) {
                            nBackStep = 4;
                        }
                    }
                }
                break;
            case 4:
                break;
            default:
                break;
        }

        return nBackStep;
    }

    public void setCaption(String strCaption) {
        this.strCaption = strCaption;
        if (this.strCaption != null)
            this.strCaption = this.strCaption.trim();
    }

    public void setClickOkBtnGoStep(String strClickOkBtnGoStep) {
        this.strClickOkBtnGoStep = strClickOkBtnGoStep;
    }

    /**
     * No range check is done. A value outside 1 to 5 shows the dialog and returns 0 without
     * waiting.
     */
    public void setDlgType(int dlgType) {
        nDlgType = dlgType;
    }

    public void setIsShowOkBtn(String strIsShowOkBtn) {
        // For example, "yes" is stored as "YES", and null or "" is stored as "FALSE".
        if (strIsShowOkBtn == null || strIsShowOkBtn.isEmpty()) {
            this.strIsShowOkBtn = new String("FALSE");
        } else {
            this.strIsShowOkBtn = strIsShowOkBtn.toUpperCase();
        }
    }

    public void setIsShowWaitdlgBtn(String value) {
        if (value == null || value.isEmpty()) {
            strIsShowWaitdlgBtn = new String("FALSE");
        } else {
            strIsShowWaitdlgBtn = value.toUpperCase();
        }
    }

    public void setNoJump(String strNoJump) {
        this.strNoJump = strNoJump;
        if (this.strNoJump != null)
            this.strNoJump = this.strNoJump.trim();
    }

    public void setNote(String strNote) {
        // Unlike most captions, the note is stored untrimmed, so leading and trailing whitespace
        // reach the UI.
        this.strNote = strNote;
    }

    public void setStrImagePath(String strImagePath) {
        this.strImagePath = strImagePath;
    }

    public void setStrNoBtnCaption(String strNoBtnCaption) {
        this.strNoBtnCaption = strNoBtnCaption;
        if (this.strNoBtnCaption != null)
            this.strNoBtnCaption = this.strNoBtnCaption.trim();
    }

    public void setStrNoteAlign(String strNoteAlign) {
        // A null or empty alignment becomes "center". Any other value is kept as given, without
        // trimming or case change.
        if (null == strNoteAlign || strNoteAlign.isEmpty())
            this.strNoteAlign = new String("center");
        else
            this.strNoteAlign = strNoteAlign;
    }

    public void setStrWaitdlgBtnCaption(String strWaitdlgBtnCaption) {
        this.strWaitdlgBtnCaption = strWaitdlgBtnCaption;
        if (this.strWaitdlgBtnCaption != null)
            this.strWaitdlgBtnCaption = this.strWaitdlgBtnCaption.trim();
    }

    public void setStrYesBtnCaption(String strYesBtnCaption) {
        this.strYesBtnCaption = strYesBtnCaption;
        if (this.strYesBtnCaption != null)
            this.strYesBtnCaption = this.strYesBtnCaption.trim();
    }

    public void setTimes(String strTimes) {
        this.strTimes = strTimes;
        if (this.strTimes != null)
            this.strTimes = this.strTimes.trim();
    }

    public void setYesJump(String strYesJump) {
        this.strYesJump = strYesJump;
        if (this.strYesJump != null)
            this.strYesJump = this.strYesJump.trim();
    }
}
