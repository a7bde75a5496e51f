/*
 * Layout row holding its ColumnInfo list, a height and an alignment, both of which default to 0.
 * getClomuInfoByIndex does a bounds-checked lookup and needs setColumnInfoList to have been called
 * first.
 */
package com.yx.corelib.xml.control;

import java.io.Serializable;
import java.util.List;

public class RowInfo implements Serializable {
    private static final long serialVersionUID = -1114013908871420033L;
    private List<ColumnInfo> listColumns;
    // 高度，行高度
    private int nHeight = 0;
    private int nAlign = 0;

    public ColumnInfo getClomuInfoByIndex(int nIndex) {
        // Index of the last column; with 3 columns it is 2, so index 3 or -1 returns null instead
        // of throwing.
        int nCount = listColumns.size() - 1;
        ColumnInfo colInfo = null;
        if (nIndex >= 0 && nIndex <= nCount) {
            colInfo = listColumns.get(nIndex);
        }

        return colInfo;
    }

    public List<ColumnInfo> getColumnInfoList() {
        return listColumns;
    }

    public int getHeight() {
        return nHeight;
    }

    public void setAlign(int nAlign) {
        this.nAlign = nAlign;
    }

    public void setColumnInfoList(List<ColumnInfo> listColumns) {
        this.listColumns = listColumns;
    }

    public void setHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public int getAlign() {
        return nAlign;
    }
}
