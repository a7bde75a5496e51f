/*
 * Parses one response byte array into a header, optional jump and tip strings, button and note
 * lists, and a trailing body. The byte-array constructor runs Parse once. The header comes from
 * the first seven bytes, and the tip state byte then selects either the button-and-note layout or
 * the jump, tip and body layout. getProBtn and getProNote each read one length-prefixed label and
 * value record, append it to btns or notes, and return the index of that record's last byte, which
 * the caller then steps past. isJump, isSucess, isSystemQuit, isTimeOut and GetTipFlag read the
 * header and report false or 0 when no header was built.
 */
package com.yx.corelib.model;

import com.yx.corelib.util.ParseUtils;

import java.util.Vector;

public class ProtocolData {
	
	/**
	 * Public and filled only by Parse; it stays null when the input has fewer than 9 bytes or the
	 * no-arg constructor is used.
	 */
	public ProtocolHeader header;
	/**
	 * Both lists start empty and grow only through getProBtn and getProNote; those methods are
	 * public, so outside calls also append here.
	 */
	public Vector<ProtocolBtn> btns=new Vector<ProtocolBtn>();
	public Vector<ProtocolNote> notes=new Vector<ProtocolNote>();
	public ProtocolBody body;
	private String strJump;//跳转字段
	private String strTip;//提示信息
	
	public ProtocolData()
	{
		
	}

	/**
	 * Each early return leaves every field not yet reached at its current value, so strJump,
	 * strTip and body can be null after a short or truncated input.
	 */
	private void Parse(byte[] arrayByte)
	{
		//判断一共多少个byte
		int nTotal = arrayByte.length;
		if(nTotal < 9)
		{
			return;
		}
		
		//第1个byte:成功标志
		header = new ProtocolHeader();
		header.setSuccess(arrayByte[0]);
		
		//第2个byte:跳转标志
		header.setJumpState(arrayByte[1]);
		
		//第3个byte:提示信息标志
		header.setTipState(arrayByte[2]);
		
		
		//第4,5,6,7个byte组合成总长度
		int nPos = 3;
		// Reads bytes 3 to 6 as a big-endian int; each mask stops sign extension from negative
		// bytes, so 00 00 01 02 gives 258.
		int nRes = arrayByte[nPos + 3] & 0xFF
				| arrayByte[nPos + 2] << 8 & 0xFF00
				| arrayByte[nPos + 1] << 16 & 0xFF0000
				| arrayByte[nPos] << 24 & 0xFF000000;
		header.setTotalLen(nRes);
		// Body and note reading stops at the declared length or at the array end, whichever is
		// smaller; a declared 300 on a 20-byte array stops at 20.
		int nEnd = Math.min(nRes, nTotal);
		// Tip state 3 uses the button layout, with the button count in byte 11 and records from
		// index 12. This branch returns or throws in every case, so strJump, strTip and body stay
		// null.
		if(header.getTipState()==3)//最优
		{
			if(nTotal < 12)
			{
				return;
			}
			int nPos1=11;
			// Masked to 0-255, so a stored 0xFF counts as 255 and is rejected below.
			int nButtonNum=arrayByte[nPos1]&0xff; //解析个数 接收包报错
			// A count outside 1 to 3 throws, and the exception propagates out of the constructor.
			if (nButtonNum>0 && nButtonNum<=3)
			{
			
				// getProBtn returns the index of a record's last byte, so each call is preceded by
				// one increment to reach the next record's start.
				nPos1++;
				nPos1 =getProBtn(arrayByte, nPos1);
				for (int nBtn = 1; nBtn < nButtonNum; nBtn++)
				{
					nPos1++;
					nPos1 = getProBtn(arrayByte, nPos1);
				}
				
				//更新 note
				while(++nPos1 < nEnd)
				{
					nPos1 = getProNote(arrayByte, nPos1);
				}
				return;
			}
			else
			{
				throw new RuntimeException("protocal配置按钮个数不合法 ");
			}
			
		}
	
		
		//第8,9个byte跳转界面描述符长度
		int nJumpLen = arrayByte[8] & 0xff | arrayByte[7] << 8 &0xff00;
		// The bytes at 7 and 8 hold the jump text length and the jump text starts at 9, so the two
		// tip-length bytes sit at nPos+2 and nPos+3 and the tip text starts at nPos+4. With a jump
		// length of 0 that puts the tip length at 9 and 10 and the tip text at 11.
		nPos = 7 + nJumpLen;
		// The whole jump text and both tip-length bytes must be present; otherwise strJump, strTip
		// and body keep their earlier values.
		if(nTotal < nPos + 4)
		{
			return;
		}
		
		//第10,11个byte提示信息描述符长度
		int nTipLen = arrayByte[nPos + 3] & 0xff
				| arrayByte[nPos + 2] << 8 & 0xff00;
		
		//第10个开始是跳转界面描述符
		strJump = new String();
		// The jump text is decoded only when the jump state byte is positive and the length is
		// nonzero; otherwise strJump stays empty.
		if(header.getJumpState() > 0 && nJumpLen > 0)
		{
			if(nTotal < nPos + 2)
			{
				return;
			}
			
			Vector<Byte> vectorJump = new Vector<Byte>();
			
			int nJumpEnd = 9 + nJumpLen;
			for(int i = 9;i < nJumpEnd;++i)
			{
				vectorJump.add(arrayByte[i]);
			}
			
			strJump = ParseUtils.bytesToString(vectorJump);
		}
		
		//第12个开始是提示描述符 
		strTip = new String();
		// State 1 decodes only the tip text, provided all of it lies inside the array.
		if(header.getTipState() == 1 && nTipLen > 0)
		{
			if(nTotal < nJumpLen + nTipLen + 7 + 4)
			{
				return;
			}
			
			Vector<Byte> vectorTip = new Vector<Byte>();
			
			int nTipEnd = nPos + 4 + nTipLen;
			for(int i = nPos + 4;i < nTipEnd;++i)
			{
				vectorTip.add(arrayByte[i]);
			}
			
			strTip = ParseUtils.bytesToString(vectorTip);
		}
		else if(header.getTipState() == 2 && nTipLen > 0)
		{
			// State 2 builds the tip from the tip text, a ':' byte and then every byte from two
			// past the tip end up to nEnd, so it also covers most of the body bytes read below.
			if(nTotal < nJumpLen + nTipLen + 7 + 4)
			{
				return;
			}
			// Inputs longer than 10240 bytes return here, before strTip and body are set.
			if (nTotal > 10240)
			{
				return;
			}
			
			Vector<Byte> vectorTip = new Vector<Byte>();
			
			int nTipEnd = nPos + 4 + nTipLen;
			for(int i = nPos + 4;i < nTipEnd;++i)
			{
				vectorTip.add(arrayByte[i]);
			}
			
			vectorTip.add(":".getBytes()[0]);
			
			int nTipEnd1 = nTipEnd + 2;
			for(int i = nTipEnd1;i < nEnd;++i)
			{
				vectorTip.add(arrayByte[i]);
			}
			
			strTip = ParseUtils.bytesToString(vectorTip);
		}
		
		
		// The body starts right after the tip text, at 11+nJumpLen+nTipLen, and runs to nEnd. With
		// a jump length of 0, a tip length of 3 and an nEnd of 20 it covers indices 14 to 19, so
		// sLen is 6; if nEnd is not past the start, the body is empty.
		nPos = nJumpLen + nTipLen + 7 + 4;
		body = new ProtocolBody();
		Vector<Byte> vectorByte = new Vector<Byte>();
		for(int i=nPos;i < nEnd;++i)
		{
			vectorByte.add(arrayByte[i]);
		}
		body.setsLen(vectorByte.size());
		body.setVectorValue(vectorByte);
	}
	/**
	 * Returns the raw tip state byte, or 0 when Parse never built a header.
	 */
	public  byte GetTipFlag()
	{
		if (header==null) 
			return 0;
		return header.getTipState();
	}
	
