package com.yx.corelib.model;

/**
 * Callback taking a current size and a total size, both ints.
 */
public interface ProgressCallback{
	public void updateProgress(int currentSize,int totalSize);
}
