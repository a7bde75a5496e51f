/*
 * Produces a fault-code report in two forms from a list of Dtc objects passed as plain Objects.
 * One is an HTML page from the DTC_Reports.html template, saved under a timestamped name. The
 * other is a URL-encoded JSON request for the YX_SM_DTC_SHARE service. Header placeholders are
 * filled from the arguments, the current time and the current user, and the YX_DTC_REPORT_LIST
 * block is replaced by one row per fault with code, description and status. The same list is
 * converted again into DTCINFO beans for the JSON, and the returned list holds "JSON=" plus the
 * encoded JSON first and the file path second.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.diagnosisreport.DTCDiaReportJsonBean;
import com.yx.corelib.jsonbean.diagnosisreport.DTCINFO;
import com.yx.corelib.jsonbean.diagnosisreport.REPORTINFO;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.uilib.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description : dtc report 生成类
 */
public class DTCReportEngine
{

   // name 
   private static String str1 = "<td style=\"width: 10%;background-color: transparent\">YX_DTC_NAME</td>";
   /**
    * The three cell templates are, in order, fault code, description and status, each filled by
    * one placeholder replace.
    */
   private static String str2 = "<td style=\"background-color: transparent\">YX_DTC_DESCRIPTION</td>";
   private static String str3 = "<td style=\"background-color: transparent\">YX_DTC_STATE</td>";
   // 内容头尾
   private static String strstart = "<YX_DTC_REPORT_LIST>";
   /**
    * Marks the row block that createDTCDisReport cuts out of the template and getContent emits
    * again around the rows.
    */
   private static String strend = "</YX_DTC_REPORT_LIST>";

   /**
    * 拼接表格内容
    */
   private String getContent(List<Object> dbNewForReportsList)
   {
      String content = "";

      for (Object dbForReport : dbNewForReportsList) {
         // Every element must be a Dtc; any other type throws ClassCastException.
         Dtc faultInfo = (Dtc) dbForReport;
         content += "<tr>";
         // Null fields become empty cells and non-null ones are trimmed, so replace never receives
         // null.
         content += str1.replace("YX_DTC_NAME", faultInfo.getFaultCode() == null ? "" : faultInfo.getFaultCode().trim());
         content += str2.replace("YX_DTC_DESCRIPTION",
               faultInfo.getDescription() == null ? "" : faultInfo.getDescription().trim());
         content += str3.replace("YX_DTC_STATE", faultInfo.getStatus() == null ? "" : faultInfo.getStatus().trim());
         content += "</tr>";
      }

      return strstart + content + strend;
   }

   /**
    * 生成报告
    *
    * @param dbNewForReportsList     数据
    * @param currentVehicleAndSystem 当前车辆信息
    * @param menuPath                当前系统菜单导航
    */
   public List<String> createDTCDisReport(List<Object> dbNewForReportsList, String currentVehicleAndSystem,
         String menuPath) throws IOException
   {
      List<String> listjsonandstring = new ArrayList<>();
      // 获取模板资源文件，并读取解析
      BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(new File(DiagnosticStorage.getReportTemplateDir() + "DTC_Reports.html")), "GB2312"));
      StringBuilder builder = new StringBuilder();
      String tmp = null;
      try {
         while ((tmp = br.readLine()) != null) {
            builder.append(tmp).append("\r\n");
         }
      } finally {
         br.close();
      }
      SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
      String date = sDateFormat.format(new Date());

      String string = builder.toString().replace("YX_CURRENT_ECU_FUN_REPORT_TITLE",
            AppUtils.getResources2().getString(R.string.diagnosis_DTC_report));
      // currentVehicleAndSystem and menuPath must be non-null, since String.replace throws on a
      // null replacement.
      string = string.replace("YX_VEHICLE_AND_SYSTEM", currentVehicleAndSystem);
      string = string.replace("YX_REPAIR_TIME", date);
      string = string.replace("YX_USER_PHONE_NUMBER", DiagnosticStorage.currentUser.getTELPHONE());
      string = string.replace("YX_MENU_PATH", menuPath);
      try {
         string = string.replace("COMPANY_NAME", AppUtils.getStringById(R.string.copy_right).replace("©", ""));
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The text from strstart through the end of strend is the split delimiter, leaving the page
      // head in split[0] and the tail in split[1]. Both tags must exist in the template.
      String[] split = string
            .split(string.substring(string.indexOf(DTCReportEngine.strstart), string.indexOf(DTCReportEngine.strend) + strend.length()));
      String htmlContent = new String(split[0] + getContent(dbNewForReportsList) + split[1]);

      // Each call writes a new file named by the current epoch milliseconds under storageRootPath.
      String savepath = DiagnosticStorage.storageRootPath + "/" + System.currentTimeMillis() + "TMP_Reports.html";

      File string_ = new File(savepath);
      if (!string_.exists()) {
         string_.createNewFile();
      }
      // GB2312 matches the encoding used to read the template.
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savepath), "GB2312"));
      try {
         bw.write(htmlContent);
         bw.flush();
      } finally {
         bw.close();
      }

      // 生成json 格式的 report
      DTCDiaReportJsonBean dtcDiaReportJsonBean = new DTCDiaReportJsonBean();
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.setSERVICE("YX_SM_DTC_SHARE");
      dtcDiaReportJsonBean.setREQUESTINFO(requestInfo);
      REPORTINFO reportInfo = new REPORTINFO();
      reportInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
      reportInfo.setVEHICLE_SYSTEM(currentVehicleAndSystem);
      reportInfo.setMENU_PATH(menuPath);
      dtcDiaReportJsonBean.setREPORTINFO(reportInfo);
      List<DTCINFO> arrayList = new ArrayList<>();
      // The JSON keeps the fault code untrimmed while trimming description and status, whereas the
      // HTML rows trim all three.
      for (Object object : dbNewForReportsList) {
         DTCINFO dtcinfo = new DTCINFO();
         dtcinfo.setDTC_NAME(((Dtc) object).getFaultCode() == null ? "" : ((Dtc) object).getFaultCode());
         dtcinfo.setDTC_DESCRIPTION(((Dtc) object).getDescription() == null ? "" : ((Dtc) object).getDescription().trim());
         dtcinfo.setDTC_STATE(((Dtc) object).getStatus() == null ? "" : ((Dtc) object).getStatus().trim());
         arrayList.add(dtcinfo);
      }
      dtcDiaReportJsonBean.setDTCINFOS(arrayList);
      String json = JsonUtil.toJson(dtcDiaReportJsonBean);
      // The one-argument URLEncoder.encode uses the platform default charset.
      String encode = URLEncoder.encode(json);
      // Index 0 is the prefixed JSON, and index 1 the HTML path.
      listjsonandstring.add("JSON=" + encode);
      listjsonandstring.add(savepath);
      return listjsonandstring;
   }

}
