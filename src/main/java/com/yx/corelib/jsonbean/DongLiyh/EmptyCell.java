/*
 * A Cell that only carries a display string: it reports data type 0 and false for modified,
 * selected and big, and its reset, saveModify and setSelect overrides do nothing.
 */
package com.yx.corelib.jsonbean.DongLiyh;

public class EmptyCell extends Cell {

    private String context;// 显示自定义的值

    public EmptyCell(String context) {
        this.context = context;
    }

    /**
     * Leaves context null, so getContext returns null until setContext is called.
     */
    public EmptyCell() {
    }

    /**
     * 獲取顯示值
     *
     * @return 返回属性context的值
     */
    @Override
    public String getContext() {
        return context;
    }

    @Override
    public int getDataType() {

        return 0;
    }

    @Override
    public boolean getModify() {

        return false;
    }

    @Override
    public boolean getSelect() {

        return false;
    }

    @Override
    public boolean isBig() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void saveModify() {

    }

    /**
     * 設置context的值
     *
     * @param context 设置context的值
     */
    @Override
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Ignores the argument, so getSelect stays false even after setSelect(true).
     */
    @Override
    public void setSelect(boolean select) {

    }

}
