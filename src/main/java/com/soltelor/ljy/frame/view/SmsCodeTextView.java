/*
 * Holds the settings for a text countdown shown before an SMS code can be requested again. The
 * duration defaults to 80 seconds, the suffix text to 秒后重发, and content keeps the view's initial
 * text. The class only stores these values and a Timer behind getters and setters, and SmsCodeImp
 * declares no methods.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

/**
 * 获取短信验证码倒计时
 */
public class SmsCodeTextView extends TextView {

    public interface SmsCodeImp {
    }

    private String content;
    private int copyDuration;
    private int duration;
    private SmsCodeImp smsCodeImp;
    private String suffixes;
    private Timer timer;

    public SmsCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmsCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        duration = 80;// 80秒倒计时
        suffixes = "秒后重发";
        // This runs after the super constructor has applied the XML attributes, so it records the
        // text set in the layout.
        content = getText().toString();
    }

    public String getContent() {
        return content;
    }

    public int getCopyDuration() {
        return copyDuration;
    }

    public int getDuration() {
        return duration;
    }

    public SmsCodeImp getSmsCodeImp() {
        return smsCodeImp;
    }

    public String getSuffixes() {
        return suffixes;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCopyDuration(int copyDuration) {
        this.copyDuration = copyDuration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSmsCodeImp(SmsCodeImp smsCodeImp) {
        this.smsCodeImp = smsCodeImp;
    }

    public void setSuffixes(String suffixes) {
        this.suffixes = suffixes;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

}
