/*
 * Builds an HTML data-stream table report from the DS_Excel.html template. The template is read as
 * GB2312 and its placeholders are replaced with the title, car model, current time, user phone,
 * menu path and column headers. The block between the YX_DS_REPORT_LIST tags is then cut out and
 * replaced by generated rows. Each row starts with a time cell formatted from the map key as
 * elapsed milliseconds, followed by the row's values, padded with empty cells up to the title
 * count. The page is written to savepath, which is fixed on the first call and reused by later
 * calls on the same instance.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Description : 数据流 生成Excel
 */
public class DSExcelEngine
{

   // 标题
   private static String strHeader = "<th style=\"width: 10%\">CONTENT</th>";
   // 内容
   private static String strValue = "<td style=\"width: 10%;\">VALUE</td>";

   // 内容头尾
   private static String strstart = "<YX_DS_REPORT_LIST>";
   /**
    * strstart and strend mark the row block. createDSDisReport removes everything from strstart
    * through strend, and getContent wraps the new rows in the same tags.
    */
   private static String strend = "</YX_DS_REPORT_LIST>";

   /**
    * Null until the first report is written. After that it keeps the same path, so each later
    * report from this instance overwrites that file.
    */
   private String savepath;

   /**
    * Splits a millisecond count into days, hours, minutes, seconds and milliseconds, appending
    * only the non-zero larger units; milliseconds are always appended for non-negative input. For
    * example 3723500 gives 1h2min3s500ms, and 5000 gives 5s0ms. A null time throws on unboxing.
    */
   private String changeTimeValues(Long time)
   {
      long day = time / (1000 * 60 * 60 * 24);
      long hour = (time - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
      long min = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
      long second = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min * (1000 * 60)) / 1000;
      long milliSecond = time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min * (1000 * 60)
            - second * 1000;
      StringBuffer sb = new StringBuffer();
      if (day > 0) {
         sb.append(day + "d");
      }
      if (hour > 0) {
         sb.append(hour + "h");
      }
      if (min > 0) {
         sb.append(min + "min");
      }
      if (second > 0) {
         sb.append(second + "s");
      }
      if (milliSecond >= 0) {
         sb.append(milliSecond + "ms");
      }
      return sb.toString();
   }

   // 生成文件
   public String createDSDisReport(String currentmenuPath, List<String> titles, Map<Integer, List<String>> contents)
         throws IOException
   {
      // 获取模板资源文件，并读取解析
      BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(new File(DiagnosticStorage.getReportTemplateDir() + "DS_Excel.html")), "GB2312"));
      StringBuilder builder = new StringBuilder();
      String tmp = null;
      try {
         // Lines are rejoined with CRLF whatever line endings the template file used.
         while ((tmp = br.readLine()) != null) {
            builder.append(tmp).append("\r\n");
         }
      } finally {
         br.close();
      }
      SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
      String date = sDateFormat.format(new Date());

      String string = builder.toString();

      try {
         string = string.replace("COMPANY_NAME", AppUtils.getStringById(R.string.copy_right).replace("©", ""));
      } catch (Exception e) {
         e.printStackTrace();
      }

      string = string.replace("YX_CURRENT_ECU_FUN_REPORT_TITLE",
            AppUtils.getResources2().getString(R.string.diagnosis_DS_excel));
      string = string.replace("YX_VEHICLE_AND_SYSTEM",
            DiagnosticStorage.currentCarModel == null ? "" : DiagnosticStorage.currentCarModel);
      string = string.replace("YX_REPAIR_TIME", date);
      // DiagnosticStorage.currentUser must be set, or this line throws.
      string = string.replace("YX_USER_PHONE_NUMBER", DiagnosticStorage.currentUser.getTELPHONE());
      string = string.replace("YX_MENU_PATH", currentmenuPath == null ? "" : currentmenuPath);
      string = string.replace("YX_DS_EXCEL", getExcelHeader(titles));
      // The literal text from strstart through the end of strend is the split delimiter, leaving
      // the part before it in split[0] and the part after it in split[1]. Both tags must exist,
      // since an indexOf of -1 makes substring throw.
      String[] split = string
            .split(string.substring(string.indexOf(strstart), string.indexOf(strend) + strend.length()));
      // The template's own row block is dropped and replaced by the generated rows.
      String htmlContent = new String(split[0] + getContent(titles, contents) + split[1]);

      if (savepath == null) {
         // The file name is the current epoch milliseconds plus TMP_Reports.html under
         // storageRootPath.
         savepath = DiagnosticStorage.storageRootPath + "/" + System.currentTimeMillis() + "TMP_Reports.html";
      }

      File string_ = new File(savepath);
      if (!string_.exists()) {
         string_.createNewFile();
      }
      // Written in GB2312 to match the template's read encoding; FileOutputStream truncates any
      // earlier content at this path.
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savepath), "GB2312"));
      try {
         bw.write(htmlContent);
         bw.flush();
      } finally {
         bw.close();
      }
      return savepath;
   }

   /**
    * 拼接内容
    */
   private String getContent(List<String> tmpformats, Map<Integer, List<String>> datastreams)
   {
      String formatNew = "";
      String content = "";
      // One table row per map entry, in the map's own iteration order.
      for (Map.Entry<Integer, List<String>> entrySet : datastreams.entrySet()) {

         content += strValue.replace("VALUE", changeTimeValues(entrySet.getKey().longValue()));
         for (String string : entrySet.getValue()) {
            content += strValue.replace("VALUE", string);
         }
         // 内容不够 补位 单元格
         if (tmpformats.size() > entrySet.getValue().size()) {
            for (int i = entrySet.getValue().size(); i < tmpformats.size(); i++) {
               content += strValue.replace("VALUE", "");
            }
         }
         formatNew += "<tr>" + content + "</tr>";
         // Reset after each row so cells do not carry into the next one.
         content = "";
      }
      return strstart + formatNew + strend;
   }

   /**
    * 拼接标题
    */
   private String getExcelHeader(List<String> headers)
   {
      String headerNew = "";
      // The first header is always the time column (时间), matching the time cell that getContent
      // puts first in every row. A null list yields only that column.
      headerNew = strHeader.replace("CONTENT", "时间");
      if (headers != null) {
         for (String head : headers) {
            headerNew += strHeader.replace("CONTENT", head);
         }
      }
      return headerNew;
   }

}
