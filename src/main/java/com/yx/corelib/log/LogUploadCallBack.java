/*
 * Declares five callbacks for socket failure, upload progress, position, success and CRC.
 */
package com.yx.corelib.log;

public interface LogUploadCallBack {
    public void onSocketException();

    public void onUploadProgress(int proessWith);

    public void onUploadPosition(int pos);

    public void onUploadLogSuccess();

    public void onUploadCRC();
}
