/*
 * Stateless helper reached through a lazily created singleton. It builds a colour drawable with
 * rounded top corners, checks external storage, rounds and formats decimal amounts, converts
 * between dp/sp and pixels using the display density, and tests strings against numeric and
 * phone-number patterns.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MethodUtils {
	private static MethodUtils instance = null;

	/**
	 * 创建圆角的矩形
	 * 
	 * @Title: MethodUtils.java
	 * @param ct
	 * @param color
	 * @return
	 * @return ShapeDrawable
	 */
	public static ShapeDrawable createRoundCornerShapeDrawable(Context ct,
			String color) {
		// Eight radii as x/y pairs for top-left, top-right, bottom-right and bottom-left: only the
		// top corners get 3 dp and the bottom ones stay square. Color.parseColor throws
		// IllegalArgumentException for a colour string it does not recognise.
		float[] outerR = new float[] {
				MethodUtils.getInstance().dip2px(ct, 3),
				MethodUtils.getInstance().dip2px(ct, 3),
				MethodUtils.getInstance().dip2px(ct, 3),
				MethodUtils.getInstance().dip2px(ct, 3),
				0,
				0,
				0,
				0 };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR,
				null, null));
		drawable.getPaint().setColor(Color.parseColor(color));
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	public static MethodUtils getInstance() {
		if (null == instance)
			instance = new MethodUtils();
		return instance;
	}

	private MethodUtils() {

	}

	// 判定是否存在SD卡
	public boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 四舍五入保留3位小数
	 * 
	 * @Title: MethodUtils.java
	 * @param money
	 * @return
	 * @return float
	 */
	public float converMoney(double money) {
		// Rounds to three decimals via Math.round: 1.23456 becomes 1234.56, then 1235, then 1.235.
		// The float cast may not represent the result exactly.
		double a = Math.round(money * 1000d);
		a = a / 1000d;
		return (float) a;
	}

	/**
	 * 将钱转化为指定小数位数的字符串
	 * 
	 * @Title: MethodUtils.java
	 * @param money
	 * @param validPos
	 *            2、3、4 分别保留2、3、4位小数，其他值保留2位
	 * @return
	 * @return String
	 */
	public String convertMoneyAsStr(double money, int validPos) {
		// Any validPos other than 3 or 4 keeps the two-decimal default. ##0 forces at least one
		// integer digit, so 0.5 with validPos 3 gives "0.500".
		DecimalFormat dHcM = new DecimalFormat("##0.00");
		if (validPos == 2) {
			dHcM = new DecimalFormat("##0.00");
		} else if (validPos == 3) {
			dHcM = new DecimalFormat("##0.000");
		} else if (validPos == 4) {
			dHcM = new DecimalFormat("##0.0000");
		}
		return dHcM.format(money);
	}

	/**
	 * 获取SD卡剩余空间，单位MB
	 * 
	 * @return long
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Block count and block size are multiplied as long values, then integer-divided down to
		// whole MB, dropping any remainder.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	// dip与 px之间的转换
	public int dip2px(Context ct, float dpValue) {
		final float scale = ct.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context ct, float pxValue) {
		final float scale = ct.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// sp与px之间的转换

	public int sp2px(Context ct, float spValue) {
		// Scales by display density, the same factor dip2px uses, so the result equals dip2px for
		// the same value.
		final float fontScale = ct.getResources().getDisplayMetrics().density;
		return (int) (spValue * fontScale + 0.5f);
	}

	public int px2sp(Context ct, float pxValue) {
		final float fontScale = ct.getResources().getDisplayMetrics().density;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 提取手机号
	 * 
	 * @param strTitle
	 * @return
	 * @Title: MethodUtils.java
	 * @return String
	 */
	public String getNumbers(String strTitle) {
		// Each find overwrites number, so the last 11-character match in the text is returned; the
		// result is null when nothing matches.
		Pattern pattern = Pattern.compile("1[3|4|5|7|8|][0-9]{9}");
		Matcher matcher = pattern.matcher(strTitle);
		String number = null;
		while (matcher.find()) {
			number = matcher.group().toString();
		}
		return number;
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param str
	 * @return
	 * @Title: MethodUtils.java
	 * @return boolean
	 */
	public boolean isNumeric(String str) {
		// The pattern accepts zero digits, so an empty string returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		if (pattern.matcher(str).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是正负的整数
	 * 
	 * @param str
	 * @return
	 * @Title: MethodUtils.java
	 * @return boolean
	 */
	public boolean isInteger(String str) {
		// An empty string or a lone sign also matches, because the digit run may be empty.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	/**
	 * 判断是否是电话号码
	 * 
	 * @param number
	 * @return
	 * @Title: MethodUtils.java
	 * @return boolean
	 */
	public boolean isPhoneNumber(String number) {
		// The whole string must match: either 1 followed by ten digits, as in "13812345678", or 7
		// to 8 digits with an optional prefix of + and 2 to 4 digits, then a bracketed area code
		// and an optional hyphen, as in "(010)-12345678".
		Pattern pattern = Pattern
				.compile("1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}");
		return pattern.matcher(number).matches();
	}

	/**
	 * 判断字符串中第是否为空，或者""
	 * 
	 * @Title: MethodUtils.java
	 * @param str
	 * @return
	 * @return boolean
	 */
	public boolean judgeStrIsEmpty(String str) {
		// null and an empty string both return true; a string of only whitespace returns false.
		if ("".equals(str) || str == null) {
			return true;
		}
		return false;
	}
}
