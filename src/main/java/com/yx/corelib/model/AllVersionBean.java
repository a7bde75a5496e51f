/*
 * Plain holder grouping a CLIENTVERSIONINFO record, a result string, a list of FuctionItem entries
 * and a VDIPROGRAMVERSION object. Each getter returns the stored reference and each setter
 * replaces it, with no copying or validation, and every field stays null until set.
 */
package com.yx.corelib.model;

import java.util.List;

public class AllVersionBean {


    private CLIENTVERSIONINFO CLIENTVERSIONINFO;
    private String RESULT;
    /**
     * The getter hands out this same list reference, so callers that modify it change this bean's
     * state.
     */
    private List<FuctionItem> DIAGNOSISRESVERSION;
    private VDIPROGRAMVERSION VDIPROGRAMVERSION;

    public CLIENTVERSIONINFO getCLIENTVERSIONINFO() {
        return CLIENTVERSIONINFO;
    }

    public void setCLIENTVERSIONINFO(CLIENTVERSIONINFO CLIENTVERSIONINFO) {
        this.CLIENTVERSIONINFO = CLIENTVERSIONINFO;
    }



    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public List<FuctionItem> getDIAGNOSISRESVERSION() {
        return DIAGNOSISRESVERSION;
    }

    public void setDIAGNOSISRESVERSION(List<FuctionItem> DIAGNOSISRESVERSION) {
        this.DIAGNOSISRESVERSION = DIAGNOSISRESVERSION;
    }

    public VDIPROGRAMVERSION getVDIPROGRAMVERSION() {
        return VDIPROGRAMVERSION;
    }

    public void setVDIPROGRAMVERSION(VDIPROGRAMVERSION VDIPROGRAMVERSION) {
        this.VDIPROGRAMVERSION = VDIPROGRAMVERSION;
    }
}
