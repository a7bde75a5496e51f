/*
 * Packs files or folders into zip archives and extracts archives into a directory that is emptied
 * first. zip4j handles password-capable packing and extraction; java.util.zip handles stream-based
 * packing. unzipFirstFile builds on unzipWithPassword, which clears dest through deleteContents.
 * zipWithPassword gets its output path from resolveZipPath, which prepares directories with
 * ensureParentDir. zipToStream drives the recursive addEntry.
 */
package com.yx.corelib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class ZipUtils {


	public static String unzipFirstFile(String zipFile) {
		// Extraction always targets the storage root directory, which unzipWithPassword empties on
		// each attempt.
		String temrPath = DiagnosticStorage.rootDirPath + "";
		boolean todo = false;
		try {
			unzipWithPassword(zipFile, temrPath, "");
		} catch (ZipException e) {
			todo=true;
			e.printStackTrace();
		}
		// Attempts run in sequence. The second runs only if the first threw ZipException, and the
		// third only if the second also did. A failure of the third is only printed.
		if(todo){
			todo=false;
			try {
				unzipWithPassword(zipFile, temrPath, "<ZIP_PASSWORD>");
			} catch (ZipException e) {
				todo=true;
				e.printStackTrace();
			}

		}

		if(todo) {
			try {
				unzipWithPassword(zipFile, temrPath, "");
			} catch (ZipException e) {
				e.printStackTrace();
			}
		}

		File dirFile = new File(temrPath);
		File[] fileList = dirFile.listFiles();
		// listFiles gives no ordering guarantee, so the path returned is whichever entry is listed
		// first. An empty directory yields an empty string.
		if (dirFile.exists() && (fileList.length > 0)) {
			return fileList[0].getAbsolutePath();
		}
		return "";
	}

	/**
	 * 压缩文件和文件夹(支持密码)
	 *
	 * @param srcFile 要压缩的文件或文件夹
	 * @param zipFile 生成的压缩文件路径。如：/Download/aa.zip。
	 * 每次zip生成文件，文件名保持独立。
	 * @param password 压缩密码
	 * @throws ZipException 压缩失败会抛出异常
     */
	public static String zipWithPassword(String srcFile, String zipFile, String password)
			throws ZipException {
		File srcFileFile = new File(srcFile);
		// When zipFile is null or ends with a separator, the archive name comes from srcFile.
		// Whenever zipFile is given, its directories are created.
		zipFile = resolveZipPath(srcFileFile, zipFile);

		// 生成的压缩文件
		ZipFile zipFile1 = new ZipFile(zipFile);
		ZipParameters parameters = new ZipParameters();
		// 压缩方式，默认为压缩
		parameters.setCompressionMethod(8);
		// 压缩级别
		parameters.setCompressionLevel(5);
		// A null password leaves the archive unencrypted; any non-null one turns encryption on.
		if (password != null) {
			// 设置密码
			parameters.setEncryptFiles(true);
			// 加密方式
			parameters.setEncryptionMethod(0);
			parameters.setPassword(password.toCharArray());
		}
		// 要压缩的文件和文件夹
		if (srcFileFile.isDirectory()) {
			zipFile1.addFolder(srcFileFile, parameters);
		} else {
			zipFile1.addFile(srcFileFile, parameters);
		}
		return zipFile;
	}

	/**
	 * 解压加密的zip
	 *
	 * @param zipFile 要解压的zip文件位置
	 * @param dest 解压目标文件夹
	 * @param password 解压密码
	 * @throws ZipException 解压失败会抛出异常
	 */
	public static void unzipWithPassword(String zipFile, String dest, String password)
			throws ZipException {
		ZipFile zipFile1 = new ZipFile(zipFile);
		zipFile1.setFileNameCharset("");
		// A corrupt or non-zip file is rejected before anything in dest is deleted.
		if (!zipFile1.isValidZipFile()) {
			throw new ZipException("压缩文件不合法，可能已经损坏！");
		}
		File destDir = new File(dest);
		if (destDir.exists()) {
			// dest is emptied but kept, so no files from an earlier extraction remain beside the
			// new ones.
			deleteContents(dest);
		}
		if (destDir.isDirectory() && !destDir.exists()) {
			destDir.mkdirs();
		}
		// The password is applied only to encrypted archives. For plain archives it is ignored, so
		// a null password does no harm there.
		if (zipFile1.isEncrypted()) {
			zipFile1.setPassword(password.toCharArray());
		}

		zipFile1.extractAll(dest);

	}

	/**
	 * 生成的zip文件路径
	 *
	 * @param srcFile 要压缩的文件或文件夹名
	 * @param zipFile 生成的压缩文件路径。如：/Download/aa.zip。
	 *                每次zip生成文件，文件名保持独立。
     */
	public static String resolveZipPath(File srcFile, String zipFile) {
		// With a null zipFile, directory /a/logs gives /a/logs.zip and file /a/b/run.log gives
		// /a/b/run.zip. With zipFile /out/ and file data.tar.gz the result is /out/data.tar.zip,
		// because only the last extension is cut.
		if (zipFile == null) {
			if (srcFile.isDirectory()) {
				zipFile = srcFile.getParent() + File.separator + srcFile.getName() + ".zip";
			} else {
				String fileName = srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."));
				zipFile = srcFile.getParent() + File.separator + fileName + ".zip";
			}
		} else {// 如果传递进来路径不为空
			ensureParentDir(zipFile);
			// A zipFile ending in the separator names a directory, so a file name is appended;
			// otherwise it is used unchanged as the archive path.
			if (zipFile.endsWith(File.separator)) {// 如果是目录还需要加名称
				String fileName;
				if (srcFile.isDirectory()) {// 目录就直接用目录的名字
					fileName = srcFile.getName();
				} else {// 如果是文件就用去掉后缀的文件名字
					if (srcFile.getName().contains(".")) {
						fileName =
								srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."));
					} else {
						fileName = srcFile.getName();
					}

				}
				zipFile = zipFile + fileName + ".zip";
			}
		}
		return zipFile;
	}

	/**
	 * 递规压缩zip
	 * 
	 * @param file 文件
	 * @param outputStream zip输出流
	 * @param entryName zip入的名称(目录+文件)
	 * @param recursion 是否递规
	 * @throws IOException 压缩失败会抛出异常
	 */
	private static void addEntry(File file, ZipOutputStream outputStream, String entryName,
			boolean recursion) throws IOException {
		byte[] buf = new byte[2048];
		int len;
		// A file becomes one entry, copied in 2048-byte chunks; folders recurse into their
		// children.
		if (file.isFile()) {
			// 创建一个ZipEntry，并设置Name和其它的一些属性
			outputStream.putNextEntry(new ZipEntry(entryName));
			FileInputStream in = new FileInputStream(file);
			while ((len = in.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.closeEntry();
			in.close();
		} else {
			File[] listFiles = file.listFiles();
			if (listFiles == null || listFiles.length == 0) {
				// 需要保留原来的文件结构时，需要对空文件夹进行处理
				if (recursion) {
					// A name ending in / marks a directory entry, which keeps the empty folder
					// when the archive is extracted.
					outputStream.putNextEntry(new ZipEntry(entryName + "/"));
					outputStream.closeEntry();
				}
			} else {
				for (File childFile : listFiles) {

					// With recursion, entry paths mirror the tree under the source name, for
					// example logs/a/x.txt. Without it, every file lands at the root as x.txt. In
					// that case two files with one name make ZipOutputStream throw a
					// duplicate-entry ZipException.
					if (recursion) {
						addEntry(childFile, outputStream, entryName + "/" + childFile.getName(),
								recursion);
					} else {
						addEntry(childFile, outputStream, childFile.getName(), recursion);
					}
				}
			}
		}
	}

	/**
	 * 递规压缩方法
	 * 
	 * @param srcFile 源文件
	 * @param outputStream zip输出流
	 * @param recursion 是否递规
	 */
	public static boolean zipToStream(String srcFile, OutputStream outputStream, boolean recursion) {
		ZipOutputStream zipOutputStream = null;
		try {
			// Closing zipOutputStream in finally writes the zip directory and also closes the
			// caller's outputStream. Any failure surfaces as a RuntimeException, so true is the
			// only value returned.
			zipOutputStream = new ZipOutputStream(outputStream);
			File file = new File(srcFile);
			// 压缩
			addEntry(file, zipOutputStream, file.getName(), recursion);
		} catch (Exception e) {
			throw new RuntimeException("zip error from ZipUtils", e);
		} finally {
			if (zipOutputStream != null) {
				try {
					zipOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 确保目录时存在的
	 */
	private static void ensureParentDir(String path) {
		File parent = null;
		// A path ending in a separator is taken as the directory itself; otherwise the part before
		// the last separator is its parent.
		if (path.endsWith(File.separator)) {
			parent = new File(path);
		} else {
			parent = new File(path.substring(0, path.lastIndexOf(File.separator)));
		}
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}

	/**
	 * 删除目录下的所有数据
	 * 
	 * @param path 文件目录
	 */
	public static boolean deleteContents(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return false;
		}

		// Becomes true once any child file or folder has been processed, whether or not its
		// deletion worked. A missing path, a plain file or an empty folder gives false.
		boolean result = false;
		if (dir.isDirectory()) {
			String[] children = dir.list();
			int count = children == null ? 0 : children.length;
			for (int i = 0; i < count; i++) {
				File temp = null;
				if (path.endsWith(File.separator)) {
					temp = new File(path + children[i]);
				} else {
					temp = new File(path + File.separator + children[i]);
				}
				if (temp.isFile()) {
					temp.delete();
					result = true;
				}
				if (temp.isDirectory()) {
					// Subfolders are emptied recursively before FileUtil removes the folder
					// itself.
					deleteContents(path + "/" + children[i]);
					FileUtil.deleteDirectory(path + "/" + children[i]);
					result = true;
				}
			}
		}
		return result;
	}
}
