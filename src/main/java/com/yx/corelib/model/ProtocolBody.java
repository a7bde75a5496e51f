/*
 * Holds a vector of bytes and a separate length; ProtocolData.Parse sets sLen to the vector's
 * size, but these setters do not keep the two in step.
 */
package com.yx.corelib.model;

import java.util.Vector;

public class ProtocolBody {

	private Vector<Byte> vectorValue;
	private int sLen;
	
	public ProtocolBody()
	{
		
	}

	public Vector<Byte> getVectorValue() {
		return vectorValue;
	}

	public int getsLen() {
		return sLen;
	}

	public void setVectorValue(Vector<Byte> vectorValue) {
		this.vectorValue = vectorValue;
	}

	public void setsLen(int sLen) {
		this.sLen = sLen;
	}
	
	
	
}
