/*
 * Produces a data-stream report in two forms from one list of DSINFO entries. One is an HTML page
 * built from the DS_Reports.html template and saved under a new timestamped name. The other is a
 * URL-encoded JSON request for the YX_SM_DATASTREAM_SHARE service. The template's header
 * placeholders are filled first, then the YX_DS_REPORT_LIST block is replaced by one row per entry
 * holding name, value, unit and compare value. The returned list has two items in fixed order:
 * "JSON=" plus the encoded JSON, then the saved file path.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.diagnosisreport.DSDiaReportJsonBean;
import com.yx.corelib.jsonbean.diagnosisreport.DSINFO;
import com.yx.corelib.jsonbean.diagnosisreport.REPORTINFO;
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
 * @Description : 数据流 report 生成类
 */
public class DSReportEngine
{
   // 名称
   private static String nameCell = "<td style=\"background-color: transparent\">YX_DS_NAME</td>";
   /**
    * Each cell template holds one placeholder that getContent replaces with the matching DSINFO
    * field.
    */
   private static String valueCell = "<td style=\"width: 30%;background-color: transparent\">YX_DS_VALUE</td>";
   // 单位
   private static String unitCell = "<td style=\"width: 5%;background-color: transparent\">YX_DS_UNIT</td>";
   private static String compareCell = "<td style=\"width: 10%;background-color: transparent\">YX_DS_COMPARE_VALUE</td>";
   // 内容头尾
   private static String strstart = "<YX_DS_REPORT_LIST>";
   /**
    * The generated rows are wrapped in the same tags that createDSDisReport cuts out of the
    * template.
    */
   private static String strend = "</YX_DS_REPORT_LIST>";

   /**
    * 拼接表格内容
    */
   private String getContent(List<DSINFO> dsinfo)
   {
      String content = "";
      // Rows follow list order. A null field value makes replace throw, since String.replace
      // rejects a null replacement.
      for (DSINFO db : dsinfo) {

         content += "<tr>";
         content += nameCell.replace("YX_DS_NAME", db.getDS_NAME());
         content += valueCell.replace("YX_DS_VALUE", db.getDS_VALUE());
         content += unitCell.replace("YX_DS_UNIT", db.getDS_UNIT());
         content += compareCell.replace("YX_DS_COMPARE_VALUE", db.getDS_COMPARE());
         content += "</tr>";
      }

      return strstart + content + strend;
   }

   /**
    * 生成报告
    *
    * @param VehicleSystem 当前系统菜单导航
    * @param list          数据
    */
   public List<String> createDSDisReport(String VehicleSystem, List<DSINFO> list) throws IOException
   {
      List<String> listjsonandstring = new ArrayList<>();
      // 获取模板资源文件，并读取解析
      BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(new File(DiagnosticStorage.getReportTemplateDir() + "DS_Reports.html")), "GB2312"));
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

      String string = builder.toString();
      string = string.replace("YX_CURRENT_ECU_FUN_REPORT_TITLE",
            AppUtils.getResources2().getString(R.string.diagnosis_DS_report));
      string = builder.toString().replace("YX_CURRENT_ECU_FUN_REPORT_TITLE",
            AppUtils.getResources2().getString(R.string.diagnosis_DS_report));

      // A null car model becomes an empty string in the HTML, but the JSON below still gets the
      // raw value.
      string = string.replace("YX_VEHICLE_AND_SYSTEM",
            DiagnosticStorage.currentCarModel == null ? "" : DiagnosticStorage.currentCarModel);
      string = string.replace("YX_REPAIR_TIME", date);
      string = string.replace("YX_USER_PHONE_NUMBER", DiagnosticStorage.currentUser.getTELPHONE());
      // The null menu path is turned into an empty string here, so both the HTML and the JSON get
      // "".
      if (VehicleSystem == null) {
         VehicleSystem = "";
      }
      string = string.replace("YX_MENU_PATH", VehicleSystem);
      // Both list tags must be present. The literal block between them is removed, and the
      // generated rows go in its place.
      String[] split = string
            .split(string.substring(string.indexOf(strstart), string.indexOf(strend) + strend.length()));
      String htmlContent = new String(split[0] + getContent(list) + split[1]);

      // Each call writes a new file named by the current epoch milliseconds; no path is kept
      // between calls.
      String savepath = DiagnosticStorage.storageRootPath + "/" + System.currentTimeMillis() + "TMP_Reports.html";

      File string_ = new File(savepath);
      if (!string_.exists()) {
         string_.createNewFile();
      }
      try {
         htmlContent = htmlContent
               .replace("COMPANY_NAME", AppUtils.getStringById(R.string.copy_right).replace("©", ""));
      } catch (Exception e) {
         e.printStackTrace();
      }
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savepath), "GB2312"));
      try {
         bw.write(htmlContent);
         bw.flush();
      } finally {
         bw.close();
      }

      // 生成json 格式的 report
      DSDiaReportJsonBean dsDiaReportJsonBean = new DSDiaReportJsonBean();
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.setSERVICE("YX_SM_DATASTREAM_SHARE");
      dsDiaReportJsonBean.setREQUESTINFO(requestInfo);
      REPORTINFO reportInfo = new REPORTINFO();
      reportInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
      reportInfo.setVEHICLE_SYSTEM(DiagnosticStorage.currentCarModel);
      reportInfo.setMENU_PATH(VehicleSystem);
      dsDiaReportJsonBean.setREPORTINFO(reportInfo);
      // The DSINFO list goes into the JSON bean as given, with no trimming or null substitution.
      dsDiaReportJsonBean.setDSINFOS(list);
      String json = JsonUtil.toJson(dsDiaReportJsonBean);
      // The one-argument URLEncoder.encode uses the platform default charset.
      String encode = URLEncoder.encode(json);
      // Index 0 holds the prefixed JSON, and index 1 the HTML path added next.
      listjsonandstring.add("JSON=" + encode);
      listjsonandstring.add(savepath);
      return listjsonandstring;
   }

}
