/*
 * Holds the six text fields of one feedback submission as public strings, each also reachable
 * through a getter and setter; QUESTIONFEEDBACK nests one instance beside a UserInfo.
 */
package com.yx.uilib.feedback.bean;

//问题反馈socket交互消息
public class FeedBackInfo {
    /**
     * Every field starts as null and nothing here checks it, so writing a field directly and
     * calling its setter have the same effect.
     */
    public String DESCRIPTION;

    public String DESSELECT;

    public String DIAGNOSISFUN;

    public String DIAGNOSISPATH;

    public String DIAGNOSISVERSION;

    public String FEEDBACKETEL;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getDESSELECT() {
        return DESSELECT;
    }

    public void setDESSELECT(String DESSELECT) {
        this.DESSELECT = DESSELECT;
    }

    public String getDIAGNOSISFUN() {
        return DIAGNOSISFUN;
    }

    public void setDIAGNOSISFUN(String DIAGNOSISFUN) {
        this.DIAGNOSISFUN = DIAGNOSISFUN;
    }

    public String getDIAGNOSISPATH() {
        return DIAGNOSISPATH;
    }

    public void setDIAGNOSISPATH(String DIAGNOSISPATH) {
        this.DIAGNOSISPATH = DIAGNOSISPATH;
    }

    public String getDIAGNOSISVERSION() {
        return DIAGNOSISVERSION;
    }

    public void setDIAGNOSISVERSION(String DIAGNOSISVERSION) {
        this.DIAGNOSISVERSION = DIAGNOSISVERSION;
    }

    public String getFEEDBACKETEL() {
        return FEEDBACKETEL;
    }

    public void setFEEDBACKETEL(String FEEDBACKETEL) {
        this.FEEDBACKETEL = FEEDBACKETEL;
    }
}
