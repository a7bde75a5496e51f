/*
 * Reads one column of an .xls workbook bundled in the app assets and writes timed data rows into a
 * new .xls file under the history data directory, using the jxl library. When writing, header
 * cells get the bold, centred, bordered format from getHeader. The first column holds each row's
 * millisecond key rendered as a duration by changeTimeValues, and the remaining columns hold the
 * row's values under the given titles. The workbook and output stream are closed whether writing
 * succeeds or fails.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.JxlWriteException;
import jxl.write.Label;

public class ExcelUtil {

    // 1 获取剩余存储空间大小
    @SuppressWarnings("deprecation")
    private static long getAvailableStorage(Context context) {
        String storageDirectory = null;
        storageDirectory = context.getExternalFilesDir(null).getPath();
        StatFs stat = new StatFs(storageDirectory);
        // Widens to long before multiplying so that block size × available blocks cannot overflow
        // int on large storage.
        long avaliableSize = ((long) stat.getBlockSize() * stat.getAvailableBlocks());
        return avaliableSize;
    }

    //    2 从指定的excel表格中的sheet里面读取数据 xls数据
    public static ArrayList<String> getXlsData(String assetsFileName, int sheetIndex) {
        ArrayList<String> al = new ArrayList<>();
        Workbook wb = null;
        InputStream excelstream = null;
        AssetManager am = AppUtils.getContext().getAssets();
        try {
            excelstream = am.open(assetsFileName);
            wb = Workbook.getWorkbook(excelstream);
            Sheet sheet = wb.getSheet(sheetIndex);
            int sheets = wb.getNumberOfSheets();//获取表单数量
            int rows = sheet.getRows();//获取行
            int cols = sheet.getColumns();//获取列
            Log.d("cdz", "the num of sheets is " + sheets);
            Log.d("cdz", "the name of sheet is  " + sheet.getName());
            Log.d("cdz", "total rows is 行=" + rows);
            Log.d("cdz", "total cols is 列=" + cols);

            //通过sheet表单对象得到 数据;
            for (int i = 0; i < rows; i++) {
                // Reads column index 1, the second column, of every row. If an error occurs
                // partway, the rows collected so far are still returned.
                Cell cell1 = sheet.getCell(1, i);//读取一列数据
                al.add(cell1.getContents());
            }
        } catch (Exception e) {
            Log.e("cdz", "read error=" + e, e);
        } finally {
            if (wb != null) {
                wb.close();
            }
            if (excelstream != null) {
                try {
                    excelstream.close();
                } catch (IOException e) {
                    Log.e("cdz", "close error=" + e, e);
                }
            }
        }

        return al;
    }

    private static String changeTimeValues(Long time) {
        // Splits milliseconds into days, hours, minutes, seconds and milliseconds, leaving out
        // zero units except milliseconds. For example, 90061001 gives "1d1h1min1s1ms", and 5000
        // gives "5s0ms".
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
        long s = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes
                * (1000 * 60))
                / (1000);
        long ms = time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes
                * (1000 * 60) - s * 1000;
        StringBuffer times = new StringBuffer();
        if (days > 0) {
            times.append(days + "d");
        }
        if (hours > 0) {
            times.append(hours + "h");
        }
        if (minutes > 0) {
            times.append(minutes + "min");
        }
        if (s > 0) {
            times.append(s + "s");
        }
        if (ms >= 0) {
            times.append(ms + "ms");
        }
        return times.toString();
    }

    /**
     * Returns a new format object on each call. Failures while setting colour or alignment are
     * only logged, so a partly styled format can be returned.
     */
    public static WritableCellFormat getHeader() {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10,
                WritableFont.BOLD, true);// 定义字体
        try {
            font.setColour(Colour.BLUE);
        } catch (WriteException e1) {
            e1.printStackTrace();
        }
        WritableCellFormat format = new WritableCellFormat(font);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
            format.setBorder(Border.ALL, BorderLineStyle.THIN,
                    Colour.BLACK);
            format.setBackground(Colour.YELLOW);
        } catch (WriteException e1) {
            e1.printStackTrace();
        }
        return format;
    }

    @SuppressWarnings("deprecation")
    public static File writeToExcel(String pgname, List<String> arrTitle, Map<Integer, List<String>> map, String excelName) throws IOException, WriteException {
        WritableWorkbook writeWorkbook = null;
        WritableSheet writeSheet = null;
        int star = 0;
        String status = Environment.getExternalStorageState();
        // Returns null rather than throwing when external storage is not mounted.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否挂载
            return null;
        }
        File diagFolder = new File(DiagnosticStorage.getHistoryDataDir() + "DSExcel");
        if (!diagFolder.exists()) {
            diagFolder.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(diagFolder, excelName + ".xls");
        FileOutputStream fos = new FileOutputStream(file);
        boolean closed = false;
        try {
            writeWorkbook = Workbook.createWorkbook(fos);
            writeSheet = writeWorkbook.createSheet(pgname, star);
            writeSheet.addCell(new Label(star, star, "时间", getHeader()));
            for (int i = 0; i < arrTitle.size(); i++) {
                // Title columns start at index 1, after the time column, and are sized to twice
                // the title's character count.
                writeSheet.setColumnView(i + 1, arrTitle.get(i).length() * 2);
                writeSheet.addCell((new Label(i + 1, star, arrTitle.get(i), getHeader())));
            }
            // timeColumnWidth ends as the length of the longest time text, never below 10, and is applied to column
            // 0 only after all rows are written.
            int timeColumnWidth = 10;
            int y = star;
            // Rows start at row 1 below the header and follow the map's iteration order, so a
            // sorted map is needed to get rows in time order.
            for (Entry<Integer, List<String>> entry : map.entrySet()) {
                String timeText = changeTimeValues(entry.getKey().longValue());
                timeColumnWidth = (timeColumnWidth <= timeText.length()) ? timeText.length() : timeColumnWidth;
                writeSheet.addCell((new Label(star, ++y, timeText)));
                List<String> list = entry.getValue();
                for (int i = 0; i < list.size(); i++) {
                    writeSheet.addCell((new Label(i + 1, y, list.get(i))));
                }
            }
            writeSheet.setColumnView(star, timeColumnWidth);

            writeWorkbook.write();
            writeWorkbook.close();
            // Marks the successful close so the finally block does not close the workbook a second
            // time. Exceptions from writing still propagate to the caller after cleanup.
            closed = true;
        } finally {
            if (!closed && writeWorkbook != null) {
                try {
                    writeWorkbook.close();
                } catch (Exception e) {
                    Log.e("cdz", "close error=" + e, e);
                }
            }
            fos.close();
        }
        return file;
    }
}
