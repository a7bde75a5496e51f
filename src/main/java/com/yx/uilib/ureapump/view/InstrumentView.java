/*
 * Draws a dial gauge with an XCL-Charts DialChart. The constructor reads layout attributes into
 * fields; chartRender then applies them to the chart's background, arc and pointer and adds
 * caption and value text below the dial. The text is built from the fields when it is added. So
 * setCaption, setUnit, setValue and setCanuse change it only when setCurrentStatus or chartRender
 * runs next. onSizeChanged gives the chart the view size, and render draws it.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.yx.uilib.R;

import org.xclcharts.chart.DialChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.view.GraphicalView;

/**
 * 仪表盘View
 */

public class InstrumentView extends GraphicalView {

	private String TAG = "InstrumentView";
	// 仪表盘
	private DialChart chart = new DialChart();

	/**
	 * Pointer position handed to the chart; it stays 0 until setCurrentStatus stores a new value.
	 */
	private float mPercentage = 0;
	/**
	 * These defaults equal the fallbacks the constructor passes to getFloat, so an absent
	 * attribute and an unreadable one give the same 240-degree arc starting at 150.
	 */
	private float mTotalAngle = 240;
	private float mStartAngle = 150;
	private float mPointerRadiusPercent = 0.65f;
	private float mPointerTailRadiusPercent = 0.2f;
	// 未配置属性时的默认颜色
	private int mPointerColor = Color.RED;
	private int mCircleColor = Color.GREEN;
	private float mCircleRadius = 10;
	private float mPointerStrokeWidth = 3;
	private XEnum.PointerStyle mPointerStyle = XEnum.PointerStyle.TRIANGLE;
	private Paint.Style mPointerPaintStyle = Paint.Style.FILL;
	/**
	 * Chooses the text color in addAttrInfo: blue when true, gray when false.
	 */
	public boolean canuse = false;
	public String caption="";
	public String unit="";
	/**
	 * With the default empty unit, the value row reads "--" until setValue is called and the text
	 * is rebuilt.
	 */
	public String value="--";
	/**
	 * 10 px when the text_size attribute is absent.
	 */
	public float textsize = 10;
	// 背景图片
	private int mBackgroundBitmap;

	public InstrumentView(Context context) {
		this(context,null);
	}

