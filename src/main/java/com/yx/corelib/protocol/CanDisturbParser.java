/*
 * Decodes a CAN disturbance analysis reply into a CanDisturbAnalysesInfo. The bytes are read as
 * fields, each a 2-byte big-endian length followed by that many bytes: an info id, then a module
 * count. Each module has a name id and a DTC count, and each DTC has an id, a status and a times
 * field. A count of disturbance records follows, each one a field. Ids, module names, statuses and
 * disturbance text go through AppUtils.decrypt, and DTC text is copied from XmlModelRegistry. Any
 * exception ends parsing, and the partly filled result is returned; only a null body gives null.
 */
package com.yx.corelib.protocol;

import com.yx.corelib.jsonbean.candisturb.MODULE;
import com.yx.corelib.model.CanDisturbAnalysesInfo;
import com.yx.corelib.model.ProtocolBody;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.Vector;

public class CanDisturbParser {
    public static CanDisturbAnalysesInfo parseCanDisturb(ProtocolBody pBody) {
        if (pBody == null) {
            return null;
        }
        CanDisturbAnalysesInfo canDisturbAnalysesInfo = new CanDisturbAnalysesInfo();
        try {
            Vector<Byte> vValue = pBody.getVectorValue();
            // 每项数据由2字节大端长度和对应长度的内容组成，个数字段为2字节大端整数
            Vector<Byte> bs = new Vector<Byte>();
            int pos = 0;
            int len = 0;
            // The whole layout repeats while bytes remain. Each pass overwrites info_id and
            // moduleSize, while modules, DTCs and disturbance values keep accumulating.
            while (pos < vValue.size()) {// id

                // Both bytes are masked because byteValue is signed and would sign-extend. For
                // example, bytes 0x01 0x2C give 0x0100 | 0x2C = 300.
                len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                pos = pos + 2;
                bs.clear();
                // subList throws when fewer than len bytes remain; the outer catch then ends
                // parsing.
                bs.addAll(vValue.subList(pos, pos + len));
                pos = pos + len;
                String str = ParseUtils.bytesToString(bs);
                canDisturbAnalysesInfo.setInfo_id(str);
                canDisturbAnalysesInfo.setInfo_value(AppUtils.decrypt(canDisturbAnalysesInfo.getInfo_id()));

                int moduleSize = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                canDisturbAnalysesInfo.setModuleSize(moduleSize);

                pos = pos + 2;

                for (int m = 0; m < moduleSize; m++) {
                    len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                    pos = pos + 2;
                    bs.clear();
                    bs.addAll(vValue.subList(pos, pos + len));
                    pos = pos + len;
                    String moduleNameId = ParseUtils.bytesToString(bs);
                    canDisturbAnalysesInfo.addModuleNameId(moduleNameId);
                    canDisturbAnalysesInfo.addModuleNameValue(AppUtils.decrypt(moduleNameId));

                    MODULE module = new MODULE();
                    // ISOK starts at 1 and is set to 0 once any DTC is read, so it stays 1 only
                    // for a module with a DTC count of zero.
                    module.setISOK(1);

                    String moudleName = AppUtils.decrypt(moduleNameId);
                    LogUtil.info("CanDisturbAnalyses", "module moduleNameId=" + moduleNameId);
                    LogUtil.info("CanDisturbAnalyses", "module name=" + moudleName);
                    module.setNAME(moudleName);

                    int dtcs = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                    pos = pos + 2;
                    for (int d = 0; d < dtcs; d++) {
                        len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                        pos = pos + 2;
                        bs.clear();
                        bs.addAll(vValue.subList(pos, pos + len));
                        pos = pos + len;

                        String dtcId = ParseUtils.bytesToString(bs);

                        DTC known = XmlModelRegistry.getDtcs().get(dtcId);
                        LogUtil.info("CanDisturbAnalyses", "dtcId=" + dtcId);
                        // Each entry is a new DTC, so the status and times set below stay out of
                        // the registry and out of other modules' entries. A DTC id missing from
                        // the registry still gets an entry, with the description "未定义".
                        DTC dtc_ = new DTC();
                        if (known == null) {
                            LogUtil.error("CanDisturbAnalyses", "dtcId=" + dtcId + " not found in xml");
                            dtc_.setDescription("未定义");
                        } else {
                            dtc_.setCaption(known.getCaption());
                            dtc_.setDescription(known.getDescription());
                            dtc_.setLinkFile(known.getLinkFile());
                            dtc_.setRepairGuide(known.getRepairGuide());
                        }
                        canDisturbAnalysesInfo.addModuleDtc(moduleNameId, dtc_);

                        dtc_.setID(dtcId);

                        // The status field is decrypted, while the times field below is kept as
                        // read.
                        int status_len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                        pos = pos + 2;
                        bs.clear();
                        bs.addAll(vValue.subList(pos, pos + status_len));
                        pos = pos + status_len;
                        dtc_.setStatus(AppUtils.decrypt(ParseUtils.bytesToString(bs)));

                        int times_len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                        pos = pos + 2;
                        bs.clear();
                        bs.addAll(vValue.subList(pos, pos + times_len));
                        pos = pos + times_len;
                        dtc_.setTimes(ParseUtils.bytesToString(bs));

                        // Runs after ID, status and times are all set, so the fault code is built
                        // from the complete entry.
                        module.addFaultCode(dtc_.toFaultCode());

                        module.setISOK(0);
                    }
                    canDisturbAnalysesInfo.addModule(module);
                }

                // The disturbance count follows the last module's DTCs.
                int disturb = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);//干扰个数
                pos = pos + 2;
                for (int i = 0; i < disturb; i++) {
                    len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                    pos = pos + 2;
                    bs.clear();
                    bs.addAll(vValue.subList(pos, pos + len));
                    pos = pos + len;
                    String value = "";
                    // This inner catch keeps the record: if decrypt throws, whatever value held
                    // last, such as the undecrypted text, is still added below.
                    try {
                        value = ParseUtils.bytesToString(bs);
                        String[] aa = value.split(",");
                        if (aa != null && aa.length == 3) {
                            // With exactly three comma-separated fields only the third is
                            // decrypted. The record is rebuilt with the decrypted text in
                            // place of the last field only.
                            String faultcodeValue = AppUtils.decrypt(aa[2]);
                            value = aa[0] + "," + aa[1] + "," + faultcodeValue;
                        } else {
                            // Any other field count, such as a record without commas, is decrypted
                            // as a whole.
                            value = AppUtils.decrypt(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canDisturbAnalysesInfo.addDisturbInfoValue(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canDisturbAnalysesInfo;
    }
}
