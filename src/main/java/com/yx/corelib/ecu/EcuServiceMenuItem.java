package com.yx.corelib.ecu;

import java.io.Serializable;

/**
 * The ECU service menu item the user chose (DiagnosticStorage.selectedEcuServiceMenuItem): its
 * caption and the path of its function file.
 */
public class EcuServiceMenuItem implements Serializable {
    private String caption;
    private String path;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
