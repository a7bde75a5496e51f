/*
 * Adds four reply fields to those inherited from BaseResult: an end time and two URLs kept as raw
 * Strings, plus an integer status.
 */
package com.yx.corelib.jsonbean;

public class GetAvdPayStatusResult extends BaseResult{

	private String ENDTIME;

    private String PAYURL;

    /**
     * A primitive int, so a status that is never set reads as 0 rather than null, and 0 cannot be
     * told apart from an absent status.
     */
    private int STATUS;
    
    private String URL;

    public String getENDTIME() {
        return this.ENDTIME;
    }

    public String getPAYURL() {
        return this.PAYURL;
    }

    public int getSTATUS() {
        return this.STATUS;
    }

    public String getURL() {
        return this.URL;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public void setPAYURL(String PAYURL) {
        this.PAYURL = PAYURL;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
