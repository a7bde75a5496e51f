/*
 * Decrypts a whole file into another path and encrypts strings with DES, using a key built from a
 * constant string. decryptFile reads the source into memory, passes it through the private decrypt
 * helper and writes the result in one call. Its failures are logged locally, sent as a diagnosis
 * log and rethrown.
 */
package com.yx.corelib.util;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesFileCrypto {

	private static byte[] decrypt(byte[] src, byte[] key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		// A new key object is built on every call; DESKeySpec takes the 8-byte DES key from the
		// start of key.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

		return cipher.doFinal(src);
	}

	private static byte[] encrypt(byte[] src, byte[] key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);

		// PKCS5 padding always adds 1 to 8 bytes, so the output length is the next multiple of 8
		// above the input length: 5 bytes give 8, and 8 bytes give 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		return cipher.doFinal(src);
	}

	public static void decryptFile(final String decodefile, String path2) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		File file = new File(decodefile);
		// A missing source is only logged: the method returns without creating path2 or throwing.
		if (!file.exists()) {
			LogUtil.info("", "解密源文件不存在");
			return;
		}
		LogUtil.info("", "开始解密文件");
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(file);
			// The destination is created or truncated here, before decryption, so if decryption
			// fails path2 is left empty.
			fos = new FileOutputStream(path2);

			// The whole input goes into one array sized by available(), because doFinal needs the
			// complete ciphertext at once.
			byte[] src = new byte[fis.available()];
			fis.read(src);

			byte[] data = new byte[src.length];
			System.arraycopy(src, 0, data, 0, src.length);

			byte[] dbtt = DesFileCrypto.decrypt(data, "".getBytes());

			fos.write(dbtt);

		} catch (Exception ex) {
			LogUtil.error("", "ERROR  decodefile-->" + decodefile + "-->" + path2 + "-->"
					+ ex.toString());
			// Besides the local log, the same message goes out through DataService with code
			// 100001.
			DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
					100001,
					"ERROR  decodefile-->" + decodefile + "-->" + path2 + "-->" + ex.toString()));
			// Errors while scheduling cleanup are swallowed, so the original exception still
			// reaches the rethrow below.
			try {
				if (decodefile.contains("SMART_ENTRY_00") && !decodefile.contains("")) {
					BaseApplication.getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Cuts the path at its last SMART_ENTRY_00/ and empties that directory
							// 3000 ms later on the main handler.
							String dd = decodefile.substring(0, decodefile.lastIndexOf("SMART_ENTRY_00/"));
							FileUtil.deleteDirectoryContents(dd + "SMART_ENTRY_00/");
						}
					}, 3000);
				}
			} catch (Exception ex1) {
			}
			// Rethrown after logging; the finally block still flushes and closes both streams.
			throw ex;
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
		return;
	}

	public static byte[] encryptString(final String str) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// getBytes uses the platform default charset, so the same text can give different
		// ciphertext where defaults differ.
		return DesFileCrypto.encrypt(str.getBytes(), "".getBytes());
	}

}
