/*
 * Turns diagnostic configuration held by an EcuProfile or by XmlModelRegistry's static accessors
 * into records and pushes each one to the native layer through ProtocolJNI.initProtocolConfig with
 * a numeric type code. Most senders build a text record in which every field is four uppercase hex
 * digits giving the field length, followed by the field text. They then pass that text to
 * sendConfigData, which wraps it in a byte frame with toProtocolBytes. Most table senders emit one
 * frame per map entry, while the protocol-list, protocol-map and data-stream senders emit a single
 * frame that starts with a count. sendVciSettings is the exception: it writes a binary
 * little-endian buffer itself and names its own native command. The class keeps no state besides
 * the public type codes, and nothing in it enforces an order of calls.
 */
package com.yx.corelib.core;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.DataStreamParam;
import com.yx.corelib.xml.model.ElementInfo;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.ParamMapping;
import com.yx.corelib.xml.model.StringListInfo;
import com.yx.corelib.xml.model.VciParam;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 协议配置发送工具
 * 职责说明：
 * 1. 以 static 工具方法形式，将 EcuProfile 组装为字符串/字节协议包，
 *    通过 ProtocolJNI.initProtocolConfig 推送到 native 层；
 * 2. 按照类型编号 TYPE_* 组织不同子表（数据类型表、属性表、流表、DTC 库等）；
 * 3. 使用约定的长度前缀 + 文本的格式拼接字符串，再转成统一帧格式字节数组。
 */
public class ProtocolConfigSender {

	/**
	 * Type codes passed as nType to the native call; they are public and not final, so any caller
	 * can reassign them. The sender names do not match the codes they use: sendTableB uses
	 * TYPE_DATA_TYPE, sendVciParamTable uses TYPE_INIT_XML, sendTableD uses TYPE_ATTRIBUTE,
	 * sendTableF uses TYPE_TABLE_C, sendTableM uses TYPE_TABLE_I and sendTableM2 uses
	 * TYPE_TABLE_M.
	 */
	public static int TYPE_DATA_TYPE = 1;
	public static  int TYPE_INIT_XML= 2;
	public static  int TYPE_ATTRIBUTE = 3;
	public static  int TYPE_ENUM_LIST = 4;
	public static int TYPE_TABLE_C=5;
	public static int TYPE_TABLE_G=6;
	public static int TYPE_TABLE_H=7;
	public static int TYPE_TABLE_I=8;
	public static int TYPE_TABLE_J=9;
	public static int TYPE_DATA_STREAM=10;
	public static int TYPE_DATA_STREAM_INFO=11;
	/**
	 * Code 0 is used by both sendVciParams and sendVciParamsOptimized; code 14 for the system
	 * number is written as a literal in sendSystemNum rather than as a constant here.
	 */
	public static int TYPE_VCI_PARAM = 0;
	public static int TYPE_TABLE_M=12;
	public static int TYPE_TABLE_N=13;

