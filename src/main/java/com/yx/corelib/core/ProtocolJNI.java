/*
 * Declares static native entry points that take a library path and byte buffers, backed by the
 * native library "main". The static initializer loads that library when the class is first
 * initialised, so a missing library fails then, before any method runs.
 */
package com.yx.corelib.core;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.model.ByteArray;

public class ProtocolJNI
{
	//定义一个native方法
	public native static int readDeviceInfo(String libpath, byte[] configFile, ByteArray startFlag);
	public native static int initProtocolConfig(String libpath, int chanId, byte[] configFile);
	public native static int callInterface(String libpath, byte[] callInfo, ByteArray response);
	public native static int registerCallBack(DataService ds, String libpath);
	public native static int registerDeviceInfoCallBack(DataService ds, String libpath);
	public native static void destroyCallBack();
	public native static void unRegister();
	public native static void unRegisterDeviceInfo();
	public native static void close();
	public native static int callInitPublicBuffer(String libPath);

	static {
    	//引用c或者c++编译库到系统，so是库的名称
		System.loadLibrary("main");
    }
}
