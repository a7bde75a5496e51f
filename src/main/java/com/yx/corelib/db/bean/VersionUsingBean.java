/*
 * Plain record linking a diagnosis ID and name to a current version, a higher version and an
 * integer resource type; the fields are public and mirrored by getters and setters, with no
 * validation.
 */
package com.yx.corelib.db.bean;

public class VersionUsingBean {
    public String DiagnosisName;

    public String HightVersion;

    public int ResType;

    public String CurrVersion;

    public String DiagnosisID;

    public String getCurrVersion() {
        return CurrVersion;
    }

    public String getDiagnosisID() {
        return DiagnosisID;
    }

    public String getDiagnosisName() {
        return DiagnosisName;
    }

    public String getHightVersion() {
        return HightVersion;
    }

    public int getResType() {
        return ResType;
    }

    public void setCurrVersion(String currVersion) {
        CurrVersion = currVersion;
    }

    public void setDiagnosisID(String diagnosisID) {
        DiagnosisID = diagnosisID;
    }

    public void setDiagnosisName(String diagnosisName) {
        DiagnosisName = diagnosisName;
    }

    public void setHightVersion(String hightVersion) {
        HightVersion = hightVersion;
    }

    public void setResType(int resType) {
        ResType = resType;
    }

    /**
     * Parameter order (name, higher version, type, current version, ID) differs from the field and
     * getter order, so positional calls must follow this signature exactly.
     */
    public VersionUsingBean(String diagnosisName, String hightVersion, int resType, String currVersion, String diagnosisID) {
        DiagnosisName = diagnosisName;
        HightVersion = hightVersion;
        ResType = resType;
        CurrVersion = currVersion;
        DiagnosisID = diagnosisID;
    }

    /**
     * Leaves every string field null and ResType at 0 until the setters run.
     */
    public VersionUsingBean() {
    }
}
