/*
 * Writes diagnostic logs into three append-only text files held in static fields: a .tmp data log,
 * a .imp activity log, and a feedback log named questionFeedbackTMP.log. When insertLogger or
 * insertActivityLogger finds its file field null, the code closes the old writer. It then renames
 * every leftover .tmp file in logDirPath to .log, zipping any over 2 MB, or every .imp file to
 * .op, and creates a fresh file and writer. Each new .tmp file starts with two lines of encrypted,
 * Base64-encoded text holding device and app details. The feedback log must be opened with
 * createDiagnosisLogFile before insertFeedBackLog writes anything, and delDiagnosisLogFile closes
 * it and removes its directory. Helpers also build android.os.Message objects for event codes and
 * collect per-system version strings.
 */
package com.yx.corelib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.DianoVersonDao;
import com.yx.corelib.util.Base64Encoder;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.DesFileCrypto;
import com.yx.corelib.util.ZipUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.jsonbean.login.DiagnosisInfo;
import com.yx.corelib.model.DiagnosisBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 诊断日志记录
 */
public class DiagnosisLogger {
    /**
     * Integer event codes; getMessage and its variants store the chosen one in Message.what, and
     * this class never reads them back. Every int code in this block is distinct from the others,
     * so one value maps to one event.
     */
    public static final int STEPMEG = 0;
    public static final int SENDMEG = 1;
    public static final int RECVMEG = 2;
    public static final int SUBFUNCTION = 32;
    public static final int RETURNMENUVERSION = 33;
    public static final int SENDMEG_BYTE_ARRAYS = 34;

    public static final int UNZIPFILESTART = 100003;
    //服务操作标识  解析zip start
    public static final int UNZIPSTART = 100002;
    public static final int UNZIPTAG = 100001;
    public static final int UNZIPFILEEND = 100004;
    public static final int FRAMELENGTH = 1002;
    public static final int FRAMEBODY = 1003;
    public static final int FRAME500 = 1004;
    public static final int FRAMECHECK = 10005;
    //服务操作标识
    public static final int BT_CONNECT_START = 100005;
    public static final int BT_CONNECT_FAIL = 100006;
    public static final int BT_CONNECT_END = 100007;


    public static final int DATA_SERVICE_CREATE = 100008;
    public static final int DATA_SERVICE_DESTROY = 100009;
    public static final int DATA_SERVICE_SEND_LOG = 100010;
    public static final int DATA_SERVICE_SEND_OP = 100011;
    public static final int BT_SEND_ERROR=100012;
    public static final int USB_SEND_ERROR=100013;
    public static final int UNZIP_START=100014;
    public static final int UNZIP_ERROR=100015;
    public static final int UNZIP_END=100016;
    public static final int MD5_CHECK_START=100017;
    public static final int MD5_CHECK_ERROR=100018;
    public static final int MD5_CHECK_END=100019;
    public static final int OP_OTHERMESSAGE = 100020;//操作行为详细信息
    public static final String DATE_TAG = "#DATE";
    //功能菜单日志
    public static final int RECORDACTIVITYS = 50;//activity界面的跳转记录
    public static final int VDISENDMEG = 52;//与VDI交互的命令
    public static final int VDIRECVMEG = 53;//VDI反馈过来的命令
    public static final int CLOSERECORDACTIVITYS = 51;//activity销毁
    //异常情况日志
    public static final int FRAMEHEAD = 1001;
    public static final int INSERTHEAD = 25;
    public static final int FUNCMSG = 26;
    public static final int APPEXCEPTIONINDIA = 27;
    public static final int DIAFUNCTIONS = 28;//诊断功能数据流
    public static final int DIASYSTEM = 29;//诊断系统数据流
    public static final int ACTIVESYSRESULT = 30;//主动控制，激活执行的结果
    public static final int FUNCTIONDATA = 31;//功能界面发出数据流
    public static final int TIMEOVER = 24;//用时超时
    public static final int APPEXCEPTIONOUTDIA = 54;
    public static final int RESULTMEG = 23;//诊断结果
    public static final int PRINGLOG = 55;
    public static final int OTHERMESSAGE = 60;
    /**
     * Shared formatter created lazily by getStrDate with the pattern yyyy-MM-dd HH:mm:ss:SSS, so
     * milliseconds follow a colon rather than a dot.
     */
    public static SimpleDateFormat formatter;
    private static DiagnosisLogger instances;
    /**
     * Replaced by every getInstances call; getAppVersion and getFileHeader read it, so
     * getInstances must run before the first data log file is created.
     */
    private static Context context;
    //创建文件
    public static File fileUse;
    /**
     * Current .imp activity log, paired with actBufferedWriter; null makes getActivityFilePath
     * rename old .imp files to .op and start a new one.
     */
    public static File actFileUse;
    /**
     * Set by createDiagnosisLogFile and cleared by delDiagnosisLogFile; while it is null,
     * insertFeedBackLog writes nothing.
     */
    private static File diagnosisFile;
    static BufferedWriter actBufferedWriter = null;
    static BufferedWriter bufferedWriter = null;
    static BufferedWriter diagnosisWriter = null;
    /**
     * 512 KiB, i.e. 524,288 bytes; updateTmpToLog zips a renamed log only when it is larger than
     * four times this.
     */
    private final static int LOGSIZE = 1024 * 512;

