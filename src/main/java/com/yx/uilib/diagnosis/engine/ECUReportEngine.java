/*
 * Builds an HTML report of ECU information items together with a JSON payload that holds the same
 * data. createECUDisReport reads the report template as GB2312 text and fills its placeholders
 * with the title, vehicle and system, current time, user phone number, menu path and company name.
 * It then replaces the block between startTag and endTag with table rows from getContent and
 * writes the page to a new timestamped file under the storage root. Finally it copies the same
 * items into an ECUDiaReportJsonBean and returns the encoded JSON and the file path.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.diagnosisreport.ECUDiaReportJsonBean;
import com.yx.corelib.jsonbean.diagnosisreport.ECUINFO;
import com.yx.corelib.jsonbean.diagnosisreport.REPORTINFO;
import com.yx.corelib.model.ECUInfo;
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
 * ecu诊断报告生成引擎
 */
public class ECUReportEngine {

	/**
	 * The YX_ placeholders in the two cell templates are replaced once per row; startTag and
	 * endTag mark the template region that is swapped out, and getContent wraps its rows in the
	 * same tags.
	 */
	private static String nameCell = "<td style=\"background-color: transparent\">YX_ECU_INFO_NAME</td>";
	private static String valueCell = "<td style=\"background-color: transparent\">YX_ECU_INFO_CONTENT</td>";
	private static String startTag = "<YX_ECU_INFO_REPORT_LIST>";
	private static String endTag = "</YX_ECU_INFO_REPORT_LIST>";
	
	/**
	 * Every element must be an ECUInfo: the double cast is unchecked, so a wrong element fails
	 * with ClassCastException only when the loop reaches it. A null caption or information gives
	 * an empty cell, other values are trimmed, and an empty list yields just startTag+endTag.
	 */
	private String getContent(List<Object> ecuInfoList){
		String str = "";
		for(ECUInfo ecuInfo : (List<ECUInfo>)(Object)ecuInfoList){
			String tr = "<tr>";
			tr += nameCell.replace("YX_ECU_INFO_NAME", null==ecuInfo.getStrCaption()?"":ecuInfo.getStrCaption().trim());
			tr += valueCell.replace("YX_ECU_INFO_CONTENT", null==ecuInfo.getStrInformation()?"":ecuInfo.getStrInformation().trim());
			tr += "</tr>";
			str += tr;
		}
		return startTag+str+endTag;
	}
	
	public List<String> createECUDisReport(List<Object> ecuInfoList, String vehicleAndSystem, String menuPath) throws IOException{
        List<String> list = new ArrayList<String>();
        File fileinput = new File(DiagnosticStorage.getReportTemplateDir()+"ECU_Info_Reports.html");
        // The template is rebuilt line by line with CRLF line ends, in the same GB2312 encoding
        // used later for the output file.
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(fileinput), "GB2312"));
        StringBuffer sb = new StringBuffer();
        String strLine = null;
        while((strLine = buffreader.readLine()) != null){ 
        	sb.append(strLine);
        	sb.append("\r\n");
        }
        buffreader.close();
        
        // Local time written with Chinese year, month, day, hour, minute and second units.
        String yxTime = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date());
        // Each replace swaps every occurrence of its placeholder; DiagnosticStorage.currentUser
        // must be set because its phone number is read here.
        strLine = sb.toString()
        		.replace("YX_CURRENT_ECU_FUN_REPORT_TITLE", AppUtils.getResources2().getString(R.string.diagnosis_ECU_report))
        		.replace("YX_VEHICLE_AND_SYSTEM", vehicleAndSystem).replace("YX_REPAIR_TIME", yxTime).replace("YX_USER_PHONE_NUMBER", DiagnosticStorage.currentUser.getTELPHONE())
        		.replace("YX_MENU_PATH", menuPath);
        try {
            strLine = strLine.replace("COMPANY_NAME",AppUtils.getStringById(R.string.copy_right).replace("©", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The template must contain startTag before endTag, or substring gets -1 and throws. The
        // whole tagged block is passed to split as a pattern, and the pieces before ([0]) and
        // after ([1]) it are joined around the new rows, so some text must follow the block for
        // index 1 to exist.
        strLine = new String(strLine.split(strLine.substring(strLine.indexOf(startTag), strLine.indexOf(endTag)+endTag.length()))[0]+getContent(ecuInfoList)+strLine.split(strLine.substring(strLine.indexOf(startTag), strLine.indexOf(endTag)+endTag.length()))[1]);
        // The file name is the current time in milliseconds followed by TMP_Reports.html;
        // FileOutputStream overwrites the file whether or not createNewFile had to make it.
        String filepath = DiagnosticStorage.storageRootPath + "/" + System.currentTimeMillis() + "TMP_Reports" + ".html";
        File file = new File(filepath);
		if (!file.exists()) {
			file.createNewFile();
		}
        // Closing in finally releases the file handle even when write or flush throws.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "GB2312"));
        try {
            bw.write(strLine);
            bw.flush();
        } finally {
            bw.close();
        }
        
        //以下组装报告数据的JSON字符串。
		ECUDiaReportJsonBean ecuInfoReport = new ECUDiaReportJsonBean();
		com.yx.corelib.jsonbean.RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSERVICE("YX_SM_ECU_INFOMATION_SHARE");
		ecuInfoReport.setREQUESTINFO(requestInfo);
		
		REPORTINFO reportinfo = new REPORTINFO();
		reportinfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		reportinfo.setVEHICLE_SYSTEM(vehicleAndSystem);
		reportinfo.setMENU_PATH(menuPath);
		ecuInfoReport.setREPORTINFO(reportinfo);
		
		List<ECUINFO> ecuinfos = new ArrayList<ECUINFO>();
		// Uses the same null-to-empty and trim rules as getContent, so the HTML table and the JSON
		// carry identical values.
		for(Object object : ecuInfoList){
			ECUINFO ecuinfo = new ECUINFO();
			ECUInfo info = (ECUInfo)object;
			ecuinfo.setECU_INFO_NAME(null==info.getStrCaption()?"":info.getStrCaption().trim());
			ecuinfo.setECU_INFO_CONTENT(null==info.getStrInformation()?"":info.getStrInformation().trim());
			ecuinfos.add(ecuinfo);
		}
		ecuInfoReport.setECUINFOS(ecuinfos);
        
		// The returned list always has two entries: index 0 is "JSON=" plus the URL-encoded JSON,
		// index 1 is the HTML file path.
		list.add("JSON="+java.net.URLEncoder.encode(JsonUtil.toJson(ecuInfoReport)));
        list.add(filepath);
		return list;
	}
}
