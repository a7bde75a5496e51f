/*
 * Serializable holder for an ECU activation's settings: a node, idle and quit function IDs, a file
 * path and two boolean flags. The string setters trim their values and keep null as null. The
 * class only stores and returns these values and has no other logic.
 */
package com.yx.corelib.xml.function;

import java.io.Serializable;

public class ECUActivate implements Serializable {

    /**
     * serialVersionUID : 用于对象版本的保持和校验
     */
    private static final long serialVersionUID = -3166814257379283229L;

    private String strNode;

    private String strIdleFunction;

    private String strQuitFunction;

    private String strFilePath;

    /**
     * Defaults to false until setNewActive is called. Its getter is isNewActive.
     */
    private boolean NewActive;	//是否新一代版本

    /**
     * Defaults to false until its setter is called.
     */
    private boolean isSingeActivate;

    public String getFilePath() {
        return strFilePath;
    }

    public String getIdleFunction() {
        return strIdleFunction;
    }

    public String getQuitFunction() {
        return strQuitFunction;
    }

    public String getStrNode() {
        return strNode;
    }

    public boolean isNewActive() {
        return NewActive;
    }

    public boolean isSingeActivate() {
        return isSingeActivate;
    }

    /**
     * Trimming removes surrounding whitespace from the path read from the source.
     */
    public void setFilePath(String strFilePath) {
        this.strFilePath = strFilePath;
        if (this.strFilePath != null)
            this.strFilePath = this.strFilePath.trim();
    }

    public void setIdleFunction(String strIdleFunction) {
        this.strIdleFunction = strIdleFunction;
        if (this.strIdleFunction != null)
            this.strIdleFunction = this.strIdleFunction.trim();
    }

    public void setNewActive(boolean newActive) {
        NewActive = newActive;
    }

    public void setQuitFunction(String strQuitFunction) {
        this.strQuitFunction = strQuitFunction;
        if (this.strQuitFunction != null)
            this.strQuitFunction = this.strQuitFunction.trim();
    }

    public void setSingeActivate(boolean isSingeActivate) {
        this.isSingeActivate = isSingeActivate;
    }

    public void setStrNode(String strNode) {
        this.strNode = strNode;
        if (this.strNode != null)
            this.strNode = this.strNode.trim();
    }


}
