/*
 * Builds and sends one remote control command as an Easemob CMD message. A caller creates it with
 * a command code and an optional callback, fills the argument slots the command needs, then calls
 * sendMsg. sendMsg copies those fields into a RemoteBean, turns it into JSON and attaches it to
 * the message. The recipient and the session role are static, so every instance shares them and
 * they must be set before sending.
 */
package com.yx.corelib.remote;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.ByteArray;

import java.util.List;

public class RemoteMessage {
	/**
	 * Holds one of the STATUS_ values; isControl and isRequest compare against it.
	 */
	public static int remoteStatus;
	/**
	 * The recipient of every send; shared by all instances, so whatever value it holds when
	 * sendMsg runs is the one used.
	 */
	public static String toChatUser;
	private int command;
	private EMCallBack callBack;
	private int arg0;
	private String arg1;
	private boolean arg2;
	private int arg3;
	private String arg4;
	private String arg5;
	private String arg6;
	private double arg20;
	private ByteArray mByteArray;
	private List<Double> argList;


	/**
	 * With no callback given, sendMsg hands null to sendMessage as the callback.
	 */
	public RemoteMessage(int command) {
		this(command, null);
	}

	public RemoteMessage(int command, EMCallBack callBack) {
		this.command = command;
		this.callBack = callBack;
	}
	public static boolean isControl() {
		return remoteStatus == RemoteConstant.STATUS_CONTROL;
	}
	public static boolean isRequest() {
		return remoteStatus == RemoteConstant.STATUS_REQUEST;
	}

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

	public List<Double> getArgList() {
		return argList;
	}

	public EMCallBack getCallBack() {
		return callBack;
	}

	public int getCommand() {
		return command;
	}

	public String getToChatUser() {
		return toChatUser;
	}

	public ByteArray getmByteArray() {
		return mByteArray;
	}

	public boolean isArg2() {
		return arg2;
	}

	/**
	 * The nickname comes from DiagnosticStorage.currentUser; if reading it throws
	 * NullPointerException, for example when there is no current user, 匿名 is sent instead.
	 */
	public void sendMsg() {
		// 发送消息
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		CmdMessageBody cmdBody = new CmdMessageBody(RemoteConstant.MESSAGE);
		cmdMsg.setReceipt(toChatUser);
		RemoteBean bean = new RemoteBean();
		bean.setCommand(getCommand());
		try {
			bean.setSelfnickname(DiagnosticStorage.currentUser.getNICKNAME());
		} catch (NullPointerException e) {
			bean.setSelfnickname("匿名");
		}
		bean.setArg0(arg0);
		bean.setArg1(arg1);
		bean.setArg2(arg2);
		bean.setArg3(arg3);
		bean.setArg4(arg4);
		bean.setArg5(arg5);
		bean.setArg6(arg6);
		bean.setArg20(arg20);
		bean.setByteArray(mByteArray);
		bean.setArgList(argList);
		// The whole bean goes as one JSON string in a message attribute keyed by MESSAGE, the same
		// string used as the CMD body action.
		cmdMsg.setAttribute(RemoteConstant.MESSAGE,
				RemoteEngine.createRemoteComm(bean));
		cmdMsg.addBody(cmdBody);
		LogUtil.debug("remote", "send msg:" + command);
		// The send result is reported through this message's callback, which may be null.
		EMChatManager.getInstance().sendMessage(cmdMsg, getCallBack());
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

	public void setArgList(List<Double> argList) {
		this.argList = argList;
	}

	public void setCallBack(EMCallBack callBack) {
		this.callBack = callBack;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	/**
	 * Instance method that writes the static field, so it redirects the messages of every
	 * instance, not only this one.
	 */
	public void setToChatUser(String toChatUser) {
		RemoteMessage.toChatUser = toChatUser;
	}

	public void setmByteArray(ByteArray mByteArray) {
		this.mByteArray = mByteArray;
	}

}
