/*
 * Abstract base of a grid cell. The subclasses supply its text, data type and its modified,
 * selected and size state, together with reset and saveModify. The base class itself only stores
 * the drawing coordinates and the row and column indices, as given and without checks.
 */
package com.yx.corelib.jsonbean.DongLiyh;

/**
 * One cell of the ExcelView grid: where it is drawn (start x/y, the row's x/y), its row and
 * column, and the value the subclasses hold.
 */
public abstract class Cell {
    /**
     * The drawing coordinates are 0 until someone sets them; nothing here relates them to row or
     * column.
     */
    private float startX;
    private float startY;
    private float rowX;
    private float rowY;
    /**
     * The indices default to 0, so a cell that has not been placed reads as row 0, column 0.
     */
    private int row;
    private int column;

    public abstract String getContext();

    public abstract void setContext(String context);

    public abstract int getDataType();

    public abstract boolean getModify();

    public abstract boolean getSelect();

    public abstract void setSelect(boolean select);

    public abstract boolean isBig();

    public abstract void reset();

    public abstract void saveModify();

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getRowX() {
        return rowX;
    }

    public void setRowX(float rowX) {
        this.rowX = rowX;
    }

    public float getRowY() {
        return rowY;
    }

    public void setRowY(float rowY) {
        this.rowY = rowY;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
