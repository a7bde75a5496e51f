/*
 * Lets the user enter or edit the parts of an ECU file name and returns them to the caller joined
 * by "_". onCreate binds the views, wires the quit and OK buttons, filters five text fields and
 * fills the two spinners from the fixed option arrays. Last, it calls fillEcuFileName, which
 * splits the name passed in the fillEcuname extra back into the fields. OK runs checkResult: a
 * null result keeps the dialog open, and otherwise the name leaves in the ecufilename extra with
 * result code 20. The four ECU buttons share onClick, which lets a checked one be cleared.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.materialspinner.MaterialSpinner;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

import java.util.regex.Pattern;

public class FillEcuFileNameDlg extends BaseActivity implements View.OnClickListener {
    private EditText
            et_car_type, content,
            et_engine_modle,
            et_mali,
            et_plate_number,
            et_sensor,
            et_rear_axle,
            et_urea_pump,
            et_yewei;

    private RadioButton
            rb_ecu_item7,
            rb_ecu_item8,
            rb_ecu_item9,
            rb_ecu_item10;
    /**
     * fillEcuFileName checks one of these when the stored part equals the matching guo_* string,
     * while checkResult reads gg by walking its children instead.
     */
    private RadioButton g3, g4, g5, g6;
    private RadioGroup gg;
    private Button btn_quit, btn_ok;
    private MaterialSpinner spinner3, spinner1, spinner2;
    /**
     * Option texts for spinner1 and spinner2. Index 0 is the empty string, the unchosen state that
     * checkResult tests with isBlank. fillEcuFileName restores a selection by finding the stored
     * text in these arrays.
     */
    private static final String[] ANDROID_VERSIONS1 = {"", "好", "一般","差"};
    private static final String[] ANDROID_VERSIONS2 = {"", "低", "一般", "高", "无"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeUtil.setTranscutestyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecu_filename_fill);
        et_plate_number = findViewById(R.id.et_plate_number);
        et_car_type = (EditText) findViewById(R.id.et_car_type);
        et_engine_modle = (EditText) findViewById(R.id.et_engine_modle);
        et_mali = (EditText) findViewById(R.id.et_mali);
        content = findViewById(R.id.content);
        gg = (RadioGroup) findViewById(R.id.gg);
        g3 = (RadioButton) findViewById(R.id.g3);
        g4 = (RadioButton) findViewById(R.id.g4);
        g5 = (RadioButton) findViewById(R.id.g5);
        g6 = (RadioButton) findViewById(R.id.g6);
        rb_ecu_item7 = findViewById(R.id.rb_ecu_item7);
        rb_ecu_item8 = findViewById(R.id.rb_ecu_item8);
        rb_ecu_item9 = findViewById(R.id.rb_ecu_item9);
        rb_ecu_item10 = findViewById(R.id.rb_ecu_item10);
        // The ECU buttons use this activity's onClick so that a second click can clear them.
        rb_ecu_item7.setOnClickListener(this);
        rb_ecu_item8.setOnClickListener(this);
        rb_ecu_item9.setOnClickListener(this);
        rb_ecu_item10.setOnClickListener(this);
        et_sensor = findViewById(R.id.et_sensor);
        et_rear_axle = findViewById(R.id.et_rear_axle);
        et_urea_pump = findViewById(R.id.et_urea_pump);
        et_yewei = findViewById(R.id.et_yewei);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = checkResult();
                System.out.println("" + result);
                if (result == null) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ecufilename", result);
                    setResult(20, intent);
                    finish();
                }
            }
        });
        // Only these five fields get the input filter. et_yewei and et_urea_pump do not, so for
        // them only the compileChar check in checkResult rejects those characters.
        limitEditTextInput(et_plate_number);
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
        // An exception from fillEcuFileName, for example a missing fillEcuname extra or a split[4]
        // without the you_hao1 label, is printed and leaves the fields set so far in place.
        try{
        fillEcuFileName();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when content plus name takes 234 or more bytes in the platform default charset;
     * a null content gives false. Example: 200 bytes of content and a 34-byte name give 234, so
     * true.
     */
    private boolean isTooLong(StringBuffer content, String name) {

        if (content != null) {

            int nameLen = (content.toString() + name).getBytes().length;
            if (nameLen >= 234) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the file name, or null after showing a message. The required parts are car type,
     * engine model, mali, the checked gg option, and one part joining the dong_li1 label, spinner1
     * text, you_hao1 label and spinner2 text. Yewei, urea pump, ECU flags and note each add "_"
     * plus their text, and an empty one is cut off only at the end, so each keeps its place and a
     * name has 5 to 9 parts.
     */
    private String checkResult() {
        StringBuffer r = new StringBuffer();

        String car_type = et_car_type.getText().toString();
        if (TextUtils.isEmpty(car_type)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
            return null;
        }
        if (TextUtils.isEmpty(car_type.trim())) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.car_type_not_empty));
            return null;
        }
        if (compileChar(car_type.trim())) {
            String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
            DlgUtils.showInformationDlg(this, tip);
            return null;
        }
        String car_type1 = car_type.trim();
        r.append(car_type1);


        String engine_modle = et_engine_modle.getText().toString();
        if (TextUtils.isEmpty(engine_modle)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
            return null;
        }
        if (TextUtils.isEmpty(engine_modle.trim())) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.engine_modle_not_empty));
            return null;
        }
        if (compileChar(engine_modle.trim())) {
            String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
            DlgUtils.showInformationDlg(this, tip);
            return null;
        }
        engine_modle = engine_modle.trim();
        r.append("_");
        r.append(engine_modle);

        String mali = et_mali.getText().toString();
        if (TextUtils.isEmpty(mali)) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
            return null;
        }
        if (TextUtils.isEmpty(mali.trim())) {
            DlgUtils.showInformationDlg(this, AppUtils.getStringById(R.string.mili_not_empty));
            return null;
        }
        if (compileChar(mali.trim())) {
            String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
            DlgUtils.showInformationDlg(this, tip);
            return null;
        }
        mali = mali.trim();
        r.append("_");
        r.append(mali);

        String gg_content = null;
        for (int i = 0; i < gg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) gg.getChildAt(i);
            if (rb.isChecked()) {
                gg_content = rb.getText().toString();
                break;
            }
        }
        if (CommonUtils2.isBlank(gg_content)) {
            String info = AppUtils.getStringById(R.string.pfbz_is_impty);
            DlgUtils.showInformationDlg(FillEcuFileNameDlg.this, info);
            return null;
        }
        r.append("_");
        r.append(gg_content);

        // The spinners are checked only after gg, so a missing gg choice is reported first.
        String selectedItem1 = spinner1.getSelectedItem();
        if (CommonUtils2.isBlank(selectedItem1)) {
            String info = AppUtils.getStringById(R.string.dongli_is_impty);
            DlgUtils.showInformationDlg(FillEcuFileNameDlg.this, info);
            return null;
        }
        String selectedItem2 = spinner2.getSelectedItem();
        if (CommonUtils2.isBlank(selectedItem2)) {
            String info = AppUtils.getStringById(R.string.youhao_is_impty);
            DlgUtils.showInformationDlg(FillEcuFileNameDlg.this, info);
            return null;
        }

        // Power and fuel form one part with no "_" inside: the dong_li1 label, the spinner1 text,
        // the you_hao1 label, then the spinner2 text. fillEcuFileName later finds the boundaries
        // by locating the two labels.
        r.append("_");
        r.append(getResources().getString(R.string.dong_li1) + selectedItem1);
        r.append(getResources().getString(R.string.you_hao1) + selectedItem2);


        // filled marks the end of the last part that added text. Each optional part first appends
        // "_" and moves filled only if it also appends something, so trailing separators are cut
        // while inner empty ones stay. Example: with only the urea pump set to "U", r ends "…_ _U_
        // _" without the spaces, filled stops after "U", and the result ends "…__U".
        int filled = r.length();
        r.append("_");
        String yewei = et_yewei.getText().toString();
        // Unlike the note, yewei is tested with isEmpty before trimming, so a value of spaces only
        // appends nothing yet still moves filled past its "_".
        if (!TextUtils.isEmpty(yewei)) {
            if (compileChar(yewei.trim())) {
                String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
                DlgUtils.showInformationDlg(this, tip);
                return null;
            }
            yewei = yewei.trim();
            r.append(yewei);
            filled = r.length();
        }

        r.append("_");
        String urea_pump=et_urea_pump.getText().toString();
        if (!TextUtils.isEmpty(urea_pump)) {
            if (compileChar(urea_pump.trim())) {
                String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
                DlgUtils.showInformationDlg(this, tip);
                return null;
            }
            urea_pump = urea_pump.trim();
            r.append(urea_pump);
            filled = r.length();
        }

        // The checked ECU texts are concatenated in the fixed order 7, 8, 9, 10 with no separator.
        // fillEcuFileName detects each one with contains.
        String ecu = "";
        if (rb_ecu_item7.isChecked()) {
            ecu += getString(R.string.ecu_item7);
        }
        if (rb_ecu_item8.isChecked()) {
            ecu += getString(R.string.ecu_item8);
        }
        if (rb_ecu_item9.isChecked()) {
            ecu += getString(R.string.ecu_item9);
        }
        if (rb_ecu_item10.isChecked()) {
            ecu += getString(R.string.ecu_item10);
        }
        r.append("_");
        if (!TextUtils.isEmpty(ecu)) {
            r.append(ecu.trim());
            filled = r.length();
        }

        r.append("_");
        String content0 = content.getText().toString();
        // The note is tested after trimming, so a note of spaces only adds nothing and leaves
        // filled where it was.
        if (!CommonUtils2.isBlank(content0.trim())) {
            if (compileChar(content0.trim())) {
                String tip = AppUtils.getStringById(R.string.ecuname_nomatch);
                DlgUtils.showInformationDlg(this, tip);
                return null;
            }
            r.append(content0.trim());
            filled = r.length();
        }
        // Cuts off the separators of empty parts that follow the last filled one.
        return r.substring(0, filled);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rejects the same characters as the input filter. In the Java literal, the four backslashes
     * become a regex pair that matches one backslash, so slash and backslash fail here too.
     */
    private boolean compileChar(String str) {
        // any character not allowed in a file name
        String p = "[/\\\\:*?<>|\"]";
        boolean b = false;
        Pattern pt = Pattern.compile(p);
        if (pt.matcher(str).find())
            b = true;
        return b;
    }

    private void limitEditTextInput(final EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            String tmp = "";

            // Slash, colon, asterisk, question mark, angle brackets, vertical bar, double quote
            // and backslash; "_" is not among them.
            String digits = "/:*?<>|\"\\";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                edt.setSelection(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                tmp = s.toString();
            }


            @Override
            public void afterTextChanged(Editable s) {

                String str = s.toString();

                // setText below fires the watcher again, and the chain stops once a pass sees text
                // equal to what it was before the edit.
                if (str.equals(tmp)) {
                    return;
                }

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    if (digits.indexOf(str.charAt(i)) < 0) {
                        sb.append(str.charAt(i));
                    }
                }
                tmp = sb.toString();
                edt.setText(tmp);
            }
        });
    }

    /**
     * Needs the views bound and the spinner items set, since it calls setText, setChecked and
     * setSelectedIndex; onCreate therefore calls it last.
     */
    public void fillEcuFileName() {

        // The parts are read by position after splitting on "_". With 6 or more parts, index 5 is
        // yewei, 6 is the urea pump, 7 is the ECU flags and index 8 is the note, each when the
        // name reaches it. A "_" typed into any field is not filtered out, so it creates an extra
        // part and shifts the rest.
        String data = getIntent().getStringExtra("fillEcuname");
        String[] split = data.split("_");
        if (split == null) {

            return;
        } else if (split.length >= 6) {
            String cartype = split[0];
            et_car_type.setText(cartype);

            String enginetype = split[1];
            et_engine_modle.setText(enginetype);

            String engineSize = split[2];
            et_mali.setText(engineSize);

            String discharge = split[3];
            // Checks at most one gg button; text that matches no guo_* string leaves gg as the
            // layout set it.
            if (discharge.equals(getResources().getString(R.string.guo_three))) {
                g3.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_four))) {
                g4.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_five))) {
                g5.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_six))) {
                g6.setChecked(true);
            }
            String powerAndFuel = split[4];

            // For dong_li1 + "a" + you_hao1 + "b", the power text runs from two characters after
            // where dong_li1 starts up to where you_hao1 starts, giving "a". The fuel text runs
            // from two characters after where you_hao1 starts to the end, giving "b". A missing
            // you_hao1 gives index -1, and substring then throws.
            int indexdong = powerAndFuel.indexOf(getResources().getString(R.string.dong_li1)) + 2;
            String powerStr = powerAndFuel.substring(indexdong, powerAndFuel.indexOf(getResources().getString(R.string.you_hao1)));
            String fuelStr = powerAndFuel.substring(powerAndFuel.indexOf(getResources().getString(R.string.you_hao1))+2, powerAndFuel.length());
            // Text not found in the array leaves the spinner at its current index.
            for (int i = 0; i < ANDROID_VERSIONS1.length; i++) {
                if (ANDROID_VERSIONS1[i].equals(powerStr)) {
                    spinner1.setSelectedIndex(i);
                    break;
                }
            }

            for (int i = 0; i < ANDROID_VERSIONS2.length; i++) {
                if (ANDROID_VERSIONS2[i].equals(fuelStr)) {
                    spinner2.setSelectedIndex(i);
                    break;
                }
            }


            String yewei = split[5];
            et_yewei.setText(yewei);

            // When the name stops early, parts 6 and 7 default to "", so the urea field is cleared
            // and no ECU button is checked.
            String urea_pump = split.length > 6 ? split[6] : "";
            et_urea_pump.setText(urea_pump);

            String ICMS = split.length > 7 ? split[7] : "";
            if (ICMS.contains(getResources().getString(R.string.ecu_item7))) {
                rb_ecu_item7.setChecked(true);
                // The tag is set with the check so that onClick treats the button as checked and
                // clears it on the next click.
                rb_ecu_item7.setTag(true);
            }
            if (ICMS.contains(getResources().getString(R.string.ecu_item8))) {
                rb_ecu_item8.setChecked(true);
                rb_ecu_item8.setTag(true);
            }
            if (ICMS.contains(getResources().getString(R.string.ecu_item9))) {
                rb_ecu_item9.setChecked(true);
                rb_ecu_item9.setTag(true);
            }
            if (ICMS.contains(getResources().getString(R.string.ecu_item10))) {
                rb_ecu_item10.setChecked(true);
                rb_ecu_item10.setTag(true);
            }

            // Only a name with exactly 9 parts restores the note; more parts, from a "_" typed
            // into a field, restore none.
            if (split.length == 9) {
                String note = split[8];
                content.setText(note);
            }

        } else if (split.length >= 5) {
            String cartype = split[0];
            et_car_type.setText(cartype);

            String enginetype = split[1];
            et_engine_modle.setText(enginetype);

            String engineSize = split[2];
            et_mali.setText(engineSize);

            String discharge = split[3];
            if (discharge.equals(getResources().getString(R.string.guo_three))) {
                g3.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_four))) {
                g4.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_five))) {
                g5.setChecked(true);
            }
            if (discharge.equals(getResources().getString(R.string.guo_six))) {
                g6.setChecked(true);
            }
            String powerAndFuel = split[4];

            int indexdong = powerAndFuel.indexOf(getResources().getString(R.string.dong_li1)) + 2;
            String powerStr = powerAndFuel.substring(indexdong, powerAndFuel.indexOf(getResources().getString(R.string.you_hao1)));
            String fuelStr = powerAndFuel.substring(powerAndFuel.indexOf(getResources().getString(R.string.you_hao1))+2, powerAndFuel.length());
            for (int i = 0; i < ANDROID_VERSIONS1.length; i++) {
                if (ANDROID_VERSIONS1[i].equals(powerStr)) {
                    spinner1.setSelectedIndex(i);
                    break;
                }
            }

            for (int i = 0; i < ANDROID_VERSIONS2.length; i++) {
                if (ANDROID_VERSIONS2[i].equals(fuelStr)) {
                    spinner2.setSelectedIndex(i);
                    break;
                }
            }
        }

    }

    /**
     * Makes the four ECU radio buttons act like check boxes, so clicking a checked one again
     * clears it. The tag holds the state this handler or fillEcuFileName last set. On the first
     * click of a button with no tag, the click has already checked it, so true is stored. On the next click the
     * button stays checked and the tag is true, so it is unchecked and the tag becomes false. A
     * third click checks it again.
     */
    @Override
    public void onClick(View v) {
        // 单选选到忘了点 可以取消
        if (v instanceof RadioButton) {
            RadioButton abstractRadioButton = (RadioButton) v;
            if (v.getTag() != null) {
                // The cast unboxes the tag, which this handler and fillEcuFileName only ever set
                // to a Boolean.
                abstractRadioButton.setChecked(!(boolean) v.getTag());
                v.setTag(!(boolean) v.getTag());
            } else {
                v.setTag(abstractRadioButton.isChecked());
            }
        }
    }
}
