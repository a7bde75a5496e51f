/*
 * Describes one diagnosis resource by name, id and unzip path, and LoginResultBean carries a list
 * of these. All three are plain strings with no checks, so any may be null.
 */
package com.yx.corelib.jsonbean.login;

import java.io.Serializable;

public class DiagnosisInfo implements Serializable {

    private String DIAGNOSISRESNAME; /**< 诊断资源名字 */
    private String DIAGNOSISRESID; /**< 诊断资源Id */
    /**
     * Stored as given, with no check that the path exists or is absolute.
     */
    private String UNZIPPATH; /**< 诊断解压路径 */

    public String getDIAGNOSISRESNAME()
    {
        return DIAGNOSISRESNAME;
    }

    public String getDIAGNOSISRESID()
    {
        return DIAGNOSISRESID;
    }

    public String getUNZIPPATH()
    {
        return UNZIPPATH;
    }

    public void setDIAGNOSISRESNAME(String DIAGNOSISRESNAME)
    {
        this.DIAGNOSISRESNAME = DIAGNOSISRESNAME;
    }

    public void setDIAGNOSISRESID(String DIAGNOSISRESID)
    {
        this.DIAGNOSISRESID = DIAGNOSISRESID;
    }

    public void setUNZIPPATH(String UNZIPPATH)
    {
        this.UNZIPPATH = UNZIPPATH;
    }



}
