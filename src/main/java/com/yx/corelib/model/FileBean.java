/*
 * Describes one file-list entry with a name, a path, a size, a check state and, for folders, file
 * and folder counts; entries sort by name through compareTo.
 */
package com.yx.corelib.model;

import java.io.Serializable;

public class FileBean implements Serializable, Comparable<FileBean>
{

	private String fileName;
	private String filePath;
	/**
	 * Public fields that no method here reads or sets, so callers keep them consistent themselves.
	 */
	public long Size;
	public boolean isChecked = false;

	public boolean IsDirectory = false;
	public int FileCount = 0;
	public int FolderCount = 0;

	public boolean getChecked()
	{
		return isChecked;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void toggleChecked()
	{
		isChecked = !isChecked;
	}

	/**
	 * Orders by fileName using String.compareTo, reduced to -1, 0 or 1; "a.txt" against "b.txt"
	 * gives -1. A null name on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(FileBean other)
	{
		if (this.getFileName().compareTo(other.getFileName()) > 0)
		{
			return 1;
		}
		else if (this.getFileName().compareTo(other.getFileName()) < 0)
		{
			return -1;
		}
		return 0;

	}

}
