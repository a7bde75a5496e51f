/*
 * Orders FileBean entries with directories ahead of files, and within each group by file name
 * using String.compareTo, which is case-sensitive.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.model.FileBean;

import java.util.Comparator;

/**
 * 
 * 文件排序：目录在最上面，按字母a-z的顺序排列；文件按字母a-z的顺序排列在目录之后。
 * 
 * 实现Comparator接口对FileBean比较排序
 * 
 */
public class FileComparator implements Comparator<FileBean>{

	/**
	 * Only the sign of ±1000 matters to a sort; two entries of the same kind with equal names
	 * compare as 0.
	 */
	@Override
	public int compare(FileBean file1, FileBean file2) {
		//比较是否都为文件夹
		if (file1.IsDirectory && !file2.IsDirectory) {
			// 若file1是文件夹而file2是文件
			return -1000; //则file1比file2小
		} else if (!file1.IsDirectory && file2.IsDirectory) {
			// 若file1是文件而file2是文件夹
			return  1000; //则file1比file2大
		} else { 
			//都为文件或都为文件夹
			return file1.getFileName().compareTo(file2.getFileName());
		}
	}
}
