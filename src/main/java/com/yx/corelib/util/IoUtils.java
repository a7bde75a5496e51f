package com.yx.corelib.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and files without letting a failure to close escape.
 */
public class IoUtils {
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void close(Closeable closeable) {
		closeQuietly(closeable);
	}
}
