/*
 * Wraps a RESULT string and a list of EVENT items. getEVENT returns the stored list itself, so
 * changes made to that list show up in this object.
 */
package com.yx.uilib.bean;

import java.io.Serializable;
import java.util.List;

public class GetEventResult implements Serializable {
    private String RESULT;
    private List<EVENT> EVENT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public List<EVENT> getEVENT() {
        return EVENT;
    }

    public void setEVENT(List<EVENT> EVENT) {
        this.EVENT = EVENT;
    }
}
