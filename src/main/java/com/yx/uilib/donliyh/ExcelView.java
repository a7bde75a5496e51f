/*
 * Draws a scrollable spreadsheet-style grid of Cell values with a numbered header row and a
 * numbered header column, and lets the user select one cell or a rectangular block and then
 * rewrite the selected values. setData sizes cells from the longest text (count), then countXY
 * places every cell, headers included, into allList row by row and into rowList, giving each a
 * start position. The index helpers getRow(int), getColumn(int) and getIndex depend on that flat
 * layout, where each row is (column + 1) cells wide. Touches go through onTouchEvent into a
 * GestureDetector whose listener classifies the down point and then either turns taps and drags
 * into clickPosition, startIndex and moveToIndex, or pans by updating topx/topy and scrolling.
 * onDraw paints header highlights, grid lines and text, then the selection outline, and reports
 * the outline's corner to a SelectedListener. modify applies set, add or multiply edits to the
 * selected cells' text.
 */
package com.yx.uilib.donliyh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import com.soltelor.ljy.frame.util.Logger;
import com.yx.corelib.jsonbean.DongLiyh.Cell;
import com.yx.corelib.jsonbean.DongLiyh.EmptyCell;
import com.yx.corelib.jsonbean.DongLiyh.Row;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xml.model.AxisRange;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.uilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all layout, selection and scroll state itself; callers supply data through setData and get
 * results through getSelectedCells, modify and the SelectedListener callbacks.
 */
public class ExcelView extends View {


    /**
     * Default data cell size; count() replaces cellWidth and cellHeight from the longest text once
     * setData runs, so these values only matter before then.
     */
    private float cellWidth = UiUtils.dpToPx(100);
    private float cellHeight = UiUtils.dpToPx(50);
    /**
     * Width of the row-number column and height of the column-number row; count() recomputes both
     * from the digits of the row count.
     */
    private float headCellWidth = UiUtils.dpToPx(30);
    private float headCellheight = UiUtils.dpToPx(20);
    /**
     * headSpace is the gap left between each header strip and the data area; countXY and every hit
     * test add it once when crossing from header to data.
     */
    private float headPanding = UiUtils.dpToPx(5);
    private float headSpace = UiUtils.dpToPx(15);
    /**
     * Padding added to the measured text: cellWidth gets it once and cellHeight twice. setScale
     * multiplies it, together with headPanding and textSize.
     */
    private float pandding = UiUtils.dpToPx(8);
    /**
     * Number of data columns per row; setData(list, column) overwrites it, and every row in
     * allList holds column + 1 cells because of the header cell at position 0.
     */
    private int column = 20;
    /**
     * Number of data rows, the list size divided by column and rounded up; rowList holds row + 1
     * entries, with the header row first.
     */
    private int row;
    /**
     * Gap reserved for a grid line between neighbouring cells; each step from one cell to the next
     * is the cell size plus this.
     */
    private float lineWidth = UiUtils.dpToPx(1);
    private Paint paint;
    private Paint selectedPaint;
    /**
     * Text colours: red and green mark modified cells depending on isBig, and the selected colour
     * fills header highlights and outlines the selection.
     */
    private int textColorNormal = UiUtils.getColor2(R.color.black);
    private int textColorRed = UiUtils.getColor2(R.color.red_color);
    private int textColorGreen = UiUtils.getColor2(R.color.color_seven);
    private int textColorSelected = UiUtils.getColor2(R.color.green_color);
    private float textSize = UiUtils.dpToPx(12);
    /**
     * Height of the measured text; onDraw uses a quarter of it to place the baseline below the
     * cell's middle.
     */
    private float textHeight = 0;
    /**
     * list holds only the data cells given to setData; allList holds every laid-out cell, headers
     * included, in row-major order; rowList holds the same cell objects grouped by row.
     */
    private List<Cell> list = new ArrayList<>();
    private List<Cell> allList = new ArrayList<>();
    private List<Row> rowList = new ArrayList<>();
    /**
     * Current scroll offset in pixels, kept at 0 or more; touch points are shifted by it into
     * content coordinates before any hit test.
     */
    private float topx = 0;
    private float topy = 0;
    /**
     * Total content width and height set by countXY; points beyond them count as outside the grid.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Longest cell text from the last setData(list, column) call; count() measures it, so it has
     * to be set before setScale runs.
     */
    private String maxStr;

    /**
     * allList index of the cell where the current selection was anchored, or -1 for none; while
     * dragging it becomes the smaller of the anchor and the drag position.
     */
    private int clickPosition = -1;
    /**
     * 选中框的四个顶点坐标
     */
    private Rect rect;

    /**
     * 选中变色圆的半径
     */
    private float selectedPointRadis = UiUtils.dpToPx(4);

    private float panddingTop = UiUtils.dpToPx(15);
    private float panddingBottom = UiUtils.dpToPx(15);
    private float panddingRight = UiUtils.dpToPx(15);
    private float panddingLeft = UiUtils.dpToPx(15);

    /**
     * Stroke width for the selection outline and its corner handles.
     */
    private int selectedLineWidth = UiUtils.dpToPx(5);
    /**
     * Set when a data cell arrives or is drawn with its select flag on; nothing in this class
     * clears it.
     */
    public boolean hasSelect;

    /**
     * True only while an ACTION_UP is being handled; drawSelectedRect then reports the outline
     * position instead of telling the listener to hide.
     */
    private boolean isActionUp;
    private SelectedListener selectedListener;

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    /**
     * Holds the last factor picked by the pinch listener or passed to setScale.
     */
    private float scale = 1.0f;

    /**
     * 选中框最右下角的index
     */
    private int moveToIndex = -1;

    /**
     * allList index of the top-left cell of the selected block, or -1. getSelectedCells and
     * drawSelectedRect start from here, while drawSelectedHead and isPointInSelected start from
     * clickPosition.
     */
    private int startIndex = -1;
    /**
     * Cells whose select flag was set when the data arrived; modify falls back to them when the
     * user has selected nothing.
     */
    private List<Cell> defaultSelectedList = new ArrayList<>();

