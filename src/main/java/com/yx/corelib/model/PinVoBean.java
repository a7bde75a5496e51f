/*
 * Holds the string settings described by its field comments plus an int protocol value; the
 * constructors and setters store every value without validation.
 */
package com.yx.corelib.model;

public class PinVoBean {
	private String obdii;//obdⅡ
	private String xieyi;//协议
	private String botelv;//波特率
	/**
	 * Starts as "否"; the boolean setter writes only "否" or "是", while the String setter accepts
	 * any text.
	 */
	private String isYinxing="否";//是否验证
	private String sendPin;//发送pin脚
	private String receive;//接收pin脚
	/**
	 * Not derived from xieyi, so setXieyi and setXieyiInt must both be called to keep the two
	 * matching.
	 */
	private int xieyiInt;
	
	public PinVoBean(){
		
	}
	/**
	 * Leaves sendPin and receive null and xieyiInt at 0.
	 */
	public PinVoBean(String obdii,String xieyi,String botelv,String isYinxing){
		this.obdii=obdii;
		this.xieyi=xieyi;
		this.botelv=botelv;
		this.isYinxing=isYinxing;
	}
	
	public String getBotelv() {
		return botelv;
	}
	public String getIsYinxing() {
		return isYinxing;
	}
	public String getObdii() {
		return obdii;
	}
	public String getReceive() {
		return receive;
	}
	public String getSendPin() {
		return sendPin;
	}
	public String getXieyi() {
		return xieyi;
	}
	public int getXieyiInt() {
		return xieyiInt;
	}
	public void setBotelv(String botelv) {
		this.botelv = botelv;
	}
	public void setIsYinxing(String isYinxing) {
		this.isYinxing = isYinxing;
	}
	public void setObdii(String obdii) {
		this.obdii = obdii;
	}
	public void setReceive(String receive) {
		this.receive = receive;
	}
	public void setSendPin(String sendPin) {
		this.sendPin = sendPin;
	}
	public void setXieyi(String xieyi) {
		this.xieyi = xieyi;
	}
	public void setXieyiInt(int xieyiInt) {
		this.xieyiInt = xieyiInt;
	}
	/**
	 * Overloads the String setter: true stores "是" and false stores "否".
	 */
	public void setIsYinxing(boolean is){
		if(is){
			this.isYinxing="是";
		}else{
			this.isYinxing="否";
		}
	}
}
