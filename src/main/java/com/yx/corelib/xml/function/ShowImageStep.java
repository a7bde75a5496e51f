/*
 * Sends imagePath as the label of a code-27 message, then waits on dataQueue.getReturnData for the
 * reply and turns that reply's label into the step result.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;

public class ShowImageStep extends StepInfo implements FunctionStep {
    private String imagePath;
    private String cancelStep;

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        UIShowData uiShowData = new UIShowData();
        uiShowData.setLabel(imagePath);
        Message msg = Message.obtain();
        msg.what = 27;
        msg.obj = uiShowData;
        handler.sendMessage(msg);

        // Waits until the viewer is closed. Returns 1 only for a "BACK" label. "CLOSE", any other
        // label or no reply gives 0.
        UIReturnData data = dataQueue.getReturnData();
        if (data != null) {
            // getLabel is called without a null check, so any reply must carry a label.
            if (data.getLabel().equals("CLOSE")) {
                return result;
            }
        }
        if (data != null) {
            if (data.getLabel().equals("BACK")) {
                return 1;
            }
        }
        return result;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Stored exactly as given, without the trimming that the other steps' setters apply.
        this.imagePath = imagePath;
    }

    public String getCancelStep() {
        return cancelStep;
    }

    public void setCancelStep(String cancelStep) {
        this.cancelStep = cancelStep;
    }
}
