/*
 * Lets the user pick one of twelve color swatches and one of six line options for each of two to
 * four titles passed in the launching Intent, and saves each pair in two private SharedPreferences
 * files keyed by the title text. onCreate reads the extras, fills the static color table, lays out
 * the views and makes the first title active. A title click switches the active title (held in the
 * static flag) by loading its stored pair or a default, redrawing both selections and writing the
 * pair back. Swatch and line clicks then write only the changed value under the active title.
 */
package com.yx.uilib.datastream;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.HashMap;
import java.util.Map;

public class ColorSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout first_title;
	private RelativeLayout second_title;
	private TextView textView1;
	private TextView textView2;
	private RelativeLayout third_title;
	private View text_third_view;
	private RelativeLayout fourth_title;
	private View text_fourth_view;
	private LinearLayout checkBox1;
	private LinearLayout checkBox2;
	private LinearLayout checkBox3;
	private LinearLayout checkBox4;
	private LinearLayout checkBox5;
	private LinearLayout checkBox6;
	private LinearLayout checkBox7;
	private LinearLayout checkBox8;
	private LinearLayout checkBox9;
	private LinearLayout checkBox10;
	private LinearLayout checkBox11;
	private LinearLayout checkBox12;
	private TextView checkBoxtext1;
	private TextView checkBoxtext2;
	private TextView checkBoxtext3;
	private TextView checkBoxtext4;
	private TextView checkBoxtext5;
	private TextView checkBoxtext6;
	private TextView checkBoxtext7;
	private TextView checkBoxtext8;
	private TextView checkBoxtext9;
	private TextView checkBoxtext10;
	private TextView checkBoxtext11;
	private TextView checkBoxtext12;
	private LinearLayout lineLayout1;
	private LinearLayout lineLayout2;
	private LinearLayout lineLayout3;
	private LinearLayout lineLayout4;
	private LinearLayout lineLayout5;
	private LinearLayout lineLayout6;
	private TextView textView3;
	private TextView textView4;
	private TextView titleTextView;

	private ImageView back;
	/**
	 * Name of the preferences file that maps each title to its chosen color int; SHARED_LINE names
	 * the file that maps the same title to a line index from 1 to 6.
	 */
	private final String SHARED_COLOR = "COLOR1";
	private final String SHARED_LINE = "LINE1";
	private String firstTitle;
	private String secondTitle;
	private String thirdTitle;
	private String fourthTitle;
	/**
	 * Number of titles, read from the Intent extra "size". It is unboxed in every size comparison,
	 * so the launching Intent must carry it. A value of 3 shows the third title row, and 4 also
	 * shows the fourth.
	 */
	private Integer size;
	/**
	 * Maps swatch numbers 1 to 12 to resolved color ints. onCreate refills it each time, and the
	 * swatch branches of onClick read it to find the color to store.
	 */
	private static final Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
	/**
	 * Title of the active row and the preferences key that swatch and line clicks write under. It
	 * is set by the assignment inside each getSharedPreference call in onCreate and in the title
	 * branches of onClick.
	 */
	private static String flag;
	private YxApplication appContext;

	/**
	 * Sets up the title bar with the color_set caption and routes the back image's clicks to
	 * onClick, which finishes the activity. It is called at the end of initView.
	 */
	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		back = (ImageView) findViewById(R.id.titlebar_back);
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.color_set));
		back.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds all views and registers this activity as click listener for swatches, line options and
	 * title rows. It expects size and the titles to be set already, because it writes them into
	 * the title text views.
	 */
	private void initView() {
		checkBox1 = (LinearLayout) findViewById(R.id.checkbox1);
		checkBox2 = (LinearLayout) findViewById(R.id.checkbox2);
		checkBox3 = (LinearLayout) findViewById(R.id.checkbox3);
		checkBox4 = (LinearLayout) findViewById(R.id.checkbox4);
		checkBox5 = (LinearLayout) findViewById(R.id.checkbox5);
		checkBox6 = (LinearLayout) findViewById(R.id.checkbox6);
		checkBox7 = (LinearLayout) findViewById(R.id.checkbox7);
		checkBox8 = (LinearLayout) findViewById(R.id.checkbox8);
		checkBox9 = (LinearLayout) findViewById(R.id.checkbox9);
		checkBox10 = (LinearLayout) findViewById(R.id.checkbox10);
		checkBox11 = (LinearLayout) findViewById(R.id.checkbox11);
		checkBox12 = (LinearLayout) findViewById(R.id.checkbox12);
		checkBoxtext1 = (TextView) findViewById(R.id.checkbox_text1);
		checkBoxtext2 = (TextView) findViewById(R.id.checkbox_text2);
		checkBoxtext3 = (TextView) findViewById(R.id.checkbox_text3);
		checkBoxtext4 = (TextView) findViewById(R.id.checkbox_text4);
		checkBoxtext5 = (TextView) findViewById(R.id.checkbox_text5);
		checkBoxtext6 = (TextView) findViewById(R.id.checkbox_text6);
		checkBoxtext7 = (TextView) findViewById(R.id.checkbox_text7);
		checkBoxtext8 = (TextView) findViewById(R.id.checkbox_text8);
		checkBoxtext9 = (TextView) findViewById(R.id.checkbox_text9);
		checkBoxtext10 = (TextView) findViewById(R.id.checkbox_text10);
		checkBoxtext11 = (TextView) findViewById(R.id.checkbox_text11);
		checkBoxtext12 = (TextView) findViewById(R.id.checkbox_text12);
		lineLayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
		lineLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
		lineLayout3 = (LinearLayout) findViewById(R.id.linearlayout3);
		lineLayout4 = (LinearLayout) findViewById(R.id.linearlayout4);
		lineLayout5 = (LinearLayout) findViewById(R.id.linearlayout5);
		lineLayout6 = (LinearLayout) findViewById(R.id.linearlayout6);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		checkBox5.setOnClickListener(this);
		checkBox6.setOnClickListener(this);
		checkBox7.setOnClickListener(this);
		checkBox8.setOnClickListener(this);
		checkBox9.setOnClickListener(this);
		checkBox10.setOnClickListener(this);
		checkBox11.setOnClickListener(this);
		checkBox12.setOnClickListener(this);
		lineLayout1.setOnClickListener(this);
		lineLayout2.setOnClickListener(this);
		lineLayout3.setOnClickListener(this);
		lineLayout4.setOnClickListener(this);
		lineLayout5.setOnClickListener(this);
		lineLayout6.setOnClickListener(this);
		first_title = (RelativeLayout) findViewById(R.id.first_title);
		second_title = (RelativeLayout) findViewById(R.id.second_title);
		first_title.setOnClickListener(this);
		second_title.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(firstTitle);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText(secondTitle);
		third_title = (RelativeLayout) findViewById(R.id.third_title);
		third_title.setOnClickListener(this);
		text_third_view = findViewById(R.id.text_third_view);
		fourth_title = (RelativeLayout) findViewById(R.id.fourth_title);
		fourth_title.setOnClickListener(this);
		text_fourth_view = findViewById(R.id.text_fourth_view);
		// Rows three and four start hidden and are revealed only when size is large enough. For
		// example, size 3 shows the third row and leaves the fourth invisible.
		third_title.setVisibility(View.INVISIBLE);
		text_third_view.setVisibility(View.INVISIBLE);
		fourth_title.setVisibility(View.INVISIBLE);
		text_fourth_view.setVisibility(View.INVISIBLE);
		if (size > 2) {
			third_title.setVisibility(View.VISIBLE);
			text_third_view.setVisibility(View.VISIBLE);
			fourth_title.setVisibility(View.INVISIBLE);
			text_fourth_view.setVisibility(View.INVISIBLE);
			textView3 = (TextView) findViewById(R.id.textView3);
			textView3.setText(thirdTitle);
			if (size > 3) {
				third_title.setVisibility(View.VISIBLE);
				text_third_view.setVisibility(View.VISIBLE);
				fourth_title.setVisibility(View.VISIBLE);
				text_fourth_view.setVisibility(View.VISIBLE);
				textView4 = (TextView) findViewById(R.id.textView4);
				textView4.setText(fourthTitle);
			}
		}

		// This first-swatch and first-line selection is provisional, because onCreate immediately
		// overwrites it with the first title's stored or default pair.
		setCheckBoxSelectFalse();
		checkBox1.setSelected(true);
		checkBoxtext1.setVisibility(View.VISIBLE);
		setLineLayoutSelectFalse();
		lineLayout1.setSelected(true);
		initTitleView();
	}

	/**
	 * Clears the selection on all twelve swatches and hides their marker texts. Every caller then
	 * selects at most one swatch, so no more than one marker is visible at a time.
	 */
	private void setCheckBoxSelectFalse() {

		checkBox1.setSelected(false);
		checkBox2.setSelected(false);
		checkBox3.setSelected(false);
		checkBox4.setSelected(false);
		checkBox5.setSelected(false);
		checkBox6.setSelected(false);
		checkBox7.setSelected(false);
		checkBox8.setSelected(false);
		checkBox9.setSelected(false);
		checkBox10.setSelected(false);
		checkBox11.setSelected(false);
		checkBox12.setSelected(false);
		checkBoxtext1.setVisibility(View.INVISIBLE);
		checkBoxtext2.setVisibility(View.INVISIBLE);
		checkBoxtext3.setVisibility(View.INVISIBLE);
		checkBoxtext4.setVisibility(View.INVISIBLE);
		checkBoxtext5.setVisibility(View.INVISIBLE);
		checkBoxtext6.setVisibility(View.INVISIBLE);
		checkBoxtext7.setVisibility(View.INVISIBLE);
		checkBoxtext8.setVisibility(View.INVISIBLE);
		checkBoxtext9.setVisibility(View.INVISIBLE);
		checkBoxtext10.setVisibility(View.INVISIBLE);
		checkBoxtext11.setVisibility(View.INVISIBLE);
		checkBoxtext12.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the selection on all six line options. Callers select one afterwards, the same way as
	 * for swatches.
	 */
	private void setLineLayoutSelectFalse() {
		lineLayout1.setSelected(false);
		lineLayout2.setSelected(false);
		lineLayout3.setSelected(false);
		lineLayout4.setSelected(false);
		lineLayout5.setSelected(false);
		lineLayout6.setSelected(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, but the event is still passed to the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks the swatch whose resolved color equals i. It tests colors one to twelve in order, so
	 * the first match wins if two resources share a value. If i matches none of them, no swatch is
	 * marked, because every caller has already cleared them all.
	 */
	public void initColorBox(int i) {
		if (i == getResources().getColor(R.color.color_one)) {
			checkBox1.setSelected(true);
			checkBoxtext1.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_two)) {
			checkBox2.setSelected(true);
			checkBoxtext2.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_three)) {
			checkBox3.setSelected(true);
			checkBoxtext3.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_four)) {
			checkBox4.setSelected(true);
			checkBoxtext4.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_five)) {
			checkBox5.setSelected(true);
			checkBoxtext5.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_six)) {
			checkBox6.setSelected(true);
			checkBoxtext6.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_seven)) {
			checkBox7.setSelected(true);
			checkBoxtext7.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_eight)) {
			checkBox8.setSelected(true);
			checkBoxtext8.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_nine)) {
			checkBox9.setSelected(true);
			checkBoxtext9.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_ten)) {
			checkBox10.setSelected(true);
			checkBoxtext10.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_eleven)) {
			checkBox11.setSelected(true);
			checkBoxtext11.setVisibility(View.VISIBLE);
		} else if (i == getResources().getColor(R.color.color_twelve)) {
			checkBox12.setSelected(true);
			checkBoxtext12.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the line option with index i. Only 1 to 6 select anything, so 0 (read when a color was
	 * stored but no line was) leaves every option cleared.
	 */
	public void initLineBox(int i) {
		if (i == 1) {
			lineLayout1.setSelected(true);
		} else if (i == 2) {
			lineLayout2.setSelected(true);
		} else if (i == 3) {
			lineLayout3.setSelected(true);
		} else if (i == 4) {
			lineLayout4.setSelected(true);
		} else if (i == 5) {
			lineLayout5.setSelected(true);
		} else if (i == 6) {
			lineLayout6.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to one of three kinds of click. Title rows switch the active
		// title, swatches 1 to 12 store a color, and line layouts 1 to 6 store a line index.
		int id=v.getId();
		if (id == R.id.titlebar_back) {
			finish();
		} else if (id == R.id.first_title) {
			Map<String, Integer> data1 = getSharedPreference(flag = firstTitle);
			int color, line;
			if (data1 == null || data1.size() == 0) {
				color = getResources().getColor(R.color.color_one);
				line = 3;
			} else {
				// When the map is not empty it holds both "color" and "line", because
				// getSharedPreference adds the two keys together, so both unboxings find a value.
				color = data1.get("color");
				line = data1.get("line");
			}
			setCheckBoxSelectFalse();
			initColorBox(color);
			setLineLayoutSelectFalse();
			initLineBox(line);
			// Writing the pair back stores the defaults on the first visit, so the next lookup for
			// this title returns a filled map.
			putColorSharedPreference(flag, color);
			putLineSharedPreference(flag, line);
			first_title.setSelected(true);
			second_title.setSelected(false);
			// Deselects the other rows so that only the clicked title shows as selected. Rows
			// three and four are touched only when size says they are in use.
			if (size > 2) {
				third_title.setSelected(false);
				if (size > 3) {
					fourth_title.setSelected(false);
				}
			}
		} else if (id == R.id.second_title) {
			// Same sequence as the first title, with color_three as the default color, so each
			// title starts with a distinct color.
			Map<String, Integer> data2 = getSharedPreference(flag = secondTitle);
			int color, line;
			if (data2 == null || data2.size() == 0) {
				color = getResources().getColor(R.color.color_three);
				line = 3;
			} else {
				color = data2.get("color");
				line = data2.get("line");
			}
			setCheckBoxSelectFalse();
			initColorBox(color);
			setLineLayoutSelectFalse();
			initLineBox(line);
			putColorSharedPreference(flag, color);
			putLineSharedPreference(flag, line);
			first_title.setSelected(false);
			second_title.setSelected(true);
			if (size > 2) {
				third_title.setSelected(false);
				if (size > 3) {
					fourth_title.setSelected(false);
				}
			}
		} else if (id == R.id.third_title) {
			// Same sequence for the third title, with color_five as the default color.
			Map<String, Integer> data3 = getSharedPreference(flag = thirdTitle);
			int color, line;
			if (data3 == null || data3.size() == 0) {
				color = getResources().getColor(R.color.color_five);
				line = 3;
			} else {
				color = data3.get("color");
				line = data3.get("line");
			}
			setCheckBoxSelectFalse();
			initColorBox(color);
			setLineLayoutSelectFalse();
			initLineBox(line);
			putColorSharedPreference(flag, color);
			putLineSharedPreference(flag, line);
			first_title.setSelected(false);
			second_title.setSelected(false);
			if (size > 2) {
				third_title.setSelected(true);
				if (size > 3) {
					fourth_title.setSelected(false);
				}
			}
		} else if (id == R.id.fourth_title) {
			// Same sequence for the fourth title, with color_seven as the default color.
			Map<String, Integer> data4 = getSharedPreference(flag = fourthTitle);
			int color, line;
			if (data4 == null || data4.size() == 0) {
				color = getResources().getColor(R.color.color_seven);
				line = 3;
			} else {
				color = data4.get("color");
				line = data4.get("line");
			}
			setCheckBoxSelectFalse();
			initColorBox(color);
			setLineLayoutSelectFalse();
			initLineBox(line);
			putColorSharedPreference(flag, color);
			putLineSharedPreference(flag, line);
			first_title.setSelected(false);
			second_title.setSelected(false);
			if (size > 2) {
				third_title.setSelected(false);
				if (size > 3) {
					fourth_title.setSelected(true);
				}
			}
		} else if (id == R.id.checkbox1) {
			// Each swatch branch marks the clicked swatch and stores its colorMap entry under the
			// active title. The line value is left unchanged. For example, swatch 2 stores
			// colorMap.get(2), the resolved color_two.
			setCheckBoxSelectFalse();
			checkBox1.setSelected(true);
			checkBoxtext1.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(1));
		} else if (id == R.id.checkbox2) {
			setCheckBoxSelectFalse();
			checkBox2.setSelected(true);
			checkBoxtext2.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(2));
		} else if (id == R.id.checkbox3) {
			setCheckBoxSelectFalse();
			checkBox3.setSelected(true);
			checkBoxtext3.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(3));
		} else if (id == R.id.checkbox4) {
			setCheckBoxSelectFalse();
			checkBox4.setSelected(true);
			checkBoxtext4.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(4));
		} else if (id == R.id.checkbox5) {
			setCheckBoxSelectFalse();
			checkBox5.setSelected(true);
			checkBoxtext5.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(5));
		} else if (id == R.id.checkbox6) {
			setCheckBoxSelectFalse();
			checkBox6.setSelected(true);
			checkBoxtext6.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(6));
		} else if (id == R.id.checkbox7) {
			setCheckBoxSelectFalse();
			checkBox7.setSelected(true);
			checkBoxtext7.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(7));
		} else if (id == R.id.checkbox8) {
			setCheckBoxSelectFalse();
			checkBox8.setSelected(true);
			checkBoxtext8.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(8));
		} else if (id == R.id.checkbox9) {
			setCheckBoxSelectFalse();
			checkBox9.setSelected(true);
			checkBoxtext9.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(9));
		} else if (id == R.id.checkbox10) {
			setCheckBoxSelectFalse();
			checkBox10.setSelected(true);
			checkBoxtext10.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(10));
		} else if (id == R.id.checkbox11) {
			setCheckBoxSelectFalse();
			checkBox11.setSelected(true);
			checkBoxtext11.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(11));
		} else if (id == R.id.checkbox12) {
			setCheckBoxSelectFalse();
			checkBox12.setSelected(true);
			checkBoxtext12.setVisibility(View.VISIBLE);
			putColorSharedPreference(flag, colorMap.get(12));
		} else if (id == R.id.linearlayout1) {
			// Each line branch stores its own index, 1 to 6, under the active title, matching the
			// values initLineBox recognises. The stored color is left unchanged.
			setLineLayoutSelectFalse();
			lineLayout1.setSelected(true);
			putLineSharedPreference(flag, 1);
		} else if (id == R.id.linearlayout2) {
			setLineLayoutSelectFalse();
			lineLayout2.setSelected(true);
			putLineSharedPreference(flag, 2);
		} else if (id == R.id.linearlayout3) {
			setLineLayoutSelectFalse();
			lineLayout3.setSelected(true);
			putLineSharedPreference(flag, 3);
		} else if (id == R.id.linearlayout4) {
			setLineLayoutSelectFalse();
			lineLayout4.setSelected(true);
			putLineSharedPreference(flag, 4);
		} else if (id == R.id.linearlayout5) {
			setLineLayoutSelectFalse();
			lineLayout5.setSelected(true);
			putLineSharedPreference(flag, 5);
		} else if (id == R.id.linearlayout6) {
			setLineLayoutSelectFalse();
			lineLayout6.setSelected(true);
			putLineSharedPreference(flag, 6);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The data service Intent is created once and kept on the application object. Later
		// activities therefore find it non-null and reuse it.
		appContext=(YxApplication)getApplicationContext();
		if(appContext.getDataServiceIntent()==null) {
			Intent serviceIntent=new Intent(this, DataService.class);
			appContext.setDataServiceIntent(serviceIntent);
		}
		super.onCreate(savedInstanceState);
		// The layout depends on DiagnosticStorage.isReportSaved: color_set_land when it is true,
		// color_set otherwise.
		if (DiagnosticStorage.isReportSaved) {
			setContentView(R.layout.color_set_land);
		} else {
			setContentView(R.layout.color_set);
		}

		// The color table is filled before any view can be clicked, so the swatch branches of
		// onClick always find an entry for numbers 1 to 12.
		colorMap.put(1, getResources().getColor(R.color.color_one));
		colorMap.put(2, getResources().getColor(R.color.color_two));
		colorMap.put(3, getResources().getColor(R.color.color_three));
		colorMap.put(4, getResources().getColor(R.color.color_four));
		colorMap.put(5, getResources().getColor(R.color.color_five));
		colorMap.put(6, getResources().getColor(R.color.color_six));
		colorMap.put(7, getResources().getColor(R.color.color_seven));
		colorMap.put(8, getResources().getColor(R.color.color_eight));
		colorMap.put(9, getResources().getColor(R.color.color_nine));
		colorMap.put(10, getResources().getColor(R.color.color_ten));
		colorMap.put(11, getResources().getColor(R.color.color_eleven));
		colorMap.put(12, getResources().getColor(R.color.color_twelve));

		Intent intent = getIntent();
		// The third and fourth titles are read only when size allows, so with size 2 they stay
		// null and their rows stay hidden.
		size = (Integer) intent.getSerializableExtra("size");
		firstTitle = (String) intent.getSerializableExtra("firstTitle");
		secondTitle = (String) intent.getSerializableExtra("secondTitle");
		if (size > 2) {
			thirdTitle = (String) intent.getSerializableExtra("thirdTitle");
			if (size > 3) {
				fourthTitle = (String) intent.getSerializableExtra("fourthTitle");
			}
		}
		// initView must run after the titles are read, because it copies them into the row text
		// views.
		initView();
		int color, line;
		Map<String, Integer> data1 = getSharedPreference(flag = firstTitle);

		if (data1 == null || data1.size() == 0) {
			color = getResources().getColor(R.color.color_one);
			line = 3;
		} else {
			color = data1.get("color");
			line = data1.get("line");
		}
		setCheckBoxSelectFalse();
		initColorBox(color);
		setLineLayoutSelectFalse();
		initLineBox(line);
		putColorSharedPreference(flag, color);
		putLineSharedPreference(flag, line);
		first_title.setSelected(true);
		second_title.setSelected(false);
		if (size > 2) {
			third_title.setSelected(false);
			if (size > 3) {
				fourth_title.setSelected(false);
			}
		}
		// When the data service has a diagnosis log handler, it is sent an activity record built
		// from the code "1014" and the color_set caption.
		if(BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1014",getResources().getString(R.string.color_set))));
		}
	}
	
	/**
	 * Stores the color int under the title key in the SHARED_COLOR file. commit writes it
	 * synchronously, so the following getSharedPreference call sees the new value.
	 */
	public void putColorSharedPreference(String value, Integer id) {
		SharedPreferences shared = getSharedPreferences(SHARED_COLOR,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(value, id);
		editor.commit();
	}

	/**
	 * Stores the line index under the title key in the SHARED_LINE file, also with a synchronous
	 * commit.
	 */
	public void putLineSharedPreference(String value, Integer id) {
		SharedPreferences shared = getSharedPreferences(SHARED_LINE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(value, id);
		editor.commit();
	}

	public Map<String, Integer> getSharedPreference(String value) {
		SharedPreferences sp1 = getSharedPreferences(SHARED_COLOR,
				Context.MODE_PRIVATE);
		Integer temp = sp1.getInt(value, 0);

		SharedPreferences sp2 = getSharedPreferences(SHARED_LINE,
				Context.MODE_PRIVATE);
		Integer temp2 = sp2.getInt(value, 0);

		// A new map is built on each call, so callers may read it without affecting later lookups.
		Map<String, Integer> data = new HashMap<String, Integer>();
		if (temp != 0) {
			data.put("color", temp);
		}
		// The line entry is only added together with a stored color
		if (temp != 0) {
			data.put("line", temp2);
		}
		return data;
	}
}
