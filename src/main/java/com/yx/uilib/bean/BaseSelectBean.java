/*
 * Backs a selectable entry with a display text, a selected flag that starts false and an untyped
 * data object. ISelect's getters and setSelect are served directly from these fields.
 */
package com.yx.uilib.bean;

public class BaseSelectBean implements ISelect {
    private String text;
    private boolean select;
    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
