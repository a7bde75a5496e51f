/*
 * Describes one function: its type, id, wait time, declared parameters and a map of steps, with a
 * cursor that a caller moves through the steps. FormatParam builds the parameter list from a
 * declaration string, and GetParamValueByName looks values up in it. getNextStep moves the cursor
 * forward one key. setNextStep repositions it by step label, so that the following getNextStep
 * returns the labelled step.
 */
package com.yx.corelib.xml.function;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FunctionUnit implements Serializable{
	private String strType;
	private String strId;
	private int waitSeconds;
	private List<FunctionParam> arrayFunctionParam;
	
	/**
	 * Steps keyed by integer index; getFirstStep reads key 0 and getNextStep reads the key after
	 * nCurrentStep.
	 */
	private Map<Integer, FunctionStep> mapSteps;
	private int nCurrentStep;//当前step
	private ECUActivate ecuActivate;
	
	private boolean optimizepin = false;

	/**
	 * 解析参数列表
	 * @param strParamList
	 */
	public void FormatParam(String strParamList) {

		if (strParamList != null && !"".equals(strParamList)) {

			arrayFunctionParam = new ArrayList<FunctionParam>();

			// Entries are comma-separated, each a type token and a name split by one space, so
			// "int a, string b" gives two parameters; values stay unset here. Null or empty input
			// keeps the previous list.
			String[] arrayInfo = strParamList.split(",");

			for (int i = 0; i < arrayInfo.length; i++) {
				String strInfo = arrayInfo[i].trim();
				String[] arrayParamInfo = strInfo.split(" ");

				FunctionParam param = new FunctionParam();
				param.setnType(ParseUtils.parseValueType(arrayParamInfo[0]));
				param.setStrName(arrayParamInfo[1]);

				arrayFunctionParam.add(param);
			}
		}
	}
	/**
	 * 获取参数的值 通过变量名称
	 * @param strName
	 * @return
	 */
	public String GetParamValueByName(String strName)
	{
		String strValue = "";

		// Matches names ignoring case and returns the first match's value, which is null if it was
		// never set; no match gives an empty string.
		for (int i = 0; i < arrayFunctionParam.size(); i++) {
			FunctionParam param = arrayFunctionParam.get(i);
			if (param.getStrName().equalsIgnoreCase(strName)) {
				return param.getStrValue();
			}
		}
		return strValue;
	}
	
	public List<FunctionParam> getArrayFunctionParam() {
		return arrayFunctionParam;
	}
	
	public int getCurrentStep()
	{
		return nCurrentStep;
	}
	public ECUActivate getEcuActivate() {
		return ecuActivate;
	}
	public FunctionStep getFirstStep() {
		return (mapSteps!=null && mapSteps.size()>0)? mapSteps.get(0) : null;
	}
	public Map<Integer, FunctionStep> getMapSteps() {
		return mapSteps;
	}
	public FunctionStep getNextStep() {
		FunctionStep step = null;
		if (mapSteps != null) {
			int size = mapSteps.size();
			// With steps keyed 0 to 2 and the cursor at 2, this check passes, key 3 is absent,
			// null is returned and the cursor moves to 3; later calls then return null here
			// without moving it.
			if(nCurrentStep>size-1) return null;
			step = mapSteps.get(nCurrentStep+1);
			nCurrentStep++;
		}
		return step;
	}
	public String getStrId() {
		return strId;
	}
	public String getStrType() {
		return strType;
	}


	public int getWaitSeconds() {
		return waitSeconds;
	}

	public int getnCurrentStep() {
		return nCurrentStep;
	}

	
	public boolean isOptimizepin() {
		return optimizepin;
	}
	public void setArrayFunctionParam(List<FunctionParam> arrayFunctionParam) {
		this.arrayFunctionParam = arrayFunctionParam;
	}
	public void setCurrentStep(int step)
	{
		nCurrentStep = step;
	}
	public void setEcuActivate(ECUActivate ecuActivate) {
		this.ecuActivate = ecuActivate;
	}
	public void setMapSteps(Map<Integer, FunctionStep> mapSteps) {
		this.mapSteps = mapSteps;
	}
	
	public void setNextStep(String stepLabel) {
		LogUtil.info("AnalyseThread", "nCurrentStep="+nCurrentStep);
		if (mapSteps != null) {
			 Iterator<Integer> iterator = mapSteps.keySet().iterator();  
			 while(iterator.hasNext()){  
				 int next = iterator.next();  
				StepInfo info =  (StepInfo)mapSteps.get(next);
				if(stepLabel.equals(info.getStepLabel())){
					// Setting the cursor one before the matched key makes the next getNextStep
					// return that step; an unmatched label leaves the cursor as it was.
					nCurrentStep = next - 1;
					break;
				}
			 } 
        }
		LogUtil.info("AnalyseThread", "nCurrentStep="+nCurrentStep);
	}

	public void setOptimizepin(boolean optimizepin) {
		this.optimizepin = optimizepin;
	}
	public void setStrId(String strId) {
		this.strId = (strId == null ? strId :strId.trim());
	}
	public void setStrType(String strType) {
		this.strType = (strType == null ? strType :strType.trim());
	}


	public void setWaitSeconds(int waitSeconds) {
		this.waitSeconds = waitSeconds;
	}

	public void setnCurrentStep(int nCurrentStep) {
		this.nCurrentStep = nCurrentStep;
	}
}