	public InstrumentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InstrumentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.InstrumentView, defStyle, 0);

		// Only attributes actually present in the layout are visited, so fields for missing
		// attributes keep their initial values.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);

			if(attr==R.styleable.InstrumentView_backgroundIn){
				mBackgroundBitmap = a.getResourceId(attr, 0);
			}else if (attr == R.styleable.InstrumentView_totalAngle) {
				mTotalAngle = a.getFloat(attr, 240);

			} else if (attr == R.styleable.InstrumentView_startAngle) {
				mStartAngle = a.getFloat(attr, 150);

			} else if (attr == R.styleable.InstrumentView_pointer_radius_percent) {
				mPointerRadiusPercent = a.getFloat(attr, 0.65f);

			} else if (attr == R.styleable.InstrumentView_pointer_tail_radius_percent) {
				mPointerTailRadiusPercent = a.getFloat(attr, 0.2f);

			} else if (attr == R.styleable.InstrumentView_pointer_color) {
				mPointerColor = a.getColor(attr, Color.RED);

			} else if (attr == R.styleable.InstrumentView_base_circle_color) {
				mCircleColor = a.getColor(attr, Color.GREEN);

			} else if (attr == R.styleable.InstrumentView_base_circle_radius) {
				mCircleRadius = a.getFloat(attr, 10);

			} else if (attr == R.styleable.InstrumentView_pointer_stroke_width) {
				mPointerStrokeWidth = a.getFloat(attr, 3);

			} else if (attr == R.styleable.InstrumentView_pointer_style) {
				// Values other than 0 and 1 leave the style unchanged, so TRIANGLE stays by
				// default; the paint style below works the same way.
				int pointerStyle = a.getInt(attr, 0);
				switch (pointerStyle) {
				case 0:
					mPointerStyle = XEnum.PointerStyle.TRIANGLE;
					break;
				case 1:
					mPointerStyle = XEnum.PointerStyle.LINE;
					break;
				}

			} else if (attr == R.styleable.InstrumentView_pointer_paint_style) {
				int pointPaintStyle = a.getInt(attr, 0);
				switch (pointPaintStyle) {
				case 0:
					mPointerPaintStyle = Paint.Style.FILL;
					break;
				case 1:
					mPointerPaintStyle = Paint.Style.STROKE;
					break;
				case 2:
					mPointerPaintStyle = Paint.Style.FILL_AND_STROKE;
					break;
				}
			}else if (attr == R.styleable.InstrumentView_text_size) {
				// Pixel size; 10 px, as without the attribute, when it gives no dimension.
				textsize = a.getDimensionPixelSize(attr,10);
			}
		}

		a.recycle();
		// The chart setup reads every field, so it runs only after all attributes are loaded and
		// the array is recycled.
		initView();
	}

	private void initView() {
		chartRender();
	}

	private void setPointer() {
		chart.getPointer().setLength(mPointerRadiusPercent, mPointerTailRadiusPercent);
		chart.getPointer().setPointerStyle(mPointerStyle);
		chart.getPointer().getPointerPaint().setStyle(mPointerPaintStyle);
		chart.getPointer().getPointerPaint().setStrokeWidth(mPointerStrokeWidth);
		chart.getPointer().getPointerPaint().setColor(mPointerColor);

		//中心圆
		chart.getPointer().getBaseCirclePaint().setColor(mCircleColor);
		chart.getPointer().setBaseRadius(mCircleRadius);
	}

	public void chartRender() {

		// Any exception here is logged and swallowed, so the steps after the failing one, such as
		// the pointer and text setup, are skipped while the view is still created.
		try {
			// 仪表盘背景间距
			chart.setPadding(0.f, 0.f, 0.f, 0.f);
			// 设置背景图片
			chart.setApplyBackgroundBitmap(true);
			chart.setBackgroundBitmap(BitmapFactory.decodeResource(this.getResources(),mBackgroundBitmap));
			// 设置圆弧总角度，按顺时针方向
			chart.setTotalAngle(mTotalAngle);
			// 设置圆弧起始位置，按顺时针方向
			chart.setStartAngle(mStartAngle);

			// 设置仪表当前状态
			chart.getPointer().setPercentage(mPercentage);
			setPointer();


			addAttrInfo();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}
	/**
	 * Adds two centered, anti-aliased text rows at the bottom at positions 0.6 and 0.9, sized by
	 * textsize and colored by canuse. The first row is the caption; the second is value joined
	 * directly to unit, so value "12" with unit "V" reads "12V".
	 */
	private void addAttrInfo()
	{
		// 附加标题和数值
		PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();
		Paint p1 = new Paint();
		p1.setColor(canuse?Color.BLUE:Color.GRAY);
		p1.setTextAlign(Paint.Align.CENTER);
		p1.setTextSize(textsize);
		p1.setAntiAlias(true);
		plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, caption, 0.6f, p1);

		Paint p = new Paint();
		p.setColor(canuse?Color.BLUE:Color.GRAY);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textsize);
		p.setAntiAlias(true);
		plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, value+unit, 0.9f, p);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart gets its drawing range from the view size on every size change, not in the
		// constructor.
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}


	public void setCanuse(boolean canuse) {
		this.canuse = canuse;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Clears the chart, then sets the pointer and re-adds the text rows from the current caption,
	 * value, unit and canuse. Call the text setters before this method so their values appear.
	 */
	public void setCurrentStatus(float percentage) {
		this.mPercentage = percentage;
		chart.clearAll();
		// 设置仪表当前状态
		chart.getPointer().setPercentage(mPercentage);
		addAttrInfo();
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Only stores the value; it shows up the next time setCurrentStatus or chartRender rebuilds
	 * the text.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getCaption() {
		return caption;
	}

	public String getUnit() {
		return unit;
	}

	public String getValue() {
		return value;
	}
}
