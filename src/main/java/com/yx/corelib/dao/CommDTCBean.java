/*
 * Holds one diagnostic trouble code record as readData builds it from the encrypted DTC library:
 * the code and its texts from the DTC table, plus the ECU model and engine brand from the joined
 * ECU table. Every field is a public String that also has a getter and setter, and the class is
 * Serializable, so each field must stay a serializable type.
 */
package com.yx.corelib.dao;

import java.io.Serializable;

public class CommDTCBean implements Serializable {
    /**
     * readData uses this value to match rows of its second query back to the beans built by its
     * first query.
     */
    public String UUID;//信息的唯一标识
    public String DtcId;//故障码
    public String DtcDescription;//故障码描述
    public String DtcCauseError;
    public String DtcSolution;
    /**
     * This field and OtherTips are filled only by readData's second query, so they stay null when
     * no second-query row has this bean's UUID.
     */
    public String PossibleSymptoms;
    public String OtherTips;
    /**
     * This field and EngineBrand come from a left join, so they are null for a DTC row whose EcuId
     * has no ECU row.
     */
    public String EcuModel;//控制器型号
    public String EngineBrand;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getDtcId() {
        return DtcId;
    }

    public void setDtcId(String dtcId) {
        DtcId = dtcId;
    }

    public String getDtcDescription() {
        return DtcDescription;
    }

    public void setDtcDescription(String dtcDescription) {
        DtcDescription = dtcDescription;
    }

    public String getDtcCauseError() {
        return DtcCauseError;
    }

    public void setDtcCauseError(String dtcCauseError) {
        DtcCauseError = dtcCauseError;
    }

    public String getDtcSolution() {
        return DtcSolution;
    }

    public void setDtcSolution(String dtcSolution) {
        DtcSolution = dtcSolution;
    }

    public String getPossibleSymptoms() {
        return PossibleSymptoms;
    }

    public void setPossibleSymptoms(String possibleSymptoms) {
        PossibleSymptoms = possibleSymptoms;
    }

    public String getOtherTips() {
        return OtherTips;
    }

    public void setOtherTips(String otherTips) {
        OtherTips = otherTips;
    }

    public String getEcuModel() {
        return EcuModel;
    }

    public void setEcuModel(String ecuModel) {
        EcuModel = ecuModel;
    }

    public String getEngineBrand() {
        return EngineBrand;
    }

    public void setEngineBrand(String engineBrand) {
        EngineBrand = engineBrand;
    }
}
