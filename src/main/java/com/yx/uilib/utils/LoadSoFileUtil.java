/*
 * Prepares a native library file and registers it with the JNI protocol layer. The file under the
 * input directory is decoded into the output directory, or copied to app storage when decoding
 * reports failure, and the resulting path is passed to ProtocolJNI with the application's data
 * service. load binds the protocol callback and loadVdi the device-info callback, each
 * unregistering the previous one first. Both return whether a file was prepared.
 */
package com.yx.uilib.utils;

import android.content.Context;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.app.YxApplication;

import java.io.File;
import java.io.IOException;

public class LoadSoFileUtil {  // 单独加载so文件类
    private Context context;
    private String inPutFilePath;
    private String outPutFilePath;
    private String soFileName;
    private YxApplication appContext;

    public LoadSoFileUtil(Context context, String inPutFilePath,
                          String outPutFilePath, String soFileName) {
        this.context = context;
        this.inPutFilePath = inPutFilePath;
        this.outPutFilePath = outPutFilePath;
        this.soFileName = soFileName;

        appContext = (YxApplication)context.getApplicationContext();
    }

    /**
     * 解码或拷贝so文件，成功后注册回调
     */
    public boolean load() {
        // Stays false when the input file is missing, so nothing is registered and false is
        // returned.
        boolean result = false;
        // Default path for the prepared file; replaced by the decoder's returned path when
        // decoding succeeds.
        String newSoFilePath = outPutFilePath + "/" + soFileName;
        // The earlier output is deleted even when the input turns out to be missing.
        FileUtil.deleteFile(newSoFilePath);
        try {
            File inputFile = new File(inPutFilePath, soFileName);

            LogUtil.info("TAG", inPutFilePath);
            if (inputFile.exists()) {
                String outputFilePath = "";
                outputFilePath = FileUtil.decodeToFile(inPutFilePath,
                        outPutFilePath, soFileName);
                // decodeToFile signals failure with the string "decodefail" rather than an
                // exception; any other value is taken as the decoded file's path.
                if ("decodefail".equals(outputFilePath)) {
                    // 解码失败时直接拷贝原文件
                    try {
                        if (new File(newSoFilePath).exists()) {
                            FileUtil.deleteFile(newSoFilePath);
                        }
                        FileUtil.copyToAppStorage(context, soFileName, inputFile);
                        result = true;
                    } catch (IOException e) {
                        result = false;
                        e.printStackTrace();
                    }

                } else {
                    // 解码成功，使用解码后的文件
                    newSoFilePath = outputFilePath;
                    result = true;
                }
            }
        } catch (Exception e) {
            // Other exceptions are swallowed here, so failures show only as a false return.
            result = false;
        }

        // Registration runs only on success, unregistering first, and receives the decoded path
        // or, after a copy, the default output path.
        if (result) {
            LogUtil.info("cdz", "newSoFilePath=" + newSoFilePath);
            //先注销
            ProtocolJNI.unRegister();
            //注册回调函数
            ProtocolJNI.registerCallBack(
                    BaseApplication.getDataService(), newSoFilePath);
        }
        return result;
    }


    /**
     * Same preparation steps as load, but it binds the device-info callbacks instead of the
     * protocol callbacks and prints the stack trace of unexpected exceptions.
     */
    public boolean loadVdi() {
        boolean result = false;
        String newSoFilePath = outPutFilePath + "/" + soFileName;
        FileUtil.deleteFile(newSoFilePath);
        try {
            File inputFile = new File(inPutFilePath, soFileName);

            LogUtil.info("TAG", inPutFilePath);
            if (inputFile.exists()) {
                String outputFilePath = "";
                outputFilePath = FileUtil.decodeToFile(inPutFilePath,
                        outPutFilePath, soFileName);
                if ("decodefail".equals(outputFilePath)) {
                    // 解码失败时直接拷贝原文件
                    try {
                        if (new File(newSoFilePath).exists()) {
                            FileUtil.deleteFile(newSoFilePath);
                        }
                        FileUtil.copyToAppStorage(context, soFileName, inputFile);
                        result = true;
                    } catch (IOException e) {
                        result = false;
                        e.printStackTrace();
                    }
                } else {
                    // 解码成功，使用解码后的文件
                    newSoFilePath = outputFilePath;
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        if (result) {
            LogUtil.info("cdz", "newSoFilePath=" + newSoFilePath);
            LogUtil.info("cdz", "dataService=" + BaseApplication.getDataService());
            //先注销--调用c库方法
            ProtocolJNI.unRegisterDeviceInfo();
            //注册回调函数
            ProtocolJNI.registerDeviceInfoCallBack(
                    BaseApplication.getDataService(), newSoFilePath);
        }
        return result;
    }

}
