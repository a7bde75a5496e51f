/*
 * Describes one protocol command with a code, index, name, title, level, selection and enable
 * flags, timestamp, extra text and a list of option parameters. It is built empty or from code,
 * index and name, then filled through setters, and copyFrom overwrites one command's scalar fields
 * from another.
 */
package com.yx.corelib.xml.model;

import java.util.ArrayList;

public class ProtocolCommand {
    private String title;
    private int code;    // 协议码
    private boolean selected = false;  //选中标记
    /**
     * Public and also reachable through getParams and setParams; stays null until one of them
     * assigns it.
     */
    public ArrayList<OptionItem> params;
    public boolean enabled;
    private long timestamp;
    private String name;
    private String extra;
    private int index;
    /**
     * Starts at 0, as selected starts false, whichever constructor is used.
     */
    private int level = 0;

    // 复制 ProtocolCommand 对象
    public void copyFrom(ProtocolCommand protocolCommand) {
        // Copies every field except params, so the target keeps its own option list; a null
        // argument throws NullPointerException at this first read.
        this.title = protocolCommand.title;
        this.code = protocolCommand.getCode();
        this.selected = protocolCommand.selected;
        this.enabled = protocolCommand.enabled;
        this.timestamp = protocolCommand.timestamp;
        this.name = protocolCommand.name;
        this.index = protocolCommand.index;
        this.level = protocolCommand.level;
        this.extra = protocolCommand.extra;
    }
    // 构造函数
    public ProtocolCommand(int commandCode, int commandIndex, String commandName) {
        // Sets only these three fields; title, extra and params stay null until set.
        this.code = commandCode;
        this.index = commandIndex;
        this.name = commandName;
    }

    public ArrayList<OptionItem> getParams(){
        return params;
    }
    public String getExtra() {
        return extra;
    }
    // 空构造函数
    public ProtocolCommand() {}

    // Getter和Setter方法

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setParams(ArrayList<OptionItem> params) {
        this.params = params;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    // setIndex - 设置索引
    public void setIndex(int index) {
        this.index = index;
    }

    // setSelected - 设置选中状态
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // setLevel - 设置等级
    public void setLevel(int level) {
        this.level = level;
    }
}
