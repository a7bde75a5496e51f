/*
 * Holds the header values that ProtocolData.Parse reads: three flag bytes and a declared total
 * length.
 */
package com.yx.corelib.model;

public class ProtocolHeader {

    /**
     * Kept as signed bytes, so a raw value above 0x7F reads back negative; ProtocolData compares
     * these fields against small positive constants.
     */
    private byte btSuccess;
	
	private byte btJumpState;
	
	private byte btTipState;
	
	/**
	 * The declared length taken from bytes 3 to 6; it can differ from the real array length, and
	 * Parse uses the smaller of the two.
	 */
	private int nTotalLen;
	
	public ProtocolHeader()
	{
		
	}

	public byte getJumpState() {
		return btJumpState;
	}

	public byte getSuccess() {
		return btSuccess;
	}

	public byte getTipState() {
		return btTipState;
	}

	public int getTotalLen() {
		return nTotalLen;
	}

	public void setJumpState(byte btJumpState) {
		this.btJumpState = btJumpState;
	}

	public void setSuccess(byte btSuccess) {
		this.btSuccess = btSuccess;
	}

	public void setTipState(byte btTipState) {
		this.btTipState = btTipState;
	}

	public void setTotalLen(int nTotalLen) {
		this.nTotalLen = nTotalLen;
	}
	
	
	
}
