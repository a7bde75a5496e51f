/*
 * Wraps a result string with a list of FuctionItem entries for diagnosis resource versions; the
 * list is stored as passed and both fields are null until set.
 */
package com.yx.corelib.model;

import java.util.List;

public class VehicleVersionBean {


    private String RESULT;
    private List<FuctionItem> DIAGNOSISRESVERSION;

    public List<FuctionItem> getDIAGNOSISRESVERSION() {
        return DIAGNOSISRESVERSION;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setDIAGNOSISRESVERSION(List<FuctionItem> DIAGNOSISRESVERSION) {
        this.DIAGNOSISRESVERSION = DIAGNOSISRESVERSION;
    }

    public void setRESULT(String result) {
        this.RESULT = result;
    }
}
