package com.yx.corelib.jsonbean.DongLiyh;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the ExcelView grid: its index and its cells in column order.
 */
public class Row {
    private int row;
    private List<Cell> list = new ArrayList<Cell>();

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public void addCell(Cell cell) {
        list.add(cell);
    }

    public List<Cell> getList() {
        return list;
    }
}
