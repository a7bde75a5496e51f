/*
 * Carries one named data series between callers: an ID and caption, two Double-keyed maps of
 * Double values, a ChartManager reference, an update flag and the numeric bounds minYY, maxYY and
 * maxXX. Nothing here computes or checks these values, so whoever fills the maps also has to set
 * the bounds.
 */
package com.yx.corelib.model;

import com.yx.corelib.historydata.ChartManager;

import java.util.Map;

public class EngineDSBean{
	private String dsID="";
	private String dsCaption="";
	private Map<Double,Double>dsValueTestMap;
	private Map<Double,Double>dsValueMap;//实际数据集
	private ChartManager chartManager;
	/**
	 * Starts false and changes only through setUpdateChart.
	 */
	private boolean isUpdateChart=false;
	/**
	 * Both default to 0.0, and maxXX below to 0, until a setter runs; they are not derived from
	 * either map.
	 */
	private double minYY,maxYY;
	private int maxXX;
	
	/**
	 * Keeps the given map references, so later changes to those maps show through the getters;
	 * chartManager stays null until setChartManager is called.
	 */
	public EngineDSBean(String dsID,String dsCaption,Map<Double,Double>dsValueTestMap,Map<Double,Double>dsValueMap){
		this.dsID=dsID;
		this.dsCaption=dsCaption;
		this.dsValueTestMap=dsValueTestMap;
		this.dsValueMap=dsValueMap;
	}
	
	public ChartManager getChartManager() {
		return chartManager;
	}
	public String getDsCaption() {
		return dsCaption;
	}
	public String getDsID() {
		return dsID;
	}
	public Map<Double, Double> getDsValueMap() {
		return dsValueMap;
	}
	public Map<Double, Double> getDsValueTestMap() {
		return dsValueTestMap;
	}
	public int getMaxXX() {
		return maxXX;
	}
	public double getMaxYY() {
		return maxYY;
	}
	public double getMinYY() {
		return minYY;
	}
	public boolean isUpdateChart() {
		return isUpdateChart;
	}
	public void setChartManager(ChartManager chartManager) {
		this.chartManager = chartManager;
	}
	public void setDsCaption(String dsCaption) {
		this.dsCaption = dsCaption;
	}
	public void setDsID(String dsID) {
		this.dsID = dsID;
	}
	public void setDsValueMap(Map<Double, Double> dsValueMap) {
		this.dsValueMap = dsValueMap;
	}
	public void setDsValueTestMap(Map<Double, Double> dsValueTestMap) {
		this.dsValueTestMap = dsValueTestMap;
	}
	public void setMaxXX(int maxXX) {
		this.maxXX = maxXX;
	}
	public void setMaxYY(double maxYY) {
		this.maxYY = maxYY;
	}
	public void setMinYY(double minYY) {
		this.minYY = minYY;
	}
	public void setUpdateChart(boolean isUpdateChart) {
		this.isUpdateChart = isUpdateChart;
	}
}
