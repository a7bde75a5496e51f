/*
 * Edits an existing vehicle's contact, registration and specification details and its picture,
 * then writes them back to the vehicle's folder. initView reads the VehicleInfo passed in the
 * intent, fills the fields and spinners, and loads a 100×100 thumbnail of the stored image into
 * carBitmap when that file exists. Tapping the image starts a picker with request code 1004, and
 * onActivityResult replaces carBitmap with the picked picture. Save checks each field in turn,
 * copies the values into the vehicle, writes carBitmap as a PNG and the vehicle as XML, and
 * finishes with result code 2. Cancel, the title back icon, the back key and the float back button
 * all go through ischanged, and ask for confirmation before leaving with edits.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BitmapUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车辆基本信息编辑
 */
public class VehicleEdit extends BaseActivity implements View.OnClickListener {

    private EditText edt_vehicle_contact;
    private EditText edt_vehicle_mobile;
    private EditText edt_vehicle_address;
    private TextView edt_vehicle_license;
    private EditText edt_vehicle_vin;
    private EditText edt_vehicle_brand;
    private EditText edt_vehicle_engine;
    private Button btn_vehicle_new_save;
    private Button btn_vehicle_new_cancel;
    private Spinner edt_vehicle_years;
    private Spinner edt_vehicle_color;
    private ImageView img_vehicle_imgage;
    /**
     * Picture that save writes; it stays null when the vehicle has no stored image name or the
     * file is missing, and a null value blocks saving until a picture is chosen.
     */
    private Bitmap carBitmap;
    /**
     * Full-size decode of the stored image, kept alongside the thumbnail that ends up in
     * carBitmap.
     */
    private Bitmap tempBitmap;
    private VehicleInfo vehicle;
    /**
     * Most recent confirmation dialog built by isFinish.
     */
    private Dialog dialog;

    private TextView titleTextView;

