/*
 * Builds a vertical layout with a title row, holding a text label and a ToggleButton, above a line
 * chart drawn from the dataset and renderer that a DataStreamInfo carries. init must run before
 * the getters, because it is the only place that assigns chartView, toggleButton and rootView;
 * until then they return null. Switch changes go to the listener held by the DataStreamInfo, so
 * this class never sets autoRegulate or context.
 */
package com.yx.uilib.datastream.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.customview.ToggleButton;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;

public class AutoRegulateWave {

	public GraphicalView chartView;
	public LinearLayout rootView;
	public ToggleButton toggleButton;
	public Context context;
	public boolean autoRegulate = false;
	
	
	
	public GraphicalView getChatView() {
		return chartView;
	}
	
	public View getRootView() {
		return rootView;
	}
	
	public ToggleButton getToggleButtonView() {
		return toggleButton;
	}
	
	
	
	public void init(Context context, DataStreamInfo ds) {
		//设置布局, 以便于Java代码添加子布局
		
		
		
		//初始化
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		//标题栏
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textView = new TextView(context);
		textView.setText("自动调整");
		titleLayout.addView(textView);
		 // The button's callback is ds.listener, so whoever built that DataStreamInfo decides how
		 // auto mode reacts.
		 toggleButton = new ToggleButton(context);
		toggleButton.setOnSwitchStateUpdateListener(ds.listener);
		
		
		titleLayout.addView(toggleButton);
		//标题栏添加布局
		rootLayout.addView(titleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//波形图
		chartView = ChartFactory.getLineChartView(context, ds.getmDataset(), ds.getmRenderer());
		
		// MATCH_PARENT height lets the chart take all space left under the title row.
		rootLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		
		this.rootView = rootLayout;
	}
	
	
	
}