	public ProtocolBody getBody() {
		return body;
	}
	public ProtocolHeader getHeader() {
		return header;
	}
	
	/**
	 * Reads one record: a two-byte big-endian label length, the label, a two-byte value length and
	 * the value. If the record does not fit, it returns the array length and adds no button.
	 * Otherwise it adds the button and returns start+labelLen+valueLen+3; a record at 12 with
	 * lengths 2 and 1 returns 18.
	 */
	public int getProBtn(byte[] arryDatas,int nPos)
	{
		ProtocolBtn btn=new ProtocolBtn();
		
		//按钮描述符长度
		if(nPos < 0 || nPos + 1 >= arryDatas.length)
		{
			return arryDatas.length;
		}
		int notelen = arryDatas[nPos+1] & 0xFF | arryDatas[nPos] << 8 & 0xFF00;
		if(nPos + 4 + notelen > arryDatas.length)
		{
			return arryDatas.length;
		}
		String NoteItem = new String();
		if (notelen!=0)
		{
			Vector<Byte> valuenotes = new Vector<Byte>();		
			for(int j = nPos+2;j < nPos+2 +notelen;++j)
			{
				valuenotes.add(arryDatas[j]);
			}
			NoteItem = ParseUtils.bytesToString(valuenotes);
		}
		
		//备注描述符长度
		nPos = nPos +notelen;
		// After nPos moves past the label, the value length sits at the original start plus
		// labelLen plus 2 and 3.
		int valuelen = arryDatas[nPos+3]&0xFF | arryDatas[nPos+2] << 8 & 0xFF00;
		if(nPos + 4 + valuelen > arryDatas.length)
		{
			return arryDatas.length;
		}
		//备注描述符
		String valueItem=new String();
		if(valuelen!=0)
		{
			Vector<Byte> value = new Vector<Byte>();
			for(int i=nPos+4;i<nPos+4+valuelen;i++)
			{
				value.add(arryDatas[i]);
			}
			valueItem=ParseUtils.bytesToString(value);
		}
		
		//按钮描述
		btn.setStrlable(NoteItem);
		//按钮提示
		btn.setStrBtNote(valueItem);
		
		btns.add(btn);
		//返回为下次的起始位置
		
		return nPos+valuelen+3;
		
		
	}
	/**
	 * Uses the same record layout and return rule as getProBtn, but stores the label and value as
	 * a note key and value in notes.
	 */
	public int getProNote(byte[] nProtocolAcsii,int nPos)
	{
		//创建note对象
		ProtocolNote note=new ProtocolNote();
		
		//note描述符长度
		if(nPos < 0 || nPos + 1 >= nProtocolAcsii.length)
		{
			return nProtocolAcsii.length;
		}
		int notelen = nProtocolAcsii[nPos+1] & 0xFF | nProtocolAcsii[nPos] << 8 & 0xFF00;
		if(nPos + 4 + notelen > nProtocolAcsii.length)
		{
			return nProtocolAcsii.length;
		}
		String NoteItem = new String();
		if (notelen!=0)
		{
			Vector<Byte> valuenotes = new Vector<Byte>();		
			for(int j = nPos+2;j < nPos+2 +notelen;++j)
			{
				valuenotes.add(nProtocolAcsii[j]);
			}
			NoteItem = ParseUtils.bytesToString(valuenotes);
		}
		
		//note备注描述符长度
		nPos = nPos +notelen;
		int valuelen = nProtocolAcsii[nPos+3]&0xFF | nProtocolAcsii[nPos+2] << 8 & 0xFF00;
		if(nPos + 4 + valuelen > nProtocolAcsii.length)
		{
			return nProtocolAcsii.length;
		}
		//note备注描述符
		String valueItem=new String();
		if(valuelen!=0)
		{
			Vector<Byte> value = new Vector<Byte>();
			for(int i=nPos+4;i<nPos+4+valuelen;i++)
			{
				value.add(nProtocolAcsii[i]);
			}
			valueItem=ParseUtils.bytesToString(value);
		}
		note.setNotekKey(NoteItem);
		note.setNoteValue(valueItem);
		notes.add(note);
		//返回为下次的起始位置
		
		return nPos+valuelen+3;
		
	}
	