    /**
     * Sets the title text, hides the layout_title block and routes the titlebar_back icon to
     * onClick, where it gets the same unsaved-change check as cancel.
     */
    private void initTitleView() {
        this.initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.vehicle_editcar));
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_title);
        ll.setVisibility(View.INVISIBLE);

        ImageView img = (ImageView)findViewById(R.id.titlebar_back);
        img.setOnClickListener(this);
        tipScreenRecorder();

    }

    private void initView() {
        // The caller must put a VehicleInfo under the VehicleInfo key; every later step reads or
        // updates this object.
        vehicle = (VehicleInfo) getIntent().getSerializableExtra("VehicleInfo");
        btn_vehicle_new_save = (Button) findViewById(R.id.btn_vehicle_new_save);
        btn_vehicle_new_cancel = (Button) findViewById(R.id.btn_vehicle_new_cancel);
        edt_vehicle_contact = (EditText) findViewById(R.id.edt_vehicle_contact);
        edt_vehicle_mobile = (EditText) findViewById(R.id.edt_vehicle_mobile);
        edt_vehicle_address = (EditText) findViewById(R.id.edt_vehicle_address);
        img_vehicle_imgage = (ImageView) findViewById(R.id.img_vehicle_imgage);
        edt_vehicle_license = (TextView) findViewById(R.id.edt_vehicle_license);
        edt_vehicle_vin = (EditText) findViewById(R.id.edt_vehicle_vin);
        edt_vehicle_brand = (EditText) findViewById(R.id.edt_vehicle_brand);
        edt_vehicle_engine = (EditText) findViewById(R.id.edt_vehicle_engine);
        edt_vehicle_years = (Spinner) findViewById(R.id.edt_vehicle_years);
        edt_vehicle_color = (Spinner) findViewById(R.id.edt_vehicle_color);

        // Both spinner adapters are attached before the setSelection calls below, which index into
        // these same resource arrays.
        String[] arryStrYear = getResources().getStringArray(R.array.vehicle_years);
        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arryStrYear);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edt_vehicle_years.setAdapter(adapterYear);

        String[] arryStrColor = getResources().getStringArray(R.array.vehicle_color);
        ArrayAdapter<String> adapterColor = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arryStrColor);
        adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edt_vehicle_color.setAdapter(adapterColor);

        edt_vehicle_contact.setText(vehicle.getContact_persion());
        edt_vehicle_mobile.setText(vehicle.getTelephone());
        edt_vehicle_address.setText(vehicle.getAddress());
        edt_vehicle_license.setText(vehicle.getLicense_no());
        edt_vehicle_vin.setText(vehicle.getVin_no());
        edt_vehicle_brand.setText(vehicle.getBrand());
        edt_vehicle_engine.setText(vehicle.getEngine_volume());

        // searchPositionByContent returns -1 when the stored year or colour is not one of the
        // resource entries, for example a year that vehicle_years does not list.
        edt_vehicle_years.setSelection(searchPositionByContent(arryStrYear, vehicle.getYear()));
        edt_vehicle_color.setSelection(searchPositionByContent(arryStrColor, vehicle.getColor()));

        btn_vehicle_new_save.setOnClickListener(this);
        btn_vehicle_new_cancel.setOnClickListener(this);
        img_vehicle_imgage.setOnClickListener(this);

        this.initTitleView();

        // An empty image name means no picture: the default icon shows and carBitmap stays null.
        if (vehicle.getVehicle_image().equals("")) {
            img_vehicle_imgage.setImageResource(R.drawable.icon);
        } else {
            // The stored image is read from <vehicle management dir><license>/img/<image name>.
            String beforeimg = DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator
                    + "img/" + vehicle.getVehicle_image();
            File imgfile = new File(beforeimg);
            if (!imgfile.exists()) {
                img_vehicle_imgage.setImageResource(R.drawable.icon);
            } else {
                Bitmap tempbitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
                carBitmap = tempbitmap;
                tempBitmap = tempbitmap;

                // Only the 100×100 centre-cropped thumbnail ends up in carBitmap, so saving
                // without picking a new picture writes this thumbnail back to disk.
                tempbitmap = ThumbnailUtils.extractThumbnail(tempbitmap, 100, 100);
                carBitmap = tempbitmap;
                img_vehicle_imgage.setImageBitmap(tempbitmap);
            }
        }

    }

    /**
     * Asks whether to leave despite the edits; Yes dismisses and finishes, No only dismisses and
     * keeps the screen. Because the dialog is not cancelable, back or an outside tap cannot close
     * it, so one of the two buttons must be chosen.
     */
    private void isFinish() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(VehicleEdit.this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.vehicle_baseinfo_changed)).setYesButton(
                        getResources().getString(R.string.alert_yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setNoButton(getResources().getString(R.string.alert_no),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Compares the raw, untrimmed text of the seven text fields and the two spinner selections
     * with the values the vehicle was loaded with. Any difference, even an added trailing space,
     * counts as a change, and a stored null counts as changed because equals(null) is false. The
     * picture is not part of the comparison.
     */
    private boolean ischanged() {
        String contact = edt_vehicle_contact.getText().toString();// 联系人
        String phone = edt_vehicle_mobile.getText().toString();// 手机
        String address = edt_vehicle_address.getText().toString();// 地址
        String licence = edt_vehicle_license.getText().toString();// 牌照号码
        String vin = edt_vehicle_vin.getText().toString();// vin
        String brand = edt_vehicle_brand.getText().toString();// 品牌车系

        String engine = edt_vehicle_engine.getText().toString();// 发动机排量
        String year = edt_vehicle_years.getSelectedItem().toString();// 车辆年份
        String color = edt_vehicle_color.getSelectedItem().toString();// 车身颜色

        if (!contact.equals(vehicle.getContact_persion()) || !phone.equals(vehicle.getTelephone())
                || !address.equals(vehicle.getAddress()) || !licence.equals(vehicle.getLicense_no())
                || !vin.equals(vehicle.getVin_no()) || !brand.equals(vehicle.getBrand())
                || !engine.equals(vehicle.getEngine_volume()) || !year.equals(vehicle.getYear())
                || !color.equals(vehicle.getColor())) {
            return true;
        }

        return false;
    }

    /**
     * Deletes a file or a whole directory tree depth-first; children go first because File.delete
     * does nothing on a non-empty directory. A null listFiles result is handled like an empty
     * directory, and failed deletes are not reported.
     */
    public void DeleteFile(File file) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }

    /**
     * Gives the inherited backbtn the same behaviour as cancel: finish at once when nothing
     * changed, otherwise show the confirmation.
     */
    public void createFloatBackView() {
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ischanged()) {
                    isFinish();
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * 处理拍照或选图返回的车辆图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // Request code 1004 is the one the image tap uses. The result code tells whether the
        // picture came from the camera, as a Bitmap in the data extra, or from a file, as a path
        // extra.
        if (resultCode == CameraImgChoose.RESULT_CAMERA && requestCode == 1004) {
            Bundle bundle = data.getExtras();
            bitmap = (Bitmap) bundle.get("data");
            // The camera bitmap is rescaled by BitmapUtils before it replaces carBitmap and the
            // preview.
            bitmap = BitmapUtils.scaleBitmap(bitmap);
            carBitmap = bitmap;
            img_vehicle_imgage.setImageBitmap(carBitmap);
        }
        if (resultCode == CameraImgChoose.RESULT_PICTURE && requestCode == 1004) {
            Bundle bundle = data.getExtras();
            String srcFile = (String) bundle.get("path");
            // Loads a thumbnail bounded by 100dp in each direction, converted to pixels for this
            // screen, rather than the full file.
            bitmap = BitmapUtils.loadFileThumbnail(srcFile, AppUtils.dpToPx(this, 100.0F) ,AppUtils.dpToPx(this, 100.0F));
            carBitmap = bitmap;
            img_vehicle_imgage.setImageBitmap(carBitmap);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_vehicle_new_save) {// 保存
                // Save trims every value before checking it, unlike ischanged, which compares the
                // untrimmed text.
                String contact = edt_vehicle_contact.getText().toString().trim();// 联系人
                String phone = edt_vehicle_mobile.getText().toString().trim();// 手机
                String address = edt_vehicle_address.getText().toString().trim();// 地址
                String licence = edt_vehicle_license.getText().toString().trim();// 牌照号码
                String vin = edt_vehicle_vin.getText().toString().trim();// vin
                String brand = edt_vehicle_brand.getText().toString().trim();// 品牌车系
                String engine = edt_vehicle_engine.getText().toString().trim();// 发动机排量
                String year = edt_vehicle_years.getSelectedItem().toString().trim();// 车辆年份
                String color = edt_vehicle_color.getSelectedItem().toString().trim();// 车身颜色

                // Checks run in field order and each failure shows its toast and returns, so only
                // the first bad field is reported and the vehicle is left untouched. The contact
                // must be one or more CJK ideographs from U+4E00–U+9FA5 or ASCII letters; a space
                // or a digit, as in "ab 12", fails.
                Pattern pattern_contact = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z]+$");
                Matcher matcher_contact = pattern_contact.matcher(contact);
                if (contact.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.contact_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!matcher_contact.matches()) {
                    Toast.makeText(this, getResources().getString(R.string.contact_nomatch),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepts an 11-digit mobile number starting 11 to 19, e.g. 13812345678, or a
                // landline with area code and hyphen, e.g. 010-12345678 (three-digit code, eight
                // digits) or 0571-1234567 (four-digit code, seven or eight digits). Each landline
                // form may end with a hyphen and 1 to 4 extension digits.
                Pattern pattern_mobile = Pattern
                        .compile("((^(11|12|13|14|15|16|17|19|18)"
                                + "[0-9]{9}$)|(^0[1,2]{1}\\d{1}-\\d{8}$)|(^0[3-9]{1}\\d{2}-\\d{7,8}$)"
                                + "|(^0[1,2]{1}\\d{1}-\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-\\d{7,8}-(\\d{1,4})$))");
                Matcher matcher_mobile = pattern_mobile.matcher(phone);
                if (phone.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.mobile_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!matcher_mobile.matches()) {
                    Toast.makeText(this, getResources().getString(R.string.mobile_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // find() rejects the address if any listed ASCII or full-width punctuation mark
                // appears anywhere in it; letters, digits and spaces pass.
                String regexStringAdd = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern patternAdd = Pattern.compile(regexStringAdd);
                Matcher matcherAdd = patternAdd.matcher(address);
                if (address.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.address_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (matcherAdd.find()) {
                    Toast.makeText(this, getResources().getString(R.string.address_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Exactly seven characters: one CJK ideograph, one uppercase letter, then five
                // uppercase letters or digits, e.g. 京A12345. Lowercase letters or a six-character
                // tail fail.
                String regexStringLic = "^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$";
                Pattern patternLic = Pattern.compile(regexStringLic);
                Matcher matcherLic = patternLic.matcher(licence);
                if (licence.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.license_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!matcherLic.matches()) {
                    Toast.makeText(this, getResources().getString(R.string.license_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Exactly 17 ASCII letters or digits; 16 or 18 characters fail.
                String regexStringVin = "^[a-zA-Z0-9]{17}+$";
                Pattern patternVin = Pattern.compile(regexStringVin);
                Matcher matcherVin = patternVin.matcher(vin);
                if (vin.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.vin_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!matcherVin.matches()) {
                    Toast.makeText(this, getResources().getString(R.string.vin_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Same punctuation test as the address.
                String regexStringBrand = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern patternBrand = Pattern.compile(regexStringBrand);
                Matcher matcherBrand = patternBrand.matcher(brand);
                if (brand.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.brand_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (matcherBrand.find()) {
                    Toast.makeText(this, getResources().getString(R.string.brand_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Letters, digits and dots only: 1.6T passes and 1,6 fails. The empty case is
                // caught by the length check before the pattern is used.
                String regexStringEngine = "^[A-Za-z0-9.]*$";
                Pattern patternEngine = Pattern.compile(regexStringEngine);
                Matcher matcherEngine = patternEngine.matcher(engine);
                if (engine.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.engine_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!matcherEngine.matches()) {
                    Toast.makeText(this, getResources().getString(R.string.engine_nomatch), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // A picture is required, either the thumbnail loaded in initView or one set by
                // onActivityResult.
                if (carBitmap == null) {
                    Toast.makeText(this, getResources().getString(R.string.carpic_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The checked, trimmed values overwrite the vehicle's fields in place.
                vehicle.setContact_persion(contact);
                vehicle.setTelephone(phone);
                vehicle.setAddress(address);
                vehicle.setLicense_no(licence);
                vehicle.setVin_no(vin);
                vehicle.setBrand(brand);
                vehicle.setEngine_volume(engine);
                vehicle.setYear(year);
                vehicle.setColor(color);
                // XmlStorage.saveToXml takes a list, so the single vehicle is wrapped in one.
                List<VehicleInfo> vehicleinfo = new ArrayList<VehicleInfo>();
                vehicleinfo.add(vehicle);
                // The XML goes to <root>VehicleManagement/<licence>/<licence>.xml, keyed by the
                // licence value just checked.
                String Path = DiagnosticStorage.rootDirPath + "VehicleManagement/" + licence + "/";

                try {
                    // The image is written first, to img/<licence>.png. If saveBitmap throws, the
                    // XML is not written, the failure toast shows and the screen stays open.
                    File fileimg = new File(DiagnosticStorage.getVehicleManagementDir() + licence + File.separator
                            + "img" + File.separator + licence + ".png");
                     saveBitmap(carBitmap, fileimg);
                    XmlStorage.saveToXml(vehicleinfo, Path, licence + ".xml", "VehicleObject");
                    Toast.makeText(VehicleEdit.this, getResources().getString(R.string.save_success),
                            Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setClass(VehicleEdit.this, VehicleDetail.class);
                    // Result code 2 tells the caller that the save succeeded.
                    setResult(2, intent);
                    VehicleEdit.this.finish();
                } catch (Exception e) {
                    Toast.makeText(VehicleEdit.this, getResources().getString(R.string.save_failed),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

        } else if (id == R.id.btn_vehicle_new_cancel) {// 取消
                if (ischanged()) {
                    isFinish();
                } else {
                    finish();
                }
        } else if (id == R.id.titlebar_back) {
                if (ischanged()) {
                    isFinish();
                } else {
                    finish();
                }
        } else if (id == R.id.img_vehicle_imgage) {
                Intent intentPhoto = new Intent();
                // Starts the picker with request code 1004, which onActivityResult matches.
                YxApplication.getACInstance().startCameraImgChoose(this, intentPhoto, 1004);
        }
        // Reached after every branch except the failed field checks, which return early and leave
        // the keyboard showing.
        AppUtils.hideKeyboard(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.vehicle_edit);
        initView();
        // 存储日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
                    DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1035",
                            getResources().getString(R.string.vehicle_editcar))));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and returns true, so the default back handling does not also
        // close the screen; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ischanged()) {
                isFinish();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces file with a PNG of bp. The parent folder is not created here, so a missing img
     * folder raises FileNotFoundException. The stream is closed in finally even when compress or
     * flush fails, and each exception is printed and rethrown so onClick shows the failure toast.
     */
    public void saveBitmap(Bitmap bp, File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                bp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            System.out.println("文件路径不存在！！");
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            System.out.println("保存图片失败！！");
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Returns the position of content in array, or -1 when it is not there.
     */
    public int searchPositionByContent(String[] array, String content) {

        List<String> arrays = Arrays.asList(array);
        return arrays.indexOf(content);

    }
}
