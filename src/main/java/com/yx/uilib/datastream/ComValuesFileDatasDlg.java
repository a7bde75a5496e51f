/*
 * Collects descriptive details for a data file in a dialog-styled activity and returns them to the
 * caller. onCreate wires the views: two radio groups that act as one engine-state choice, a text
 * field shown only for the custom state, two rating spinners, and a filter on four text fields
 * that strips path-unsafe characters as the user types. On OK, checkResultDatas validates the
 * fields in order and stops at the first problem with a message dialog. Otherwise it fills an
 * UpComFileBean, which is returned with result code 20 under the "DATASBEAN" extra. Cancel just
 * finishes with no result.
 */
package com.yx.uilib.datastream;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.materialspinner.MaterialSpinner;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 录入文件详细信息的对话框
 *
 */
public class ComValuesFileDatasDlg extends BaseActivity {
    /**
     * Choices for spinner1 (power rating); the empty first entry is the unselected value that
     * checkResultDatas rejects as blank.
     */
    private static final String[] ANDROID_VERSIONS1 = { "", "好", "一般", "差" };
    /**
     * Choices for spinner2 (fuel consumption rating), with the same empty first entry.
     */
    private static final String[] ANDROID_VERSIONS2 = { "", "低", "一般", "高" };
    private MaterialSpinner spinner1;
    private MaterialSpinner spinner2;
    private MaterialSpinner spinner3;
    private EditText content;
    /**
     * rg_engine_state holds rb1 and rb3 and rg_engine_state2 holds rb2; the listeners below make
     * them act as a single three-way choice.
     */
    private RadioGroup gg,rg_engine_state,rg_engine_state2;
    private RadioButton rb1,rb2,rb3,g3, g4, g5, g6;

    private EditText et_car_type, et_engine_modle, et_mali,et_engine_state_other;
    private LinearLayout ll_engine_state_other;

