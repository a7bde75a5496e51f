/*
 * Copies one file to a new path in 1 KB chunks and returns false instead of throwing when the copy
 * cannot go ahead.
 */
package com.yx.uilib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFileUtil {
    /**
     * 复制文件
     *
     * @param oldPath 源文件地址
     * @param newPath  copy的目标文件地址
     * @param isOverwrite  是否覆盖原文件
     */
    public  static boolean copyFile(String oldPath, String newPath,boolean isOverwrite) {
        File oldFile = new File(oldPath);
        File newFild=new File(newPath);
        // If the target exists, it is deleted when isOverwrite is set; otherwise false is returned
        // and nothing is copied. If it does not exist, missing parent directories are created, and
        // a failed mkdirs returns false.
        if(newFild.exists()){

            if(isOverwrite){
                File file = new File(newPath);
                file.delete();
            }else{
                return false;
            }

                }else{
            //判断该路径是否存在，如果不存在则新建
            if(!newFild.getParentFile().exists()){
                boolean flage= newFild.getParentFile().mkdirs();
                if(!flage){
                    return false;
                }
            }
        }
        FileInputStream fileInputStream=null;

        FileOutputStream fileOutputStream=null;
        try {
            // A missing source file raises FileNotFoundException, which ends the method with
            // false.
            fileInputStream = new FileInputStream(oldFile);
            fileOutputStream=new FileOutputStream(newFild);

            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buf)) != -1){
                fileOutputStream.write(buf, 0, bytesRead);
            }
        } catch (FileNotFoundException e) {

            return false;
        } catch (IOException e) {

            return false;
        } finally {

            // Both streams are closed here whether or not the copy worked; a failure while closing
            // is only printed.
            try {
                if(fileOutputStream!=null){
                    fileOutputStream.close();
                }
                if(fileInputStream!=null){

                    fileInputStream.close();
                }


            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        // Reached only when no read or write failed; an error while closing still leaves the
        // result true.
        return true;
    }
}
