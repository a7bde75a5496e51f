/*
 * Shows and edits an offsite service sheet: a main fault part, extra fault-part rows, service
 * figures, remarks and photo attachments. At start it fills the form from the "declaraDetailBean"
 * extra when one is given. Otherwise it shows the add-row button and starts a one-shot AMap
 * location lookup that fills the position field. In both cases it asks the server for the hour
 * price. Picking a part opens FaultPieceActivity for a result; the returned id is fetched and
 * written into the main fields or a row, and setAll re-sums hours and fees. Photos pass through
 * camera or gallery, then crop, then upload. ok() checks the form, writes it into the
 * "submitOrderBean" extra and returns that bean as the result.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.net.upload.MultipartRequest;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.util.FileUploader;
import com.soltelor.ljy.frame.util.PhotoUtils;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.util.StorageUtil;
import com.soltelor.ljy.frame.util.ReturnCodes;
import com.soltelor.ljy.frame.util.ScreenUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.CustomDatePicker;
import com.squareup.picasso.Picasso;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.DeclaraDetailBean;
import com.yx.uilib.bean.HttpDamageGoodDetailRspBean;
import com.yx.uilib.bean.HttpHourPriceRspBean;
import com.yx.uilib.bean.SubmitOrderBean;
import com.yx.uilib.bean.SubmitOrderServiceBean;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.DateUtil;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.AnimationDialogFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ApprovalOffsiteServiceSheetActivity extends BaseActivity implements AMapLocationListener,View.OnClickListener {
    private static final int CAMERA_QRCODE = 100;
    private String TAG = "ApprovalServiceSheetActivity";
    /**
     * Created and started only by setLocation. Results come back through onLocationChanged because
     * this activity registers itself as the listener.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Non-null when the caller passes an existing declaration. In that case setData prefills the
     * form, ok() also requires the main part's name and code and a service date, and the location
     * icon does nothing. Null means a new sheet.
     */
    private DeclaraDetailBean declaraDetailBean;
    /**
     * Supplied by the caller through the intent. ok() calls setters on it directly and hands it
     * back with the result, so it has to be present before OK is pressed.
     */
    private SubmitOrderBean submitOrderBean;

    private TextView fault_piece_opt;
    private TextView service_opt;
    private LinearLayout fault_piece_description_layout;
    private LinearLayout fault_piece_layout;
    private LinearLayout service_layout;
    private LinearLayout add_fault_piece;
    /**
     * Holds the extra part rows. Each row reuses the main part's view ids, so lookups are always
     * made inside one row. Child position i matches picker index i + 1.
     */
    private LinearLayout fault_piece_list;
    private LinearLayout fault_piece_information;
    private LinearLayout select_date;
    private EditText fault_piece_name;
    private EditText fault_piece_code;
    private EditText fault_piece_hours;
    private EditText fault_piece_fee;
    private EditText service_date;
    private EditText service_hours;
    private EditText service_price;
    private EditText service_position;
    private EditText service_mileage;
    private EditText service_fee_all;
    private EditText service_person_count;
    private EditText service_price_all;
    private TextView fault_piece_id;
    private EditText fault_piece_result_message;
    private EditText fault_piece_description;
    private EditText fault_piece_message;
    private ImageView isFirst;
    private ImageView isnotFirst;

    /**
     * Expanded state of the service section; true means expanded, and each tap flips it in
     * onClick.
     */
    private boolean serviceOpt = true;
    /**
     * Expanded state of the main fault-part section, handled the same way as serviceOpt.
     */
    private boolean faultPieceOpt = true;
    /**
     * Set by the two radio images and by setData; ok() sends it as "1" or "0".
     */
    private boolean isFirstBoolean = false;
    private TextView ok_btn;

    /**
     * Built by initDatePicker with a range from 2010 up to the moment the activity starts.
     */
    private CustomDatePicker customDatePicker;
    private ImageView add_file_icon;
    /**
     * Target of the most recent part pick. 0 means the main part and n > 0 means fault_piece_list
     * child n - 1. onActivityResult sets it and getServiceDetail reads it when the server replies.
     */
    private int index = 0;

    private ImageView location_image;

    /**
     * These three request codes chain: a camera or gallery result starts a crop under CLIP, and
     * the CLIP result uploads the cropped file.
     */
    public final static int TAKINH_PICTURES = 0;    //拍照
    public final static int ALUM            = 1;    //相册图片
    public final static int CLIP            = 2;    //裁切图片
    /**
     * The camera writes to picTempFile and the crop writes to cropTempFile. Both are kept in
     * fields because they are read later, when the next activity result arrives.
     */
    private File picTempFile;
    private File cropTempFile;

    private AnimationDialog picAnimationDialog;
    private LinearLayout linearLayout_images_ll_detail;
    private LinearLayout addDetailLayout;

    /**
     * Attachment entries in display order. Uploads and setData append to it, the thumbnail delete
     * buttons remove from it, and ok() joins the paths into the attachment string.
     */
    private ArrayList<AddImges> detailImages = new ArrayList<>();

    /**
     * Only imgUrl is assigned anywhere in this class; it holds the server-relative path that is
     * shown and submitted.
     */
    private class AddImges{
        String imgUrl;
        int index;
        int storageId;
        String type;
    }

    private class AddImg{
        int goodsId;
        ArrayList<AddImges> images;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup in initData depends on
        // it.
        setContentView(R.layout.activity_offsite_service_sheet);

        // Binds the views, loads the intent data and starts the hour-price request before the
        // title bar is set up.
        initView();
        initTitleView();
    }

    /**
     * Result code for FaultPieceActivity. It is kept apart from the photo codes 0 to 2 that share
     * the same onActivityResult switch.
     */
    public static final int FAULT_PIECE_CODE = 10001;
    public static final int FILE_SELECT_CODE = 10002;

    /**
     * back is not declared here, so it comes from BaseActivity. Tapping it finishes the activity
     * through onClick.
     */
    private void initTitleView() {
        // 设置标题
        back = (ImageView)findViewById(R.id.titlebar_back);
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.service_shen_pi));
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE hides the title-bar layout but keeps its space in the layout.
        layout_title.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
        initData();
    }

    /**
     * Binds views and click listeners, reads the extras, picks between prefill and new-sheet mode,
     * builds the date picker, installs the total calculation and requests the hour price.
     */
    protected void initData() {
        fault_piece_opt = (TextView)findViewById(R.id.fault_piece_opt);
        service_opt = (TextView)findViewById(R.id.service_opt);
        fault_piece_description_layout = (LinearLayout)findViewById(R.id.fault_piece_description_layout);
        fault_piece_layout = (LinearLayout)findViewById(R.id.fault_piece_layout);
        service_layout = (LinearLayout)findViewById(R.id.service_layout);
        add_fault_piece = (LinearLayout)findViewById(R.id.add_fault_piece);
        add_fault_piece.setOnClickListener(this);
        fault_piece_list = (LinearLayout)findViewById(R.id.fault_piece_list);
        fault_piece_name =(EditText) findViewById(R.id.fault_piece_name);
        fault_piece_code =(EditText) findViewById(R.id.fault_piece_code);
        fault_piece_hours =(EditText) findViewById(R.id.fault_piece_hours);
        fault_piece_fee =(EditText) findViewById(R.id.fault_piece_fee);
        service_date =(EditText) findViewById(R.id.service_date);
        service_hours =(EditText) findViewById(R.id.service_hours);
        service_price =(EditText) findViewById(R.id.service_price);
        service_position =(EditText) findViewById(R.id.service_position);
        service_mileage =(EditText) findViewById(R.id.service_mileage);
        service_fee_all =(EditText) findViewById(R.id.service_fee_all);
        service_person_count =(EditText) findViewById(R.id.service_person_count);
        service_price_all =(EditText) findViewById(R.id.service_price_all);
        fault_piece_id = (TextView) findViewById(R.id.fault_piece_id);
        fault_piece_result_message =(EditText) findViewById(R.id.fault_piece_result_message);
        fault_piece_description =(EditText) findViewById(R.id.fault_piece_description);
        fault_piece_message =(EditText) findViewById(R.id.fault_piece_message);
        isFirst = findViewById(R.id.is_ok);
        isFirst.setOnClickListener(this);
        isnotFirst = findViewById(R.id.is_no);
        isnotFirst.setOnClickListener(this);
        fault_piece_information = findViewById(R.id.fault_piece_information);
        fault_piece_information.setOnClickListener(this);
        select_date = findViewById(R.id.select_date);
        select_date.setOnClickListener(this);
        ok_btn = findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        add_file_icon = findViewById(R.id.add_file_icon);
        add_file_icon.setOnClickListener(this);
        location_image = findViewById(R.id.location_image);
        location_image.setOnClickListener(this);

        linearLayout_images_ll_detail = findViewById(R.id.linearLayout_images_ll_detail);
        addDetailLayout = findViewById(R.id.linearLayout_images_detail);
        declaraDetailBean =(DeclaraDetailBean) getIntent().getSerializableExtra("declaraDetailBean");
        submitOrderBean =(SubmitOrderBean) getIntent().getSerializableExtra("submitOrderBean");
        // Editing path: fill everything from the declaration. New-sheet path: allow extra rows and
        // look up the current address.
        if(null != declaraDetailBean){
            setData();
        }else{
            add_fault_piece.setVisibility(View.VISIBLE);
            setLocation();
        }

        initDatePicker();

        // The grand total is worked out only when its field gains focus, not as the inputs change.
        service_price_all.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {

                // Any empty input shows a toast and leaves the total as it was. Example: hours 3
                // and price 50 give 150, mileage 10 gives 20, 2 persons give 90, and parts 100
                // give a total of "360.0".
                if (hasFocus){
                    if(service_hours.getText().toString().isEmpty()){
                        ToastUtils.showToast(AppUtils.getContext(),"请输入总工时数");
                        return;
                    }
                    if(service_price.getText().toString().isEmpty()){
                        ToastUtils.showToast(AppUtils.getContext(),"请输入工时单价");
                        return;
                    }
                    if(service_mileage.getText().toString().isEmpty()){
                        ToastUtils.showToast(AppUtils.getContext(),"请输入外出里程");
                        return;
                    }
                    if(service_fee_all.getText().toString().isEmpty()){
                        ToastUtils.showToast(AppUtils.getContext(),"请输入配件费总计");
                        return;
                    }
                    if(service_person_count.getText().toString().isEmpty()){
                        ToastUtils.showToast(AppUtils.getContext(),"请输入人次");
                        return;
                    }
                    double one = Double.parseDouble(service_hours.getText().toString()) * Double.parseDouble(service_price.getText().toString());//工时费
                    double two = Double.parseDouble(service_mileage.getText().toString()) * 2;//外出里程费
                    double three = Double.parseDouble(service_person_count.getText().toString()) * 45;//人次费
                    double four = Double.parseDouble(service_fee_all.getText().toString());
                    double allPrice = one +two + three + four;
                    // Concatenating a double gives its Java text form, so whole numbers keep a
                    // ".0" ending.
                    service_price_all.setText(""+allPrice);
                }
            }
        });

        // The reply arrives after setData has run, so a successful reply replaces any unit price
        // loaded from the declaration.
        getHourPrice();
    }

    private void initDatePicker() {
        // Both the upper limit and the picker's result use "yyyy-MM-dd HH:mm", even though only
        // the date part is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns date and time joined by a space; only the yyyy-MM-dd part
                // before the space goes into the date field.
                String[] timeArray = time.split(" ");
                service_date.setText(timeArray[0]);
            }
        }, "2010-01-01 00:00", now);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Routes every activity result: photo results move through crop and then upload, and
     * part-picker results trigger a detail fetch.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKINH_PICTURES:
                // Only the result code is checked here, because the photo is read from picTempFile
                // rather than from data. The crop gets a fresh target file and a 120dp square
                // size.
                if(resultCode == RESULT_OK){
                    cropTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
                    PhotoUtils.cropImage(this, ScreenUtil.dpToPx(this,120), ScreenUtil.dpToPx(this,120), CLIP, Uri.fromFile(picTempFile), Uri.fromFile(cropTempFile));
                }
                break;

            case ALUM:
                // The gallery hands back the chosen image as data's URI, which becomes the crop
                // source.
                if(data != null && resultCode == RESULT_OK){
                    cropTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
                    PhotoUtils.cropImage(this, ScreenUtil.dpToPx(this,120), ScreenUtil.dpToPx(this,120), CLIP, data.getData(), Uri.fromFile(cropTempFile));
                }
                break;

            case CLIP:
                if(data != null && resultCode == RESULT_OK){

                    // Uploads the file that the crop step was told to write to, not anything
                    // carried in data.
                    upLoadImg(cropTempFile);
                }
                break;
            case FAULT_PIECE_CODE:
                if(data != null){
                    Bundle b = data.getExtras();
                    // Bundle.getInt returns 0 for a missing key, so a reply without "index"
                    // targets the main part.
                    int id = b.getInt("id");
                    index = b.getInt("index");
                    // Stores index first, because the asynchronous reply reads the field to find
                    // where the fetched part goes.
                    getServiceDetail(id);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the file as a multipart upload. A reply whose JSON returnCode is "200" adds its
     * attachpath as a thumbnail. Any other code is ignored, network errors are only logged, and a
     * parse failure also shows a toast.
     */
    private void upLoadImg(File file) {

        FileUploader.uploadIcon(this,HttpUrl.postFile(), file, new MultipartRequest.Listener() {
            @Override public void onError(VolleyError error) {
                LogUtil.errorWithThrowable(TAG, "updateFile: " , error.getCause());
            }

            @Override public void onSuccess(String path) {
                try{
                    JSONObject result = new JSONObject(path);
                    if("200".equals(result.getString("returnCode"))){
                        initItemImage(result.getString("attachpath"));
                    }
                }
                catch(Exception e){
                    LogUtil.errorWithThrowable(TAG, "updateFile: " , e);
                    ToastUtils.showToast(AppUtils.getContext(),"上传文件失败！");
                }
            }
        });
    }

    /**
     * Appends the path and rebuilds the whole thumbnail strip. Used both for new uploads and for
     * attachments loaded by setData.
     */
    private void initItemImage(String path) {

        AddImges addImges = new AddImges();
        addImges.imgUrl = path;
        detailImages.add(addImges);
        setAddImageLayout(linearLayout_images_ll_detail,addDetailLayout,detailImages);

    }

    /**
     * Opens a bottom-pulled chooser. param[0] carries the choice: 0 camera, 1 gallery, 2 cancel.
     * Camera and gallery results come back through onActivityResult.
     */
    private void clickUserIcon() {
        picAnimationDialog = AnimationDialogFactory.creatSelectPicView(this, new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... param) {
                int type = (int) param[0];
                switch (type) {
                    case 0: // 拍照
                        picAnimationDialog.dismiss();
                        // The target file is created before the permission check, so
                        // onActivityResult can read picTempFile once the camera returns.
                        picTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
                        if (ReturnCodes.isCameraPermissionGranted(ApprovalOffsiteServiceSheetActivity.this)) {
                            PhotoUtils.openCamera(ApprovalOffsiteServiceSheetActivity.this, picTempFile, TAKINH_PICTURES);
                        } else {
                            PhotoUtils.showMessage(ApprovalOffsiteServiceSheetActivity.this, "请开启摄像头权限");
                        }
                        break;
                    case 1: // 相册
                        picAnimationDialog.dismiss();
                        PhotoUtils.openGallery(ApprovalOffsiteServiceSheetActivity.this, ALUM);
                        break;
                    case 2: // 取消
                        picAnimationDialog.animateDismiss();
                        break;
                }
            }
        });
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.animateShow();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With once-location set in setLocation, each startLocation yields one address written
        // here. It overwrites whatever is in the field.
        service_position.setText(aMapLocation.getAddress());
    }

    /**
     * Checks the form, then folds it into submitOrderBean. Part ids and codes become '|'-joined
     * strings, and the service figures go into a new SubmitOrderServiceBean. Each failed check
     * shows a toast and returns without closing the screen.
     */
    private void ok(){

        List<String> nameList = new ArrayList<>();
        // The main part's name and code are required only when editing an existing declaration.
        if(null != declaraDetailBean){
            if(fault_piece_name.getText().toString().isEmpty()){
                ToastUtils.showToast(AppUtils.getContext(),"故障件名称不能为空！");
                return;
            }
            if(fault_piece_code.getText().toString().isEmpty()){
                ToastUtils.showToast(AppUtils.getContext(),"故障件编号不能为空！");
                return;
            }
        }

        // Every part adds its value plus a '|' to each string, main part first and rows after.
        // Example: main id 5 and code A, plus one row with id 7 and code B, give "5|7|" and
        // "A|B|".
        String faultPieceId = fault_piece_id.getText().toString()+"|";
        String faultPieceCode = fault_piece_code.getText().toString()+"|";
        // The list collects part codes for the duplicate check below.
        nameList.add(fault_piece_code.getText().toString());
        for(int i=0;i<fault_piece_list.getChildCount();i++){
            View v = fault_piece_list.getChildAt(i);

            // These locals share the field names and shadow them, so each lookup reads the row,
            // not the main part.
            TextView fault_piece_name = v.findViewById(R.id.fault_piece_name);
            TextView fault_piece_id = v.findViewById(R.id.fault_piece_id);
            TextView fault_piece_code = v.findViewById(R.id.fault_piece_code);
            TextView fault_piece_hours = v.findViewById(R.id.fault_piece_hours);
            TextView fault_piece_fee = v.findViewById(R.id.fault_piece_fee);

            // Every added row must have a name and a code, in both new and editing mode.
            if(fault_piece_name.getText().toString().isEmpty()){
                ToastUtils.showToast(AppUtils.getContext(),"故障件名称不能为空！");
                return;
            }
            if(fault_piece_code.getText().toString().isEmpty()){
                ToastUtils.showToast(AppUtils.getContext(),"故障件编号不能为空！");
                return;
            }
            faultPieceId += fault_piece_id.getText().toString()+"|";
            faultPieceCode += fault_piece_code.getText().toString()+"|";
            nameList.add(fault_piece_code.getText().toString());
        }

        // Compares every pair of codes, the main part's included. Any two equal codes stop the
        // submit.
        if(nameList.size()>1){
            for(int i=0;i<nameList.size();i++){
                for(int j=i+1;j<nameList.size();j++){
                    if(nameList.get(i).equals(nameList.get(j))){
                        ToastUtils.showToast(AppUtils.getContext(),"故障件编号不能相同！");
                        return;
                    }
                }
            }
        }

        // Both strings end with '|', so dropping the last character turns "5|7|" into "5|7".
        submitOrderBean.setDamageid(faultPieceId.substring(0,faultPieceId.length()-1));
        submitOrderBean.setDamageno(faultPieceCode.substring(0,faultPieceCode.length()-1));
        SubmitOrderServiceBean serviceBean = new SubmitOrderServiceBean();
        serviceBean.setServiceDate(service_date.getText().toString());
        if(isFirstBoolean){
            serviceBean.setIsFirst("1");
        }else {
            serviceBean.setIsFirst("0");
        }
        // Empty number fields are skipped, so the bean keeps its own default for them. Non-empty
        // text is parsed as a float.
        if(!service_hours.getText().toString().isEmpty()){
            serviceBean.setTotalhours(Float.parseFloat(service_hours.getText().toString()));
        }
        if(!service_price.getText().toString().isEmpty()){
            serviceBean.setHourprice(Float.parseFloat(service_price.getText().toString()));
        }
        serviceBean.setLocation(service_position.getText().toString());
        if(!service_mileage.getText().toString().isEmpty()){
            serviceBean.setMileage(Float.parseFloat(service_mileage.getText().toString()));
        }
        if(!service_fee_all.getText().toString().isEmpty()){
            serviceBean.setDeliverycharge(Float.parseFloat(service_fee_all.getText().toString()));
        }
        if(!service_person_count.getText().toString().isEmpty()){
            serviceBean.setTimeofprice(Float.parseFloat(service_person_count.getText().toString()));
        }
        if(!service_price_all.getText().toString().isEmpty()){
            serviceBean.setCharge(Float.parseFloat(service_price_all.getText().toString()));
        }
        serviceBean.setDamageremark(fault_piece_message.getText().toString());
        serviceBean.setRepairremark(fault_piece_result_message.getText().toString());

        // Paths are joined with " | ". Dropping the last character turns "p1 | p2 | " into "p1 |
        // p2 |". setData later splits on '|', drops the empty tail and removes the spaces.
        String fileName = "";
        if(detailImages.size() != 0){
            for (int i = 0 ; i < detailImages.size() ; i++){
                fileName = fileName + detailImages.get(i).imgUrl+" | ";
            }
        }

        if(fileName.length() > 0){
            serviceBean.setAttachment(fileName.substring(0,fileName.length() - 1));
        }

        // The service bean is attached before the date and location checks that follow.
        submitOrderBean.setService(serviceBean);
        if(null != declaraDetailBean){
            // The service date is required only in editing mode, while the location is required in
            // both modes.
            if(serviceBean.getServiceDate().isEmpty()){
                ToastUtils.showToast(AppUtils.getContext(),"服务日期不能为空！");
                return;
            }
        }
        if(serviceBean.getLocation().isEmpty()){
            ToastUtils.showToast(AppUtils.getContext(),"当前位置不能为空！");
            return;
        }

        Intent in = new Intent();
        in.putExtra("submitOrderBean",submitOrderBean);
        // The caller receives result code 10003 with the updated bean under "submitOrderBean".
        setResult(10003,in);
        finish();

    }

    /**
     * Adds an empty part row with its own picker, collapse toggle and delete button. Deleting a
     * row re-sums the hours and fees through setAll.
     */
    private void setAddFaultPiece(){
        final View v = View.inflate(this, R.layout.item_fault_piece_layout, null);
        // The row's position is looked up when its picker is opened, so earlier deletions are
        // accounted for.
        LinearLayout fault_piece_information = v.findViewById(R.id.fault_piece_information);
        fault_piece_information.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent();
                // Adding 1 keeps 0 free for the main part; getServiceDetail subtracts it again.
                intent.putExtra("index",fault_piece_list.indexOfChild(v)+1);
                intent.setClass(ApprovalOffsiteServiceSheetActivity.this,FaultPieceActivity.class);
                startActivityForResult(intent, FAULT_PIECE_CODE);
            };
        });
        TextView opt = v.findViewById(R.id.fault_piece_opt_delete);
        // The delete button is shown only on rows added here. Rows created by
        // setAddFaultPieceValue keep it hidden.
        opt.setVisibility(View.VISIBLE);
        final TextView optNext = v.findViewById(R.id.fault_piece_opt);
        final LinearLayout layout = v.findViewById(R.id.fault_piece_layout);

        // Each row toggles only its own detail layout, held through the captured layout and
        // optNext.
        optNext.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(layout.getVisibility() == View.VISIBLE){
                    layout.setVisibility(View.GONE);
                    optNext.setText("展开");
                }
                else{
                    layout.setVisibility(View.VISIBLE);
                    optNext.setText("收起");
                }
            };
        });

        opt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                fault_piece_list.removeView(v);
                setAll();
                fault_piece_list.invalidate();
            };
        });

        fault_piece_list.addView(v);
        fault_piece_list.invalidate();
    }

    /**
     * Builds a read-only-style row for a part loaded from the declaration: it gets the collapse
     * toggle but no picker or delete listener. It does not re-sum the totals, because setData
     * loads the totals directly.
     */
    private void setAddFaultPieceValue(String id,String name,String code,String hours,String fee){
        final View v = View.inflate(this, R.layout.item_fault_piece_layout, null);

        final TextView optNext = v.findViewById(R.id.fault_piece_opt);
        final LinearLayout layout = v.findViewById(R.id.fault_piece_layout);

        optNext.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(layout.getVisibility() == View.VISIBLE){
                    layout.setVisibility(View.GONE);
                    optNext.setText("展开");
                }
                else{
                    layout.setVisibility(View.VISIBLE);
                    optNext.setText("收起");
                }
            };
        });
        TextView fault_piece_name = v.findViewById(R.id.fault_piece_name);
        TextView fault_piece_id = v.findViewById(R.id.fault_piece_id);
        TextView fault_piece_code = v.findViewById(R.id.fault_piece_code);
        TextView fault_piece_hours = v.findViewById(R.id.fault_piece_hours);
        TextView fault_piece_fee = v.findViewById(R.id.fault_piece_fee);
        fault_piece_name.setText(name);
        fault_piece_id.setText(id);
        fault_piece_code.setText(code);
        fault_piece_hours.setText(hours);
        fault_piece_fee.setText(fee);

        fault_piece_list.addView(v);
    }

    /**
     * Adds the hours and fees of the main part and every row, and writes them into the service
     * hours and parts-fee fields. Example: main 2 and 30 plus a row with 1.5 and 20 give "3.5" and
     * "50.0". The grand total is left alone until its field gains focus.
     */
    private void setAll(){
        double allHous = 0;
        double allFee = 0;
        if(!fault_piece_hours.getText().toString().isEmpty()){
            allHous += Double.parseDouble(fault_piece_hours.getText().toString());
        }
        if(!fault_piece_fee.getText().toString().isEmpty()){
            allFee += Double.parseDouble(fault_piece_fee.getText().toString());
        }
        for(int i=0;i<fault_piece_list.getChildCount();i++){
            View v = fault_piece_list.getChildAt(i);
            // These locals shadow the main-part fields so the sums read each row's own values.
            TextView fault_piece_hours = v.findViewById(R.id.fault_piece_hours);
            TextView fault_piece_fee = v.findViewById(R.id.fault_piece_fee);
            if(!fault_piece_hours.getText().toString().isEmpty()){
                allHous += Double.parseDouble(fault_piece_hours.getText().toString());
            }
            if(!fault_piece_fee.getText().toString().isEmpty()){
                allFee += Double.parseDouble(fault_piece_fee.getText().toString());
            }
        }
        service_hours.setText(""+allHous);
        service_fee_all.setText(""+allFee);
    }

    /**
     * Fills the unit-price field from the server's hour price. A non-"200" code or a parse error
     * shows a "服务异常" toast.
     */
    private void getHourPrice(){
        String url = HttpUrl.getHourPrice();

        JsonRequester.Builder<HttpHourPriceRspBean> builder2 = new JsonRequester.Builder<>(
                this, url,HttpHourPriceRspBean.class);

        builder2.setMethod(0);
        builder2.setParams(null);
        JsonRequester<HttpHourPriceRspBean> getHourPrice = builder2.build();
        getHourPrice.enqueue(new JsonCallback<HttpHourPriceRspBean>() {
            @Override public void onErrorResponse(VolleyError error) {
                LogUtil.errorWithThrowable(TAG, "onErrorResponse: ", error.getCause());
                ToastUtils.showToast(AppUtils.getContext(), "服务异常");
            }

            @Override public void onResponse(HttpHourPriceRspBean httpHourPriceRspBean) {
                try {
                    // returnCode is compared as the string "200".
                    if ("200".equals(httpHourPriceRspBean.getReturnCode())) {
                        service_price.setText(httpHourPriceRspBean.getHourprice());
                    } else {
                        ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                }
            }
        });
    }

    /**
     * Shows a loading dialog, fetches one damage-goods record and writes it into the part picked
     * last, then re-sums the totals. Both callbacks dismiss the dialog.
     */
    private void getServiceDetail(int id){
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();

        String url = HttpUrl.damageGoodsDetail(id);

        JsonRequester.Builder<HttpDamageGoodDetailRspBean> builder2 = new JsonRequester.Builder<>(
                this, url,HttpDamageGoodDetailRspBean.class);

        builder2.setMethod(1);
        builder2.setParams(null);
        JsonRequester<HttpDamageGoodDetailRspBean> damageGoodDetail = builder2.build();
        damageGoodDetail.enqueue(new JsonCallback<HttpDamageGoodDetailRspBean>() {
            @Override public void onErrorResponse(VolleyError error) {
                LogUtil.error(TAG, "onErrorResponse: " + error.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(AppUtils.getContext(), "服务异常！");
            }

            @Override public void onResponse(HttpDamageGoodDetailRspBean httpDamageGoodDetailRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    if ("200".equals(httpDamageGoodDetailRspBean.getReturnCode())) {
                        // index is read when the reply arrives, not when the request was sent.
                        if(index == 0){
                            fault_piece_name.setText(httpDamageGoodDetailRspBean.getData().getName());
                            fault_piece_id.setText(""+httpDamageGoodDetailRspBean.getData().getId());
                            // The record's count fills the part's hours field and its charge fills
                            // the fee field.
                            fault_piece_hours.setText(httpDamageGoodDetailRspBean.getData().getCount());
                            fault_piece_fee.setText(httpDamageGoodDetailRspBean.getData().getCharge());
                        }
                        else{
                            // Turns the picker index back into the row's child position: index 2
                            // means the second row, child 1.
                            View v = fault_piece_list.getChildAt(index-1);
                            ((TextView)v.findViewById(R.id.fault_piece_name)).setText(httpDamageGoodDetailRspBean.getData().getName());
                            ((TextView)v.findViewById(R.id.fault_piece_id)).setText(""+httpDamageGoodDetailRspBean.getData().getId());
                            ((TextView)v.findViewById(R.id.fault_piece_hours)).setText(httpDamageGoodDetailRspBean.getData().getCount());
                            ((TextView)v.findViewById(R.id.fault_piece_fee)).setText(httpDamageGoodDetailRspBean.getData().getCharge());
                        }
                        setAll();
                    } else {
                        ToastUtils.showToast(AppUtils.getContext(), "服务异常！");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(AppUtils.getContext(), "服务异常！");
                }
            }
        });
    }

    /**
     * Fills the form from the declaration. The part fields are parallel '|'-separated lists:
     * element 0 is the main part and each later element becomes an added row. The service figures,
     * remarks and attachments are copied one by one.
     */
    private void setData(){
        //多配件
        String ids = declaraDetailBean.getDamageId();
        String names = declaraDetailBean.getDamagename();
        String Nos = declaraDetailBean.getDamageNo();
        String counts = declaraDetailBean.getDamagecount();
        String charges = declaraDetailBean.getDamagecharge();

        if( null != ids && null != names && null != counts && null != charges){
            // The id list drops trailing empty strings, while the other lists keep them (-1), so
            // an empty last value still keeps its place. Example: "5|7|" gives ["5","7"].
            String[] idsList = ids.split("\\|");
            String[] namesList = names.split("\\|", -1);
            String[] counstList = counts.split("\\|", -1);
            // Without part numbers, an array of nulls sized to the id list keeps NoList[i] valid
            // for each id.
            String[] NoList = null != Nos ? Nos.split("\\|", -1) : new String[idsList.length];
            String[] chargesList = charges.split("\\|", -1);
            //子配件
            if(idsList.length >= 2){
                for(int i=1;i<idsList.length;i++){
                    // Empty id slots, such as one from "5||7", create no row.
                    if(!"".equals(idsList[i])){
                        setAddFaultPieceValue(idsList[i],namesList[i],NoList[i],counstList[i],chargesList[i]);
                    }
                }
            }
            //父配件
            fault_piece_id.setText(idsList[0]);
            fault_piece_name.setText(namesList[0]);
            fault_piece_hours.setText(counstList[0]);
            fault_piece_fee.setText(chargesList[0]);
            fault_piece_code.setText(NoList[0]);
        }


        service_date.setText(declaraDetailBean.getServiceDate());
        // Only "1" marks the sheet as a first visit. Anything else keeps the flag false and shows
        // the "no" image selected.
        if("1".equals(declaraDetailBean.getIsFirst())){
            isFirstBoolean = true;
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
        }
        else{
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
        }
        service_hours.setText(declaraDetailBean.getTotalhours());
        service_price.setText(declaraDetailBean.getHourprice());
        service_position.setText(declaraDetailBean.getLocation());
        service_mileage.setText(declaraDetailBean.getMileage());
        service_fee_all.setText(declaraDetailBean.getDeliverycharge());
        service_person_count.setText(declaraDetailBean.getTimeofprice());
        service_price_all.setText(declaraDetailBean.getCharge());
        fault_piece_message.setText(declaraDetailBean.getDamageremark());
        fault_piece_result_message.setText(declaraDetailBean.getRepairremark());
        fault_piece_description.setText(declaraDetailBean.getOtherremark());

        // Each path is trimmed and its spaces removed, which undoes the " | " joining done in
        // ok(). Each path rebuilds the strip once.
        if(null != declaraDetailBean.getAttachment() && !declaraDetailBean.getAttachment().isEmpty()){
            String[] path = declaraDetailBean.getAttachment().split("\\|");
            for(int i=0;i<path.length;i++){
                initItemImage(path[i].trim().replace(" ",""));
            }
        }
    }

    /**
     * Fills the form from a SubmitOrderBean. The joined part strings go as they are into the main
     * fields, and the numbers become text with +"" (for example 3.0 becomes "3.0"). It switches
     * the radio images but leaves isFirstBoolean unchanged.
     */
    private void setOrder(SubmitOrderBean bean){
        if(bean == null){
            return;
        }
        //多配件
        fault_piece_id.setText(bean.getDamageid());
        fault_piece_name.setText(bean.getDamagename());
        fault_piece_hours.setText(bean.getDamagecount());
        fault_piece_fee.setText(bean.getDamagecharge());
        fault_piece_code.setText(bean.getDamageno());

        SubmitOrderServiceBean declaraDetailBean = bean.getService();
        service_date.setText(declaraDetailBean.getServiceDate());
        if("1".equals(declaraDetailBean.getIsFirst())){
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
        }
        else{
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
        }
        service_hours.setText(declaraDetailBean.getTotalhours()+"");
        service_price.setText(declaraDetailBean.getHourprice()+"");
        service_mileage.setText(declaraDetailBean.getMileage()+"");
        service_fee_all.setText(declaraDetailBean.getDeliverycharge()+"");
        service_person_count.setText(declaraDetailBean.getTimeofprice()+"");
        service_price_all.setText(declaraDetailBean.getCharge()+"");
        fault_piece_message.setText(declaraDetailBean.getDamageremark());
        fault_piece_result_message.setText(declaraDetailBean.getRepairremark());
        fault_piece_description.setText(declaraDetailBean.getOtherremark());
    }
    /**
     * Starts a high-accuracy, single-shot location request that asks for an address, with a
     * 20-second HTTP timeout. The result arrives in onLocationChanged. It is called at start for
     * new sheets and again when the location icon is tapped.
     */
    public void setLocation() {
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(1000);
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setKillProcess(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Clears inLayout and rebuilds one 70dp thumbnail per entry. Each delete button is tagged with
     * its entry, so a tap removes that entry from the shared list and rebuilds the strip.
     */
    private void setAddImageLayout(final LinearLayout outLayout, final LinearLayout inLayout,
                                   final List<AddImges> images) {
        inLayout.removeAllViews();
        if (images.size() == 0) {
            inLayout.invalidate();
            outLayout.invalidate();
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            View view = View.inflate(ApprovalOffsiteServiceSheetActivity.this,
                    R.layout.item_commodity_item_add_image, null);
            ImageView image1 = (ImageView) view.findViewById(R.id.imageView_item);
            ImageView image2 = (ImageView) view.findViewById(R.id.image_delete);
            image2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override public void onClick(android.view.View view) {
                    // AddImges does not override equals, so remove takes out exactly the tagged
                    // entry, even when two entries share a path.
                    AddImges img = (AddImges) view.getTag();
                    images.remove(img);
                    setAddImageLayout(outLayout, inLayout, images);
                }
            });
            // Server paths are loaded under the HttpUrl.url_I prefix. A blank path shows the
            // placeholder image.
            if (CommonUtils2.isNotBlank(images.get(i).imgUrl)) {
                Picasso.with(ApprovalOffsiteServiceSheetActivity.this)
                        .load(HttpUrl.url_I + images.get(i).imgUrl)
                        .error(R.drawable.cells_shop_order_pic)
                        .resize(ScreenUtil.dpToPx(ApprovalOffsiteServiceSheetActivity.this,70),
                                ScreenUtil.dpToPx(ApprovalOffsiteServiceSheetActivity.this,70))
                        .into(image1);
            }
            else {
                Picasso.with(ApprovalOffsiteServiceSheetActivity.this)
                        .load(R.drawable.cells_shop_order_pic)
                        .resize(ScreenUtil.dpToPx(ApprovalOffsiteServiceSheetActivity.this,70),
                                ScreenUtil.dpToPx(ApprovalOffsiteServiceSheetActivity.this,70))
                        .into(image1);
            }
            image2.setTag(images.get(i));
            inLayout.addView(view);
        }
        inLayout.invalidate();
        outLayout.invalidate();
    }

    @Override
    protected void onResume() {
        // No extra work on resume; the form state lives in the views and fields.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. The main part's picker always sends index 0, and the radio
        // images set both the flag and their pictures.
        int id = v.getId();
        if (id == R.id.add_fault_piece) {
            setAddFaultPiece();
        } else if (id == R.id.fault_piece_opt) {
            if(faultPieceOpt){
                fault_piece_layout.setVisibility(View.GONE);
                faultPieceOpt = false;
                fault_piece_opt.setText("展开");
            }
            else{
                fault_piece_layout.setVisibility(View.VISIBLE);
                faultPieceOpt = true;
                fault_piece_opt.setText("收起");
            }
        } else if (id == R.id.service_opt) {
            if(serviceOpt){
                service_layout.setVisibility(View.GONE);
                service_opt.setText("展开");
                serviceOpt = false;
            }
            else{
                service_layout.setVisibility(View.VISIBLE);
                serviceOpt = true;
                service_opt.setText("收起");
            }
        } else if (id == R.id.fault_piece_information) {
            Intent intent = new Intent();
            intent.putExtra("index",0);
            intent.setClass(ApprovalOffsiteServiceSheetActivity.this,FaultPieceActivity.class);
            startActivityForResult(intent, FAULT_PIECE_CODE);
        } else if (id == R.id.ok_btn) {
            ok();
        } else if (id == R.id.add_file_icon) {
            clickUserIcon();
        } else if (id == R.id.is_ok) {
            isFirstBoolean = true;
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
        } else if (id == R.id.is_no) {
            isFirstBoolean = false;
            isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
            isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
        } else if (id == R.id.select_date) {
            // Opens the picker at today's date.
            customDatePicker.show(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
        } else if (id == R.id.location_image) {
            // Refreshing the location is possible only for new sheets; in editing mode the loaded
            // location stays.
            if(null == declaraDetailBean){
                setLocation();
            }
        } else if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }
}
