package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.protocol.ProtocolStrings;

/**
 * Parses the body of the ProtocolData cached under strUseLabel into listIDS. listIDS is static and
 * shared by all instances, so each run that finds the data overwrites it for every reader; a run
 * without it changes nothing.
 */
public class ReturnMenuIDStep extends StepInfo implements FunctionStep {
    private String strUseLabel;
    public static String listIDS;
    public String strFilepath;
    public String nosupportStr;


    public int showDlgtype;
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        ProtocolData data = DataCache.getData(strUseLabel);
        if (data == null) {
            return result;
        }
        // nosupportStr is set only when the tip state is 1; otherwise it keeps its earlier value.
        if(data.header.getTipState()==1){
            nosupportStr= data.getStrTip();
        }

        listIDS= ProtocolStrings.parseJoined(data.getBody());
        // Every run sets showDlgtype to 1.
        setShowDlgtype(1);

        return result;
    }

    public String getUseLabel() {
        return strUseLabel;
    }

    public void setUseLabel(String strUseLabel) {
        this.strUseLabel = strUseLabel != null ? strUseLabel.trim() : strUseLabel;
    }

    public String getListIDS() {
        return listIDS;
    }

    public void setListIDS(String listIDS) {
        ReturnMenuIDStep.listIDS = listIDS;
    }

    public String getNosupportStr() {
        return nosupportStr;
    }

    public int getShowDlgtype() {
        return showDlgtype;
    }

    public void setShowDlgtype(int showDlgtype) {
        this.showDlgtype = showDlgtype;
    }

    public String getStrFilepath() {
        return strFilepath;
    }

    public void setStrFilepath(String strFilepath) {
        this.strFilepath = strFilepath != null ? strFilepath.trim() : strFilepath;
    }
}