    //单例模式
    private DiagnosisLogger() {
    }

    public static DiagnosisLogger getInstances(Context context1) {
        // The context is stored on every call, even when the singleton already exists, so later
        // package lookups use the latest caller's context.
        context = context1;
        if (instances == null) {
            instances = new DiagnosisLogger();
        }
        return instances;
    }

    /**
     * 获取当前日期转换字符串
     *
     * @return
     */
    public static String getStrDate() {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        }

        return formatter.format(new Date());
    }

    /**
     * 获取消息
     *
     * @param event
     * @param msg
     * @return
     */
    public static Message getMessage(int event, String msg) {
        Message message = Message.obtain();
        message.what = event;
        message.obj = msg;
        return message;
    }

    /**
     * Overload for raw byte payloads: the array goes in obj, position in arg1 and type in arg2.
     */
    public static Message getMessage(int event, byte[] sendMsg, int position, int type) {
        Message message = Message.obtain();
        message.what = event;
        message.arg1 = position;
        message.arg2 = type;
        message.obj = sendMsg;
        return message;
    }

    /**
     * 获取消息(加时间)
     *
     * @param event
     * @param msg
     * @param position
     * @return
     */
    public static Message getMessageWithTime(int event, String msg, int position) {
        // Appends a tab and the getStrDate timestamp, so "abc" becomes "abc", a tab, then the
        // millisecond time text.
        msg += '\t' + getStrDate();
        Message message = Message.obtain();
        message.what = event;
        message.arg2 = position;//指根据arg2记录的样式
        message.obj = msg;
        return message;
    }

    /**
     * 获取VDI信息
     *
     * @return
     */
    public static String getVDIInfo() {
        // Stays null if building the JSON fails; getFileHeader then concatenates the literal text
        // null into its header.
        String vdiJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads DiagnosticStorage.vdiBean directly, so that bean must be set before a header
            // is built.
            jsonObject.put("SN", DiagnosticStorage.vdiBean.getSN());
            jsonObject.put("ChipID", DiagnosticStorage.vdiBean.getChipid());
            jsonObject.put("HardVersion", DiagnosticStorage.vdiBean.getHardVersion());
            jsonObject.put("XBOOT", DiagnosticStorage.vdiBean.getXBOOT());
            jsonObject.put("XAPP", DiagnosticStorage.vdiBean.getXAPP());
            jsonObject.put("ConType", DiagnosticStorage.outputSuffix);
            vdiJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vdiJson;
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    public static String getAppVersion() {
        String dateStr = null;
        String appVersion = null;
        String sysVersion = null;
        String FileHeade = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateStr = df.format(new Date());
        // Needs the context set through getInstances; a missing package only leaves appVersion
        // null and the header is still built.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        //此处封装为json格式的版本
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Version", appVersion);
            jsonObject.put("SDK_INT", Integer.toString(Build.VERSION.SDK_INT));
            sysVersion = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result has three tab-separated fields: the label APPInfo, the JSON text, and a
        // timestamp to the second.
        FileHeade = "APPInfo" + "\t" + sysVersion + "\t" + dateStr;

        LogUtil.info("appversion", "appversion" + FileHeade);

        return FileHeade;
    }

    /**
     * 获取文件头
     *
     * @return
     */
    public static String getFileHeader() {
        String dateStr = null;
        String sysVersion = null;
        String FileHeade = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateStr = df.format(new Date());
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        //此处封装为json格式的版本
        sysVersion = getVDIInfo();
        // Same three-field layout as getAppVersion: label, JSON from getVDIInfo, timestamp.
        FileHeade = "VDIInfo" + "\t" + sysVersion + "\t" + dateStr;

        LogUtil.info("devlog", "getFileHeader" + FileHeade);

        return FileHeade;
    }

    /**
     * 创建文件，用于只支持tmp类型的log存储
     *
     * @param path //文件夹路径
     * @return file
     * @throws IOException
     */
    private static File createNewLogFile(String path) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LogUtil.info("devlog", "创建log文件");
        // The file is named userId-yyyyMMddHHmmss-currentSysResFolder.tmp; for example, user 7
        // with folder ABC gives 7-, a 14-digit timestamp, -ABC.tmp.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // currentUser must be non-null here because its id starts the file name.
        final String name = DiagnosticStorage.currentUser.getUSERID();
        String fileHead = getFileHeader();
        String appVersion = getAppVersion();
        File file = null;
        if (fileHead != null) {
            file = new File(path, name + "-" + date + "-" + DiagnosticStorage.currentSysResFolder + ".tmp");
            // Assigns the shared writer directly, so getBufferWriter later reuses it instead of
            // opening a second writer and adding its leading blank line.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            // Each header line is encrypted and then Base64-encoded onto one line; the '\n' sits
            // inside the encrypted text, and newLine adds the visible line break.
            byte[] fileheadCyber = DesFileCrypto.encryptString(fileHead + '\n');
            bufferedWriter.write(Base64Encoder.encode(fileheadCyber));
            bufferedWriter.newLine();
            bufferedWriter.flush();
        }


        // getFileHeader and getAppVersion both build their results by string concatenation and
        // never return null, so both encrypted header lines are written.
        if (appVersion != null) {
            byte[] veristion = DesFileCrypto.encryptString(appVersion + '\n');
            bufferedWriter.write(Base64Encoder.encode(veristion));
            bufferedWriter.newLine();
            bufferedWriter.flush();

        }

        return file;
    }

    /**
     * 创建诊断结果问题反馈文件，用于只支持tmp类型的log存储
     */
    public static void createDiagnosisLogFile() {
        // Appends to questionFeedbackTMP.log in the feedback directory, keeping content from
        // earlier runs. If opening fails the writer stays null and insertFeedBackLog tries to
        // open it again.
        String mPath = DiagnosticStorage.getFeedbackLogDir();
        FileUtil.ensureDirectory(mPath);
        //创建问题反馈日志文件
        diagnosisFile = new File(mPath, "questionFeedbackTMP.log");
        if (diagnosisFile != null) {
            try {
                diagnosisWriter = new BufferedWriter(new FileWriter(diagnosisFile, true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭并删除诊断结果问题反馈文件
     */
    public static void delDiagnosisLogFile() {
        // Closes the writer before deleting, then removes the whole feedback directory, not only
        // questionFeedbackTMP.log.
        String mPath = DiagnosticStorage.getFeedbackLogDir();
        FileUtil.ensureDirectory(mPath);
        if (diagnosisWriter != null) {
            try {
                diagnosisWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Clearing in finally means even a failed close leaves insertFeedBackLog with
                // nothing to write to until createDiagnosisLogFile runs again.
                diagnosisWriter = null;
                diagnosisFile = null;
            }
        }
        FileUtil.deleteDirectory(mPath);
    }

    /**
     * 创建文件，用于记录app的操作样式
     *
     * @param path //文件夹路径
     * @return file
     */
    private static File createNewActivityLogFile(String path) {
        LogUtil.info("devlog", "创建activity记录的log文件");
        // Same naming as the data log but without the resource folder part:
        // userId-yyyyMMddHHmmss.imp.
        final String name = DiagnosticStorage.currentUser.getUSERID();

        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File file = new File(path, name + "-" + date + ".imp");

        try {
            // If opening fails, the file is still returned while actBufferedWriter stays null;
            // getActBufferWriter then tries to open it again on the next write.
            actBufferedWriter = new BufferedWriter(new FileWriter(file, true));

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 文件里面增加内容，用于只支持tmp类型的log存储
     *
     * @param str          数据流\文件内容\诊断结果
     * @throws IOException
     */
    public void insertLogger(String str) throws IOException {
        // Gets or creates the current .tmp file and its writer. Any failure there, including
        // crypto errors while writing headers, is only printed and the text is dropped. Errors
        // from the write itself propagate as IOException.
        BufferedWriter sBufferWriter = null;
        //获取当前文件
        try {
            sBufferWriter = getBufferWriter(getNowFilePath());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (sBufferWriter != null) {
            // Null text writes nothing, not even a blank line.
            if (str != null) {
                sBufferWriter.write(str);
                sBufferWriter.newLine();
                sBufferWriter.flush();
            }
        }

    }

    /**
     * 文件里面记录处理信息
     *
     * @param str
     */
    public void insertActivityLogger(String str) {
        // A write that throws, a missing writer, or null text all go to retryInsert, which starts
        // a fresh .imp file.
        try {
            BufferedWriter sBufferWriter = getActBufferWriter(getActivityFilePath());
            if (sBufferWriter != null && str != null) {
                sBufferWriter.write(str);
                sBufferWriter.newLine();
                sBufferWriter.flush();
            } else {
                retryInsert(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retryInsert(str);
        }
    }

    private void retryInsert(String str) {
        //有异常后重置，重新打成imp包
        try {
            // Clearing actFileUse makes getActivityFilePath close the old writer, rename every
            // .imp file to .op (the current one included) and create a new .imp file before the
            // single retry. A second failure is only printed.
            actFileUse = null;
            BufferedWriter sBufferWriter = getActBufferWriter(getActivityFilePath());
            if (sBufferWriter != null) {
                if (str != null) {
                    sBufferWriter.write(str);
                    sBufferWriter.newLine();
                    sBufferWriter.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取getActivityFilePath路径
     *
     * @return
     */
    public static File getActivityFilePath() {
        if (actFileUse == null) {
            if (actBufferedWriter != null) {
                try {
                    actBufferedWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actBufferedWriter = null;
            }
            // The rename runs after close so the current .imp content is flushed before the file
            // becomes .op.
            updateImpToLog();
            String file = DiagnosticStorage.logDirPath;
            actFileUse = createNewActivityLogFile(file);
        }
        return actFileUse;

    }

    public static File getDiagnosisFilePath() {
        return diagnosisFile;
    }

    /**
     * 获取getNowFilePath路径
     *
     * @return
     * @throws IOException
     */
    public static File getNowFilePath() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // fileUse is null on first use and after renameLogFile; the old writer is closed before
        // updateTmpToLog so the file being renamed is no longer open for writing.
        if (fileUse == null) {
            if (bufferedWriter != null) {
                bufferedWriter.close();
                bufferedWriter = null;
            }
            updateTmpToLog();
            String file = DiagnosticStorage.logDirPath;
            // createNewLogFile also sets bufferedWriter, so the following getBufferWriter call
            // returns it without reopening the file.
            fileUse = createNewLogFile(file);

        }
        return fileUse;

    }

    /**
     * 获取bufferedWriter
     *
     * @return
     * @throws IOException
     */
    public static BufferedWriter getBufferWriter(File file) throws IOException {
        // A writer is opened only when none exists; otherwise the file argument is ignored, so
        // passing a different file does not switch logs.
        if (bufferedWriter == null) {
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.newLine();//先换行，方便下次写入
            bufferedWriter.flush();
        }
        return bufferedWriter;

    }

    /**
     * 获取actBufferedWriter路径
     *
     * @return
     * @throws IOException
     */
    public static BufferedWriter getActBufferWriter(File file) throws IOException {
        if (actBufferedWriter == null) {
            actBufferedWriter = new BufferedWriter(new FileWriter(file, true));
            actBufferedWriter.newLine();//先换行，方便下次写入
            actBufferedWriter.flush();
        }
        return actBufferedWriter;

    }

    /**
     * 获取诊断结果反馈路径
     *
     * @return
     * @throws IOException
     */
    public static BufferedWriter getDiaBufferWriter(File file) throws IOException {
        // Unlike the other two writer getters, this one writes no leading blank line when it opens
        // the file.
        if (diagnosisWriter == null) {
            diagnosisWriter = new BufferedWriter(new FileWriter(file, true));
        }
        return diagnosisWriter;

    }

    /**
     * If close throws, the exception is printed and bufferedWriter keeps its old value, because
     * the null assignment comes after close.
     */
    private static void closeFileStream() {
        try {
            if (bufferedWriter != null) {
                bufferedWriter.close();
                bufferedWriter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭操作行为
    private static void closeOPFileStream() {
        try {
            if (actBufferedWriter != null) {
                actBufferedWriter.close();
                actBufferedWriter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改文件名
     */

    public static void renameLogFile() {
        // Order matters: the writer is closed before .tmp files are renamed, and clearing fileUse
        // afterwards makes the next insertLogger create a new .tmp file with headers.
        closeFileStream();
        updateTmpToLog();
        setFileUse(null);
    }

    /**
     * Closes the activity writer and renames .imp files to .op but leaves actFileUse set, so the
     * next insertActivityLogger opens a new empty file at that same .imp path through
     * getActBufferWriter.
     */
    public static void closeOPFileUse() {
        closeOPFileStream();
        updateImpToLog();
    }

    public static void setFileUse(File file) {
        fileUse = file;
    }

    public static void setActFileUse(File file) {
        actFileUse = file;
    }

    public static File getFileUse() {
        return fileUse;
    }

    public static File getActFileUse() {
        return actFileUse;
    }

    /**
     * 作用是将imp状态更改成op
     */
    private static void updateImpToLog() {
        // Creates logDirPath if it is missing; listFiles returns null when the path cannot be
        // listed, and the check below skips that case.
        File filePath = new File(DiagnosticStorage.logDirPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File[] files = filePath.listFiles();//列出所有文件
        if (files != null && files.length > 0) {
            for (File file : files) {//遍历文件
                if (file.getName().endsWith(".imp")) {
                    String tmpName = file.getName();
                    // Only the last extension changes, e.g. a-b.imp becomes a-b.op; a false result
                    // from renameTo is ignored.
                    String logName = tmpName.substring(0, tmpName.lastIndexOf(".")) + ".op";
                    File logFile = new File(DiagnosticStorage.logDirPath, logName);
                    file.renameTo(logFile);
                }

            }
        }


    }

    /**
     * 作用是将tmp状态更改成log
     */
    public static void updateTmpToLog() {
        File filePath = new File(DiagnosticStorage.logDirPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File[] files = filePath.listFiles();//列出所有文件
        if (files != null && files.length > 0) {
            for (File file : files) {//遍历文件
                if (file.getName().endsWith(".tmp")) {
                    String tmpName = file.getName();
                    String logName = tmpName.substring(0, tmpName.lastIndexOf(".")) + ".log";
                    // The path is joined by plain concatenation, so logDirPath must end with a
                    // separator for the .log file to stay in the same directory.
                    String logPath = DiagnosticStorage.logDirPath + logName;
                    File logFile = new File(logPath);
                    file.renameTo(logFile);
                    // If the size lookup fails, logSize stays 0 and compression is skipped.
                    long logSize = 0;
                    try {
                        logSize = FileUtil.getFileSize(logFile);
                        Log.e("logFile", "updateTmpToLog fileSize: " + logSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Compresses only above 2,097,152 bytes (4 × LOGSIZE). For example, a 3 MB log
                    // is zipped, and the .log is deleted only when zipToStream reports success.
                    if (logSize > LOGSIZE * 4) {
                        //当文件大小大于2M时，进行压缩

                        try {
                            String logName_ = logFile.getName();
                            // The zip name is the text before the first dot, so name-x.log gives
                            // name-x.zip; a dot inside the name would cut it earlier.
                            String[] prefix = logName_.split("\\.");
                            if (prefix != null && prefix.length > 0) {
                                FileOutputStream outputs = new FileOutputStream(new File(DiagnosticStorage.logDirPath + prefix[0] + ".zip"));
                                if (ZipUtils.zipToStream(DiagnosticStorage.logDirPath + logName_, outputs, true)) {
                                    logFile.delete();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    public static String getDigVersion() {
        // Builds caption=version pairs joined by '#'. For example, captions A and B with versions
        // 1.0 and 2.0 give A=1.0#B=2.0, in the map's iteration order. A null or empty map gives
        // just "#".
        String result = "#";
        if (DiagnosticStorage.diagnosisBeanMap != null && DiagnosticStorage.diagnosisBeanMap.size() > 0) {
            String tmpstr = "";
            for (Map.Entry<String, DiagnosisBean> value : DiagnosticStorage.diagnosisBeanMap.entrySet()) {
                tmpstr += value.getValue().getCaption() + "=" + value.getValue().getNewVerion() + "#";
            }
            // Drops the trailing '#' added after the last pair.
            result = tmpstr.substring(0, tmpstr.length() - 1);
        }
        return result;
    }


    /**
     * 读取各系统的版本
     */
    public void getDiagVersion(Map<String, DiagnosisBean> dia) {
        // Adds one entry per database row, keyed by resource id, so a later row with the same id
        // replaces an earlier one.
        DianoVersonDao dianoVersonDao = new DianoVersonDao(BaseApplication.getContext());
        List<DiagnosisInfo> list = dianoVersonDao.findAll();
        if (list == null) return;

        for (DiagnosisInfo info : list) {
            // The version is the first line of version.txt under rootDirPath plus the row's unzip
            // path; an empty file yields a null version.
            File file = new File(DiagnosticStorage.rootDirPath + info.getUNZIPPATH() + "/version.txt");
            if (file.exists()) {

                try {
                    BufferedReader bf = new BufferedReader(new FileReader(file));
                    String content = bf.readLine();
                    bf.close();
                    DiagnosisBean b = new DiagnosisBean();
                    b.setCaption(info.getDIAGNOSISRESNAME());
                    b.setNewVerion(content);
                    dia.put(info.getDIAGNOSISRESID(), b);

                } catch (Exception e) {
                    // A read failure still records the system with an empty version, the same as a
                    // missing file.
                    DiagnosisBean b = new DiagnosisBean();
                    b.setCaption(info.getDIAGNOSISRESNAME());
                    b.setNewVerion("");
                    dia.put(info.getDIAGNOSISRESID(), b);
                    e.printStackTrace();
                }


            } else {
                DiagnosisBean b = new DiagnosisBean();
                b.setCaption(info.getDIAGNOSISRESNAME());
                b.setNewVerion("");
                dia.put(info.getDIAGNOSISRESID(), b);
            }


        }
    }

    /**
     * 向诊断功能反馈问题日志文件里面增加内容，用于只支持log类型的压缩包
     */
    public void insertFeedBackLog(String str) throws IOException {
        BufferedWriter sBufferWriter = null;
        //获取当前文件
        if (diagnosisFile == null) return;
        try {
            // Reopens the writer in append mode if an earlier open failed and left diagnosisWriter
            // null.
            sBufferWriter = getDiaBufferWriter(diagnosisFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (sBufferWriter != null) {
            if (str != null) {
                sBufferWriter.write(str);
                sBufferWriter.newLine();
                sBufferWriter.flush();
            }
        }

    }
}
