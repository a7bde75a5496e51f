/*
 * Holds the descriptive fields of a comparison file and converts them to and from an
 * underscore-separated file name. beanToFileName writes the fields in a fixed order and puts the
 * localized strings dong_li1 and you_hao1 before the power and consumption values. fileNameToBean
 * reads that same layout back. Both methods get those strings through AppUtils.getStringById, so
 * the strings must be the same when a name is written and when it is parsed.
 */
package com.yx.uilib.datastream.bean;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class UpComFileBean implements Serializable {
    private String MODEL, ENGINE, ENGINE_STATE, FILENAME, HPOWER, EMISSION, DAPOWER, DAFCONSUME, DAOTHER, DATETIME, MD5, filePath;

    /**
     * Returns null for a blank name, for a name without dong_li1 anywhere in it, or when parsing
     * throws. For example, M_E_S_H_X_<dong_li1>100<you_hao1>20_O.xml splits into seven parts and
     * gives DAPOWER 100, DAFCONSUME 20 and DAOTHER O.
     */
    public static UpComFileBean fileNameToBean(String fileName) {
        if (StringUtils.isBlank(fileName))
            return null;
        if (!fileName.contains(AppUtils.getStringById(R.string.dong_li1)))
            return null;
        UpComFileBean bean = null;
        try {
            // replace removes ".xml" anywhere in the name, not only at the end. A field that
            // itself contains an underscore shifts every later part.
            String[] dataStrings = fileName.replace(".xml", "").split("_");
            bean = new UpComFileBean();
            bean.setMODEL(dataStrings[0]);
            bean.setENGINE(dataStrings[1]);
            bean.setENGINE_STATE(dataStrings[2]);
            bean.setHPOWER(dataStrings[3]);
            bean.setEMISSION(dataStrings[4]);
            // With six parts DAOTHER becomes empty. With more than seven it is also empty and the
            // extra parts are ignored. With fewer than six, an index read throws and the method
            // returns null.
            if (dataStrings.length == 7) {
                bean.setDAOTHER(dataStrings[6]);
            } else {
                bean.setDAOTHER("");
            }
            // split treats you_hao1 as a regular expression. If it is not found, only one element
            // comes back, reading index 1 throws, and the method returns null.
            String[] daatsString = (dataStrings[5].replace(AppUtils.getStringById(R.string.dong_li1), ""))
                    .split(AppUtils.getStringById(R.string.you_hao1));
            bean.setDAPOWER(daatsString[0]);
            bean.setDAFCONSUME(daatsString[1]);

        } catch (Exception e) {
            e.printStackTrace();
            // Parsing never sets FILENAME, DATETIME, MD5 or filePath.
            return null;
        }
        return bean;
    }

    /**
     * Writes the name without the .xml extension, and null fields appear as "null". A blank
     * DAOTHER drops the last part, which fileNameToBean reads back as an empty string.
     */
    public String beanToFileName() {
        StringBuffer sb = new StringBuffer();
        sb.append(MODEL);
        sb.append("_");
        sb.append(ENGINE);
        sb.append("_");
        sb.append(ENGINE_STATE);
        sb.append("_");
        sb.append(HPOWER);
        sb.append("_");
        sb.append(EMISSION);
        sb.append("_");
        sb.append(AppUtils.getStringById(R.string.dong_li1) + DAPOWER);
        sb.append(AppUtils.getStringById(R.string.you_hao1) + DAFCONSUME);
        if (StringUtils.isNotBlank(DAOTHER)) {
            sb.append("_");
            sb.append(DAOTHER);
        }
        return sb.toString();
    }

    public String getDAFCONSUME() {
        return DAFCONSUME;
    }

    public String getDAOTHER() {
        return DAOTHER;
    }

    public String getDAPOWER() {
        return DAPOWER;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public String getEMISSION() {
        return EMISSION;
    }

    public String getENGINE() {
        return ENGINE;
    }

    public String getENGINE_STATE() {
        return ENGINE_STATE;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHPOWER() {
        return HPOWER;
    }

    public String getMD5() {
        return MD5;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setDAFCONSUME(String DAFCONSUME) {
        this.DAFCONSUME = DAFCONSUME;
    }

    public void setDAOTHER(String DAOTHER) {
        this.DAOTHER = DAOTHER;
    }

    public void setDAPOWER(String DAPOWER) {
        this.DAPOWER = DAPOWER;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }

    public void setEMISSION(String EMISSION) {
        this.EMISSION = EMISSION;
    }

    public void setENGINE(String ENGINE) {
        this.ENGINE = ENGINE;
    }

    public void setENGINE_STATE(String ENGINE_STATE) {
        this.ENGINE_STATE = ENGINE_STATE;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHPOWER(String HPOWER) {
        this.HPOWER = HPOWER;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    @Override
    public String toString() {
        return "车型：" + MODEL + ",发动机型号：" + ENGINE + ",马力：" + HPOWER + ",排放：" + EMISSION + ",动力：" + DAPOWER + ",油耗：" + DAFCONSUME + ",其它：" + DAOTHER;
    }
}
