/*
 * Supplies the file lists and text fields that MultipartHttpStack turns into form parts;
 * implementing it is what routes a request onto that multipart path.
 */
package com.soltelor.ljy.frame.net.upload;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 上传文件，支持多文件
 */
public interface MultipartParams {

	Map<String, List<File>> getFiles();

	Map<String, String> getParams();
}
