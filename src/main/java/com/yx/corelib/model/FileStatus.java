/*
 * Plain holder of four strings named TYPE, INFO, FILE and MSGID, each null until its setter runs;
 * no method here interprets or checks them.
 */
package com.yx.corelib.model;

public class FileStatus
{
	private String TYPE;
	private String INFO;
	private String FILE;
	private String MSGID;
	public String getFILE()
	{
		return FILE;
	}
	public String getINFO()
	{
		return INFO;
	}
	public String getMSGID()
	{
		return MSGID;
	}
	public String getTYPE()
	{
		return TYPE;
	}
	public void setFILE(String file)
	{
		FILE = file;
	}
	public void setINFO(String info)
	{
		INFO = info;
	}
	public void setMSGID(String msgID)
	{
		MSGID = msgID;
	}
	public void setTYPE(String type)
	{
		TYPE = type;
	}
	
}