	/**
	 * 判断需要跳转
	 */
	public boolean isJump()
	{
		if(header == null)
		{
			return false;
		}
		
		return header.getJumpState() == 1;
	}
	/**
	 * 返回协议是否正确
	 */
	public boolean isSucess()
	{
		if(header == null)
		{
			return false;
		}
		
		return header.getSuccess() == 1;
	}
	
	/**
	 * 判断系统退出
	 */
	public boolean isSystemQuit()
	{
		if(header == null)
		{
			return false;
		}
		
		// Any of the success values 3, 4, 5 or 6 counts, and none of them overlaps the 1 checked
		// by isSucess or the 2 checked by isTimeOut.
		return (header.getSuccess() == 3) || (header.getSuccess() == 4)
				|| (header.getSuccess() == 5) || (header.getSuccess() == 6);
	}
	
	/**
	 * 通讯超时
	 */
	public boolean isTimeOut()
	{
		if(header == null)
		{
			return false;
		}
		
		return header.getSuccess() == 2;
	}
	
	public String getStrJump() {
		return strJump;
	}
	public String getStrTip() {
		return strTip;
	}
	
	public void setHeader(ProtocolHeader header) {
		this.header = header;
	}

	/**
	 * Parses immediately; a null array throws NullPointerException, and an invalid button count in
	 * tip state 3 throws RuntimeException.
	 */
	public ProtocolData(byte[] arrayByte)
	{
		Parse(arrayByte);
	}
	
	/**
	 * A non-static inner class, so each button holds a reference to the ProtocolData that created
	 * it, and outside code needs an enclosing instance to construct one.
	 */
	public class ProtocolBtn
	{
		private String strJumplable;//按钮描述
		private String strBtNote;//按钮提示
		
		public String getStrBtNote() {
			return strBtNote;
		}
		public String getStrlable() {
			return strJumplable;
		}
		public void setStrBtNote(String strBtNote) {
			this.strBtNote = strBtNote;
		}
		public void setStrlable(String strJumplable) {
			this.strJumplable = strJumplable;
		}
	}
	/**
	 * Also non-static and created by getProNote; its accessors keep the spelling notekKey.
	 */
	public class ProtocolNote
	{
		private String notekKey;//note描述
		private String noteValue;//note提示
		public String getNoteValue() {
			return noteValue;
		}
		public String getNotekKey() {
			return notekKey;
		}
		public void setNoteValue(String noteValue) {
			this.noteValue = noteValue;
		}
		public void setNotekKey(String notekKey) {
			this.notekKey = notekKey;
		}
		
	}

}
