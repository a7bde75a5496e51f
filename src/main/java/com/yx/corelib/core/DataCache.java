package com.yx.corelib.core;

import com.yx.corelib.model.ProtocolData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the protocol results (ProtocolData) that the function steps store under
 * their labels, read back by the screens and later steps with the same label.
 */
public class DataCache
{
	private static final DataCache instance = new DataCache();
	private static final Map<String, ProtocolData> protocolDataMap = new ConcurrentHashMap<String, ProtocolData>();

	private DataCache() {
	}

	public static DataCache getInstance() {
		return instance;
	}

	/**
	 * Stores a result under its label; a null label or result is not stored.
	 */
	public void put(String label, ProtocolData data) {
		if (label != null && data != null) {
			protocolDataMap.put(label, data);
		}
	}

	/**
	 * The result stored under the label, or null (also for a null label).
	 */
	public static ProtocolData getProtocolData(String label) {
		return label == null ? null : protocolDataMap.get(label);
	}

	public static ProtocolData getData(String label) {
		return getProtocolData(label);
	}

	public static ProtocolData parseProtocolData(String label) {
		return getProtocolData(label);
	}

	/**
	 * The live map itself: changes through it are seen by every reader.
	 */
	public static Map<String, ProtocolData> getProtocolDataMap() {
		return protocolDataMap;
	}

	public static Map<String, ProtocolData> getDataMap() {
		return protocolDataMap;
	}

	public static Map<String, ProtocolData> getCache() {
		return protocolDataMap;
	}

	public static void putProtocolData(Map<String, ProtocolData> datas) {
		if (datas == null) {
			return;
		}
		for (Map.Entry<String, ProtocolData> entry : datas.entrySet()) {
			getInstance().put(entry.getKey(), entry.getValue());
		}
	}
}