    /**
     * Clamps moveToIndex to the last allList position; for example 20 with 16 cells becomes 15.
     */
    private void checkMoveToIndex(){
        if(moveToIndex>=allList.size()){
            moveToIndex = allList.size()-1;
        }
    }

    /**
     * Code-only constructor; it delegates with no attributes, so init runs exactly once on either
     * path.
     */
    public ExcelView(Context context) {
        this(context, null);
    }

    /**
     * init builds the paints and gesture detectors here, so both exist before any touch or draw.
     */
    public ExcelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    /**
     * 画选中的头部单元格边框和灰色
     *
     * @param canvas
     */
    private void drawSelectedHead(Canvas canvas) {
        //1.画选中色
        if (clickPosition == -1) {
            return;
        }
        // The header highlight runs from clickPosition to moveToIndex, or covers only the clicked
        // cell when no end is set.
        int position1 = clickPosition;//左上角
        int position2 = moveToIndex == -1 ? position1 : moveToIndex;//底部

        //点击点的行列
        int row1 = getRow(position1);
        int column1 = getColumn(position1);
        //为选中结束行列
        int row2 = getRow(position2);
        int column2 = getColumn(position2);

        // Filled thick brush, because the header highlights are solid blocks drawn behind the
        // labels.
        selectedPaint.setColor(textColorSelected);
        selectedPaint.setStrokeWidth(selectedLineWidth);
        selectedPaint.setStyle(Paint.Style.FILL);

        //画头部选中项
        Cell startHead;//头部矩形的左上角单元格
        Cell endHead;//头部矩形的底部单元格
        // A selection anchored on the row-number column (column 0) has no column header of its
        // own, so the column-2 header cell is used instead; a full-row selection therefore
        // highlights from data column 2.
        if (column1 == 0) {
            startHead = rowList.get(0).getList().get(2);
        } else {
            startHead = rowList.get(0).getList().get(column1);
        }
        if (column2 == 0) {
            endHead = rowList.get(0).getList().get(2);
        } else {
            endHead = rowList.get(0).getList().get(column2);
        }
        // The top highlight spans from the start header's left edge to the end header's right edge
        // and is one header row high.
        float width = cellWidth;
        float height = headCellheight;
        drawHeadRect(canvas, startHead, endHead, height, width);


        //画侧边栏选中项
        if (row1 == 0) {
            startHead = rowList.get(2).getList().get(0);
        } else {
            startHead = rowList.get(row1).getList().get(0);
        }
        if (row2 == 0) {
            endHead = rowList.get(2).getList().get(0);
        } else {
            endHead = rowList.get(row2).getList().get(0);
        }
        width = headCellWidth;
        height = cellHeight;

        drawHeadRect(canvas, startHead, endHead, height, width);

    }

    /**
     * Fills one block from start's top-left corner to end's top-left plus the given size, using
     * whatever colour and style selectedPaint currently holds; the caller sets FILL first.
     */
    private void drawHeadRect(Canvas canvas, Cell start, Cell end, float height, float width) {
        Rect rect = new Rect(
                (int) (start.getStartX()),
                (int) (start.getStartY()),
                (int) (end.getStartX() + width),
                (int) (end.getStartY() + height));
        canvas.drawRect(rect, selectedPaint);
    }

    /**
     * 画选中的边框
     *
     * @param canvas
     */
    private void drawSelectedRect(Canvas canvas, int position1, int position2) {
        // With no block start nothing is drawn and the listener is not called.
        if (position1 == -1) {
            return;
        }
        // The paint is restyled here because the grid drawing left it as a thin normal-colour
        // stroke.
        selectedPaint.setColor(textColorSelected);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(selectedLineWidth);

        Cell first = allList.get(position1);
        // A block is drawn only when the end lies after the start in allList order; an end that is
        // -1, out of range, or not after the start falls back to outlining the start cell alone.
        if (position2 != -1 && position2 < allList.size() && position2 > position1) {
            Cell end = allList.get(position2);

            // Corners are shifted up and left by half a grid line so the stroke sits over the grid
            // lines; the rect is kept in the field so onTouchEvent can report it again on
            // ACTION_UP.
            rect = new Rect(
                    (int) (first.getStartX() - lineWidth / 2), (int) (first.getStartY() - lineWidth / 2),
                    (int) (end.getStartX() + cellWidth - lineWidth / 2), (int) (end.getStartY() + cellHeight - lineWidth / 2));

            // Handle circle on the block's bottom-right corner; a second one goes on the top-left
            // corner after the outline.
            canvas.drawCircle(end.getStartX() + cellWidth, end.getStartY() + cellHeight, selectedPointRadis, selectedPaint);
        } else {
            rect = new Rect(
                    (int) (first.getStartX() - lineWidth / 2), (int) (first.getStartY() - lineWidth / 2),
                    (int) (first.getStartX() + cellWidth - lineWidth / 2), (int) (first.getStartY() + cellHeight - lineWidth / 2));

            canvas.drawCircle(first.getStartX() + cellWidth, first.getStartY() + cellHeight, selectedPointRadis, selectedPaint);
        }
        canvas.drawRect(rect, selectedPaint);
        canvas.drawCircle(first.getStartX(), first.getStartY(), selectedPointRadis, selectedPaint);


        // On finger lift the listener gets the outline's bottom-right in view coordinates, pushed
        // down one cell height; for example rect.bottom 300, topy 100 and cellHeight 40 give y =
        // 240. During any other event it is told to hide.
        if (isActionUp) {
            if (selectedListener != null) {
                selectedListener.onSelected((int) (rect.right - topx), (int) (rect.bottom - topy + cellHeight));
            }
        } else {
            if (selectedListener != null) {
                selectedListener.onGone();
            }
        }

    }

