/*
 * Turns OBD connector scan results and ECU profile VCI parameters into ranked pin candidates, then
 * writes the chosen pins back into the profile's VCI parameters. parseVoltageData decodes a scan
 * response into per-pin voltages in DiagnosticStorage plus a CAN list and a K list, and also
 * stores summary strings there. calculateUUID and calculateMapUUID build a key string from
 * protocol steps and, as a side effect, collect the VCI-side K and CAN pins into kPinList and
 * canPinList; sortAllPin matches scanned pins against those lists, so those calls must come first
 * for any match to be found. sortAllPin then ranks scanned pins by weight and lays them out by
 * index in STRUCTDATAMAPS. The replacePin overloads copy one chosen pin into matching VciParam
 * entries and gather the affected steps into newActiveECUMapsTemp or
 * readEcuVersionNewActiveECUMapsTemp. All of these containers live as long as the instance, and
 * clearList empties only the three VCI pin lists.
 */
package com.yx.uilib.jumper;

import android.content.Context;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VDIBean;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.VciParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 作用：适用于OBD引脚协议解析
 */
public class ProtocolPinHelper {

    private static final String tag               = "dev3";

    /**
     * Nothing in this class puts entries here; callers fill it through getActiveECUMaps. Because
     * it is a LinkedHashMap, the three-argument replacePin visits the units in the order they were
     * added.
     */
    private final Map<String, FunctionUnit>        ACTIVEECUMAPS;// 激活的
    /**
     * Row i holds the i-th candidate of each bus under the keys "can", "k" and "other". Lists of
     * different lengths leave short rows: with 3 CAN and 2 K pins, rows 0 and 1 hold both keys and
     * row 2 holds only "can".
     */
    private final Map<Integer/* 0,1,2,... */, Map<String/* k,can,other */, PinAndBaudRateInfo>> STRUCTDATAMAPS;
    /**
     * VCI-side candidates that handlerVCIParamStr collects from the ECU profile. An entry is added
     * only when isPinExist finds no entry with the same send pin, receive pin and rate; sortAllPin
     * later uses these lists as the reference order.
     */
    private List<PinAndBaudRateInfo> kPinList;
    private List<PinAndBaudRateInfo> canPinList;
    private List<PinAndBaudRateInfo> otherPinList;
    /**
     * The three-argument replacePin appends to this list and nothing in the class clears it. A
     * unit is added once for each matching VCI config entry in its steps, so it can appear more
     * than once, and results from earlier calls stay in the list.
     */
    public List<FunctionUnit> newActiveECUMapsTemp;//根据K线CAN车系，替换原始引脚后得到的存放动作对象的list
    /**
     * The four-argument replacePin fills this map by ECU name with put, so each ECU appears at
     * most once and a later match replaces the earlier steps map.
     */
    public Map<String, Map<Integer, FunctionStep>> readEcuVersionNewActiveECUMapsTemp;//用于读多模块版本号

    /**
     * Each array is the rate from its trailing comment as three big-endian bytes, for example
     * 0x03D090 = 3*65536 + 208*256 + 144 = 250000. KandCANPinValue writes the same bytes in text
     * form.
     */
    private static final byte[] BAUDRATE_125K = new byte[]{(byte) 0x01,(byte) 0xE8,(byte) 0x48}; // 125000
    private static final byte[] BAUDRATE_250K = new byte[]{(byte) 0x03,(byte) 0xD0,(byte) 0x90}; // 250000
    private static final byte[] BAUDRATE_500K = new byte[]{(byte) 0x07,(byte) 0xA1,(byte) 0x20}; // 500000
    private static final byte[] BAUDRATE_1M   = new byte[]{(byte) 0x0F,(byte) 0x42,(byte) 0x40}; // 1000000

    private final Context context;// 上下文(必填)

    public ProtocolPinHelper(Context context) {
        ACTIVEECUMAPS = new LinkedHashMap<>();
        STRUCTDATAMAPS = new LinkedHashMap<>();
        kPinList = new ArrayList<>();
        canPinList = new ArrayList<>();
        otherPinList = new ArrayList<>();
        readEcuVersionNewActiveECUMapsTemp = new LinkedHashMap<>();
        newActiveECUMapsTemp = new ArrayList<>();
        this.context = context;
    }

    public static ProtocolPinHelper create(Context context) {
        return new ProtocolPinHelper(context);
    }


    /**
     * Copies the CAN, K and OTHER lists of protocolPin into STRUCTDATAMAPS row by row in their
     * given order, with no sorting. An existing row only has its keys overwritten, so rows and
     * keys beyond the new lists' lengths keep entries from earlier calls.
     */
    public void dataStruct(ProtocolPin protocolPin) {//用于初始化数据结构

        List<PinAndBaudRateInfo> canPinList = protocolPin.getCAN();
        for (int i = 0; i < canPinList.size(); i++) {
            Map<String, PinAndBaudRateInfo> mInnerMap = STRUCTDATAMAPS.get(i);
            if (mInnerMap == null) {
                mInnerMap = new LinkedHashMap<>();
                STRUCTDATAMAPS.put(i, mInnerMap);
            }
            mInnerMap.put("can", canPinList.get(i));
        }
        List<PinAndBaudRateInfo> kPinList = protocolPin.getK();
        for (int i = 0; i < kPinList.size(); i++) {
            Map<String, PinAndBaudRateInfo> mInnerMap = STRUCTDATAMAPS.get(i);
            if (mInnerMap == null) {
                mInnerMap = new LinkedHashMap<>();
                STRUCTDATAMAPS.put(i, mInnerMap);
            }
            mInnerMap.put("k", kPinList.get(i));
        }
        List<PinAndBaudRateInfo> otherPinList = protocolPin.getOTHER();
        for (int i = 0; i < otherPinList.size(); i++) {
            Map<String, PinAndBaudRateInfo> mInnerMap = STRUCTDATAMAPS.get(i);
            if (mInnerMap == null) {
                mInnerMap = new LinkedHashMap<>();
                STRUCTDATAMAPS.put(i, mInnerMap);
            }
            mInnerMap.put("other", otherPinList.get(i));
        }
    }

