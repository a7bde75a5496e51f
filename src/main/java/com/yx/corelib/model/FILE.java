/*
 * Mutable name and size pair; the package-visible fields start as null and 0 until the setters
 * run.
 */
package com.yx.corelib.model;

public class FILE
{
	String NAME;
	long SIZE;
	public String getNAME()
	{
		return NAME;
	}
	public long getSIZE()
	{
		return SIZE;
	}
	public void setNAME(String name)
	{
		NAME = name;
	}
	public void setSIZE(long size)
	{
		SIZE = size;
	}

	
}
