/*
 * Tests a numeric string against up to three threshold checks, each switched on by its own boolean
 * flag. The public fields are set directly by callers, and reachConditition reads them afresh on
 * each call.
 */
package com.yx.corelib.model.datastream;

public class Conditition {
	public float m_fMinValue;
	public float m_fMaxValue;
	public float m_fMin;
	public float m_fMax;
	// 值在最小值与最大值之间的条件
	public boolean m_blCondition1;
	// 最大值不小于的条件
	public boolean m_blCondition2;
	// 值不小于最小值的条件
	public boolean m_blCondition3;
	public String strConditition;

	public Conditition() {
	}

	/**
	 * The string is parsed as a float first; text that does not parse prints its stack trace and
	 * yields false.
	 */
	public boolean reachConditition(String value) {
		float fValue = 0;
		try {
			fValue = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		// The enabled checks are ORed, so one match is enough: with only m_blCondition2 set and
		// m_fMaxValue 50, a value of 30 passes and 60 fails; with no flag set, every value fails.
		if ((m_blCondition1 && m_fMin <= fValue && fValue <= m_fMax)
				|| (m_blCondition2 && m_fMaxValue >= fValue)
				|| (m_blCondition3 && m_fMinValue <= fValue)) {
			return true;
		} else {
			return false;
		}
	}
}