    /**
     * 作用：对添加的list按照带权值的排序进行移动动作的添加，完成智能选择引脚
     *
     * @param protocolPin
     * @return
     */
    public Map<Integer, Map<String, PinAndBaudRateInfo>> sortAllPin(ProtocolPin protocolPin) {
        // This is the field itself, not a copy, so the returned map and STRUCTDATAMAPS are the
        // same object and rows from earlier calls remain in it.
        Map<Integer, Map<String, PinAndBaudRateInfo>> dataStruct = STRUCTDATAMAPS;
        List<PinAndBaudRateInfo> canPinList = protocolPin.getCAN();
        String key = "can";
        Map<String, PinAndBaudRateInfo> mInnerMap;
        LogUtil.error(tag, "can.size() ++ " + canPinList.size());
        LogUtil.error(tag, "canPinList.size() ++ " + this.canPinList.size());
        // sortandAddPinList reorders this CAN list and appends unmatched VCI entries to it, so the
        // loop below lays out the ranked, extended list. Only CAN and K are ranked here; "other"
        // entries in the rows are left as they were.
        sortandAddPinList(canPinList, this.canPinList, key);
        LogUtil.error(tag, "can.size() ++ " + canPinList.size());
        for (int i = 0; i < canPinList.size(); i++) {
            mInnerMap = dataStruct.get(i);
            if (mInnerMap == null) {
                mInnerMap = new LinkedHashMap<>();
                dataStruct.put(i, mInnerMap);
            }
            mInnerMap.put("can", canPinList.get(i));
        }

        List<PinAndBaudRateInfo> kPinList = protocolPin.getK();
        key = "k";
        LogUtil.error("devxError", "k.size() ++ " + kPinList.size());
        LogUtil.error("devxError", "kPinList.size() ++ " + this.kPinList.size());
        // The same ranking is applied to K pins, where only the pin pair is compared and baud rate
        // is ignored.
        sortandAddPinList(kPinList, this.kPinList, key);
        LogUtil.error("devxError", "k.size() ++ " + kPinList.size());
        for (int i = 0; i < kPinList.size(); i++) {
            mInnerMap = dataStruct.get(i);
            if (mInnerMap == null) {
                mInnerMap = new LinkedHashMap<>();
                dataStruct.put(i, mInnerMap);
            }
            mInnerMap.put("k", kPinList.get(i));
        }
        LogUtil.error("pinHelper", "STRUCTDATAMAPS.size() ++ " + STRUCTDATAMAPS.size());
        return dataStruct;
    }