    private Button btn_ok, btn_quit;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is built with it.
        ThemeUtil.setTranscutestyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comvalues_filedata_fill);
        // Touching outside the window does not close the dialog, so it is only left through the
        // two buttons.
        setFinishOnTouchOutside(false);

        et_car_type = (EditText) findViewById(R.id.et_car_type);
        et_engine_modle = (EditText) findViewById(R.id.et_engine_modle);
        et_mali = (EditText) findViewById(R.id.et_mali);
        content = (EditText) findViewById(R.id.content);
        gg = (RadioGroup) findViewById(R.id.gg);
        rg_engine_state=findViewById(R.id.rg_engine_state);
        rg_engine_state2=findViewById(R.id.rg_engine_state2);
        ll_engine_state_other=findViewById(R.id.ll_engine_state_other);
        et_engine_state_other=findViewById(R.id.et_engine_state_other);
        // Picking rb1 or rb3 clears rb2's group and hides the custom-state field. rb1 and rb3 are
        // read only when the listener fires, after the lookups just below. When rb2's listener
        // clears this group, it fires with neither button checked and does nothing, so the two
        // listeners do not loop.
        rg_engine_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.info("dev","rb1 isChecked="+rb1.isChecked());
                LogUtil.info("dev","rb3 isChecked="+rb3.isChecked());
                if(rb3.isChecked()){
                    rg_engine_state2.clearCheck();
                    ll_engine_state_other.setVisibility(View.GONE);
                }else if(rb1.isChecked()){
                    rg_engine_state2.clearCheck();
                    ll_engine_state_other.setVisibility(View.GONE);
                }
            }
        });
        rb1=(RadioButton)findViewById(R.id.rb1);
        rb2=(RadioButton)findViewById(R.id.rb2);
        rb3=(RadioButton)findViewById(R.id.rb3);
        // Picking rb2 clears the other group and shows the field for a custom engine state.
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.info("dev","rb2 isChecked="+isChecked);
                if(isChecked){
                    rg_engine_state.clearCheck();
                    ll_engine_state_other.setVisibility(View.VISIBLE);
                }
            }
        });
        g3 = (RadioButton) findViewById(R.id.g3);
        g4 = (RadioButton) findViewById(R.id.g4);
        g5 = (RadioButton) findViewById(R.id.g5);
        g6 = (RadioButton) findViewById(R.id.g6);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();//退出当前界面，回到父界面
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // The dialog closes only when validation produced a bean; otherwise the message dialog
        // appears over it and input is kept.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //验证数据合法性
                UpComFileBean file = checkResultDatas();
                if (null != file) {
                    Intent intent = new Intent();
                    intent.putExtra("DATASBEAN", file);
                    // Result code 20 and the "DATASBEAN" key are what the calling activity
                    // receives; putExtra needs the bean to be Serializable or Parcelable.
                    setResult(20, intent);
                    finish();
                }
            }
        });

        // Only these four fields get the character filter; the custom-state field does not, so it
        // relies on the pattern check in checkResultDatas.
        limitEditTextInput(et_car_type);
        limitEditTextInput(et_engine_modle);
        limitEditTextInput(et_mali);
        limitEditTextInput(content);

        spinner1 = (MaterialSpinner) findViewById(R.id.spinner1);
        spinner1.setTextColor(getResources().getColor(R.color.black));
        spinner1.setItems(ANDROID_VERSIONS1);
        spinner2 = (MaterialSpinner) findViewById(R.id.spinner2);
        spinner2.setTextColor(getResources().getColor(R.color.black));
        spinner2.setItems(ANDROID_VERSIONS2);
    }

    /**
     * Returns null after showing one message for the first invalid field, leaving the dialog open;
     * otherwise returns a fully filled bean. Required text fields fail when empty or
     * whitespace-only and are stored trimmed.
     */
    private UpComFileBean checkResultDatas() {
        UpComFileBean bean = new UpComFileBean();
        String car_type = null, engine_model = null, engine_state = null,engine_state_other=null, horse_power = null, pfbz = null,
                engine_power = null, oil_consumption = null, other_explain = null;

        String regEx = ":*?<>\\|\"";
        // Applied to each text value after trimming; a find() hit shows the ecuname_nomatch
        // message and aborts.
        Pattern p = Pattern.compile(regEx);


        //车型
        car_type = et_car_type.getText().toString();
        // The first check catches empty input and the nested one whitespace-only input; both show
        // the same message.
        if (TextUtils.isEmpty(car_type)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
            return null;
        } else {
            //判断car_type是否符合正则表达式
            if(TextUtils.isEmpty(car_type.trim())){
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
                return null;
            }
            Matcher m = p.matcher(car_type.trim());
            if (m.find()) {
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.ecuname_nomatch));
                return null;
            }
            car_type = car_type.trim();
        }

        //发动机型号
        engine_model = et_engine_modle.getText().toString();
        if (TextUtils.isEmpty(engine_model)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
            return null;
        } else {
            if(TextUtils.isEmpty(engine_model.trim())){
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
                return null;
            }
            //判断engine_model是否符合正则表达式
            Matcher m = p.matcher(engine_model.trim());
            if (m.find()) {
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.ecuname_nomatch));
                return null;
            }
            engine_model = engine_model.trim();
        }

        //发动机状态
        if (rb1.isChecked()) {
            // rb1 and rb3 store fixed string resources rather than typed text.
            engine_state = UiUtils.getString2(R.string.engine_state1);
        } else if (rb2.isChecked()) {
            engine_state_other=et_engine_state_other.getText().toString().trim();
            if(TextUtils.isEmpty(engine_state_other)){
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_state_not_empty));
                return null;
            }
            Matcher m=p.matcher(engine_state_other);
            if (m.find()) {
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.ecuname_nomatch));
                return null;
            }
            // The custom state is stored with the 转 suffix appended; for example "1500" becomes
            // "1500转".
            engine_state = engine_state_other+"转";
        } else if(rb3.isChecked()){
            engine_state = UiUtils.getString2(R.string.engine_state3);
        }else{
            // With no state chosen in either group, validation fails.
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_state_not_empty));
            return null;
        }

        //马力
        horse_power = et_mali.getText().toString();
        if (TextUtils.isEmpty(horse_power)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
            return null;
        } else {
            if(TextUtils.isEmpty(horse_power.trim())){
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
                return null;
            }
            //判断horse_power是否符合正则表达式
            Matcher m = p.matcher(horse_power.trim());
            if (m.find()) {
                DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.ecuname_nomatch));
                return null;
            }
            horse_power = horse_power.trim();
        }

        //排放标准
        for(int i = 0; i < gg.getChildCount(); i++){
            // Every child of gg is cast to RadioButton, so the group must hold nothing else; the
            // text of the first checked button is taken as the emission standard.
            RadioButton rb = (RadioButton) gg.getChildAt(i);
            if(rb.isChecked()){
                pfbz = rb.getText().toString();
                break;
            }
        }
        if(CommonUtils2.isBlank(pfbz)){
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.pfbz_is_impty));
            return null;
         }

        //动力性
        engine_power = spinner1.getSelectedItem();
        // A spinner still on its empty first item fails this blank check.
        if(CommonUtils2.isBlank(engine_power)){
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.dongli_is_impty));
            return null;
        }

        //油耗
        oil_consumption = spinner2.getSelectedItem();
        if(CommonUtils2.isBlank(oil_consumption)){
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.youhao_is_impty));
            return null;
        }

        other_explain = content.getText().toString();
        // The other explanation is optional: empty text passes, whitespace-only text is stored as
        // typed without trimming, and anything else is pattern-checked and trimmed.
        if(!CommonUtils2.isBlank(other_explain)){
            if(CommonUtils2.isBlank(other_explain.trim())){
                //不做处理，但赋值给other_explain
            }else{
                //判断other_explain是否符合正则表达式
                Matcher m = p.matcher(other_explain.trim());
                if (m.find()) {
                    DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.ecuname_nomatch));
                    return null;
                }
                other_explain = other_explain.trim();
            }
        }

        bean.setMODEL(car_type);
        bean.setENGINE(engine_model);
        bean.setENGINE_STATE(engine_state);
        bean.setHPOWER(horse_power);
        bean.setEMISSION(pfbz);
        bean.setDAPOWER(engine_power);
        bean.setDAFCONSUME(oil_consumption);
        bean.setDAOTHER(other_explain);
        // Runs last so the file name is built after every field above has been set.
        bean.setFilePath(bean.beanToFileName());//设置录入的文件名称
        return bean;
    }
    //返回true，表示符合正则表达式，返回false，表示不符合正则表达式
    private boolean compileChar(String str){
        String regEx = ":*?<>\\|\"";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if(!m.find()){
            return false;
        }
        return true;
    }

    /**
     * After each edit, removes every character found in digits and puts the cleaned text back. tmp
     * holds the last known text so that the re-entry caused by setText can stop.
     */
    private void limitEditTextInput(EditText edittext){
        edittext.addTextChangedListener(new TextWatcher(){
            String tmp="";
            // Characters removed by the filter: slash, colon, asterisk, question mark, angle
            // brackets, pipe, double quote and backslash.
            String digits ="/:*?<>|\"\\";
            @Override
            public void afterTextChanged(Editable s){
                String str=s.toString();
                // Example: typing "b" after "a" sets tmp to "a" before the change, then after it
                // sees "ab". setText("ab") re-enters the watcher, before sets tmp to "ab", and
                // after sees "ab" equal to tmp and returns. Typing "/" after "a" goes one extra
                // round before settling on "a".
                if(str.equals(tmp)){
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<str.length();i++){
                    if(!(digits.indexOf(str.charAt(i))>=0)) {
                        sb.append(str.charAt(i));
                    }
                }
                tmp=sb.toString();
                // setText re-enters this watcher synchronously, running beforeTextChanged,
                // onTextChanged and afterTextChanged again.
                edittext.setText(tmp);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                // Saves the text as it was before the change, which the equality check in
                // afterTextChanged compares against.
                tmp=s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // Moves the cursor to the end after every change, so it stays at the end after the
                // text is rewritten; edits in the middle also send it to the end.
                edittext.setSelection(s.length());
            }
        });
    }
}
