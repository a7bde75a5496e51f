/*
 * Reads a wave file one line at a time. The constructor opens the file and parses its first line
 * as a JSON array of head names, whose count becomes the wave number. Each getDataItem call then
 * parses the next line as a JSON array of numbers. The reader stays open between calls, so callers
 * must call closeFile when done.
 */
package com.yx.corelib.historydata;

import com.google.gson.reflect.TypeToken;
import com.yx.corelib.util.JsonUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ParseWaveFile {
	// 初始化
	private String mFileName;
	private BufferedReader mBufferedReader;

	// 波形头部信息
	private List<String> mHeadList;
	private int mWaveNum;

	public ParseWaveFile(String fileName) {
		this.mFileName = fileName;
		init();
	}

	private List<String> getHead() {
		String head = "";
		try {
			head = mBufferedReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		List<String> headList = JsonUtil.fromJsonList(head,
				new TypeToken<List<String>>() {
				}.getType());
		return headList;
	}

	private void openFile() throws FileNotFoundException {
		mBufferedReader = new BufferedReader(new FileReader(mFileName));
	}

	public void closeFile() {
		if (mBufferedReader != null) {
			try {
				mBufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call reads exactly one line, so rows come back in file order after the head line.
	 */
	public List<Double> getDataItem() {
		String item = "";
		try {
			item = mBufferedReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		List<Double> dataList = JsonUtil.fromJsonList(item,
				new TypeToken<List<Double>>() {
				}.getType());
		return dataList;
	}

	public List<String> getmHeadList() {
		return mHeadList;
	}

	public int getmWaveNum() {
		return mWaveNum;
	}

	/**
	 * A missing file becomes an IllegalArgumentException. A runtime failure while reading or
	 * parsing the head line closes the reader before rethrowing, so a failed constructor does not
	 * leave the file open.
	 */
	public void init() {
		// 打开文件
		try {
			openFile();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Wave file not found: " + mFileName, e);
		}

		// 获取波形头信息
		try {
			List<String> head = getHead();
			setmHeadList(head);
			setmWaveNum(head.size());
		} catch (RuntimeException e) {
			closeFile();
			throw e;
		}
	}

	public void setmHeadList(List<String> mHeadList) {
		this.mHeadList = mHeadList;
	}

	public void setmWaveNum(int mWaveNum) {
		this.mWaveNum = mWaveNum;
	}
}
