/*
 * Serializable node of the diagnostic menu tree. It carries display data (caption, icon, colours,
 * paths, style), diagnosis labels, and flags for system, self-diagnosis, function and CAN-disturb
 * support, plus a parent link and a child list. getChilds filters the children at read time
 * through AppUtils, based on static state in DiagnosticStorage, so the same node can show
 * different children as that state changes. The caller sets parent and children separately;
 * nothing here keeps the two links consistent.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;

import java.io.Serializable;
import java.util.List;

// 菜单项
public class Menu implements Serializable {

    private static final long serialVersionUID = -2427700646773900390L;
    // 菜单ID
    private String ID;
    // 菜单标题
    private String caption;
    // 标题标识
    private String captionID;
    //guide_command引导
    private String guide;
    // 诊断标签 labelID和labelName
    private String diagnosis_label_id;
    /**
     * Paired with diagnosis_label_id; both are stored and returned as given.
     */
    private String diagnosis_label_name;
    // 菜单对应的图标
    private String icon;
    //按钮背景色
    private String bkcolor;
    //文字颜色
    private String tvcolor;
    //       按键按下背景颜色
    private String pressbkcolor;
    // 菜单的图片
    private String path;

    /**
     * Second image path; unlike path, it is stored without trimming.
     */
    private String path1;
    //按钮样式
    private String style;
    private String type;
    // 是否是系统菜单
    private boolean isSystem;
    // 是否有下级指令
    private boolean hasFunction;
    // 系统诊断
    private boolean selfDiagnosis;
    // 父菜单
    private Menu parent;
    // 系统模块是否激活
    private boolean bSystemActive = true;
    // 子菜单
    private List<Menu> childs;
    // 是否可做CAN干扰分析（子菜单沿用父菜单的值）
    private boolean canDisturb;

    public Menu() {

    }

    public String getBkcolor() {
        return bkcolor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    /**
     * Only stores the reference; it does not add this menu to the parent's child list.
     */
    public void setParent(Menu parent) {
        this.parent = parent;
    }

    /**
     * Trims and keeps null. Apart from setCaption, the other string setters store their values as
     * given.
     */
    public void setPath(String path) {
        this.path = (path != null ? path.trim() : path);
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public void setPressbkcolor(String pressbkcolor) {
        this.pressbkcolor = pressbkcolor;
    }

    public void setSelfDiagnosis(boolean selfDiagnosis) {
        this.selfDiagnosis = selfDiagnosis;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * A system counts as active until this is called with false, since the field starts as true.
     */
    public void setSystemActive(boolean value) {
        this.bSystemActive = value;
    }

    public void setTvcolor(String tvcolor) {
        this.tvcolor = tvcolor;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getCaptionID() {
        return captionID;
    }

    /**
     * The filtered list is returned and the stored children are kept whole. A later call after the
     * static flags change starts from the full list. A running data stream takes priority over
     * the vehicle-type filter. When neither applies, the list is returned unchanged.
     */
    public List<Menu> getChilds() {
        // 根据当前状态过滤子菜单
        if (DiagnosticStorage.isDataStreamRunning) {
            return AppUtils.filterWhiteListMenus(childs);
        } else if ("YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)) {
            // Reached only when no data stream is running and the vehicle type equals the fixed
            // string exactly, case included.
            return AppUtils.filterFlashMenus(childs);
        }
        return childs;
    }

    public String getDiagnosisLabelId() {
        return diagnosis_label_id;
    }

    public String getDiagnosisLabelName() {
        return diagnosis_label_name;
    }

    public String getGuide() {
        return this.guide;
    }

    public String getType() {
        return type;
    }

    public boolean hasFunction() {
        return this.hasFunction;
    }

    public String getID() {
        return ID;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public String getPath() {
        return path;
    }

    public String getPath1() {
        return path1;
    }

    public String getStyle() {
        return style;
    }

    public String getTvcolor() {
        return tvcolor;
    }

    public boolean isSelfDiagnosis() {
        return selfDiagnosis;
    }

    public boolean isSystemActive() {
        return bSystemActive;
    }

    public boolean isCanDisturb() {
        return canDisturb;
    }

    public void setCanDisturb(boolean canDisturb) {
        this.canDisturb = canDisturb;
    }

    public void setBkcolor(String bkcolor) {
        this.bkcolor = bkcolor;
    }

    public void setCaption(String caption) {
        this.caption = caption != null ? caption.trim() : caption;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCaptionID(String captionID) {
        this.captionID = captionID;
    }

    /**
     * Stores the list reference as given, and getChilds may hand out a filtered list in its place.
     */
    public void setChilds(List<Menu> childs) {
        this.childs = childs;
    }

    public void setDiagnosisLabelId(String diagnosis_label_id) {
        this.diagnosis_label_id = diagnosis_label_id;
    }

    public void setDiagnosisLabelName(String diagnosis_label_name) {
        this.diagnosis_label_name = diagnosis_label_name;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setHasFunction(boolean hasFunction) {
        this.hasFunction = hasFunction;
    }

    /**
     * The ID is stored untrimmed, unlike caption and path.
     */
    public void setID(String ID) {
        this.ID = ID;
    }
}
