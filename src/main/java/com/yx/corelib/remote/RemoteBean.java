/*
 * Plain carrier for one remote control command: a command code, the sender's nickname, a fixed set
 * of generic argument slots of several types, a byte array and a list of doubles.
 * RemoteMessage.sendMsg fills one from its own fields, and RemoteEngine turns it into JSON text
 * and back. A field added here is only sent once sendMsg copies it as well.
 */
package com.yx.corelib.remote;

import com.yx.corelib.model.ByteArray;

import java.util.List;

public class RemoteBean {
	/**
	 * Takes one of the command codes from RemoteConstant; what the arg slots mean depends on which
	 * code this is.
	 */
	private int command;
	private String selfnickname;
	private int arg0;
	private String arg1;
	private boolean arg2;
	private int arg3;
	private String arg4;
	private String arg5;
	private String arg6;
	/**
	 * sendMsg copies every slot except this one, so beans built there always carry 0 here.
	 */
	private int arg7;
	/**
	 * The single double slot; argList carries a variable number of doubles.
	 */
	private double arg20;
	private ByteArray byteArray;
	private List<Double> argList;

	public int getArg0() {
		return arg0;
	}

	public String getArg1() {
		return arg1;
	}

	public double getArg20() {
		return arg20;
	}

	public int getArg3() {
		return arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public String getArg5() {
		return arg5;
	}

	public String getArg6() {
		return arg6;
	}

	public int getArg7() {
		return arg7;
	}

	public List<Double> getArgList() {
		return argList;
	}

	public ByteArray getByteArray() {
		return byteArray;
	}

	public int getCommand() {
		return command;
	}

	public String getSelfnickname() {
		return selfnickname;
	}

	public boolean isArg2() {
		return arg2;
	}

	public void setArg0(int arg0) {
		this.arg0 = arg0;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(boolean arg2) {
		this.arg2 = arg2;
	}

	public void setArg20(double arg20) {
		this.arg20 = arg20;
	}

	public void setArg3(int arg3) {
		this.arg3 = arg3;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}

	public void setArg6(String arg6) {
		this.arg6 = arg6;
	}

	public void setArg7(int arg7) {
		this.arg7 = arg7;
	}

	public void setArgList(List<Double> argList) {
		this.argList = argList;
	}

	public void setByteArray(ByteArray byteArray) {
		this.byteArray = byteArray;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setSelfnickname(String selfnickname) {
		this.selfnickname = selfnickname;
	}
}
