/*
 * Collects the first page of an off-site service report: service station, settlement account and
 * customer or product details. When the intent carries a "ListDeclaration" extra, the existing
 * report is loaded from the server. Otherwise the station and account fields are prefilled from
 * the last order saved in shared preferences. Station and product pickers return through
 * onActivityResult, and a station pick triggers a detail fetch that fills both station and account
 * sections. next() copies every field into the shared submitOrderBean and hands it to the second
 * sheet, and the bean that sheet returns is saved, posted by submitOrder, and followed by the
 * declaration list.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.view.CustomDatePicker;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.bean.DeclaraDetailBean;
import com.yx.uilib.bean.HttpCommonRspBean;
import com.yx.uilib.bean.HttpDeclaraDetailRspBean;
import com.yx.uilib.bean.HttpServiceStationDetailRspBean;
import com.yx.uilib.bean.ListDeclarationBean;
import com.yx.uilib.bean.SubmitOrderBean;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.DateUtil;
import com.yx.uilib.utils.SharedPreferenceUtil;
import com.yx.uilib.utils.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc   : 外勤报备流程
 */
public class ApprovalOffsiteServiceBasicSheetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the error logs written by the three network callbacks.
     */
    private String TAG = "ApprovalOffsiteServiceBasicSheetActivity";

    /**
     * These are result codes, not request codes: onActivityResult switches on the code the child
     * activity sets. Each code also fixes the extras expected: an int "id" for a station, "type"
     * and "id" for a product, and a serializable "submitOrderBean" from the second sheet.
     */
    public static final int SERVICE_STATION_CODE = 10001;
    public static final int PRODUCT_MODEL_CODE = 10002;
    public static final int SERVICE_SHEET_CODE = 10003;

    /**
     * Clickable rows. The first two open the station and product pickers. select_date opens the
     * purchase-date picker and select_service_date opens the report-date picker.
     */
    private LinearLayout  service_station_information; // 服务站信息
    private LinearLayout product_model;
    private LinearLayout select_date;
    private LinearLayout select_service_date;

    private EditText service_station_code; // 服务站编号
    /**
     * Holds the station id as text so that next() can read it back like the other fields and send
     * it as serviceid.
     */
    private TextView service_station_id; // 服务站id
    private EditText service_station_person; // 责任人
    private EditText service_station_area; // 服务地区
    private EditText service_station_phone; // 服务站电话

    private EditText service_account_name; // 服务站结算账号名称
    private EditText service_account_address; // 服务站结算账号地址
    private EditText service_account_phone; // 服务站结算账号电话
    private EditText service_accout_count; // 服务站结算账号号
    private EditText service_account_bank; // 服务站结算账号开户行
    private EditText service_account_account; // 服务站结算账号

    private EditText service_user_name; // 用户姓名
    private EditText service_user_date; // 购买日期
    private EditText service_user_phone; // 用户联系电话
    private EditText service_user_address; // 用户地址
    private EditText service_user_model; // 共轨产品型号
    /**
     * Product id as text, set by the product picker or by the loaded detail, and sent as railid.
     */
    private TextView service_user_id; // 共轨产品型号对应id
    private EditText service_user_engine_model; // 发动机型号
    private EditText service_user_engine_code; // 发动机编号
    private EditText service_user_manufactor; // 整机生产厂

    private TextView next_btn; // 下一步
    /**
     * Serial number of the report. For a new report it comes from DateUtil.getOrderIdByUUId; for
     * an existing one it comes from the detail's no. In edit mode next() rejects it when empty.
     */
    private TextView approval_code;
    private TextView approval_date;

    /**
     * customDatePicker writes the report date and accepts dates from 2010 to now.
     * customDatePicker1 writes the purchase date and accepts dates from 1990 to now.
     */
    private CustomDatePicker customDatePicker;
    private CustomDatePicker customDatePicker1;

    private LinearLayout service_station_layout;
    private LinearLayout service_account_layout;
    private LinearLayout service_user_layout;
    private TextView service_station_opt;
    private TextView service_account_opt;
    private TextView service_user_opt;

    /**
     * Expanded state of each section. true means the section is treated as shown, so the first tap
     * on its toggle collapses it.
     */
    private boolean serviceStationOpt = true;
    private boolean serviceAccountOpt = true;
    private boolean serviceUserOpt = true;

    /**
     * Non-null only when the activity was started to edit an existing declaration. It decides
     * whether initData loads from the server, whether next() validates, and whether the state is
     * forced to "-2".
     */
    private ListDeclarationBean listDeclarationBean;

    /**
     * A single bean created with the activity and reused by every next() call; each call
     * overwrites the fields it sets.
     */
    private SubmitOrderBean submitOrderBean = new SubmitOrderBean();

    /**
     * Set only by a successful getData response and null before that. In edit mode next() stops
     * with a toast while it is still null.
     */
    private DeclaraDetailBean declaraDetailBean;

    /**
     * The content view must be set before initView and initTitleView, because both look up views
     * by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offsite_service_basic_sheet);
        initView();
        initTitleView();
    }

    /**
     * Only delegates to initData.
     */
    private void initView(){
        initData();
    }

    /**
     * Views are bound and listeners registered before loading starts, because getData's callback
     * and setOrder write straight into these fields. The date pickers are built last; they are
     * used only on clicks.
     */
    protected void initData() {
        service_station_opt = (TextView) findViewById(R.id.service_station_opt);
        service_station_opt.setOnClickListener(this);
        service_account_opt = (TextView) findViewById(R.id.service_account_opt);
        service_account_opt.setOnClickListener(this);
        service_user_opt = (TextView) findViewById(R.id.service_user_opt);
        service_user_opt.setOnClickListener(this);

        service_station_layout = (LinearLayout) findViewById(R.id.service_station_layout);
        service_account_layout = (LinearLayout) findViewById(R.id.service_account_layout);
        service_user_layout = (LinearLayout) findViewById(R.id.service_user_layout);

        service_station_information = (LinearLayout) findViewById(R.id.service_station_information);
        service_station_information.setOnClickListener(this);
        product_model = (LinearLayout) findViewById(R.id.product_model);
        product_model.setOnClickListener(this);
        select_date = (LinearLayout) findViewById(R.id.select_date);
        select_date.setOnClickListener(this);
        select_service_date = (LinearLayout) findViewById(R.id.select_service_date);
        select_service_date.setOnClickListener(this);

        service_user_id = (TextView) findViewById(R.id.service_user_id);
        service_user_id.setOnClickListener(this);
        service_station_id = (TextView) findViewById(R.id.service_station_id);

        next_btn = (TextView) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);

        approval_code = (TextView) findViewById(R.id.approval_code);
        approval_date = (TextView) findViewById(R.id.approval_date);

        service_station_code = (EditText) findViewById(R.id.service_station_code);
        service_station_person = (EditText) findViewById(R.id.service_station_person);
        service_station_area = (EditText) findViewById(R.id.service_station_area);
        service_station_phone = (EditText) findViewById(R.id.service_station_phone);

        service_account_name = (EditText) findViewById(R.id.service_account_name);
        service_accout_count = (EditText) findViewById(R.id.service_accout_count);
        service_account_bank = (EditText) findViewById(R.id.service_account_bank);
        service_account_account = (EditText) findViewById(R.id.service_account_account);
        service_account_address = (EditText) findViewById(R.id.service_account_address);
        service_account_phone = (EditText) findViewById(R.id.service_account_phone);

        service_user_name = (EditText) findViewById(R.id.service_user_name);
        service_user_date = (EditText) findViewById(R.id.service_user_date);
        service_user_phone = (EditText) findViewById(R.id.service_user_phone);
        service_user_address = (EditText) findViewById(R.id.service_user_address);
        service_user_model = (EditText) findViewById(R.id.service_user_model);
        service_user_engine_model = (EditText) findViewById(R.id.service_user_engine_model);
        service_user_engine_code = (EditText) findViewById(R.id.service_user_engine_code);
        service_user_manufactor = (EditText) findViewById(R.id.service_user_manufactor);

        // Edit mode when the list screen passed a declaration; the detail request fills the form
        // asynchronously.
        listDeclarationBean = (ListDeclarationBean) getIntent().getSerializableExtra("ListDeclaration");
        if (null != listDeclarationBean){
            getData();
        } else {
            try {
                // New report: restores the order that submitOrder last saved under file
                // "ORDERBEAN" and key "order_bean". setOrder ignores a null result, for example
                // when no order was ever submitted.
                Object obj = SharedPreferenceUtil.getSerializableObject(this,"ORDERBEAN","order_bean");
                setOrder((SubmitOrderBean) obj);
            } catch (ClassNotFoundException e) {
                Log.e("get submitOrder error",e.toString());
            } catch (IOException e) {
                Log.e("get submitOrder error",e.toString());
            }

            // Both dates default to today in yyyy-MM-dd form. These lines run after setOrder,
            // which touches neither the dates nor the serial number.
            approval_date.setText(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
            service_user_date.setText(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
            approval_code.setText(DateUtil.getOrderIdByUUId());
        }

        initDatePicker();
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so adding a clickable view means adding a
        // branch here.
        int i = view.getId();
        if(i == R.id.service_station_opt){
            // Collapsing uses GONE so that the section frees its space; the toggle label and flag
            // are switched together so that the next tap reverses the action.
            if (serviceStationOpt) {
                // 收起
                service_station_layout.setVisibility(View.GONE);
                service_station_opt.setText("展开");
                serviceStationOpt = false;
            } else {
                // 展开
                service_station_layout.setVisibility(View.VISIBLE);
                serviceStationOpt = true;
                service_station_opt.setText("收起");
            }
        } else if(i == R.id.service_account_opt){
            if (serviceAccountOpt) {
                // 收起
                service_account_layout.setVisibility(View.GONE);
                serviceAccountOpt = false;
                service_account_opt.setText("展开");
            } else {
                // 展开
                service_account_layout.setVisibility(View.VISIBLE);
                serviceAccountOpt = true;
                service_account_opt.setText("收起");
            }
        } else if(i == R.id.service_user_opt){
            if (serviceUserOpt) {
                // 收起
                service_user_layout.setVisibility(View.GONE);
                serviceUserOpt = false;
                service_user_opt.setText("展开");
            } else {
                // 展开
                service_user_layout.setVisibility(View.VISIBLE);
                serviceUserOpt = true;
                service_user_opt.setText("收起");
            }
        } else if(i == R.id.service_station_information){
            // Request code 1 is not checked later; the picker's result is recognised by
            // SERVICE_STATION_CODE instead.
            Intent intent = new Intent();
            intent.setClass(this, ServiceStationActivity.class);
            startActivityForResult(intent, 1);
        } else if(i == R.id.product_model){
            Intent intent = new Intent();
            intent.setClass(this, ProductModelActivity.class);
            startActivityForResult(intent, 2);
        } else if(i == R.id.next_btn){
            next();
        } else if(i == R.id.select_service_date){
            // The report-date picker opens at the date already shown. The purchase-date picker
            // below always opens at today, whatever date is currently entered.
            customDatePicker.show(approval_date.getText().toString());
        } else if(i == R.id.select_date){
            customDatePicker1.show(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
        } else if (view.getId() == R.id.titlebar_back) {
            ApprovalOffsiteServiceBasicSheetActivity.this.finish();
        }
    }

    /**
     * Sets the title from resources. layout_title is hidden with INVISIBLE, so it keeps its place
     * in the title bar.
     */
    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.service_shen_pi));
        LinearLayout layoutTilte = (LinearLayout) findViewById(R.id.layout_title);
        layoutTilte.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Any other result code, including a cancelled picker, falls through with no effect, and a
     * null data intent is also ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case SERVICE_STATION_CODE:
                if(null != data){
                    Bundle b = data.getExtras();
                    // Only the station id comes back from the picker; getServiceDetail fetches the
                    // full station and account data for it.
                    int id = b.getInt("id");
                    getServiceDetail(id);
                }
                break;
            case PRODUCT_MODEL_CODE:
                if(null != data){
                    Bundle bundle = data.getExtras();
                    String type = bundle.getString("type");
                    int id = bundle.getInt("id");
                    service_user_model.setText(type);
                    // The int id is stored as text, so an id of 17 becomes "17" and is read back
                    // by next() as railid.
                    service_user_id.setText(id+"");
                }
                break;
            case SERVICE_SHEET_CODE:
                if(null != data) {
                    Bundle bundle = data.getExtras();
                    SubmitOrderBean orderBean = (SubmitOrderBean) bundle.getSerializable("submitOrderBean");
                    // Posts the bean that the second sheet returns, which may carry changes made
                    // there, rather than this activity's own submitOrderBean.
                    submitOrder(orderBean);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a loading dialog and requests the detail for the passed declaration's id. Each
     * callback path dismisses the dialog before anything else.
     */
    private void getData(){
        final LoadingDialog progressDialogUtil = new LoadingDialog(this,"加载中");
        progressDialogUtil.show();

        String url = com.yx.uilib.request.HttpUrl.orderdetail(listDeclarationBean.getId()+"");

        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpDeclaraDetailRspBean.class);
        builder.setMethod(1);
        builder.setParams(null);
        JsonRequester jsonRequester = builder.build();

        jsonRequester.enqueue(new JsonCallback<HttpDeclaraDetailRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.error(TAG, "onErrorResponse: " + volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(AppUtils.getContext(), "服务异常");
            }

            @Override
            public void onResponse(HttpDeclaraDetailRspBean bean) {
                try {

                    progressDialogUtil.dismiss();

                    // The return code is compared as the string "200". Any other code shows a
                    // toast and leaves the form empty. If getData() is null, setData throws, the
                    // catch shows the same toast, and next() later refuses to continue.
                    if ("200".equals(bean.getReturnCode())) {

                        declaraDetailBean = bean.getData();
                        setData();
                    } else {
                        ToastUtils.showToast(AppUtils.getContext(),"服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error",e.toString());
                    ToastUtils.showToast(AppUtils.getContext(),"服务异常");
                }
            }
        });
    }

    /**
     * Copies the loaded detail into all three sections, replacing anything shown.
     */
    private void setData(){
        approval_code.setText(declaraDetailBean.getNo());
        if(null != declaraDetailBean.getOrderTime()) {
            // Keeps only the date part of a longer timestamp. A 19-character yyyy-MM-dd HH:mm:ss
            // value keeps its first 10 characters, the yyyy-MM-dd part; a value of 11 characters
            // or fewer is shown unchanged.
            approval_date.setText(declaraDetailBean.getOrderTime().length() > 11 ? declaraDetailBean.getOrderTime().substring(0, 10) : declaraDetailBean.getOrderTime());
        }
        service_station_id.setText(declaraDetailBean.getServiceId());
        service_station_person.setText(declaraDetailBean.getChargeperson());
        service_station_area.setText(declaraDetailBean.getServicearea());
        service_station_code.setText(declaraDetailBean.getServiceno());
        service_station_phone.setText(declaraDetailBean.getServiceMobile());

        service_account_name.setText(declaraDetailBean.getAname());
        service_account_address.setText(declaraDetailBean.getAaddress());
        service_account_phone.setText(declaraDetailBean.getAmobile());
        service_accout_count.setText(declaraDetailBean.getAno());
        service_account_bank.setText(declaraDetailBean.getAbankname());
        service_account_account.setText(declaraDetailBean.getAbankno());

        service_user_name.setText(declaraDetailBean.getCustomerName());
        service_user_address.setText(declaraDetailBean.getCustomerAddress());
        service_user_phone.setText(declaraDetailBean.getCustomerMobile());
        service_user_date.setText(declaraDetailBean.getBuyTime());
        service_user_model.setText(declaraDetailBean.getModeltype());
        service_user_id.setText(declaraDetailBean.getRailId());
        service_user_engine_model.setText(declaraDetailBean.getEnginetype());
        service_user_engine_code.setText(declaraDetailBean.getEngineno());
        service_user_manufactor.setText(declaraDetailBean.getVender());
    }

    /**
     * Same request pattern as getData, but for the station picked in the picker activity.
     */
    private void getServiceDetail(int id){
        final LoadingDialog progressDialogUtil = new LoadingDialog(this,"加载中");
        progressDialogUtil.show();

        String url = com.yx.uilib.request.HttpUrl.serviceStationDetail(id);

        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpServiceStationDetailRspBean.class);
        builder.setMethod(1);
        builder.setParams(null);
        JsonRequester jsonRequester = builder.build();

        jsonRequester.enqueue(new JsonCallback<HttpServiceStationDetailRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.error(TAG, "onErrorResponse: " + volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(AppUtils.getContext(), "服务异常！");
            }

            @Override
            public void onResponse(HttpServiceStationDetailRspBean bean) {
                try {

                    progressDialogUtil.dismiss();

                    if ("200".equals(bean.getReturnCode())) {

                        // Overwrites the station and account sections only, so customer details
                        // already typed stay in place.
                        service_station_person.setText(bean.getData().getChargePerson());
                        service_station_code.setText(bean.getData().getNo());
                        service_station_id.setText(bean.getData().getId()+"");
                        service_station_phone.setText(bean.getData().getMobile());
                        service_station_area.setText(bean.getData().getArea());

                        service_account_name.setText(bean.getData().getAname());
                        service_account_address.setText(bean.getData().getAaddress());
                        service_account_phone.setText(bean.getData().getAmobile());
                        service_accout_count.setText(bean.getData().getAno());
                        service_account_bank.setText(bean.getData().getAbankname());
                        service_account_account.setText(bean.getData().getAbankno());
                    } else {
                        ToastUtils.showToast(ApprovalOffsiteServiceBasicSheetActivity.this,"服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error",e.toString());
                    ToastUtils.showToast(ApprovalOffsiteServiceBasicSheetActivity.this,"服务异常");
                }
            }
        });
    }

    /**
     * Reads every field into submitOrderBean, validates in edit mode, then opens the second sheet.
     * A new report gets state "-2"; in edit mode the state is left as the bean already holds it.
     */
    private void next(){
        if(null == listDeclarationBean){
            submitOrderBean.setState("-2");
        }
        submitOrderBean.setNo(approval_code.getText().toString());
        submitOrderBean.setOrdertime(approval_date.getText().toString());

        submitOrderBean.setServiceno(service_station_code.getText().toString());
        submitOrderBean.setServiceid(service_station_id.getText().toString());
        submitOrderBean.setChargeperson(service_station_person.getText().toString());
        submitOrderBean.setServicemobile(service_station_phone.getText().toString());
        submitOrderBean.setServicearea(service_station_area.getText().toString());

        submitOrderBean.setServiceaname(service_account_name.getText().toString());
        submitOrderBean.setServiceaddress(service_account_address.getText().toString());
        submitOrderBean.setServiceamobile(service_account_phone.getText().toString());
        submitOrderBean.setServiceano(service_accout_count.getText().toString());
        submitOrderBean.setServiceabankname(service_account_bank.getText().toString());
        submitOrderBean.setServiceabankno(service_account_account.getText().toString());

        submitOrderBean.setCustomername(service_user_name.getText().toString());
        submitOrderBean.setBuytime(service_user_date.getText().toString());
        submitOrderBean.setCustomermobile(service_user_phone.getText().toString());
        submitOrderBean.setRailid(service_user_id.getText().toString());
        submitOrderBean.setCustomeraddress(service_user_address.getText().toString());
        submitOrderBean.setRailmodeltype(service_user_model.getText().toString());
        submitOrderBean.setEnginetype(service_user_engine_model.getText().toString());
        submitOrderBean.setEngineno(service_user_engine_code.getText().toString());
        submitOrderBean.setVender(service_user_manufactor.getText().toString());
        // The user id comes from the static current user in DiagnosticStorage, not from a form
        // field.
        submitOrderBean.setUserid(DiagnosticStorage.currentUser.getUSERID());

        // Validation runs only when editing; a new report goes to the second sheet with whatever
        // was typed. The checks run in order and stop at the first empty field, which the toast
        // names.
        if(null != listDeclarationBean) {

            if (null == declaraDetailBean) {
                ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                return;
            }
            // Copies the server id of the existing report into the bean it will send.
            submitOrderBean.setId(declaraDetailBean.getId());

            if (submitOrderBean.getNo().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "流水号不能为空！");
                return;
            }

            if (submitOrderBean.getServiceno().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站编号不能为空！");
                return;
            }
            if (submitOrderBean.getChargeperson().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "责任人不能为空！");
                return;
            }

            if (submitOrderBean.getServiceaname().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号名称不能为空！");
                return;
            }
            if (submitOrderBean.getServiceaddress().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号地址不能为空！");
                return;
            }
            if (submitOrderBean.getServiceamobile().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号电话不能为空！");
                return;
            }
            if (submitOrderBean.getServiceabankname().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号开户行不能为空！");
                return;
            }
            if (submitOrderBean.getServiceabankno().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号不能为空！");
                return;
            }

            if (submitOrderBean.getCustomername().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "用户姓名不能为空！");
                return;
            }
            if (submitOrderBean.getBuytime().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "购买日期不能为空！");
                return;
            }
            if (submitOrderBean.getCustomermobile().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "用户联系电话不能为空！");
                return;
            }
            // Only the length is checked: a seven-character entry is rejected, and any entry of 11
            // or more characters passes, digits or not.
            if (submitOrderBean.getCustomermobile().length() < 11) {
                ToastUtils.showToast(AppUtils.getContext(), "请输入正确的电话号码！");
                return;
            }
            if (submitOrderBean.getCustomeraddress().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "用户地址不能为空！");
                return;
            }
            if (submitOrderBean.getRailmodeltype().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "共轨产品型号不能为空！");
                return;
            }
            if (submitOrderBean.getServiceabankno().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "服务站结算账号不能为空！");
                return;
            }
            if (submitOrderBean.getEnginetype().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "发动机型号不能为空！");
                return;
            }
            if (submitOrderBean.getEngineno().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "发动机编号不能为空！");
                return;
            }
            if (submitOrderBean.getVender().isEmpty()) {
                ToastUtils.showToast(AppUtils.getContext(), "整机生产厂家不能为空！");
                return;
            }
        }
        // declaraDetailBean is null for a new report. The second sheet is started with request
        // code 3 and answers with SERVICE_SHEET_CODE.
        Intent intent = new Intent(this, ApprovalOffsiteServiceSheetActivity.class);
        intent.putExtra("submitOrderBean",submitOrderBean);
        intent.putExtra("declaraDetailBean",declaraDetailBean);
        startActivityForResult(intent, 3);
    }

    /**
     * Saves the order before posting, so a later new report is prefilled with its station and
     * account data even if the post fails. It then sends the bean as request params and, on "200",
     * opens the declaration list and closes this screen.
     */
    public void submitOrder(SubmitOrderBean submitOrderBean){
        try {
            SharedPreferenceUtil.saveSerializableObject(this,"ORDERBEAN","order_bean",submitOrderBean);
        } catch (IOException e) {
            Log.e("save submitOrder error",e.toString());
        }

        final LoadingDialog progressDialogUtil = new LoadingDialog(this,"加载中");
        progressDialogUtil.show();

        String url = com.yx.uilib.request.HttpUrl.submitOrder();

        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpCommonRspBean.class);
        builder.setMethod(1);
        builder.setParams(submitOrderBean);
        JsonRequester jsonRequester = builder.build();

        jsonRequester.enqueue(new JsonCallback<HttpCommonRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.error(TAG, "onErrorResponse: " + volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(AppUtils.getContext(), "服务异常！");
            }

            @Override
            public void onResponse(HttpCommonRspBean bean) {
                try {

                    progressDialogUtil.dismiss();

                    if ("200".equals(bean.getReturnCode())) {
                        // Opens the list through the application-level helper with an empty
                        // intent, then finishes, so back does not return to this form.
                        YxApplication.getACInstance().startListDeclarationFormActivity(ApprovalOffsiteServiceBasicSheetActivity.this, new Intent());
                        ApprovalOffsiteServiceBasicSheetActivity.this.finish();
                    } else {
                        // On failure the activity stays open with the form intact, so the user can
                        // retry through the second sheet.
                        ToastUtils.showToast(AppUtils.getContext(),"服务异常！");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error",e.toString());
                    ToastUtils.showToast(AppUtils.getContext(),"服务异常！");
                }
            }
        });
    }

    /**
     * Both pickers use the current moment as their upper bound. Every bound must be in yyyy-MM-dd
     * HH:mm form, as the inline notes state.
     */
    private void initDatePicker() {
        // 当前时间作为可选的结束时间
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns yyyy-MM-dd HH:mm; splitting on the space keeps only
                // yyyy-MM-dd, the format the rest of the form uses.
                approval_date.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker.setCancelable(false); // 不允许点击屏幕或物理返回键关闭
        customDatePicker.showSpecificTime(false); // 不显示时和分

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Same trimming as the report date, written into the purchase-date field that
                // next() sends as buytime.
                service_user_date.setText(time.split(" ")[0]);
            }
        }, "1990-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker1.setCancelable(false); // 不允许点击屏幕或物理返回键关闭
        customDatePicker1.showSpecificTime(false); // 不显示时和分
    }

    /**
     * Restores only the station and account sections from a saved order; the customer section,
     * dates and serial number are set fresh by initData. A null bean leaves the form untouched.
     */
    private void setOrder(SubmitOrderBean bean){

        if(null == bean){
            return;
        }

        service_station_id.setText(bean.getServiceid());
        service_station_person.setText(bean.getChargeperson());
        service_station_area.setText(bean.getServicearea());
        service_station_code.setText(bean.getServiceno());
        service_station_phone.setText(bean.getServicemobile());

        service_account_name.setText(bean.getServiceaname());
        service_account_address.setText(bean.getServiceaddress());
        service_account_phone.setText(bean.getServiceamobile());
        service_accout_count.setText(bean.getServiceano());
        service_account_bank.setText(bean.getServiceabankname());
        service_account_account.setText(bean.getServiceabankno());
    }
}
