/*
 * Builds an HTML freeze-frame data stream report and a matching JSON payload. createFFDSDisReport
 * reads the report template as GB2312 text and fills its placeholders with the title, vehicle and
 * system, time, user phone, menu path, causing DTC and company name. It then replaces the block
 * between startTag and endTag with name, value and unit rows from getContent. The page is written
 * to a timestamped file under the storage root, and the same items, plus the causing DTC, are
 * placed in an FFDSDiaReportJsonBean. The method returns the encoded JSON and the file path.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.diagnosisreport.FFDSDiaReportJsonBean;
import com.yx.corelib.jsonbean.diagnosisreport.FFDSINFO;
import com.yx.corelib.jsonbean.diagnosisreport.REPORTINFO;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 冻结帧诊断报告生成引擎
 *
 */
public class FFDSReportEngine {
	/**
	 * Value and unit columns get fixed widths of 30% and 10%, and the name column takes the rest;
	 * startTag and endTag bound the region replaced by getContent, which also emits them.
	 */
	private static String nameCell = "<td style=\"background-color: transparent\">YX_FFDS_NAME</td>";
	private static String valueCell = "<td style=\"width: 30%;background-color: transparent\">YX_FFDS_VALUE</td>";
	private static String unitCell = "<td style=\"width: 10%;background-color: transparent\">YX_FFDS_UNIT</td>";
	private static String startTag = "<YX_FFDS_REPORT_LIST>";
	private static String endTag = "</YX_FFDS_REPORT_LIST>";
	
	/**
	 * Elements must be DataStreamInfo; the unchecked cast fails with ClassCastException only when
	 * the loop reaches a wrong element. Null caption, value or unit each become an empty cell,
	 * others are trimmed, and an empty list gives only the two tags.
	 */
	private String getContent(List<Object> ffdsList){
		String str = "";
		for(DataStreamInfo ffdsInfo : (List<DataStreamInfo>)(Object)ffdsList){
			String tr = "<tr>";
			tr += nameCell.replace("YX_FFDS_NAME", null==ffdsInfo.getStrCaption()?"":ffdsInfo.getStrCaption().trim());
			tr += valueCell.replace("YX_FFDS_VALUE", null==ffdsInfo.getStrValue()?"":ffdsInfo.getStrValue().trim());
			tr += unitCell.replace("YX_FFDS_UNIT", null==ffdsInfo.getStrUnit()?"":ffdsInfo.getStrUnit().trim());
			tr += "</tr>";
			str += tr;
		}
		return startTag+str+endTag;
	}
	
	public List<String> createFFDSDisReport(List<Object> ffdsList, String vehicleAndSystem, String menuPath, String cause_FFDS_DTC) throws IOException{
        List<String> list = new ArrayList<String>();
        File fileinput = new File(DiagnosticStorage.getReportTemplateDir()+"FFDS_Reports.html");
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(fileinput), "GB2312"));
        StringBuffer sb = new StringBuffer();
        String strLine = null;
        // The reader is closed in finally, so the file handle is released even when a read fails.
        try {
        while((strLine = buffreader.readLine()) != null){ 
        	sb.append(strLine);
        	sb.append("\r\n");
        }
        } finally {
        	buffreader.close();
        }
        
        // Local time written with Chinese year, month, day, hour, minute and second units.
        String yxTime = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date());
        // Every occurrence of each placeholder is replaced; cause_FFDS_DTC fills
        // YX_CAUSE_FFDS_DTC, and currentUser must be set for its phone number.
        strLine = sb.toString()
        		.replace("YX_CURRENT_ECU_FUN_REPORT_TITLE", AppUtils.getResources2().getString(R.string.diagnosis_FFDS_report))
        		.replace("YX_VEHICLE_AND_SYSTEM", vehicleAndSystem).replace("YX_REPAIR_TIME", yxTime).replace("YX_USER_PHONE_NUMBER", DiagnosticStorage.currentUser.getTELPHONE())
        		.replace("YX_MENU_PATH", menuPath).replace("YX_CAUSE_FFDS_DTC", cause_FFDS_DTC);
        try {
            strLine = strLine.replace("COMPANY_NAME", AppUtils.getStringById(R.string.copy_right).replace("©", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The template must hold startTag before endTag, or substring receives -1 and throws. The
        // whole tagged block acts as the split pattern, and text must follow it so that index 1
        // exists; the new rows are inserted between the two pieces.
        strLine = new String(strLine.split(strLine.substring(strLine.indexOf(startTag), strLine.indexOf(endTag)+endTag.length()))[0]+getContent(ffdsList)+strLine.split(strLine.substring(strLine.indexOf(startTag), strLine.indexOf(endTag)+endTag.length()))[1]);
        // File name is the current millisecond time plus TMP_Reports.html; the stream below
        // overwrites whatever file has that name.
        String filepath = DiagnosticStorage.storageRootPath + "/" + System.currentTimeMillis() + "TMP_Reports" + ".html";
        File file = new File(filepath);
		if (!file.exists()) {
			file.createNewFile();
		}
        // Written in GB2312 to match the template, and closed in finally even if writing fails.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "GB2312"));
        try {
            bw.write(strLine);
            bw.flush();
        } finally {
            bw.close();
        }
        
        //以下组装报告数据的JSON字符串。
		FFDSDiaReportJsonBean ffdsReport = new FFDSDiaReportJsonBean();
		com.yx.corelib.jsonbean.RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_FREEZE_DATASTREAM_SHARE");
		ffdsReport.setREQUESTINFO(requestInfo);
		
		REPORTINFO reportinfo = new REPORTINFO();
		reportinfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		reportinfo.setVEHICLE_SYSTEM(vehicleAndSystem);
		reportinfo.setMENU_PATH(menuPath);
		// The causing DTC is stored in the JSON as well as in the HTML.
		reportinfo.setFREEZE_DTC(cause_FFDS_DTC);
		ffdsReport.setREPORTINFO(reportinfo);
		
		List<FFDSINFO> ffdsinfos = new ArrayList<FFDSINFO>();
		// Applies the same null-to-empty and trim rules as getContent, so the table and the JSON
		// agree value for value.
		for(Object object : ffdsList){
			FFDSINFO ffdsinfo = new FFDSINFO();
			DataStreamInfo info = (DataStreamInfo)object;
			ffdsinfo.setFFDS_NAME(null==info.getStrCaption()?"":info.getStrCaption().trim());
			ffdsinfo.setFFDS_VALUE(null==info.getStrValue()?"":info.getStrValue().trim());
			ffdsinfo.setFFDS_UNIT(null==info.getStrUnit()?"":info.getStrUnit().trim());
			ffdsinfos.add(ffdsinfo);
		}
		ffdsReport.setFFDSINFOS(ffdsinfos);
		
		// Index 0 is "JSON=" plus the URL-encoded JSON and index 1 is the HTML path; callers
		// depend on this order.
		list.add("JSON="+java.net.URLEncoder.encode(JsonUtil.toJson(ffdsReport)));
        list.add(filepath);
		return list;
	}
}
