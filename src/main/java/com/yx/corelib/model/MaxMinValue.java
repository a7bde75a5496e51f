package com.yx.corelib.model;

/**
 * The greatest and the least value seen of a data stream item.
 */
public class MaxMinValue {
	private double maxValue;
	private double minValue;

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
}
