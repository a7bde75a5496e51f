/*
 * Holds the twelve string fields of one item in the DIAGNOSISRESVERSION list of
 * OneUpgradeVersionBean. Every value, including the size, checksum and version fields, is kept as
 * raw text and is null until set. No method here parses, compares or validates them, so conversion
 * and verification belong to the caller.
 */
package com.yx.corelib.model;

public class FuctionItem
{
	private String DELETEFLAG;
	private String DESCRIPTION;
	private String DIAGNOSISRESID;
	private String DIAGNOSISRESNAME;
	private String DIAGNOSISRESNUMBER;
	/**
	 * Kept as a string, so any numeric use needs a parse by the caller, and that parse fails on
	 * null or non-numeric text.
	 */
	private String FILESIZE;
	/**
	 * Stored as given; nothing here computes or compares a digest.
	 */
	private String MD5;
	private String PATH;
	private String TYPE;
	/**
	 * Separate from PATH; no code here links the two values.
	 */
	private String UNZIPPATH;
	private String UPDATETYPE;
	private String VERSION;
	
	public String getDELETEFLAG()
	{
		return DELETEFLAG;
	}
	public String getDESCRIPTION()
	{
		return DESCRIPTION;
	}
	public String getDIAGNOSISRESID()
	{
		return DIAGNOSISRESID;
	}
	public String getDIAGNOSISRESNAME()
	{
		return DIAGNOSISRESNAME;
	}
	public String getDIAGNOSISRESNUMBER()
	{
		return DIAGNOSISRESNUMBER;
	}
	public String getFILESIZE()
	{
		return FILESIZE;
	}
	public String getMD5()
	{
		return MD5;
	}
	public String getPATH()
	{
		return PATH;
	}
	public String getTYPE()
	{
		return TYPE;
	}
	public String getUNZIPPATH()
	{
		return UNZIPPATH;
	}
	public String getUPDATETYPE()
	{
		return UPDATETYPE;
	}
	public String getVERSION()
	{
		return VERSION;
	}
	public void setDELETEFLAG(String deleteflag)
	{
		DELETEFLAG = deleteflag;
	}
	public void setDESCRIPTION(String description)
	{
		DESCRIPTION = description;
	}
	public void setDIAGNOSISRESID(String diagnosisresid)
	{
		DIAGNOSISRESID = diagnosisresid;
	}
	public void setDIAGNOSISRESNAME(String diagnosisresname)
	{
		DIAGNOSISRESNAME = diagnosisresname;
	}
	public void setDIAGNOSISRESNUMBER(String diagnosisresnumber)
	{
		DIAGNOSISRESNUMBER = diagnosisresnumber;
	}
	public void setFILESIZE(String filesize)
	{
		FILESIZE = filesize;
	}
	public void setMD5(String md5)
	{
		MD5 = md5;
	}
	public void setPATH(String path)
	{
		PATH = path;
	}
	public void setTYPE(String type)
	{
		TYPE = type;
	}
	public void setUNZIPPATH(String unzippath)
	{
		UNZIPPATH = unzippath;
	}
	public void setUPDATETYPE(String updatetype)
	{
		UPDATETYPE = updatetype;
	}
	public void setVERSION(String version)
	{
		VERSION = version;
	}

}