    /**
     * 画选中单元格的边框
     *
     * @param cell
     * @param canvas
     */
    private void drawSelectedCell(Cell cell, Canvas canvas) {
        // Pre-flagged cells are filled only while the user has no anchored selection; once
        // clickPosition is set, the outline from drawSelectedRect takes over.
        if (clickPosition != -1) {
            return;
        }
        // Fills the cell in the selected colour, then restores the thin normal-colour stroke that
        // the grid lines drawn afterwards rely on.
        setSelectedPaintType(true);
        //选定区域
        int left = (int) cell.getStartX();
        int top = (int) cell.getStartY();
        int right = (int) (left + cellWidth);
        int bottom = (int) (top + cellHeight);
        Rect selectedRect = new Rect(left, top, right, bottom);
        canvas.drawRect(selectedRect, selectedPaint);
        setSelectedPaintType(false);
    }


    /**
     * true sets a thick filled brush in the selected colour, false the 1dp normal-colour outline
     * brush used for grid lines.
     */
    private void setSelectedPaintType(boolean sel) {
        if (sel) {
            selectedPaint.setColor(textColorSelected);
            selectedPaint.setStrokeWidth(selectedLineWidth);
            selectedPaint.setStyle(Paint.Style.FILL);

        } else {
            selectedPaint.setStyle(Paint.Style.STROKE);
            selectedPaint.setColor(textColorNormal);
            selectedPaint.setStrokeWidth(UiUtils.dpToPx(1));
        }
    }

    /**
     * 获取选中的单元格
     */
    public List<Cell> getSelectedCells() {

        // Walks the rectangle between startIndex and moveToIndex by row and column, inclusive at
        // both ends, and sets each cell's select flag as a side effect. Example with column 3 (4
        // cells per row): startIndex 5 and moveToIndex 10 cover rows 1 to 2 and columns 1 to 2,
        // returning 4 cells.
        List<Cell> result = new ArrayList<>();
        // With no anchor the list is empty, and modify then edits defaultSelectedList instead.
        if (startIndex == -1) {
            return result;
        }
        // With only an anchor, that single cell is returned and its select flag is left as it is.
        if (moveToIndex == -1) {
            result.add(allList.get(startIndex));
            return result;
        }
        int startColumn = getColumn(startIndex);
        int endColumn = getColumn(moveToIndex);
        int startRow = getRow(startIndex);
        int endRow = getRow(moveToIndex);

        // If the end column lies left of the start column the inner loop runs zero times, so no
        // cells are added.
        for (int i = startRow; i < endRow + 1; i++) {
            List<Cell> cells = rowList.get(i).getList();
            for (int j = startColumn; j < endColumn + 1; j++) {
                cells.get(j).setSelect(true);
                result.add(cells.get(j));
            }
        }
        return result;
    }