	/**
	 * Sends one TYPE_INIT_XML frame per entry of the profile's rx map. Each record holds the code,
	 * then the name, then every list item, so its field count is two plus the item count. For
	 * example, code "A1", name "X" and items ["10", null] produce "0002A1" + "0001X" + "000210" +
	 * "0000".
	 */
	public static void sendVciParamTable(EcuProfile profile) {
		Map<String, StringListInfo>map=profile.getRxMap();
		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content = new StringBuffer();
			StringListInfo item= entry.getValue();
			// A null code, name or item becomes an empty field with prefix "0000" rather than
			// being dropped, so field positions stay fixed for the reader.
			String code= (item.getCode()==null ? "":item.getCode());
			// The prefix counts UTF-16 chars, not bytes, and %04X prints more than four digits
			// once a length passes 0xFFFF.
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_INIT_XML,content.toString());
		}
	}

	/**
	 * Shared last step for the text-record senders. It logs the record, frames it, and sends it
	 * under the fixed command "init_config_from_xml" with the caller's type code.
	 */
	private static void sendConfigData(int nType, String strData){
		LogUtil.info("CanDisturbAnalyses", "nType="+nType+"....strData="+strData);
		byte[] buff = toProtocolBytes(strData);
		if(buff == null){
			return;
		}
		ProtocolJNI.initProtocolConfig("init_config_from_xml", nType, buff);
	}
	/**
	 * Same as sendConfigData, but the native command name is supplied by the caller. When
	 * strInitOrder is null the frame is still built and then dropped without being sent.
	 */
	private static void sendNamedConfigData(int nType, String strData, String strInitOrder){
		LogUtil.info("CanDisturbAnalyses", "nType="+nType+"....strData="+strData);
		byte[] buff = toProtocolBytes(strData);
		if(buff == null){
			return;
		}
		if(strInitOrder == null){
			return;
		}
		ProtocolJNI.initProtocolConfig(strInitOrder, nType, buff);
	}
	//获取配置参数
	public static void sendVciSettings(EcuProfile profile) {
		if(profile == null){
			return;
		}
		List<CallProtocolStep> list = profile.getCallProtocolSteps();
		List<ConfigEntry> paramList = new ArrayList<>();
		int infosize = 4;
		// nNums counts the matching steps seen so far and is passed as the second argument of the
		// native call, so the first matching step sends 1, the second sends 2, and so on.
		int nNums = 0;
		String paramName = null;
		int buffer_size = 0;
		byte[] send_paramInfo = null;
		for (int i = 0; i < list.size(); i++) {
			List<ConfigEntry> paramInfo = list.get(i).getParamInfo();
			paramList.clear();
			infosize = 4;
			for (ConfigEntry info : paramInfo) {
				paramName = info.getName();
				// The null check comes first so that an entry without a name is skipped instead of
				// compared.
				if (paramName != null && ("VCI_param_ID".equals(paramName) ||
						"VCI_param_template_number".equals(paramName) ||
						"protocol_ID".equals(paramName) ||
						"protocol_template_number".equals(paramName))) {
					paramList.add(info);
					// 计算字节数组所需的字节缓冲区总大小
					for (int j = 0; j < 2; j++) {
						String data = (j == 0 ? paramName : info.getValue());
						if (data == null) {
							data = "";
						}
						infosize += 4;
						infosize += data.getBytes().length;
					}
				}
			}
			if (paramList.size() != 0) {
				// One extra byte is added at the end and left zero. For example, one entry
				// protocol_ID="5" gives 4 + (4+11) + (4+1) + 1 = 25 bytes, with a count field of
				// 2.
				infosize += 1;
				nNums++;// 有效nItem有多少组
				// The count is the number of strings that follow, two per kept entry, written
				// little-endian in bytes 0 to 3.
				int nTemp = paramList.size()*2;
				send_paramInfo = new byte[infosize];
				send_paramInfo[0] = (byte)(nTemp & 0x000000FF);
				send_paramInfo[1] = (byte)((nTemp & 0x0000FF00) >> 8);
				send_paramInfo[2] = (byte)((nTemp & 0x00FF0000) >> 16);
				send_paramInfo[3] = (byte)((nTemp & 0xFF000000) >> 24);
				// buffer_size is the write cursor; after the count it starts at offset 4.
				buffer_size = 4;

				for (ConfigEntry info : paramList) {
					for (int j = 0; j < 2; j++) {
						String strTemp = (j == 0 ? info.getName() : info.getValue());
						if (strTemp == null) {
							strTemp = "";
						}
						byte[] buff = strTemp.getBytes();
						int nLen = buff.length;

						byte[] tempLenBuff = new byte[4];
						// Each string's byte length is stored little-endian ahead of its bytes,
						// matching the count layout.
						tempLenBuff[0] = (byte) (nLen & 0x000000FF);
						tempLenBuff[1] = (byte) ((nLen & 0x0000FF00) >> 8);
						tempLenBuff[2] = (byte) ((nLen & 0x00FF0000) >> 16);
						tempLenBuff[3] = (byte) ((nLen & 0xFF000000) >> 24);
						System.arraycopy(tempLenBuff, 0, send_paramInfo, buffer_size, tempLenBuff.length);
						buffer_size += 4;

						System.arraycopy(buff, 0, send_paramInfo, buffer_size, nLen);
						buffer_size += nLen;
					}
				}

				// Sent once per matching step, straight as bytes without toProtocolBytes framing,
				// under the command "get_setting_VCI_cfg".
				ProtocolJNI.initProtocolConfig("get_setting_VCI_cfg", nNums, send_paramInfo);
			}
		}
	}
	//获取当前协议和协议模板列表
	public static void sendProtocolList() {
		List<String>codes=XmlModelRegistry.getCodeNames();
		int cursize=codes.size();
		if(cursize>0){
			StringBuffer buff=new StringBuffer();
			String str= String.format("0x%04X", cursize);
			buff.append(String.format("%04X", str.length()));
			buff.append(str);
			for(int k=0; k<codes.size(); k++){
				ElementInfo code= XmlModelRegistry.getCodeItem(codes.get(k));
				if(code==null)
					continue;
				String temp0= code.getCode()==null ? "" : code.getCode();
				buff.append(String.format("%04X", temp0.length()));
				buff.append(temp0);
				String temp1= code.getName()==null ? "" : code.getName();
				buff.append(String.format("%04X", temp1.length()));
				buff.append(temp1);
				String subtemp= code.getTitle()==null ? "":code.getTitle();
				buff.append(String.format("%04X", subtemp.length()));
				buff.append(subtemp);
				temp0= code.getNumber()==null ? "":code.getNumber();
				buff.append(String.format("%04X", temp0.length()));
				buff.append(temp0);
			}
			sendConfigData(ProtocolConfigSender.TYPE_ENUM_LIST, buff.toString());
		}
	}

	/**
	 * Builds the same layout as sendProtocolList, under the same TYPE_ENUM_LIST code, but from the
	 * profile's own code map. It returns silently on a null profile or map, or when the map is
	 * empty.
	 */
	public static void sendProtocolMap(EcuProfile profile) {
		if(profile==null)
			return;
		Map<String, ElementInfo> codeMap=profile.getCodeMap();
		if(codeMap==null)
			return;
		Set<Map.Entry<String, ElementInfo>> codes= codeMap.entrySet();
		if(codes==null)
			return;
		// As in sendProtocolList, the count includes entries with a null value that the loop then
		// skips.
		int cursize=codes.size();
		if(cursize>0){
			StringBuffer buff=new StringBuffer();
			String str= String.format("0x%04X", cursize);
			buff.append(String.format("%04X", str.length()));
			buff.append(str);
			for(Map.Entry<String, ElementInfo> code:codes){
				ElementInfo codeinfo=code.getValue();
				if(codeinfo==null)
					continue;
				String temp0= codeinfo.getCode()==null ? "" : codeinfo.getCode();
				buff.append(String.format("%04X", temp0.length()));
				buff.append(temp0);
				String temp1= codeinfo.getName()==null ? "" : codeinfo.getName();
				buff.append(String.format("%04X", temp1.length()));
				buff.append(temp1);
				String subtemp= codeinfo.getTitle()==null ? "":codeinfo.getTitle();
				buff.append(String.format("%04X", subtemp.length()));
				buff.append(subtemp);
				temp0= codeinfo.getNumber()==null ? "":codeinfo.getNumber();
				buff.append(String.format("%04X", temp0.length()));
				buff.append(temp0);
			}
			sendConfigData(ProtocolConfigSender.TYPE_ENUM_LIST, buff.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_C frame per registry protocol-step entry, in the same code, name and
	 * items layout as sendVciParamTable.
	 */
	public static void sendTableF() {
		Map<String, StringListInfo>map= XmlModelRegistry.getProtocolSteps();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_C, content.toString());

		}
	}


	/**
	 * Sends every registry parameter mapping in one TYPE_DATA_STREAM frame. Each mapping writes
	 * its name, then a "0x%04X" count of its parameters. Each parameter writes seven fields: its
	 * integer key as "0x%04X", command, valid byte number, valid byte offset, calculate type,
	 * formula and format.
	 */
	public static void sendDataStreamFormulas() {
		Map<String, ParamMapping> sourceMap =XmlModelRegistry.getSourceMap();

		int cursize=sourceMap.size();

		if(cursize>0){
			StringBuffer buff=new StringBuffer();

			String countstr=String.format("0x%04X", cursize);
			buff.append(String.format("%04X", countstr.length()));
			buff.append(countstr);
			for (Map.Entry<String, ParamMapping> entry : sourceMap.entrySet()) {
				ParamMapping map = entry.getValue();
				String name=(map.getName()==null? "":map.getName());
				buff.append(String.format("%04X", name.length()));
				buff.append(name);

				Map<Integer,DataStreamParam> strMap=map.getParams();
				String mapCount=String.format("0x%04X", strMap.size());
				buff.append(String.format("%04X", mapCount.length()));
				buff.append(mapCount);
				for (Map.Entry<Integer,DataStreamParam> strEntry : strMap.entrySet()) {
					DataStreamParam info = strEntry.getValue();
					// Map keys are written as text, so key 5 becomes "00060x0005".
					String strIndex=String.format("0x%04X", strEntry.getKey());
					buff.append(String.format("%04X", strIndex.length()));
					buff.append(strIndex);

					String temp=(info.getCommand()==null? "":info.getCommand());
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					temp=info.getValidByteNumber()==null ? "":info.getValidByteNumber();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					temp=info.getValidByteOffset()==null ? "":info.getValidByteOffset();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					String str_ma_ty= info.getCaculateType()==null ? "":info.getCaculateType();
					buff.append(String.format("%04X", str_ma_ty.length()));
					buff.append(str_ma_ty);


					// 公式长度按字节数计算，未格式化时先格式化并缓存
					String StrFormula = info.getFormatFormula();
					// The raw formula is run through normalizeSwitch once and stored back on the
					// shared DataStreamParam. Later calls reuse the stored text instead of reading
					// getFormula again.
					if(StrFormula == null){
						StrFormula = info.getFormula()==null? "":info.getFormula();
						StrFormula = XmlModelRegistry.normalizeSwitch(StrFormula);
						info.setFormatFormula(StrFormula);
					}
					LogUtil.error("cdz","StrFormula="+StrFormula+"....len="+StrFormula.getBytes().length+".....lentth="+StrFormula.length());
					// Unlike every other field, the formula length is counted in default-charset
					// bytes. A formula with multi-byte characters therefore gets a prefix larger
					// than its char count, while the text itself is still appended as chars.
					buff.append(String.format("%04X", StrFormula.getBytes().length));
					buff.append(StrFormula);

					temp=info.getFormat()==null ? "":info.getFormat();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);
				}
			}
			sendConfigData(ProtocolConfigSender.TYPE_DATA_STREAM, buff.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_H frame per registry ECU-message entry, using the code, name and items
	 * layout.
	 */
	public static void sendTableH() {
		Map<String, StringListInfo>map= XmlModelRegistry.getEcuMessages();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_H, content.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_G frame per registry tx-message entry, using the code, name and items
	 * layout.
	 */
	public static void sendTableG() {
		Map<String, StringListInfo>map= XmlModelRegistry.getTxMessages();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_G, content.toString());
		}
	}

	/**
	 * Same outer layout as sendDataStreamFormulas, built from the registry's filtered groups and
	 * sent as one TYPE_DATA_STREAM_INFO frame. Each group writes its group code and then a count
	 * of its stream entries.
	 */
	public static void sendDataStreamInfos() {
		Map<String, DataStreamGroup> groupmap= XmlModelRegistry.getFilteredGroups();

		int cursize=groupmap.size();

		if(cursize>0){
			StringBuffer buff=new StringBuffer();

			String countstr=String.format("0x%04X", cursize);
			buff.append(String.format("%04X", countstr.length()));
			buff.append(countstr);
			for (Map.Entry<String, DataStreamGroup> entry : groupmap.entrySet()) {
				DataStreamGroup map = entry.getValue();
				String groupCode=(map.getGroupCode()==null? "":map.getGroupCode());
				buff.append(String.format("%04X", groupCode.length()));
				buff.append(groupCode);

				Map<Integer,DataStreamInfo> strMap=map.getStreamInfos();
				String mapCount=String.format("0x%04X", strMap.size());
				buff.append(String.format("%04X", mapCount.length()));
				buff.append(mapCount);

				for (Map.Entry<Integer,DataStreamInfo> strEntry : strMap.entrySet()) {
					//获取对象
					DataStreamParam info = strEntry.getValue().getObjDataStreamParam();

					String strIndex=String.format("0x%04X", strEntry.getKey());
					buff.append(String.format("%04X", strIndex.length()));
					buff.append(strIndex);

					// When the stream has no parameter object, its index is still written and then
					// followed by six "0000" fields, one for each of command, byte number, byte
					// offset, calculate type, formula and format. This keeps every entry at seven
					// fields.
					if(info == null){
						buff.append(String.format("%04X", 0));
						buff.append(String.format("%04X", 0));
						buff.append(String.format("%04X", 0));
						buff.append(String.format("%04X", 0));
						buff.append(String.format("%04X", 0));
						buff.append(String.format("%04X", 0));
						continue;
					}

					String temp=(info.getCommand()==null? "":info.getCommand());
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					temp=info.getValidByteNumber()==null ? "":info.getValidByteNumber();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					temp=info.getValidByteOffset()==null ? "":info.getValidByteOffset();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);

					String str_ma_ty= info.getCaculateType()==null ? "":info.getCaculateType();
					buff.append(String.format("%04X", str_ma_ty.length()));
					buff.append(str_ma_ty);

					// Here the formula is normalized again on every call without being cached, and
					// its prefix counts chars rather than bytes, unlike sendDataStreamFormulas.
					String StrFormula = info.getFormula()==null ? "":info.getFormula();
					StrFormula = XmlModelRegistry.normalizeSwitch(StrFormula);

					buff.append(String.format("%04X", StrFormula.length()));
					buff.append(StrFormula);

					temp=info.getFormat()==null ? "":info.getFormat();
					buff.append(String.format("%04X", temp.length()));
					buff.append(temp);
				}
			}
			sendConfigData(ProtocolConfigSender.TYPE_DATA_STREAM_INFO, buff.toString());
		}
	}

	/**
	 * Sends one TYPE_DATA_TYPE frame per entry of the profile's UI map, using the code, name and
	 * items layout.
	 */
	public static void sendTableB(EcuProfile mainConfig) {

		Map<String, StringListInfo>map=mainConfig.getUiMap();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_DATA_TYPE, content.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_I frame per entry of the profile's ECU map, using the code, name and
	 * items layout.
	 */
	public static void sendTableM(EcuProfile mainConfig) {
		Map<String, StringListInfo>map=mainConfig.getEcuMap();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_I, content.toString());
		}
	}

	/**
	 * Sends one TYPE_ATTRIBUTE frame per entry of the profile's tx map, using the code, name and
	 * items layout.
	 */
	public static void sendTableD(EcuProfile mainConfig) {
		Map<String, StringListInfo>map=mainConfig.getTxMap();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_ATTRIBUTE, content.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_J frame per entry of the profile's ECU-message map, using the code,
	 * name and items layout.
	 */
	public static void sendTableJ(EcuProfile mainConfig) {
		Map<String, StringListInfo>map=mainConfig.getEcuMsgs();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_J, content.toString());
		}
	}

	/**
	 * Sends one TYPE_TABLE_N frame per registry pending-message entry, using the code, name and
	 * items layout.
	 */
	public static void sendTableN() {
		Map<String, StringListInfo>map= XmlModelRegistry.getPendingMessages();

		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			sendConfigData(ProtocolConfigSender.TYPE_TABLE_N, content.toString());
		}
	}

	/**
	 * Sends the given string as a single length-prefixed field, framed by toProtocolBytes, under
	 * type 14 and the command "get_system_num". A null argument sends nothing, while an empty
	 * string sends the field "0000".
	 */
	public static void sendSystemNum(String strNum) {
		if(strNum == null)
			return;
		StringBuffer buff=new StringBuffer();
		String temp=strNum;
		buff.append(String.format("%04X", temp.length()));
		buff.append(temp);
		sendNamedConfigData(14, buff.toString(), "get_system_num");
	}

	//发送VCI  配置参数
	public static void sendVciParams(EcuProfile mainConfig) {
		Map<String,VciParam> map = mainConfig.getVciParams();
		for (Map.Entry<String, VciParam> entry : map.entrySet()) {
			StringBuffer content=new StringBuffer();
			VciParam item=entry.getValue();
			String temp= item.getParamId()==null ? "":item.getParamId();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getTemplateNumber()==null? "":item.getTemplateNumber();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCommunicationType()==null?"": item.getCommunicationType();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getVoltage()==null?"": item.getVoltage();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getLevel()==null?"": item.getLevel();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getLogic()==null?"": item.getLogic();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getReceivePin()==null?"": item.getReceivePin();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getSendPin()==null?"": item.getSendPin();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanFrameMode()==null?"": item.getCanFrameMode();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getEcuBaudRate()==null?"": item.getEcuBaudRate();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getVciBaudRate()==null?"": item.getVciBaudRate();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanSampling()==null?"": item.getCanSampling();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanFilterIdGroupNum()==null?"": item.getCanFilterIdGroupNum();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanFilterId()==null?"": item.getCanFilterId();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);

			sendConfigData(TYPE_VCI_PARAM, content.toString());
		}
	}

	// 开启引脚优化且存在替换引脚时，发送替换后的收发引脚
	public static void sendVciParamsOptimized(EcuProfile mainConfig, boolean isOpenPinOptimization) {
		//首先打印出需要要使用的数据内容
		mainConfig.logVciParams();
		Map<String,VciParam> map = mainConfig.getVciParams();
		for (Map.Entry<String, VciParam> entry : map.entrySet()) {
			StringBuffer content=new StringBuffer();
			VciParam item=entry.getValue();
			String temp= item.getParamId()==null ? "":item.getParamId();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getTemplateNumber()==null? "":item.getTemplateNumber();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCommunicationType()==null?"": item.getCommunicationType();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getVoltage()==null?"": item.getVoltage();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getLevel()==null?"": item.getLevel();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getLogic()==null?"": item.getLogic();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);

			LogUtil.error("cdz3","===============================================vciParam id="+
					item.getParamId()+"...optimizepin="+isOpenPinOptimization+
					"....vciParam.getSendPinReplaced()="+item.getSendPinReplaced());
			if (!isOpenPinOptimization || item.getSendPinReplaced() == null) {
				LogUtil.info("cdz3", "sendPin=" + item.getSendPin());
				LogUtil.info("cdz3", "recvPin=" + item.getReceivePin());
			} else {
				LogUtil.info("cdz3", "sendPinReplaced=" + item.getSendPinReplaced());
				LogUtil.info("cdz3", "recvPinReplaced=" + item.getReceivePinReplaced());
			}
			// The switch tests only the replaced send pin. If it is set but the replaced receive
			// pin is null, the receive field goes out empty instead of falling back to the
			// original receive pin.
			if (isOpenPinOptimization && item.getSendPinReplaced() != null) {
				temp= item.getReceivePinReplaced()==null?"": item.getReceivePinReplaced();
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
				temp= item.getSendPinReplaced()==null?"": item.getSendPinReplaced();
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			} else {
				temp= item.getReceivePin()==null?"": item.getReceivePin();
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
				temp= item.getSendPin()==null?"": item.getSendPin();
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}
			temp=item.getCanFrameMode()==null?"": item.getCanFrameMode();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getEcuBaudRate()==null?"": item.getEcuBaudRate();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getVciBaudRate()==null?"": item.getVciBaudRate();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanSampling()==null?"": item.getCanSampling();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanFilterIdGroupNum()==null?"": item.getCanFilterIdGroupNum();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);
			temp=item.getCanFilterId()==null?"": item.getCanFilterId();
			content.append(String.format("%04X", temp.length()));
			content.append(temp);

			sendConfigData(TYPE_VCI_PARAM, content.toString());
		}
	}

	//发送表M2
	public static void sendTableM2(EcuProfile mainConfig) {

		Map<String, StringListInfo>map=mainConfig.getExtraMap();
		for(Map.Entry<String, StringListInfo> entry:map.entrySet()){
			StringBuffer content=new StringBuffer();
			StringListInfo item= entry.getValue();
			String code= (item.getCode()==null ? "":item.getCode());
			content.append(String.format("%04X", code.length()));
			content.append(code);
			String name= item.getName()==null ? "":item.getName();
			content.append(String.format("%04X", name.length()));
			content.append(name);

			List<String> list=item.getItems();
			for(int i=0; i< list.size(); i++){
				String temp=list.get(i)==null ? "":list.get(i);
				content.append(String.format("%04X", temp.length()));
				content.append(temp);
			}

			sendConfigData(ProtocolConfigSender.TYPE_TABLE_M, content.toString());
		}
	}

	/**
	 * Wraps the record text in a frame: bytes 0 to 3 hold the little-endian value 1, bytes 4 to 7
	 * hold the payload byte length little-endian, the payload follows, and one trailing byte stays
	 * zero. For example, the 7-byte text "0001abc" gives 01 00 00 00 07 00 00 00, the seven bytes,
	 * then 00, for 16 bytes in all.
	 */
	private static byte[]  toProtocolBytes(String inputData){
		// 按默认编码转为字节

		byte[] bPriIn = new byte[0];
		try {
			// getBytes uses the platform default charset, so the frame's byte length can differ
			// from the char counts written in the field prefixes.
			bPriIn = inputData.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int len = inputData.length();
		int nLen = bPriIn.length;
		byte[] buff = new byte[8+nLen+1];
		int nTemp = 1;
		buff[0] = (byte)(nTemp & 0x000000FF);
		buff[1] = (byte)((nTemp & 0x0000FF00) >> 8);
		buff[2] = (byte)((nTemp & 0x00FF0000) >> 16);
		buff[3] = (byte)((nTemp & 0xFF000000) >> 24);
		if(8+nLen>=buff.length){
			return null;
		}
		buff[4] = (byte)(nLen & 0x000000FF);
		buff[5] = (byte)((nLen & 0x0000FF00) >> 8);
		buff[6] = (byte)((nLen & 0x00FF0000) >> 16);
		buff[7] = (byte)((nLen & 0xFF000000) >> 24);
		// The payload is copied into a temporary array first and then placed at offset 8, directly
		// after the two headers.
		byte[] tempBuff = new byte[nLen];
		System.arraycopy(bPriIn, 0, tempBuff, 0, tempBuff.length);
		System.arraycopy(tempBuff, 0, buff, 8, nLen);


		LogUtil.warn("cdz","StrFormula"+" nLen="+nLen+"....."+"inputData len="+buff.length);
		return buff;
	}
}
