package com.yx.corelib.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests (md5, sha-1, sha-256 ...) of files and byte arrays as lower-case hex text.
 */
public class FileHashUtil {

	/**
	 * The digest of the file in the named algorithm, or null when the file cannot be read or the
	 * algorithm is unknown.
	 */
	public static String getFileHash(String path, String algorithm) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm.toUpperCase());
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	public static String computeHash(String path, String algorithm) {
		return getFileHash(path, algorithm);
	}

	public static String getFileDigest(String path, String algorithm) {
		return getFileHash(path, algorithm);
	}

	/**
	 * The md5 of the bytes.
	 */
	public static String hash(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