    /**
     * Tests only the right and bottom bounds from countXY; a point exactly on a bound counts as
     * inside.
     */
    private boolean isPointInExcel(float x, float y) {

        if (x > mWidth || y > mHeight) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取触摸点位置
     *
     * @param touchX
     * @param touchY
     * @return
     */
    private int getIndex(float touchX, float touchY) {

        // Maps a content-space point to an allList index. Row and column are counted from 1 here
        // (row 1 is the column-number row, column 1 the row-number column) and converted by (row -
        // 1) * (column + 1) + column - 1; with column 3, a point in the first data cell gives row
        // 2, column 2 and index 1 * 4 + 1 = 5.
        int row;
        int column;

        // A point in the left header strip maps to index 0 in the top corner, and otherwise to the
        // row-number cell (column 1) of the row found below.
        if (touchX < headCellWidth + headSpace) {

            if (touchY < headCellheight) {
                return 0;
            }
            column = 1;

            // Distance below the top of the data area. A negative value means the point is in the
            // gap under the column-number row; adding headSpace back keeps the quotient at 0
            // there, so it maps to the first data row.
            float space = touchY - lineWidth - headCellheight - lineWidth - headSpace;
            int i;
            if (space < 0) {
                i = (int) ((space + headSpace) / (cellHeight + lineWidth));
            } else {
                i = (int) (space / (cellHeight + lineWidth));
            }

            // i counts data rows from zero; adding 2 skips the header row in this 1-based count.
            row = i + 2;

        } else if (touchY < headCellheight + headSpace) {
            // A point in the top header strip uses the same gap handling along x and gives the
            // column-number cell (row 1) of the column found.
            float space = touchX - lineWidth - headCellWidth - lineWidth - headSpace;
            int i;
            if (space < 0) {
                i = (int) ((space + headSpace) / (cellWidth + lineWidth));
            } else {
                i = (int) (space / (cellWidth + lineWidth));
            }
            column = i + 2;
            row = 1;
        } else {

            // Data area: both axes use the same offset and step as countXY, so a point maps to the
            // cell whose start position comes before it.
            row = (int) ((touchY - lineWidth - headCellheight - lineWidth - headSpace) / (cellHeight + lineWidth)) + 2;

            column = (int) ((touchX - lineWidth - headCellWidth - lineWidth - headSpace) / (cellWidth + lineWidth) + 2);

        }

        int index = (row - 1) * (this.column + 1) + column - 1;

        // Points past the last cell or before the first are clamped, so for a non-empty allList
        // the result is always between 0 and size - 1.
        if (index >= allList.size()) {
            index = allList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;

    }

    /**
     * Column in allList terms (0 is the row-number column) for a content-space x. With lineWidth
     * 2, headCellWidth 20, headSpace 15 and cellWidth 60 the data starts at x 39, and x 100 gives
     * (100 - 39) / 62 = 0.98, truncated to 0, plus 1 = column 1; the result is capped at
     * this.column.
     */
    private int getColumn(float x) {

        float width = lineWidth + headCellWidth + lineWidth + headSpace;
        if (x < width) {
            return 0;
        } else {
            float column = (x - lineWidth - headCellWidth - lineWidth - headSpace) / (cellWidth + lineWidth);
            int i = (int) column + 1;
            if (i < 0) {
                i = 0;
            }
            if (i > this.column) {
                i = this.column;
            }
            return i;
        }
    }

    /**
     * Column of an allList index is the remainder by the row width column + 1, so index 10 with
     * column 3 gives 2; a negative index gives 0.
     */
    private int getColumn(int index) {
        int column = index % (this.column + 1);
        if (column < 0) {
            column = 0;
        }
        if (column > this.column) {
            column = this.column;
        }
        return column;
    }

    /**
     * Row counterpart of getColumn(float): 0 above the data area, otherwise the data row counted
     * from 1 and capped at row.
     */
    private int getRow(float y) {
        float height = lineWidth + headCellheight + lineWidth + headSpace;
        if (y < height) {
            return 0;
        } else {
            float rowf = (y - lineWidth - headCellheight - lineWidth - headSpace) / (cellHeight + lineWidth);
            int i = (int) rowf + 1;
            if (i < 0) {
                i = 0;
            }
            if (i > row) {
                i = row;
            }
            return i;
        }
    }

    /**
     * Row of an allList index by integer division, so index 10 with column 3 gives 2; the result
     * is capped at the last data row.
     */
    private int getRow(int index) {
        int row = index / (column + 1);
        if (row < 0) {
            row = 0;
        }
        if (row > this.row) {
            row = this.row;
        }
        return row;
    }

    private boolean isPointInHead(float x, float y) {

        // A point within headSpace beyond either header strip also counts as header, so the near
        // edge of the first data row or column is included; elsewhere a point is header only when
        // it maps to the first row's label, index column + 1.
        if (x < headCellWidth + headSpace * 2 || y < headCellheight + headSpace * 2) {
            return true;
        }

        boolean isPointInHead = getIndex(x, y) == column + 1;

        return isPointInHead;
    }

    private boolean isPointInSelected(float x, float y) {

        // Uses clickPosition and moveToIndex as the block's corners with strict bounds, so a point
        // exactly on an edge is outside; with no anchor the result is false.
        if (clickPosition != -1) {
            Cell first = allList.get(clickPosition);
            float left = first.getStartX();
            float top = first.getStartY();
            float right;
            float bottom;
            if (moveToIndex != -1) {
                Cell end = allList.get(moveToIndex);
                right = end.getStartX() + cellWidth;
                bottom = end.getStartY() + cellHeight;
            } else {
                right = left + cellWidth;
                bottom = top + cellHeight;
            }
            if (x > left && x < right) {
                if (y > top && y < bottom) {
                    return true;
                }
            }
        }

        return false;
    }

    private void selectedColumn(int column) {

        // Ends the selection at the given column of the last data row; rowList.get(row) is the
        // last entry because rowList holds row + 1 rows.
        moveToIndex = allList.indexOf(rowList.get(row).getList().get(column));

    }

    private void init() {


        // Text paint for cell text and header labels.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColorNormal);
        Rect rect = new Rect();
        // Measures a fixed 10-character numeric sample so textHeight is known before any data
        // arrives; count() later replaces it using the real longest text.
        paint.getTextBounds("0" + ".123456789", 0, 10, rect);


        textHeight = rect.height();

        textHeight = rect.height();

        paint.setTypeface(Typeface.DEFAULT);

        // Paint shared by grid lines and the selection drawing; onDraw and the selection helpers
        // restyle it between uses, so its state depends on what was drawn last.
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(textColorSelected);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(UiUtils.dpToPx(1));
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);


        // The pinch listener only picks a fixed factor, 1.5 when spreading and 0.8 when pinching;
        // it does not call setScale.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                float factor = detector.getScaleFactor();
                if (factor > 1) {
                    scale = 1.5f;
                } else {
                    scale = 0.8f;
                }
                LogUtil.warn("cdz", "scale=" + scale);

                // Returning false tells the detector this step was not consumed, so the factor it
                // reports keeps accumulating from the last accepted event.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                LogUtil.warn("cdz", "onScaleBegin=");

                // The begin has to be accepted for any onScale calls to follow.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                LogUtil.warn("cdz", "onScaleEnd=");
            }
        });

        // This state lives for one gesture: onDown fills the fields below, and onScroll and
        // onSingleTapUp read them to choose between header selection, resizing the selection and
        // panning.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            private float startX = 0;
            private float startY = 0;
            private boolean isPointInHead;
            private boolean isPointInselected;
            private boolean isOutSideExcel;

            /**
             * Notified when a tap occurs with the down {@link MotionEvent}
             * that triggered it. This will be triggered immediately for
             * every down event. All other events should be preceded by this.
             *
             * @param e The down motion event.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                Logger.info("onDown");

                // With no data every callback returns early, and the flags keep the values from
                // the previous gesture.
                if (!hasData()) {
                    return false;
                }

                isPointInselected = false;
                isOutSideExcel = false;

                startX = e.getX();
                startY = e.getY();
                LogUtil.warn("cdz", "startX=" + startX);
                LogUtil.warn("cdz", "startY=" + startY);
                // Converts view coordinates to content coordinates, matching the positions countXY
                // gave the cells.
                startX = startX + topx;
                startY = startY + topy;
                // A down past the content's right or bottom edge turns the whole gesture into a
                // pan and makes a later tap do nothing.
                if (startX > mWidth || startY > mHeight) {
                    isOutSideExcel = true;
                }
                if (isOutSideExcel) {
                    isPointInHead = false;
                    isPointInselected = false;
                } else {
                    isPointInHead = ExcelView.this.isPointInHead(startX, startY);
                    isPointInselected = ExcelView.this.isPointInSelected(startX, startY);
                }

                LogUtil.warn("cdz", "isPointInHead=" + isPointInHead);
                LogUtil.warn("cdz", "isPointInselected=" + isPointInselected);
                // The false result does not stop the gesture, because onTouchEvent ignores the
                // detector's result and claims every event.
                return false;
            }

            /**
             * Notified of a fling event when it occurs with the initial on down {@link MotionEvent}
             * and the matching up {@link MotionEvent}. The calculated velocity is supplied along
             * the x and y axis in pixels per second.
             *
             * @param e1        The first down motion event that started the fling.
             * @param e2        The move motion event that triggered the current onFling.
             * @param velocityX The velocity of this fling measured in pixels per second
             *                  along the x axis.
             * @param velocityY The velocity of this fling measured in pixels per second
             *                  along the y axis.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.info("onFling");
                return false;
            }

            /**
             * Notified of a long press event with the initial on down {@link MotionEvent}
             * that triggered it.
             *
             * @param e
             */
            @Override
            public void onLongPress(MotionEvent e) {
                Logger.info("onLongPress");
            }

            /**
             * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the
             * current move {@link MotionEvent}. The distance in x and y is also supplied for
             * convenience.
             *
             * @param e1        The first down motion event that started the scrolling.
             * @param e2        The move motion event that triggered the current onFling.
             * @param distanceX The distance along the X axis that has been scrolled since the last
             *                  call to onScroll. This is NOT the distance between {@code e1}
             *                  and {@code e2}.
             * @param distanceY The distance along the Y axis that has been scrolled since the last
             *                  call to onScroll. This is NOT the distance between {@code e1}
             *                  and {@code e2}.
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if (!hasData()) {
                    return false;
                }
                Logger.info("onScroll x=" + distanceX + "....y=" + distanceY);
                float endX = e2.getX();
                float endY = e2.getY();
                Logger.info("end x=" + endX + "...end y=" + endY);

                // Current finger position in content coordinates; distanceX and distanceY are used
                // only for panning further down.
                endX = endX + topx;
                endY = endY + topy;

                LogUtil.warn("cdz", "onScroll isInSelected=" + isPointInselected);
                // A drag that began on a header changes the selection only on moves that stay on a
                // header, and the whole gesture then never pans.
                if (isPointInHead) {
                    if (isPointInHead(endX, endY)) {
                        //end位置
                        int position = getIndex(endX, endY);
                        int p1 = clickPosition;
                        int p2 = position;
                        // p1 and p2 put the anchor and the current header cell in order;
                        // clickPosition is lowered to the smaller one so the selection's corner
                        // stays top-left.
                        if (clickPosition > position) {
                            p1 = position;
                            p2 = clickPosition;
                        }
                        clickPosition = clickPosition > position ? position : clickPosition;
                        // Still on the same header cell, so there is nothing to extend.
                        if (p1 == p2) {
                            return false;
                        }

                        int pressedColumn = getColumn(endX);
                        int pressedRow = getRow(endY);

                        // Dragging along the row-number column selects whole rows; reaching the
                        // top-left corner selects from row 2, column 2 to the last cell.
                        if (pressedColumn == 0) {//为选中列
                            if (pressedRow == 0) {//为第一点
                                startIndex = allList.indexOf(rowList.get(2).getList().get(2));
                                moveToIndex = allList.size() - 1;
                            } else {
                                // Rows from the anchor's row to p2's row: p2 is a column-0 header
                                // index, so p2 + column is the last cell of that row; with column
                                // 3, p2 = 8 gives 11.
                                int startRow = getRow(clickPosition);
                                startIndex = allList.indexOf(rowList.get(startRow).getList().get(2));
                                moveToIndex = p2 + column;
                                checkMoveToIndex();
                            }
                        } else {
                            // Dragging along the column-number row selects whole columns, from row
                            // 2 at the anchor's column down to the last data row at the current
                            // column; other header points leave both indexes as they were.
                            if (pressedRow == 0) {
                                int startColumn = getColumn(clickPosition);
                                LogUtil.warn("cdz", "startColumn=" + startColumn);
                                startIndex = allList.indexOf(rowList.get(2).getList().get(startColumn));
                                moveToIndex = allList.indexOf(rowList.get(row).getList().get(pressedColumn));
                            }
                        }

                        // Whichever branch ran, the block never starts before rowList row 2,
                        // column 2 in allList order.
                        if (startIndex < allList.indexOf(rowList.get(2).getList().get(2))) {
                            startIndex = allList.indexOf(rowList.get(2).getList().get(2));
                        }

                        LogUtil.warn("cdz", "pressedRow=" + pressedRow);
                        LogUtil.warn("cdz", "pressedColumn=" + pressedColumn);
                        LogUtil.warn("cdz", "moveToIndex=" + moveToIndex);
                        LogUtil.warn("cdz", "startIndex=" + startIndex);
                        invalidate();
                    }
                    return false;
                } else if (isPointInselected) {
                    // A drag that began inside the current selection resizes it: the anchor
                    // becomes the smaller of itself and the touched index, and the end follows the
                    // finger.
                    if (isPointInExcel(endX, endY)) {
                        int position = getIndex(endX, endY);
                        int p1 = clickPosition;
                        int p2 = position;
                        if (clickPosition > position) {
                            p1 = clickPosition;
                            p2 = position;
                        }
                        clickPosition = clickPosition > position ? position : clickPosition;

                        startIndex = clickPosition;

                        int column = getColumn(startIndex);
                        // This path ignores moves left of the anchor's column, so it never sets an
                        // end in an earlier column than the start.
                        if (getColumn(endX) < column) {
                            return false;
                        }
                        moveToIndex = getIndex(endX, endY);
                        invalidate();
                        return false;
                    }
                }

                float newTopx = e2.getX();
                float newTopy = e2.getY();
                // Anything else pans. The offset is clamped at 0 and scrollTo moves the view to
                // it, so topx/topy and the view's scroll stay equal.
                topx += distanceX;
                topy += distanceY;


                LogUtil.warn("cdz", "topx =" + topx + "...topy =" + topy);
                if (topx < 0 || topy < 0) {
                    topx = topx < 0 ? 0 : topx;
                    topy = topy < 0 ? 0 : topy;
                    Logger.error("moveToIndex=" + moveToIndex);
                    scrollTo((int) topx, (int) topy);

                    LogUtil.warn("cdz", "topx =" + topx + "...topy =" + topy);
                } else {
                    Logger.error("moveToIndex=" + moveToIndex);
                    // Only the lower bound is enforced; scrolling right or down has no limit tied
                    // to mWidth or mHeight.
                    invalidate();
                    scrollTo((int) topx, (int) topy);
                }
                return false;
            }

            /**
             * The user has performed a down {@link MotionEvent} and not performed
             * a move or up yet. This event is commonly used to provide visual
             * feedback to the user to let them know that their action has been
             * recognized i.e. highlight an element.
             *
             * @param e
             */
            @Override
            public void onShowPress(MotionEvent e) {
                Logger.info("onShowPress");
            }

            /**
             * Notified when a tap occurs with the up {@link MotionEvent}
             * that triggered it.
             *
             * @param e
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Logger.info("onSingleTapUp");

                if (!hasData()) {
                    return false;
                }

                // Taps whose down point was past the content edge do nothing.
                if (isOutSideExcel) {
                    return false;
                }

                if (isPointInHead) {
                    // A header tap inside the current selection keeps the selection as it is.
                    if (isPointInselected) {
                        return false;
                    }


                    // Uses the down point, not the up point, so the tap acts where the finger
                    // landed.
                    int column = getColumn(startX);
                    int row = getRow(startY);

                    //点击处

                    if (column == 0 && row == 0) {
                        // The top-left corner cell selects nothing.
                        return false;
                    }


                    // The anchor is the tapped header cell's own index.
                    clickPosition = getIndex(startX, startY);

                    // Tapping a row number selects that row from data column 2 through its last
                    // cell; with column 3, tapping row 2's label (index 8) sets moveToIndex to 11.
                    if (column == 0) {
                        startIndex = allList.indexOf(rowList.get(row).getList().get(2));
                        moveToIndex = clickPosition + ExcelView.this.column;
                        checkMoveToIndex();
                    } else if (row == 0) {
                        startIndex = allList.indexOf(rowList.get(2).getList().get(column));
                        // Tapping a column number selects that column from row 2 to the last data
                        // row.
                        selectedColumn(column);
                    } else if (column == 1 && row == 1) {
                        // A header-zone point that maps to the first data row and column extends
                        // the selection to the last cell and keeps the current startIndex.
                        moveToIndex = allList.size() - 1;

                    }


                    LogUtil.warn("cdz", "pressedRow=" + row);
                    LogUtil.warn("cdz", "pressedColumn=" + column);
                    LogUtil.warn("cdz", "moveToIndex=" + moveToIndex);
                    LogUtil.warn("cdz", "clickPosition=" + clickPosition);
                    LogUtil.warn("cdz", "startIndex=" + startIndex);
                    invalidate();
                } else {
                    // A tap in the data area outside the selection makes the tapped cell a
                    // one-cell selection; moveToIndex -1 means the block has no separate end.
                    if (!isPointInselected) {
                        clickPosition = getIndex(startX, startY);
                        startIndex = clickPosition;
                        moveToIndex = -1;
                        invalidate();
                    }
                }

                return false;

            }
        });


    }

    /**
     * Replaces the grid contents and column count and clears every selection index. column is
     * stored even when the list is null or empty, and then nothing else changes; it has to be
     * above 0 because the row count divides by it.
     */
    public void setData(List<Cell> list, int column) {

        this.column = column;

        if (list != null && list.size() != 0) {

            this.list.clear();
            allList.clear();
            rowList.clear();
            defaultSelectedList.clear();
            clickPosition = -1;
            moveToIndex = -1;
            startIndex = -1;
            // Copies the cell references into this view's own list rather than keeping the
            // caller's list object.
            this.list.addAll(list);
            // Rounds up: 7 cells in 3 columns give (7 + 2) / 3 = 3 rows, the last one holding a
            // single cell.
            row = (this.list.size() + this.column - 1) / this.column;

            //重新计算cellWidth和cellheight
            Rect rect = new Rect();
            maxStr = "";
            for (Cell c : this.list) {
                // Cells already flagged as selected become the default target for modify.
                if (c.getSelect()) {
                    hasSelect = true;
                    defaultSelectedList.add(c);
                }
                // The longest text by character count, not by drawn width, sets the size of every
                // cell.
                if (maxStr.length() < c.getContext().length()) {
                    maxStr = c.getContext();
                }
                LogUtil.info("cdz", "value=" + c.getContext());
            }

            //重新计算了cellWidth
            count();
            LogUtil.warn("cdz", "context=" + maxStr);
            LogUtil.warn("cdz", "cellWidth=" + cellWidth);
            countXY();

            // Any popup tied to the old selection is told to hide.
            if (selectedListener != null) {
                selectedListener.onGone();
            }
            invalidate();

        }
    }

    /**
     * Gives each cell its start position and rebuilds allList and rowList in row-major order. Row
     * 0 starts at lineWidth, row 1 adds headCellheight, two line widths and headSpace, and each
     * later row adds cellHeight + lineWidth, with x following the same rule per column; with
     * lineWidth 2, headCellheight 20, headSpace 15 and cellHeight 40, rows start at y 2, 41, 83
     * and 125.
     */
    private void countXY() {
        allList.clear();
        rowList.clear();
        float x = 0 - cellWidth;
        float y = 0 - cellHeight;

        Cell cell = null;
        for (int i = 0; i < row + 1; i++) {
            if (i == 0) {
                y = lineWidth;
            } else if (i == 1) {
                y += (headCellheight + lineWidth + headSpace + lineWidth);
            } else {
                y += (cellHeight + lineWidth);
            }

            Row row = new Row();
            row.setRow(i);
            LogUtil.warn("cdz", "cellStartY=" + y);
            for (int j = 0; j < column + 1; j++) {
                if (j == 0) {
                    x = lineWidth;
                } else if (j == 1) {
                    x += (headCellWidth + lineWidth + headSpace + lineWidth);
                } else {
                    x += (cellWidth + lineWidth);
                }

                // Row 0 holds the column labels 1 to column after a blank corner; column 0 of each
                // later row holds the row number.
                if (i == 0) {

                    if (j == 0) {
                        cell = new EmptyCell("");
                    } else {
                        cell = new EmptyCell("" + j);
                    }

                } else {
                    if (j == 0) {
                        cell = new EmptyCell("" + (i));
                    } else {
                        // Slots past the end of the list, in a short last row, are blank cells.
                        int index = (i - 1) * column + j - 1;
                        // For example, row 2, column 1 with column 3 maps to list index 3.
                        cell = index < list.size() ? list.get(index) : new EmptyCell("");
                    }
                }

                // The positions are set on the list's own Cell objects, so list, allList and
                // rowList share the same objects.
                cell.setStartX(x);
                cell.setStartY(y);

                cell.setRowX(x);
                cell.setRowY(y);

                cell.setColumn(j);
                cell.setRow(i);

                row.addCell(cell);
                allList.add(cell);
            }
            rowList.add(row);
        }

        // After the loops x and y hold the last cell's start, so the content size is that start
        // plus one cell and one line.
        mHeight = y + cellHeight + lineWidth;
        mWidth = x + cellWidth + lineWidth;

    }


    /**
     * Swaps in new cells under the current column count and cell sizes without re-measuring text
     * or clearing the selection indexes; unlike the two-argument form it keeps the caller's list
     * object itself.
     */
    public void setData(List<Cell> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.list = list;
        row = (this.list.size() + column - 1) / column;

        countXY();

        invalidate();

    }

    /**
     * Multiplies padding and text size in place, so calls compound: setScale(2) twice leaves text
     * at four times its starting size. It re-measures maxStr, so a prior setData(list, column)
     * with data is needed.
     */
    public void setScale(float scale) {
        this.scale = scale;

        pandding *= scale;
        headPanding *= scale;
        textSize *= scale;
        paint.setTextSize(textSize);
        count();
        countXY();
        invalidate();
    }

    /**
     * Sizes data cells from maxStr: width is the text width plus one padding, height the text
     * height plus two. Header cells are sized from the digits of the row count, so 120 rows
     * measures "120".
     */
    private void count() {

        Rect rect = new Rect();
        paint.getTextBounds(maxStr, 0, maxStr.length(), rect);
        textHeight = rect.height();
        cellWidth = rect.width() + pandding;
        cellHeight = rect.height() + pandding * 2;


//计算头cell宽高
        String maxRowStr = row + "";
        LogUtil.error("cdz","maxRow="
                +maxRowStr);
        paint.getTextBounds(maxRowStr, 0, maxRowStr.length(), rect);

        headCellheight = rect.height() + headPanding * 2;
        headCellWidth = rect.width() + headPanding * 2;
    }

    /**
     * Calls reset on every data cell in list and redraws; header cells and the selection indexes
     * are left as they are.
     */
    public void reset() {
        for (Cell c : list) {
            c.reset();
        }
        invalidate();
    }


    /**
     * True once a non-empty list has been set; the gesture callbacks check it before any hit test.
     */
    public boolean hasData() {
        return list != null && list.size() != 0;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }


    /**
     * Every event is claimed by returning true, so the view keeps receiving the whole gesture. A
     * finger lift reports the last outline position again; any other event hides the listener's
     * view while a block end exists.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            isActionUp = true;
            if (selectedListener != null && rect != null) {
                selectedListener.onSelected((int) (rect.right - topx), (int) (rect.bottom - topy + cellHeight));
            }
        } else {
            isActionUp = false;
            if (selectedListener != null && moveToIndex != -1) {
                selectedListener.onGone();
            }
        }

        // isActionUp is set before the detector runs, so the redraw it asks for reports or hides
        // according to this event.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Draws in three layers: header highlights first, then grid lines and text over them, then the
     * selection outline on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Cell> list = allList;
        // Nothing is laid out until setData has run with data.
        if (list == null || list.size() == 0) {
            return;
        }

        drawSelectedHead(canvas);

        //画十字线
        selectedPaint.setStrokeWidth(UiUtils.dpToPx(1));
        // Thin normal-colour stroke for the grid lines, since drawSelectedHead left the paint
        // filled and thick.
        selectedPaint.setColor(textColorNormal);
        paint.setColor(textColorNormal);

        Cell first = null;
        Cell cell = null;
        for (int i = 0; i < row + 1; i++) {
            // The column-0 cell of each row gives that row's top edge.
            first = rowList.get(i).getList().get(0);

            //画表格横线
            if (i == 0) {
                // Row 0 gets the lines above and below the column-number row, starting after the
                // row-number column and its gap.
                canvas.drawLine((lineWidth + headCellWidth + lineWidth + headSpace), 0, (mWidth), (lineWidth), selectedPaint);
                canvas.drawLine((lineWidth + headCellWidth + lineWidth + headSpace), (lineWidth + headCellheight), (mWidth), (lineWidth + headCellheight + lineWidth), selectedPaint);

            } else {
                // Later rows get a line along their top edge across the data area and a matching
                // short line across the row-number column.
                canvas.drawLine((lineWidth + headCellWidth + lineWidth + headSpace), first.getStartY() - lineWidth, (mWidth), (first.getStartY()), selectedPaint);
                //头部横线
                canvas.drawLine((0), (first.getStartY() - lineWidth), (lineWidth + headCellWidth + lineWidth), (first.getStartY() - lineWidth), selectedPaint);
            }

            // Baseline for the row's text: the cell's vertical middle pushed down by a quarter of
            // the text height.
            float y = first.getStartY() + cellHeight / 2 + textHeight / 4;


            //画表格竖线
            for (int j = 0; j < column + 1; j++) {
                cell = rowList.get(i).getList().get(j);
                if (i == 0) {
                    if (j != 0) {


                        // Column separators in the header row only reach the header's bottom; the
                        // separators for the data rows are drawn full height during the row-1
                        // pass.
                        canvas.drawLine(
                                (cell.getStartX() - lineWidth), (
                                        0), (
                                        cell.getStartX() - lineWidth), (
                                        (headCellheight + lineWidth) + lineWidth), selectedPaint);
                    }
                    //头Cell 绘制文字
                    canvas.drawText(
                            cell.getContext(),
                            (cell.getStartX() + cellWidth / 2 - textHeight / 4),
                            y,
                            paint
                    );
                } else {
                    if (j == 0) {
                        //头Cell 绘制文字
                        paint.setColor(textColorNormal);
                        // The row label is placed near the middle of the header column, using half
                        // the text height as the offset.
                        canvas.drawText(
                                cell.getContext(),
                                (cell.getStartX() + headCellWidth / 2 - textHeight / 2),
                                y,
                                paint
                        );

                    } else {

                        //画选中框
                        if (cell.getSelect()) {
                            // Any flagged cell met while drawing sets hasSelect; drawSelectedCell
                            // fills it only when nothing is anchored.
                            hasSelect = true;
                            drawSelectedCell(cell, canvas);
                        }

                        //非头Cell 绘制文字
                        if (cell.getModify()) {//红字

                            // Modified cells are red when isBig holds and green otherwise;
                            // unmodified cells use the normal colour. Data text starts at the
                            // cell's left edge.
                            if (cell.isBig()) {
                                paint.setColor(textColorRed);
                                canvas.drawText(
                                        cell.getContext(),
                                        (cell.getStartX()),
                                        y,
                                        paint
                                );
                            } else {
                                paint.setColor(textColorGreen);
                                canvas.drawText(
                                        cell.getContext(),
                                        (cell.getStartX()),
                                        y,
                                        paint
                                );
                            }
                        } else {
                            paint.setColor(textColorNormal);
                            canvas.drawText(
                                    cell.getContext(),
                                    (cell.getStartX()),
                                    y,
                                    paint
                            );

                        }
                        // Recomputes the same baseline from this cell, since all cells of a row
                        // share one startY.
                        y = cell.getStartY() + cellHeight / 2 + textHeight / 4;
                        LogUtil.info("cdz", "draw context=" + cell.getContext() + "........y=" + y);
                    }

                }


                //画头边框和第一行
                if (i == 1) {
                    // During row 1 each vertical line is drawn from that row's top down to
                    // mHeight, so it is drawn once for the whole data area.
                    if (j == 0) {
                        //左边第一根竖线和第二根
                        canvas.drawLine((lineWidth), (cell.getStartY() - lineWidth), (lineWidth), mHeight, (selectedPaint));
                        canvas.drawLine((lineWidth + headCellWidth), (cell.getStartY() - lineWidth), (lineWidth + headCellWidth), mHeight, (selectedPaint));
                    } else {
                        //画头部竖线
                        canvas.drawLine((cell.getStartX()), (cell.getStartY() - lineWidth), (cell.getStartX()), (mHeight), (selectedPaint));
                    }
                }

            }
        }

        //画右边和底部头边框
        //底横线
        canvas.drawLine((0), mHeight, (lineWidth + headCellWidth + lineWidth), mHeight, selectedPaint);
        // Closing bottom edge across the data area; the gap between the row-number column and the
        // data area is left open.
        canvas.drawLine((lineWidth + headCellWidth + lineWidth + headSpace), mHeight, (mWidth), mHeight, selectedPaint);

        //右竖线和头竖线
        canvas.drawLine(mWidth, 0, mWidth, lineWidth + headCellheight + lineWidth, selectedPaint);
        // The right edge is drawn in two pieces, skipping the headSpace gap under the header row.
        canvas.drawLine(mWidth, lineWidth + headCellheight + lineWidth + headSpace, mWidth, mHeight, (selectedPaint));


        //画选中方框
        drawSelectedRect(canvas, startIndex, moveToIndex);

    }

    /**
     * Rewrites the text of the selected cells: types 0 and 1 set value, 2 adds it and 3 multiplies
     * by it, and each result is formatted by reportItem for the cell's data type. value, the range
     * max and step, and for types 2 and 3 the cells' current text must parse as doubles, or a
     * NumberFormatException stops the loop with earlier cells already changed.
     */
    public void modify(int type, String value, ReportItem reportItem) {

        AxisRange axisRange = reportItem.getRangeSpec();
        List<Cell> selectedCells = getSelectedCells();
        // With no user selection the cells flagged at setData time are edited; getSelectedCells
        // never returns null but can be empty.
        if (selectedCells == null || selectedCells.size() == 0) {
            selectedCells = defaultSelectedList;
        }

        double finalValue;
        double max;
        String min = axisRange.getMin();

        max = Double.valueOf(axisRange.getMax());

        LogUtil.error("cdz", "finalValue=" + axisRange.getStep());
        LogUtil.error("cdz", "type=" + type);
        finalValue = Double.valueOf(axisRange.getStep());
        // The range's min text works as a flag here: only when it equals "true" are results above
        // max replaced by the step value.
        boolean needSkip = min.equals("true");

        String newValue = null;
        double newValue_;


        //0、1直接设值，2加上该值，3乘以该值
        double tmpValue;
        switch (type) {
            case 0:
            case 1:
                for (Cell c : selectedCells) {
                    tmpValue = Double.parseDouble(value);
                    // Example: value "120", max 100 and step 50 with the flag on give 50 for each
                    // cell; with the flag off 120 is kept.
                    if (needSkip && tmpValue > max) {
                        tmpValue = finalValue;
                    }
                    newValue = reportItem.formatByIndex(tmpValue + "", c.getDataType());

                    c.setContext(newValue);
                }

                break;
            case 2:
                for (Cell c : selectedCells) {
                    // Example: value "5" and cell text "10" give 15.0, which formatByIndex then
                    // reformats.
                    tmpValue = Double.parseDouble(value) + Double.parseDouble(c.getContext());
                    if (needSkip && tmpValue > max) {
                        tmpValue = finalValue;
                    }
                    newValue = reportItem.formatByIndex((tmpValue) + "", c.getDataType());

                    c.setContext(newValue);

                }
                break;
            case 3:
                for (Cell c : selectedCells) {
                    // Multiplies by the cell's current text, so value "1.1" and text "20" give
                    // about 22 before the max check.
                    newValue_ = Double.parseDouble(value) * Double.parseDouble(c.getContext());
                    LogUtil.error("cdz", "max=" + max);
                    LogUtil.info("cdz", "original value=" + c.getContext());
                    LogUtil.info("cdz", "value=" + value);
                    if (needSkip && newValue_ > max) {
                        newValue_ = finalValue;
                    }
                    newValue = reportItem.formatByIndex((newValue_ + ""), c.getDataType());

                    c.setContext(newValue);
                }
                break;
            default:
                break;
        }
        // Redraws once after all cells have been changed.
        invalidate();
    }

    /**
     * Callback for a popup that follows the selection: onSelected gets the outline's bottom-right
     * in view coordinates moved down one cell height, and onGone asks it to hide.
     */
    public interface SelectedListener {
        void onSelected(int x, int y);

        void onGone();
    }

}
