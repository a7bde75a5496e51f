package com.yx.corelib.model;

/**
 * Out-parameter of the ProtocolJNI calls: the native side stores the bytes it answers in byteArray.
 */
public class ByteArray {
	public byte[] byteArray;

	public ByteArray() {
	}

	public byte[] getByteArray() {
		return byteArray;
	}
}