    /**
     * Gives each scanned pin a weight equal to the index of the VCI entry it matches, sorts by
     * weight, and then appends VCI entries that are still unmatched. Example: VCI
     * [(6,14,250000),(3,11,500000)] and scanned [(3,11,code 2),(6,14,code 1)]. At i=0, (6,14)
     * matches because code 1 stands for 250000, so it gets weight 0 and type 2. At i=1, (3,11)
     * gets weight 1 and type 2. The sorted result is (6,14),(3,11), and nothing is appended.
     */
    private void sortandAddPinList(List<PinAndBaudRateInfo> protocolPinList,
                                   List<PinAndBaudRateInfo> vcicfgList,
                                   String key) {
        //按vci列表顺序为匹配的引脚设置权值，然后排序，最后将权值仍为100的vci引脚加入列表末尾
        PinAndBaudRateInfo pinAndB;
        LogUtil.warn(tag, "6666666666666666666666 sortandAddPinList type=" + key + "...pinList size="
                + protocolPinList.size() + "...vcicfgList size=" + vcicfgList.size());
        // The VCI objects themselves receive weights here, so a weight set in one call carries
        // over to later calls that use the same list objects.
        for (int i = 0; i < vcicfgList.size(); i++) {
            pinAndB = vcicfgList.get(i);
            LogUtil.error(tag, "vci " + pinAndB);
            //找到pin中相同的
            for (PinAndBaudRateInfo pinAndA : protocolPinList) {
                LogUtil.info(tag, "pinList " + pinAndA);

                // For CAN, the pins count only when the rates are compatible. A rate-only match
                // marks a still-untyped scanned pin with type 1 and this index, so the first
                // compatible VCI index wins. A later exact pin match overwrites it with type 2 and
                // the later index.
                if ("can".equals(key)) { //CAN总线下判断波特率和引脚同时满足才行
                    if (isRaudRateEqual(pinAndA.getmRaudRate(), pinAndB.getmRaudRate())) {
                        if (pinAndB.getmRecvPin().equals(pinAndA.getmRecvPin()) && pinAndB.getmSendPin().equals(pinAndA.getmSendPin())) {
                            pinAndB.setWeight(i);
                            pinAndA.setWeight(i);
                            pinAndA.setType(2);
                        } else {//CAN波特率相同引脚不同
                            if (pinAndA.getType() == 0) {
                                pinAndA.setWeight(i);
                                pinAndA.setType(1);
                            }
                        }
                    }
                } else {
                    if ("k".equals(key)) {
                        // For K and other buses, only the two pins must be equal. Every later VCI
                        // match overwrites the weight, so a scanned pin ends up with the last
                        // matching index.
                        if (pinAndB.getmRecvPin().equals(pinAndA.getmRecvPin()) && pinAndB.getmSendPin().equals(pinAndA.getmSendPin())) {
                            pinAndB.setWeight(i);
                            pinAndA.setWeight(i);
                        }
                    } else { //OTHER
                        if (pinAndB.getmRecvPin().equals(pinAndA.getmRecvPin()) && pinAndB.getmSendPin().equals(pinAndA.getmSendPin())) {
                            pinAndB.setWeight(i);
                            pinAndA.setWeight(i);
                        }
                    }
                }
            }
        }
        for (PinAndBaudRateInfo pinAndC : protocolPinList) {
            LogUtil.debug(tag, "pinAndA=" + pinAndC);
        }
        //在pin和vci中完成对比，都设置好了权值
        Collections.sort(protocolPinList, new Comparator<PinAndBaudRateInfo>() {

            @Override
            public int compare(PinAndBaudRateInfo lhs, PinAndBaudRateInfo rhs) {
                // Ascending weight, so the lower VCI index ranks first. Collections.sort is
                // stable, so pins with equal weights, including unmatched ones, keep their scan
                // order.
                if (lhs.getWeight() > rhs.getWeight()) {
                    return 1;
                } else if (lhs.getWeight() == rhs.getWeight()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        //这里需要补充vci中未匹配的，权值为100
        for (PinAndBaudRateInfo baudRateInfo : vcicfgList) {
            // Weight 100 marks a VCI entry that no scanned pin matched. These entries are appended
            // after the sort, so they always rank behind every scanned pin. The same objects are
            // then shared by both lists, and their type is reset to 0.
            if (baudRateInfo.getWeight() == 100) {
                baudRateInfo.setType(0);
                protocolPinList.add(baudRateInfo);
            }
        }
        for (PinAndBaudRateInfo pinAndC : protocolPinList) {
            LogUtil.warn(tag, "pinAndB=" + pinAndC);
        }
    }

    /**
     * Wraps each step in its own single-entry map under its key. It reads map.get(i) for i from 0
     * to size-1, so the keys must be exactly 0..size-1: with keys {1,2}, the result is
     * [{0:null},{1:step1}] and key 2 is lost.
     */
    public List<Map<Integer, FunctionStep>> mapToListMap(Map<Integer, FunctionStep> map) {
        int size = map.size();
        List<Map<Integer, FunctionStep>> mapList = new ArrayList<Map<Integer, FunctionStep>>();
        for (int i = 0; i < map.size(); i++) {
            Map<Integer, FunctionStep> mapChild = new LinkedHashMap<>();
            mapChild.put(i, map.get(i));
            mapList.add(mapChild);
        }

        return mapList;
    }


    /**
     * Values come out in the map's iteration order, which for the LinkedHashMap fields of this
     * class is insertion order.
     */
    public List<FunctionUnit> mapValueToList(Map<String, FunctionUnit> map) {
        int size = map.size();
        List<FunctionUnit> mapList = new ArrayList<>();
        for (Map.Entry<String, FunctionUnit> entry : map.entrySet()) {
            mapList.add(entry.getValue());
        }
        return mapList;
    }


    /**
     * Maps rate codes 1..4 to 250k, 500k, 1M and 125k, and returns null for any other code. The
     * shared static array is returned, so writing into the result changes the constant for every
     * later caller.
     */
    public static byte[] getBaudRateBytes(int raudRate) {
        if (raudRate == 1) {
            return BAUDRATE_250K;
        } else if (raudRate == 2) {
            return BAUDRATE_500K;
        } else if (raudRate == 3) {
            return BAUDRATE_1M;
        } else if (raudRate == 4) {
            return BAUDRATE_125K;
        }
        return null;
    }


    /**
     * These fields are assigned only in the constructor, so the null checks always pass.
     * STRUCTDATAMAPS, the replace results and the weights already stored on pin objects are not
     * reset here.
     */
    public void clearList() {
        if (kPinList != null) {
            kPinList.clear();
        }
        if (canPinList != null) {
            canPinList.clear();
        }
        if (otherPinList != null) {
            otherPinList.clear();
        }
    }

    /**
     * True only for the nine listed codes. communicartionType checks this set before the CAN
     * range.
     */
    private boolean communicartionTypeisK(int communicartionType) {
        if (communicartionType == 0 || communicartionType == 1
                || communicartionType == 5
                || communicartionType == 80 || communicartionType == 81
                || communicartionType == 96 || communicartionType == 97
                || communicartionType == 112 || communicartionType == 113) {
            return true;
        }
        return false;
    }

    /**
     * Only codes 128 and 129 count as CAN.
     */
    private boolean communicartionTypeisCan(int communicartionType) {
        if (communicartionType >= 128 && communicartionType < 130) {
            return true;
        }
        return false;
    }

    /**
     * Every code outside the K set and the CAN range, negative values included, is classed as
     * "other".
     */
    public String communicartionType(int communicartionType) {
        if (communicartionTypeisK(communicartionType)) {
            return "k";
        }
        if (communicartionTypeisCan(communicartionType)) {
            return "can";
        }

        return "other";
    }


    /**
     * @Description: 解析可用引脚
     * @param btOutArray
     * @return ProtocolPin
     */
    public ProtocolPin parseProtocol(byte[] btOutArray) {
        // Only a null array is rejected. Past this check the bytes are not read, and the lists
        // below are built from fixed values.
        if (btOutArray == null) {
            throw new NullPointerException("protocol output is null");
        }
        //如下是固定的测试数据
        PinAndBaudRateInfo pin6 = new PinAndBaudRateInfo("6", "14", 0, 250000);
        PinAndBaudRateInfo pin3 = new PinAndBaudRateInfo("3", "11", 0, 250000);
        PinAndBaudRateInfo pin1 = new PinAndBaudRateInfo("1", "9", 0, 250000);


        PinAndBaudRateInfo pin7 = new PinAndBaudRateInfo("7", "7", 0, 250000);
        PinAndBaudRateInfo pin8 = new PinAndBaudRateInfo("8", "8", 0, 250000);


        PinAndBaudRateInfo pin01 = new PinAndBaudRateInfo("15", "15", 0, 250000);

        List<PinAndBaudRateInfo> CanPinList = new ArrayList<>();
        CanPinList.add(pin6);
        CanPinList.add(pin3);
        CanPinList.add(pin1);


        List<PinAndBaudRateInfo> KPinList = new ArrayList<>();
        KPinList.add(pin7);
        KPinList.add(pin8);

        List<PinAndBaudRateInfo> OtherPinList = new ArrayList<>();
        OtherPinList.add(pin01);


        // Only the three CAN entries and the two K entries are handed to the builder.
        return ProtocolPin.Builder().addCAN(CanPinList).addK(KPinList).build();
    }


    /**
     * @Description: 解析小电路板电压
     * @param btOutArray
     * @return ProtocolPin
     **/
    public ProtocolPin parseVoltageData(byte[] btOutArray) {
        // Status byte 0 or a null array yields a ProtocolPin with success 0 and no CAN or K lists
        // set. DiagnosticStorage is then left unchanged.
        ProtocolPin protocolPin = new ProtocolPin();
        if (btOutArray == null || btOutArray[0] == 0x00) {
            protocolPin.setSuccess((byte) 0);
        } else {
            LogUtil.info(tag, "btOutArray=" + ParseUtils.toHexStringLimited(btOutArray, btOutArray.length));
            protocolPin.setSuccess(btOutArray[0]);
            // The voltage block runs only when these header bytes match. Otherwise waveformValues
            // keeps its values from an earlier call, and the K detection below uses those old
            // values.
            if (btOutArray[1] == (byte) 0xA0 && btOutArray[4] == 0x09 && btOutArray[5] == 0x0D) {
                DiagnosticStorage.waveformValues = new float[16];
                // There are 13 triplets starting at offset 6: a pin number from 1 to 16 that picks
                // the array slot, then the low and high bytes of a 12-bit reading. Volts =
                // raw*3.3*11/4095, so raw 4095 gives 36.3 V and raw 1241 gives about 11.0 V. A pin
                // byte outside 1..16 makes the array index fail.
                for (int i = 0; i < 13; i++) {
                    int j = 6 + i * 3;
                    DiagnosticStorage.waveformValues[btOutArray[j] - 1] = (((btOutArray[j + 2] & 0xff) * 256 + (btOutArray[j + 1] & 0xff)) * 3.3f * 11f) / 4095f;
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String commStr = "VoltageData {";
                // The loop covers slots 0..14, which are pins 1..15, and prints readings under 1 V
                // as 0.0. Pin 16 is printed from zeroVoltageText cut before its first "V" instead
                // of from slot 15, so that text must contain a "V".
                for (int i = 0; i < DiagnosticStorage.waveformValues.length - 1; i++) {
                    if (DiagnosticStorage.waveformValues[i] < 1) {
                        commStr += "\"Pin" + (i+1) + "\":\"0.0\"";
                    } else {
                        commStr += "\"Pin" + (i+1) + "\":\"" + decimalFormat.format(DiagnosticStorage.waveformValues[i]) + "\"";
                    }
                    if (i == DiagnosticStorage.waveformValues.length - 2) {
                        String text = DiagnosticStorage.zeroVoltageText == null ? "0.0V" : DiagnosticStorage.zeroVoltageText;
                        commStr += ",\"Pin" + 16 + "\":\"" + text.substring(0, text.indexOf("V")) + "\"" + "}";
                    } else {
                        commStr += ",";
                    }
                }
                LogUtil.debug("devxPin", commStr);
                // The voltage summary is sent to the diagnosis log only while a session is
                // running; otherwise it is only logged locally.
                if (DiagnosticStorage.isSessionStarted) {
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, commStr));
                }
            }
            List<PinAndBaudRateInfo> CanPinList = new ArrayList<>();
            List<PinAndBaudRateInfo> KPinList = new ArrayList<>();
            // The CAN count sits at offset 47 and entries start at 48, so even a response with no
            // CAN lines must be at least 48 bytes long. Each entry is 3 bytes: pin, pin, rate
            // code.
            byte canLen = btOutArray[47];// 扫描到的CAN线数量，之后每3个字节为一组
            LogUtil.error(tag, "scan can count=" + canLen);
            Set<Integer> pinSet = new HashSet<>();
            for (int i = 0; i < canLen; i++) {// can
                int j = 48 + i * 3;// 扫描到CAN线信息字节偏移
                byte sPin = btOutArray[j];
                byte rPin = btOutArray[j + 1];
                byte raudRate = btOutArray[j + 2];
                PinAndBaudRateInfo mPinAndRaudRate = new PinAndBaudRateInfo();
                // The first byte of the entry is stored as the receive pin and the second as the
                // send pin. Both go into pinSet so that CAN pins are never also reported as K
                // lines.
                mPinAndRaudRate.setmRecvPin(sPin + "");
                mPinAndRaudRate.setmSendPin(rPin + "");
                mPinAndRaudRate.setmRaudRate(raudRate);
                // Rate code 1 is the 250000 code, as in changeRaudRate.
                mPinAndRaudRate.setIs250k(raudRate == 1);
                CanPinList.add(mPinAndRaudRate);
                pinSet.add((int) sPin);
                pinSet.add((int) rPin);
                LogUtil.error(tag, "scan can=" + mPinAndRaudRate);
            }

            // 根据波形值，去除没有在CAN列表中的点，将K线结果存储
            for (int i = 0; i < 15; i++) {
                if (DiagnosticStorage.waveformValues == null) {
                    DiagnosticStorage.waveformValues = new float[16];
                }
                if (DiagnosticStorage.waveformValues[i] > 0 && !pinSet.contains(i + 1)) {
                    PinAndBaudRateInfo mPinAndRaudRate = new PinAndBaudRateInfo();
                    // The threshold depends on checkVDI: more than 1 V when it returns true, more
                    // than 5 V otherwise. Example: pin 7 at 12.0 V that no CAN entry uses becomes
                    // a K entry with send and receive pin "7" and communication type 1.
                    if (checkVDI()) {
                        if (DiagnosticStorage.waveformValues[i] > 1) {
                            mPinAndRaudRate.setmCommunicationType(1);
                            mPinAndRaudRate.setmSendPin((i + 1) + "");
                            mPinAndRaudRate.setmRecvPin((i + 1) + "");
                            KPinList.add(mPinAndRaudRate);
                            LogUtil.error("devxReplace", "添加K线 +++ " + (i + 1));
                        }
                    } else {
                        if (DiagnosticStorage.waveformValues[i] > 5) {
                            mPinAndRaudRate.setmCommunicationType(1);
                            mPinAndRaudRate.setmSendPin((i + 1) + "");
                            mPinAndRaudRate.setmRecvPin((i + 1) + "");
                            KPinList.add(mPinAndRaudRate);
                            LogUtil.error("devxReplace", "添加K线 +++ " + (i + 1));
                        }
                    }
                }
            }

            protocolPin.setCAN(CanPinList);
            protocolPin.setK(KPinList);

            // Runs only on a successful response, after both lists are set, and turns them into
            // the summary strings in DiagnosticStorage.
            KandCANPinValue(protocolPin);
        }
        return protocolPin;
    }


    /**
     * @Description: 将扫描的K线和CAN写进项目名称及零件号中
     * @param protocolPin
     * @return void
     **/
    private void KandCANPinValue(ProtocolPin protocolPin) {
        List<PinAndBaudRateInfo> K = protocolPin.getK();
        List<PinAndBaudRateInfo> CAN = protocolPin.getCAN();

        // When checkVDI is true, the project name starts with the fixed prefix "0x80", and the
        // list from getK is reordered so that pin 7 entries come first, then pin 8, then the rest
        // in scan order.
        if (checkVDI()) {
            DiagnosticStorage.currentProjectName = "0x80";
            List<PinAndBaudRateInfo> K7 = new ArrayList<>();
            List<PinAndBaudRateInfo> K8 = new ArrayList<>();
            List<PinAndBaudRateInfo> KOther = new ArrayList<>();
            for (PinAndBaudRateInfo pinAndBaudRateInfo : K) {
                if ("7".equals(pinAndBaudRateInfo.getmSendPin())) {
                    K7.add(pinAndBaudRateInfo);
                } else if ("8".equals(pinAndBaudRateInfo.getmSendPin())) {
                    K8.add(pinAndBaudRateInfo);
                } else {
                    KOther.add(pinAndBaudRateInfo);
                }
            }
            K.clear();
            K.addAll(K7);//pin7、pin8引脚排在前面
            K.addAll(K8);
            K.addAll(KOther);

            for (PinAndBaudRateInfo pinAndBaudRateInfo : K) {
                DiagnosticStorage.currentProjectName += "," + HexUtils.decimalToHex(pinAndBaudRateInfo.getmSendPin());
            }
        } else {
            // Otherwise the prefix is the K count in hex: two K pins give "0x2" followed by the
            // hex form of each send pin.
            DiagnosticStorage.currentProjectName = "0x" + Integer.toString(K.size(), 16);
            for (PinAndBaudRateInfo pinAndBaudRateInfo : K) {
                DiagnosticStorage.currentProjectName += "," + HexUtils.decimalToHex(pinAndBaudRateInfo.getmSendPin());
            }
        }

        // The part number starts with the CAN count in hex. For each entry it adds receive pin,
        // send pin and four rate bytes, a 0x00 followed by the same three bytes as the BAUDRATE
        // constants. Rate code 2 adds ",0x00,0x07,0xa1,0x20", and any code outside 1..4 adds four
        // zero bytes.
        DiagnosticStorage.currentPartNumber = "0x" + Integer.toString(CAN.size(), 16);
        for (PinAndBaudRateInfo pinAndBaudRateInfo : CAN) {
            String commStr = "," + HexUtils.decimalToHex(pinAndBaudRateInfo.getmRecvPin()) + "," + HexUtils.decimalToHex(pinAndBaudRateInfo.getmSendPin());
            if (pinAndBaudRateInfo.getmRaudRate() == 1) {
                commStr += ",0x00,0x03,0xd0,0x90";//250线
            } else if (pinAndBaudRateInfo.getmRaudRate() == 2) {
                commStr += ",0x00,0x07,0xa1,0x20";//500线
            } else if (pinAndBaudRateInfo.getmRaudRate() == 3) {
                commStr += ",0x00,0x0F,0x42,0x40";//1000线
            } else if(pinAndBaudRateInfo.getmRaudRate() == 4){
                commStr += ",0x00,0x01,0xE8,0x48";// 125线
            } else {
                commStr += ",0x00,0x00,0x00,0x00";
            }
            DiagnosticStorage.currentPartNumber += commStr;
        }
        LogUtil.debug("devx555", "Config.K_pin_value = " + DiagnosticStorage.currentProjectName);
        LogUtil.debug("devx555", "Config.CAN_pin_value = " + DiagnosticStorage.currentPartNumber);
    }

    /**
     * Returns false when no pending menu name is set. Otherwise the text from index 7 onward must
     * parse as an int; numbers below 18110001 give true. A shorter name or non-digits throw
     * instead of returning.
     */
    private boolean checkVDI() {
        if (DiagnosticStorage.pendingMenuName == null) {
            return false;
        }
        String time = DiagnosticStorage.pendingMenuName.substring(7);
        int verTime = Integer.parseInt(time);

        if (verTime < 18110001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 作用：判断动作符合的波特率是否一致 0 波特率为没有的相当于0，相互为0一致
     */
    private boolean isRaudRateEqual(int protocolRaudRate, int vciRaudRate) {
        if (protocolRaudRate == 0) {
            return true;
        } else if (protocolRaudRate == vciRaudRate) {
            return true;
        } else if (changeRaudRate(protocolRaudRate).equals(vciRaudRate + "")
                || changeRaudRate(vciRaudRate).equals(protocolRaudRate + "")) {
            return true;
        }
        return false;
    }

    /**
     * Codes 1..4 map to their literal rates, and every other value maps to "0".
     */
    private String changeRaudRate(int raudRate) {
        if (raudRate == 1) {
            return "250000";
        } else if (raudRate == 2) {
            return "500000";
        } else if (raudRate == 3) {
            return "1000000";
        } else if (raudRate == 4) {
            return "125000";
        }
        return "0";
    }




    /**
     * Returns the live map, which is how callers fill the ECU actions that replacePin walks.
     */
    public Map<String, FunctionUnit> getActiveECUMaps() {
        return ACTIVEECUMAPS;
    }


    public List<PinAndBaudRateInfo> getkPinList() {
        return kPinList;
    }

    public List<PinAndBaudRateInfo> getCanPinList() {
        return canPinList;
    }

    public List<PinAndBaudRateInfo> getOtherPinList() {
        return otherPinList;
    }

    public Map<Integer, Map<String, PinAndBaudRateInfo>> getStructDatamaps() {
        return STRUCTDATAMAPS;
    }


    public List<FunctionUnit> getNewActiveECUMapsTemp() {
        return newActiveECUMapsTemp;
    }

    public void setNewActiveECUMapsTemp(List<FunctionUnit> newActiveECUMapsTemp) {
        this.newActiveECUMapsTemp = newActiveECUMapsTemp;
    }

    /**
     * 作用：获取 用于读多模块版本号Map--TEMP_
     * @return
     */
    public Map<String, Map<Integer, FunctionStep>> getReadEcuVersionNewActiveECUMapsTemp() {
        return readEcuVersionNewActiveECUMapsTemp;
    }

    /**
     * 作用：置 用于读多模块版本号Map
     */
    public void setReadEcuVersionNewActiveECUMapsTemp(Map<String, Map<Integer, FunctionStep>> readEcuVersionNewActiveECUMapsTemp) {
        this.readEcuVersionNewActiveECUMapsTemp = readEcuVersionNewActiveECUMapsTemp;
    }



    /**
     * 根据扫描到的引脚，替换激活ECU动作中的引脚(k、can)
     * @param typeTemp
     * @param mProfile
     * @param pinAndBaudRateInfo
     * @return
     */
    public List<FunctionUnit> replacePin(String typeTemp, EcuProfile mProfile, PinAndBaudRateInfo pinAndBaudRateInfo) {
        // For each unit, this looks at every protocol step and every config entry at position 18,
        // and resolves the entry's type to a VciParam in mProfile. A continue inside skips only
        // the current config entry, not the rest of the unit.
        LogUtil.debug(tag, "getActiveECUMaps().entrySet() *************************" + getActiveECUMaps().size());
        for(Map.Entry<String, FunctionUnit> entry : getActiveECUMaps().entrySet()){ // 遍历ECU动作
            FunctionUnit functionUnit = entry.getValue();
            for(Map.Entry<Integer, FunctionStep> entryStep : functionUnit.getMapSteps().entrySet()){
                FunctionStep step = entryStep.getValue();
                if(step instanceof CallProtocolStep){ // 如果是步骤是调协议
                    CallProtocolStep cps = (CallProtocolStep) step;
                    List<ConfigEntry> paramInfo = cps.getParamInfo();
                    if(paramInfo == null){
                        continue;
                    }
                    for(ConfigEntry configEntry : paramInfo){
                        if(configEntry.getPosition() == 18){ // 如果调的是VCI_PARAM里的协议
                            String type = configEntry.getType();
                            Map<String, VciParam> mapVCIParam = mProfile.getVciParams();
                            LogUtil.debug(tag, "mapVCIParam.size()****************************" + mapVCIParam.size());
                            VciParam vciParam = mapVCIParam.get(type);
                            if(vciParam == null){
                                continue;
                            }
                            int communicationType;
                            try {
                                // A communication type that does not parse, or a missing pin
                                // value, throws here. The exception is printed and that entry is
                                // skipped, with no pins replaced and nothing added.
                                communicationType = AppUtils.parseIntAuto(vciParam.getCommunicationType());
                                if (communicartionTypeisCan(communicationType)) {//can
                                    if (!"can".equals(typeTemp)) {//不是can不进行替换
                                        continue;
                                    }
                                    int raudRate = pinAndBaudRateInfo.getmRaudRate();
                                    LogUtil.info(tag, "raudRate1=" + raudRate + "....getECUBaudRate=" + vciParam.getEcuBaudRate());
                                    // The scanned pin is applied when its rate is 0, when the
                                    // code's literal equals ecuBaudRate (code 2 and "500000"), or
                                    // when the code itself equals it (code 2 and "2"). Otherwise
                                    // the unit is not added for this entry.
                                    if (raudRate == 0
                                            || changeRaudRate(raudRate).equals(vciParam.getEcuBaudRate())
                                            || (raudRate + "").equals(vciParam.getEcuBaudRate())) {
                                        vciParam.setReceivePinReplaced(pinAndBaudRateInfo.getmRecvPin());
                                        vciParam.setSendPinReplaced(pinAndBaudRateInfo.getmSendPin());
                                        newActiveECUMapsTemp.add(functionUnit);
                                        LogUtil.debug(tag, "can 替换");
                                    }
                                } else if (communicartionTypeisK(communicationType)) {//如果是K线
                                    if (!"k".equals(typeTemp)) {//不是K不进行替换
                                        continue;
                                    }
                                    // Only a single-wire K setup, with equal receive and send
                                    // pins, gets the scanned pin written in. Two-wire setups keep
                                    // their pins, but their unit is still added to the result.
                                    if(vciParam.getReceivePin().equals(vciParam.getSendPin())){ //收发引脚相同时替换
                                        vciParam.setReceivePinReplaced(pinAndBaudRateInfo.getmRecvPin());
                                        vciParam.setSendPinReplaced(pinAndBaudRateInfo.getmSendPin());
                                        newActiveECUMapsTemp.add(functionUnit);
                                        LogUtil.debug("devxError", "K 相同引脚 替换");
                                    } else {
                                        newActiveECUMapsTemp.add(functionUnit);
                                        LogUtil.debug("devxError", "K 普通 替换");
                                    }
                                } else {
                                    //就不进行替换
                                    newActiveECUMapsTemp.add(functionUnit);
                                    LogUtil.debug("devxError", "other 不进行替换");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        LogUtil.warn(tag, "newActiveECUMapsTemp.size(): " + newActiveECUMapsTemp.size());
        // The VCI parameters are logged once, after every replacement has been made.
        mProfile.logVciParams();
        return newActiveECUMapsTemp;
    }

    /**
     * 根据读多模块版本号，用于处理多模块版本号替换引脚(k、can)
     * @param typeTemp
     * @param mProfile
     * @param pinAndBaudRateInfo
     * @param activeECUMapsTemp
     */
    public void replacePin(String typeTemp, EcuProfile mProfile, PinAndBaudRateInfo pinAndBaudRateInfo, Map<String, Map<Integer, FunctionStep>> activeECUMapsTemp) {
        // Uses the same matching rules as the three-argument replacePin, but walks a
        // caller-supplied map of ECU name to steps. Results go into
        // readEcuVersionNewActiveECUMapsTemp by ECU name, so repeated matches for one ECU leave a
        // single entry.
        for(Map.Entry<String, Map<Integer, FunctionStep>> entry : activeECUMapsTemp.entrySet()){ // 遍历ECU动作
            String ecuName = entry.getKey();
            Map<Integer, FunctionStep> mapSteps = entry.getValue();
            for(Map.Entry<Integer, FunctionStep> entryStep : mapSteps.entrySet()){ // 遍历Map<Integer, FunctionStep>
                FunctionStep step = entryStep.getValue();
                if(step instanceof CallProtocolStep){ // 如果是步骤是调协议
                    CallProtocolStep cps = (CallProtocolStep) step;
                    List<ConfigEntry> paramInfo = cps.getParamInfo();
                    if(paramInfo == null){
                        continue;
                    }
                    for(ConfigEntry configEntry : paramInfo){
                        if(configEntry.getPosition() == 18){ // 如果调的是VCI_PARAM里的协议
                            String type = configEntry.getType();
                            VciParam vciParam = mProfile.getVciParams().get(type);
                            if(vciParam == null){
                                continue;
                            }
                            int communicationType;
                            try {
                                // As in the other overload, a parse failure or a missing pin is
                                // printed and only this config entry is skipped.
                                communicationType = AppUtils.parseIntAuto(vciParam.getCommunicationType());
                                if (communicartionTypeisK(communicationType)) {//如果是K线
                                    if (!"k".equals(typeTemp)) {//不是K不进行替换
                                        continue;
                                    } else {
                                        if(vciParam.getReceivePin().equals(vciParam.getSendPin())){ //收发引脚相同时替换
                                            vciParam.setReceivePinReplaced(pinAndBaudRateInfo.getmRecvPin());
                                            vciParam.setSendPinReplaced(pinAndBaudRateInfo.getmSendPin());
                                            readEcuVersionNewActiveECUMapsTemp.put(ecuName, mapSteps);
                                            LogUtil.debug("devxError", "K 相同引脚 替换");
                                        } else {
                                            readEcuVersionNewActiveECUMapsTemp.put(ecuName, mapSteps);
                                            LogUtil.debug("devxError", "K 普通 替换");
                                        }
                                    }
                                } else if (communicartionTypeisCan(communicationType)) {//can
                                    if (!"can".equals(typeTemp)) {//不是can不进行替换
                                        continue;
                                    }
                                    int raudRate = pinAndBaudRateInfo.getmRaudRate();
                                    LogUtil.info(tag, "raudRate2=" + raudRate + "....getECUBaudRate=" + vciParam.getEcuBaudRate());
                                    if (raudRate == 0
                                            || changeRaudRate(raudRate).equals(vciParam.getEcuBaudRate())
                                            || (raudRate + "").equals(vciParam.getEcuBaudRate())) {
                                        vciParam.setReceivePinReplaced(pinAndBaudRateInfo.getmRecvPin());
                                        vciParam.setSendPinReplaced(pinAndBaudRateInfo.getmSendPin());
                                        readEcuVersionNewActiveECUMapsTemp.put(ecuName, mapSteps);
                                        LogUtil.debug(tag, "can 替换");
                                    }
                                } else {
                                    //就不进行替换
                                    readEcuVersionNewActiveECUMapsTemp.put(ecuName, mapSteps);
                                    LogUtil.debug("devxError", "other 不进行替换");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算UUID,TEMP_
     * @param mapSteps
     * @return
     */
    public String calculateMapUUID(Map<Integer, FunctionStep> mapSteps, EcuProfile mProfile) {
        // key collects the VCI part and keyOther the remaining parameter types, and the VCI part
        // always comes first in the result. Steps whose type is not 1 are skipped; a type-1 step
        // must be a CallProtocolStep, or the cast throws.
        StringBuffer key = new StringBuffer();
        StringBuffer keyOther = new StringBuffer();
        Iterator<Map.Entry<Integer, FunctionStep>> iter2 = mapSteps.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<Integer, FunctionStep> entry = iter2.next();
            FunctionStep step = entry.getValue();
            if (((StepInfo) step).getStepType() != 1) {
                continue;
            }
            CallProtocolStep cpStep = (CallProtocolStep) step;
            List<ConfigEntry> param = cpStep.getParamInfo();
            // A step with at least one position-18 entry goes fully through handlerVCIParamStr,
            // which also adds that step's K and CAN pins to kPinList and canPinList. Any other
            // step contributes only its parameter types.
            boolean isHasVCIParam = isHasVCIParamCallProtocol(param);
            if (isHasVCIParam) {
                handlerVCIParamStr(key, param, mProfile);
            } else {
                handlerOtherStr(keyOther, param);
            }
        }
        return key.toString() + keyOther.toString();
    }

    /**
     * 计算UUID，用于替换引脚的再次替换
     *
     * @param step
     * @return
     */
    public String calculateUUID(FunctionUnit step, EcuProfile mProfile) {
        // Builds the same key as calculateMapUUID, but from a unit's own step map. It has the same
        // side effect of filling the VCI pin lists that sortAllPin later reads.
        Map<Integer, FunctionStep> mapSteps = step.getMapSteps();
        StringBuffer key = new StringBuffer();//VCI参数部分的关键信息
        StringBuffer keyOther = new StringBuffer();
        Iterator<Map.Entry<Integer, FunctionStep>> iter = mapSteps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, FunctionStep> entry = iter.next();
            FunctionStep stepInfo = entry.getValue();
            if (((StepInfo) stepInfo).getStepType() != 1) {
                continue;
            }
            CallProtocolStep cpStep = (CallProtocolStep) stepInfo;
            List<ConfigEntry> params = cpStep.getParamInfo();
            boolean isHasVCIParam = isHasVCIParamCallProtocol(params);
            if (isHasVCIParam) {
                handlerVCIParamStr(key, params, mProfile);
            } else {
                handlerOtherStr(keyOther, params);
            }
        }
        return key.toString() + keyOther.toString();
    }

    private boolean isHasVCIParamCallProtocol(List<ConfigEntry> params) {
        // A null list returns false, so handlerOtherStr is never called with null from the key
        // builders.
        if (params == null) {
            return false;
        }
        for (ConfigEntry configEntry : params) {
            if (configEntry.getPosition() == 18) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each position-18 entry, this appends the communication type, ECU baud rate, CAN filter
     * id and filter group count; a null value is appended as the text "null". The four parts are
     * appended before the pin entry is built, so a rate that fails to parse leaves them in the key
     * without a pin. A missing VciParam throws at once, is printed, and appends nothing for that
     * entry.
     */
    private void handlerVCIParamStr(StringBuffer key, List<ConfigEntry> params, EcuProfile mProfile) {
        Iterator<ConfigEntry> iterator = params.iterator();
        int communicationType;

        while (iterator.hasNext()) {
            ConfigEntry configEntry = iterator.next();
            if (configEntry.getPosition() == 18) {
                String type = configEntry.getType();
                VciParam vciParam = mProfile.getVciParams().get(type);
                try {
                    communicationType = AppUtils.parseIntAuto(vciParam.getCommunicationType());
                    String encodeType = communicationType + "";
                    String baudRate = vciParam.getEcuBaudRate();
                    String filter = vciParam.getCanFilterId();
                    String filterGroupId = vciParam.getCanFilterIdGroupNum();

                    key.append(encodeType);
                    key.append(baudRate);
                    key.append(filter);
                    key.append(filterGroupId);
                    if (communicartionType(communicationType).equals("k")) {//如果是k线
                        // Pins are normalized before storage ("07" becomes "7") so that isPinExist
                        // compares equal strings. The ECU baud rate must be a decimal number for
                        // the entry to be added.
                        PinAndBaudRateInfo tempPinAndRaudRate = new PinAndBaudRateInfo(formatPinValue(vciParam.getReceivePin()), formatPinValue(vciParam.getSendPin()), communicationType,
                                Integer.parseInt(vciParam.getEcuBaudRate()));
                        if (!isPinExist(tempPinAndRaudRate, kPinList)) {
                            kPinList.add(tempPinAndRaudRate);
                        }
                    } else if (communicartionType(communicationType).equals("can")) {//can
                        PinAndBaudRateInfo tempPinAndRaudRate = new PinAndBaudRateInfo(formatPinValue(vciParam.getReceivePin()), formatPinValue(vciParam.getSendPin()), communicationType,
                                Integer.parseInt(vciParam.getEcuBaudRate()));
                        if (!isPinExist(tempPinAndRaudRate, canPinList)) {
                            canPinList.add(tempPinAndRaudRate);
                        }
                    } else if (communicartionType(communicationType).equals("other")) {//other
                        //其他线对应UUID都存一个
                        key.append(vciParam.getSendPin());
                        key.append(vciParam.getReceivePin());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Non-VCI entries contribute only their type to the key.
                key.append(configEntry.getType());
            }
        }
    }

    private void handlerOtherStr(StringBuffer key, List<ConfigEntry> params) {
        for (ConfigEntry stepParamItem : params) {
            key.append(stepParamItem.getType());
        }
    }

    /**
     * Removes leading zeros and checks that the value is numeric. A non-numeric or null value
     * throws NumberFormatException.
     */
    private String formatPinValue(String pinValue) {
        return String.valueOf(Integer.parseInt(pinValue));
    }

    /**
     * 作用：判断是否已经添加了引脚
     *
     * @param pinAndRaudRateInfo
     * @param pinList
     * @return
     */
    private boolean isPinExist(PinAndBaudRateInfo pinAndRaudRateInfo, List<PinAndBaudRateInfo> pinList) {
        // Two entries count as the same when send pin, receive pin and rate all match;
        // communication type is not compared. The strings are compared exactly, so the values must
        // already be normalized.
        for (PinAndBaudRateInfo localPinAndRaudRateInfo : pinList) {
            if (localPinAndRaudRateInfo.getmSendPin().equals(pinAndRaudRateInfo.getmSendPin())
                    && localPinAndRaudRateInfo.getmRecvPin().equals(pinAndRaudRateInfo.getmRecvPin())
                    && localPinAndRaudRateInfo.getmRaudRate() == pinAndRaudRateInfo.getmRaudRate()) {
                return true;
            }
        }
        return false;
    }


    /**
     * @param mProfile
     * @return
     */
    public boolean isVDIPROII(VDIBean mProfile) {
        return BootChecker.isBootCompatible(mProfile);
    }
}
