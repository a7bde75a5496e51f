/*
 * Computes CRC32 checksums of files or streams and renders them as eight lowercase hex digits.
 * checksumFile opens the file and hands it to checksumStream, which reads it to the end and closes
 * it. An I/O failure yields "" rather than an exception.
 */
package com.yx.corelib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileChecksum {

    /**
     * Left-pads with zeros and keeps the last eight characters, so "1a2b" becomes "00001a2b".
     */
    private static String padHex(String hex) {
        String zeros = "00000000" + hex;
        return zeros.substring(zeros.length() - 8);
    }

    public static String toPaddedHex(long value) {
        return padHex(Long.toHexString(value));
    }

    public static String checksumFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return checksumStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads one byte at a time so that CheckedInputStream feeds every byte into the CRC. Closing
     * it also closes the caller's stream.
     */
    public static String checksumStream(InputStream input) {
        CRC32 crc = new CRC32();
        String hex = null;
        CheckedInputStream in = null;
        try {
            in = new CheckedInputStream(input, crc);
            while (in.read() != -1) {
            }
            hex = Long.toHexString(crc.getValue());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return padHex(hex);
    }
}
