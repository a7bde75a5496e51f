/*
 * Converts sizes and loads colours and strings through AppUtils resources, colours keyword matches
 * in text, and sets a ListView's height to the sum of its measured rows and dividers.
 */
package com.yx.corelib.util;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UiUtils {
	public static int dpToPx(int dp) {
		Resources resources = AppUtils.getResources2();
		// Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 2.75 gives
		// 13.75 + 0.5 = 14.25, which becomes 14.
		int px = (int) (dp * resources.getDisplayMetrics().density + 0.5f);
		return px;
	}


	public static int getColor2(int id) {
		return AppUtils.getResources2().getColor(id);
	}


	public static  SpannableString highlightSubstring(String content, String keyword, int color) {
		SpannableString ss = new SpannableString(content);

		if (!TextUtils.isEmpty(keyword)) {
			int start=0;
			// Matches are found left to right without overlap, each with its own span. In "aaaa"
			// the keyword "aa" colours 0-2 and 2-4; in "aaa" it colours only 0-2.
			while((start=content.indexOf(keyword,start))!=-1){
				int end = start + keyword.length();
				ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				start=end;
			}
		}

		return ss;

	}
	
	public static int spToPx(int dp) {
		Resources resources = AppUtils.getResources2();
		float density = resources.getDisplayMetrics().scaledDensity;
		// The argument is a dimension resource id. Its pixel value is divided by scaledDensity, so
		// a 42 px dimension at scaledDensity 3 yields 14.
		int d = (int) resources.getDimension(dp);
		int px = (int) (d / density + 0.5f);
		return px;
	}

	public static String getString2(int id) {
		Resources resources = AppUtils.getResources2();
		return resources.getString(id);
	}

	 /**
	     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的事件
	     *
	     * @param listView 需要重新计算高度的ListView
	     */
	    public static void setListViewHeight(ListView listView) {
	        // 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // Zero specs mean UNSPECIFIED, so each row reports its natural height.
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Dividers sit only between rows, hence count minus one: 4 rows of 50 px with 2 px
	        // dividers give 206.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    }


}
