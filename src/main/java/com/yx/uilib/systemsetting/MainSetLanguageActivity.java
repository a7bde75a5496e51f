/*
 * Lets the user pick the app's display language: simplified Chinese, English or traditional
 * Chinese. onCreate inflates the layout, and initView marks the stored choice, which it reads from
 * MmkvStore under the key "language" with simplified Chinese as the default. A tap on a language
 * row updates the radio icons, tells StrTableLoader the new language and calls switchLanguage.
 * switchLanguage changes the Resources locale, saves the choice under the same key, and restarts
 * into the main activity on a cleared task so every screen is rebuilt in the new language.
 */
package com.yx.uilib.systemsetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.Locale;

/**
 * 系統語言設置
 */
@SuppressLint("NewApi")
public class MainSetLanguageActivity  extends BaseActivity implements View.OnClickListener {

    private TextView titleTextView; // 标题
    /**
     * Clickable rows, one per language; onClick tells them apart only by view id.
     */
    private RelativeLayout set_language_samplechs,set_language_fanti,set_language_english;
    private TextView textView1;
    /**
     * Radio indicators beside each row; the selected one gets the icon32_radio_active background
     * and the others get icon32_radio_normal.
     */
    private ImageView rb_simple_chinese,rb_english,rb_fanti;

    private void initTitleView() {
        initTitleBarLeftButton();// 添加左侧按钮

        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.set_language_select));

        // 将外部顶格布局隐藏
        LinearLayout menuMainLayout = (LinearLayout) findViewById(R.id.layout_title);
        menuMainLayout.setVisibility(View.INVISIBLE);
        // 录屏提示
        tipScreenRecorder();
    }
    //页面初始化
    private void initView(){

        set_language_samplechs = (RelativeLayout) findViewById(R.id.set_language_samplechs);
        set_language_english = (RelativeLayout) findViewById(R.id.set_language_english);
        set_language_fanti = (RelativeLayout) findViewById(R.id.set_language_fanti);
        rb_simple_chinese = (ImageView) findViewById(R.id.simple_chinese);
        rb_english = (ImageView) findViewById(R.id.english);
        rb_fanti = (ImageView) findViewById(R.id.fanti_chinese);

        set_language_samplechs.setOnClickListener(this);
        set_language_english.setOnClickListener(this);
        set_language_fanti.setOnClickListener(this);
        rb_simple_chinese.setOnClickListener(this);
        rb_english.setOnClickListener(this);
        rb_fanti.setOnClickListener(this);
        // A resource string decides which rows appear. When it reads "true", the English row is
        // shown and the traditional Chinese row is hidden. For any other value, English is hidden
        // and the traditional row keeps its layout visibility.
        String showEnglish = getResources().getString(com.yx.corelib.R.string.main_set_language_show_english) ;
        if("true".equals(showEnglish)){
            set_language_english.setVisibility(View.VISIBLE);
            set_language_fanti.setVisibility(View.GONE);
        }else{
            set_language_english.setVisibility(View.GONE);
        }
        // The store is initialised before the read below; the default means a fresh install shows
        // simplified Chinese as selected.
        MmkvStore.init(this);
        String language = MmkvStore.getString("language", Locale.SIMPLIFIED_CHINESE.toString());

        // Stored values are Locale.toString() forms such as "zh_CN", "en" or "zh_TW", written by
        // switchLanguage, so plain string equality matches them. A value matching none of the
        // three leaves every radio in its layout state.
        if (language.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
            rb_simple_chinese.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
        } else if (language.equals(Locale.ENGLISH.toString())) {
            rb_english.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
        }else if(language.equals(Locale.TRADITIONAL_CHINESE.toString())){
            rb_fanti.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
        }

        // Title setup runs after the row views are bound.
        initTitleView();
    }

    // 重启应用程序，系统语言变化后刷新程序
    private void restart() {
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so no screen
        // built with the old locale stays on the back stack.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        YxApplication.getACInstance().startATSMainActivity(this,intent);
    }

    @Override
    public void onClick(View v) {

        // Each branch resets all three icons so exactly one shows as active. It then updates the
        // string table language before calling switchLanguage, because that call restarts the app.
        if (v.getId() == R.id.set_language_samplechs) {

            rb_english.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            rb_simple_chinese.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            rb_fanti.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));

            // StrTableLoader keeps its own language tag, separate from the Android locale set in
            // switchLanguage.
            StrTableLoader.setLanguage(Locale.SIMPLIFIED_CHINESE.toString());
            switchLanguage(Locale.SIMPLIFIED_CHINESE);

        } else if (v.getId() == R.id.set_language_english) {

            rb_simple_chinese.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            rb_english.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            rb_fanti.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));

            StrTableLoader.setLanguage(Locale.ENGLISH.toString());
            switchLanguage(Locale.ENGLISH);
        }else if(v.getId() == R.id.set_language_fanti){

            rb_simple_chinese.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            rb_english.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            rb_fanti.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            StrTableLoader.setLanguage(Locale.TRADITIONAL_CHINESE.toString());
            switchLanguage(Locale.TRADITIONAL_CHINESE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_set_language);
        initView();

        // Logging runs only when the data service has a log handler; "1050" is passed unchanged to
        // createActLog along with the screen title.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1050",
                            getResources().getString(R.string.set_language_select))));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen, and the event still goes on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Changes the locale on this activity's Resources, persists it, then restarts. The saved
     * string is what initView compares on the next visit; for example, Locale.ENGLISH is stored as
     * "en".
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The configuration object returned by getConfiguration is changed in place, then pushed
        // back with the current display metrics.
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        // Saved before restart so that the new main activity and this screen's next initView read
        // the new value.
        MmkvStore.putString("language", locale.toString());
        restart();
    }
}
