/*
 * Pairs a protocol type string, which InterfaceXmlParse parses into its map key, with a translated
 * display name.
 */
package com.yx.uilib.diagnosis;

public class CommProtocol {
    //协议类型
    private String type;
    //显示名称
    private String show;

    public String getShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }
}
