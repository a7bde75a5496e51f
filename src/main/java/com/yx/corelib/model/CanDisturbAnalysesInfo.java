/*
 * Collects the results of a CAN bus disturbance analysis: an info id and value, lists of
 * disturbance ids and values, module name ids and names, a per-module map of DTC lists and a list
 * of MODULE objects. Collections are created lazily on the first add, so each getter returns null
 * until its add method or setter runs. The add methods and setters share the same fields, so a
 * setter replaces whatever earlier adds built. moduleSize is stored on its own and is never
 * updated by addModule.
 */
package com.yx.corelib.model;

import com.yx.corelib.jsonbean.candisturb.MODULE;
import com.yx.corelib.xml.model.DTC;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CAN 总线干扰分析信息
 *
 */
public class CanDisturbAnalysesInfo implements Serializable {
	private String info_id;
	private String info_value;
	private List<String> disturbInfoIdsList;
	private List<String> disturbInfoValuesList;
	private int moduleSize;
	private List<String> moduleNameIdsList;
	private List<String> moduleNameList;
	private Map<String, List<DTC>> dtcMap;
	private List<MODULE> moduleList;

	/**
	 * A null id is skipped, so if ids and values are added in pairs, a null on one side shifts the
	 * indexes between the two lists.
	 */
	public void addDisturbInfoId(String id){
		if (id == null){
			return;
		}
		if (disturbInfoIdsList == null){
			disturbInfoIdsList = new ArrayList<>();
		}
		disturbInfoIdsList.add(id);
	}

	public void addDisturbInfoValue(String value){
		if (value == null){
			return;
		}
		if (disturbInfoValuesList == null){
			disturbInfoValuesList = new ArrayList<>();
		}
		disturbInfoValuesList.add(value);
	}

	/**
	 * Unlike the other add methods, this one stores a null module, so readers of getModuleList may
	 * see null entries.
	 */
	public void addModule(MODULE module){
		if (moduleList == null){
			moduleList = new ArrayList<>();
		}
		moduleList.add(module);
	}

	/**
	 * Groups DTCs by module name: the first DTC for a name creates its list and later ones append,
	 * so two calls with the same name give one key holding two DTCs. Duplicate DTCs are kept.
	 */
	public void addModuleDtc(String moduleName, DTC dtc){
		if (moduleName == null || dtc == null){
			return;
		}
		if (dtcMap == null){
			dtcMap = new HashMap<>();
		}
		List<DTC> dtcs = dtcMap.get(moduleName);
		if (dtcs == null){
			dtcs = new ArrayList<>();
			dtcMap.put(moduleName, dtcs);
		}
		dtcs.add(dtc);
	}

	/**
	 * The list is created before the null check, so a null id still makes getModuleNameIdsList
	 * return an empty list instead of null.
	 */
	public void addModuleNameId(String moduleId){
		if (moduleNameIdsList == null){
			moduleNameIdsList = new ArrayList<>();
		}
		if (moduleId == null){
			return;
		}
		moduleNameIdsList.add(moduleId);
	}

	/**
	 * Same order as addModuleNameId: a null value leaves an empty but non-null list.
	 */
	public void addModuleNameValue(String moduleValue){
		if (moduleNameList == null){
			moduleNameList = new ArrayList<>();
		}
		if (moduleValue == null){
			return;
		}
		moduleNameList.add(moduleValue);
	}

	public List<String> getDisturbInfoIdsList() {
		return disturbInfoIdsList;
	}

	public List<String> getDisturbInfoValuesList() {
		return disturbInfoValuesList;
	}

	/**
	 * Returns the live map, so changes to it or its lists alter this object.
	 */
	public Map<String, List<DTC>> getDtcMap() {
		return dtcMap;
	}

	public String getInfo_id() {
		return info_id;
	}

	public String getInfo_value() {
		return info_value;
	}

	public List<MODULE> getModuleList() {
		return moduleList;
	}

	public List<String> getModuleNameIdsList() {
		return moduleNameIdsList;
	}

	public List<String> getModuleNameList() {
		return moduleNameList;
	}

	public int getModuleSize() {
		return moduleSize;
	}

	public void setDisturbInfoIdsList(List<String> disturbInfoIdsList) {
		this.disturbInfoIdsList = disturbInfoIdsList;
	}

	public void setDisturbInfoValuesList(List<String> disturbInfoValuesList) {
		this.disturbInfoValuesList = disturbInfoValuesList;
	}

	public void setDtcMap(Map<String, List<DTC>> dtcMap) {
		this.dtcMap = dtcMap;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public void setInfo_value(String info_value) {
		this.info_value = info_value;
	}

	public void setModuleList(List<MODULE> moduleList) {
		this.moduleList = moduleList;
	}

	public void setModuleNameIdsList(List<String> moduleNameIdsList) {
		this.moduleNameIdsList = moduleNameIdsList;
	}

	public void setModuleNameList(List<String> moduleNameList) {
		this.moduleNameList = moduleNameList;
	}

	public void setModuleSize(int moduleSize) {
		this.moduleSize = moduleSize;
	}

	/**
	 * Collections that were never added to print as null.
	 */
	@Override
	public String toString() {
		return "CanDisturbAnalysesInfo{" +
				"info_id='" + info_id + '\'' +
				", info_value='" + info_value + '\'' +
				", disturbInfoIdsList=" + disturbInfoIdsList +
				", disturbInfoValuesList=" + disturbInfoValuesList +
				", moduleSize=" + moduleSize +
				", moduleNameIdsList=" + moduleNameIdsList +
				", moduleNameList=" + moduleNameList +
				", dtcMap=" + dtcMap +
				", moduleList=" + moduleList +
				'}';
	}
}
