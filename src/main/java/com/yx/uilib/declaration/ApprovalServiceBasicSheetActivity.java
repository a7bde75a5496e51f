/*
 * Lets the user fill in or view a service approval order in three collapsible sections: the
 * service station, its settlement account and the end user with their product. onCreate runs
 * initView, which calls initData. For a new order, initData restores the station and account
 * fields from the last submitted order saved in SharedPreferences. For an existing order (a
 * ListDeclaration extra), getData loads it from the server, and setData fills the form and locks
 * most fields. next() validates the form into submitOrderBean and opens
 * ApprovalServiceSheetActivity. When that activity returns SERVICE_SHEET_CODE, submitOrder saves
 * the bean locally, posts it, and on success opens the declaration list and finishes.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.view.CustomDatePicker;
import com.yx.corelib.util.DiagnosticStorage;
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

public class ApprovalServiceBasicSheetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three values are the result codes that onActivityResult dispatches on. The request
     * codes actually passed to startActivityForResult are these minus 10000, giving 1 and 2, plus
     * a literal 3 for the sheet activity.
     */
    public static final int SERVICE_STATION_CODE = 10001;
    public static final int PRODUCT_MODEL_CODE = 10002;
    public static final int SERVICE_SHEET_CODE = 10003;

    private String TAG = "ApprovalServiceBasicSheetActivity";

    private TextView service_station_opt;
    private TextView service_account_opt;
    private TextView service_user_opt;
    private LinearLayout service_station_layout;
    private LinearLayout service_account_layout;
    private LinearLayout service_user_layout;
    private LinearLayout service_station_information;
    private LinearLayout product_model;
    private LinearLayout select_date;
    private LinearLayout select_service_date;
    private TextView service_station_id;
    private TextView service_user_id;
    private TextView next_btn;
    private TextView approval_code;
    private TextView approval_date;
    private TextView approval_state;

    private EditText service_station_code;
    private EditText service_station_person;
    private EditText service_station_area;
    private EditText service_station_phone;

    private EditText service_account_name;
    private EditText service_accout_count;
    private EditText service_account_bank;
    private EditText service_account_account;
    private EditText service_account_address;
    private EditText service_account_phone;

    private EditText service_user_name;
    private EditText service_user_date;
    private EditText service_user_phone;
    private EditText service_user_address;
    private EditText service_user_model;
    private EditText service_user_engine_model;
    private EditText service_user_engine_code;
    private EditText service_user_manufactor;


    /**
     * Section toggle flags: true means the section's layout is shown and its toggle label reads
     * 收起; each tap on the toggle flips the flag, the visibility and the label together.
     */
    private boolean serviceStationOpt = true;
    private boolean serviceAccountOpt = true;
    private boolean serviceUserOpt = true;

    /**
     * The single order bean reused for every press of the next button; next() overwrites each
     * field it handles before validation, so values left from an earlier attempt are replaced.
     */
    private SubmitOrderBean submitOrderBean = new SubmitOrderBean();

    /**
     * customDatePicker writes the chosen date into approval_date and customDatePicker1 writes into
     * service_user_date; both are created in initDatePicker, which must run before any date row
     * can be tapped.
     */
    private CustomDatePicker customDatePicker, customDatePicker1;
    /**
     * Non-null only when the activity was started with a ListDeclaration extra; its presence
     * selects the load-existing-order path in initData.
     */
    private ListDeclarationBean listDeclarationBean;
    /**
     * Detail of an existing order as returned by the server; when set, next() copies its id into
     * submitOrderBean so the submission refers to that order.
     */
    private DeclaraDetailBean declaraDetailBean;


    /**
     * The order of the two init calls matters only in that initView already triggers initData, so
     * the date pickers and any network load start before the title bar is wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_basic_sheet);
        initView();
        initTitleView();
    }

    /**
     * Fetches the detail of the order chosen in the list and hands it to setData. It is called
     * only from initData when listDeclarationBean is non-null, which the URL built below relies
     * on.
     */
    private void getData() {

        // A modal loading dialog is shown for the duration of the request; every callback path
        // dismisses it before reporting anything.
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();
        // The numeric order id is turned into a string by concatenating it with an empty string
        // before being put into the detail URL.
        String url = HttpUrl.orderdetail("" + listDeclarationBean.getId());
        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpDeclaraDetailRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        JsonRequester jsonRequester = builder.build();
        jsonRequester.enqueue(new JsonCallback<HttpDeclaraDetailRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or Volley failures only log the cause and show a generic error toast;
                // the form stays as it was.
                Log.e(TAG, "onErrorResponse: ", volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
            }

            @Override
            public void onResponse(HttpDeclaraDetailRspBean httpRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    // The return code is compared as a string with the literal on the left, so a
                    // null return code falls into the error branch instead of throwing.
                    if ("200".equals(httpRspBean.getReturnCode())) {
                        declaraDetailBean = httpRspBean.getData();
                        setData();
                    } else {
                        ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                    }
                } catch (Exception e) {
                    // Any exception while applying the response, including one thrown from
                    // setData, is caught here so a malformed payload produces a toast instead of a
                    // crash.
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                }
            }
        });
    }

    /**
     * Loads the service station picked in ServiceStationActivity and fills both the station
     * section and the settlement-account section from one response.
     */
    private void getServiceDetail(int serviceid) {
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.serviceStationDetail(serviceid);
        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpServiceStationDetailRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        JsonRequester jsonRequester = builder.build();
        jsonRequester.enqueue(new JsonCallback<HttpServiceStationDetailRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse: ", volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
            }

            @Override
            public void onResponse(HttpServiceStationDetailRspBean httpRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    // On success the station and account fields are overwritten, even if the user
                    // had already edited them.
                    if ("200".equals(httpRspBean.getReturnCode())) {
                        service_station_person.setText(httpRspBean.getData().getChargePerson());
                        service_station_code.setText(httpRspBean.getData().getNo());
                        // The station id is stored in a TextView so that next() can read it back
                        // into the order with the other fields.
                        service_station_id.setText(httpRspBean.getData().getId() + "");
                        service_station_phone.setText(httpRspBean.getData().getMobile());
                        service_station_area.setText(httpRspBean.getData().getArea());
                        service_account_name.setText(httpRspBean.getData().getAname());
                        service_account_address.setText(httpRspBean.getData().getAaddress());
                        service_account_phone.setText(httpRspBean.getData().getAmobile());
                        service_accout_count.setText(httpRspBean.getData().getAno());
                        service_account_bank.setText(httpRspBean.getData().getAbankname());
                        service_account_account.setText(httpRspBean.getData().getAbankno());
                    } else {
                        ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                }
            }
        });
    }

    /**
     * Builds the two date pickers, each limited from a fixed start date up to the current minute;
     * the pickers show dates only, without a time of day.
     */
    private void initDatePicker() {
        // The upper bound is formatted in the same yyyy-MM-dd HH:mm pattern as the fixed lower
        // bounds so the picker can compare them.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns a yyyy-MM-dd HH:mm string; splitting on the space and keeping
                // the first token leaves only the yyyy-MM-dd date part.
                approval_date.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);

        // The purchase-date picker reaches further back than the approval-date picker, since its
        // lower bound is 1990 instead of 2010.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                service_user_date.setText(time.split(" ")[0]);
            }
        }, "1990-01-01 00:00", now);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    /**
     * Sets the title text, hides layout_title and routes the back arrow to onClick, which finishes
     * the activity.
     */
    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        final TextView title_text= (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.service_shen_pi));
        final LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Looks up every view, registers this activity as the click listener for the toggles, pickers
     * and next button, and then loads data. findViewById must run first because initData and the
     * later callbacks write into these fields.
     */
    private void initView() {
        service_station_opt = (TextView) findViewById(R.id.service_station_opt);
        service_account_opt = (TextView) findViewById(R.id.service_account_opt);
        service_user_opt = (TextView) findViewById(R.id.service_user_opt);
        service_station_layout = (LinearLayout) findViewById(R.id.service_station_layout);
        service_account_layout = (LinearLayout) findViewById(R.id.service_account_layout);
        service_user_layout = (LinearLayout) findViewById(R.id.service_user_layout);
        service_station_information = (LinearLayout) findViewById(R.id.service_station_information);
        product_model = (LinearLayout) findViewById(R.id.product_model);
        select_date = (LinearLayout) findViewById(R.id.select_date);
        select_service_date = (LinearLayout) findViewById(R.id.select_service_date);
        service_user_id = (TextView) findViewById(R.id.service_user_id);
        service_station_id = (TextView) findViewById(R.id.service_station_id);
        next_btn = (TextView) findViewById(R.id.next_btn);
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
        approval_state = (TextView) findViewById(R.id.approval_state);

        service_station_opt.setOnClickListener(this);
        service_account_opt.setOnClickListener(this);
        service_user_opt.setOnClickListener(this);
        service_station_information.setOnClickListener(this);
        product_model.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        select_service_date.setOnClickListener(this);
        select_date.setOnClickListener(this);
        // Called last so that every field initData or setData may write into has already been
        // looked up.
        initData();
    }

    /**
     * Copies every form field into submitOrderBean, then checks the required ones in a fixed
     * order. The first failing check shows its toast and returns, so the user sees one message per
     * press and the next screen opens only when every check passes.
     */
    private void next() {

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

        // The user id comes from the globally stored current user rather than from the form.
        submitOrderBean.setUserid(DiagnosticStorage.currentUser.getUSERID());

        // For a new order there is no detail bean, so no id is set and the id left in
        // submitOrderBean is kept.
        if(declaraDetailBean != null){
            submitOrderBean.setId(declaraDetailBean.getId());
        }
        // The emptiness checks call isEmpty on the getter results, which hold the strings copied
        // from the fields just above.
        if (submitOrderBean.getNo().isEmpty()) {
            ToastUtils.showToast(this, "流水号不能为空！");
            return;
        }
        if (submitOrderBean.getServiceno().isEmpty()) {
            ToastUtils.showToast(this, "服务站编号不能为空！");
            return;
        }
        if (submitOrderBean.getChargeperson().isEmpty()) {
            ToastUtils.showToast(this, "责任人不能为空！");
            return;
        }

        if (submitOrderBean.getServiceaname().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号名称不能为空！");
            return;
        }
        if (submitOrderBean.getServiceaddress().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号地址不能为空！");
            return;
        }
        if (submitOrderBean.getServiceamobile().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号电话不能为空！");
            return;
        }

        if (submitOrderBean.getServiceabankname().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号开户行不能为空！");
            return;
        }
        if (submitOrderBean.getServiceabankno().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号不能为空！");
            return;
        }


        if (submitOrderBean.getCustomername().isEmpty()) {
            ToastUtils.showToast(this, "用户姓名不能为空！");
            return;
        }
        if (submitOrderBean.getBuytime().isEmpty()) {
            ToastUtils.showToast(this, "购买日期不能为空！");
            return;
        }
        if (submitOrderBean.getCustomermobile().isEmpty()) {
            ToastUtils.showToast(this, "用户联系电话不能为空！");
            return;
        }

        // Besides being non-empty, the customer phone must be at least 11 characters long. For
        // example, a 10-digit entry is rejected, while an 11-digit or longer entry passes; the
        // check counts characters and does not verify that they are digits.
        if(submitOrderBean.getCustomermobile().length() < 11){
            ToastUtils.showToast(this, "请输入正确的电话号码！");
            return;
        }

        if (submitOrderBean.getCustomeraddress().isEmpty()) {
            ToastUtils.showToast(this, "用户地址不能为空！");
            return;
        }

        if (submitOrderBean.getRailmodeltype().isEmpty()) {
            ToastUtils.showToast(this, "共轨产品型号不能为空！");
            return;
        }
        if (submitOrderBean.getServiceabankno().isEmpty()) {
            ToastUtils.showToast(this, "服务站结算账号不能为空！");
            return;
        }

        if (submitOrderBean.getEnginetype().isEmpty()) {
            ToastUtils.showToast(this, "发动机型号不能为空！");
            return;
        }
        if (submitOrderBean.getEngineno().isEmpty()) {
            ToastUtils.showToast(this, "发动机编号不能为空！");
            return;
        }

        if (submitOrderBean.getVender().isEmpty()) {
            ToastUtils.showToast(this, "整机生产厂家不能为空！");
            return;
        }

        // Both beans are passed on; declaraDetailBean is null for a new order. Request code 3 is
        // not inspected when the result comes back, because onActivityResult switches on the
        // result code.
        Intent intent = new Intent(this, ApprovalServiceSheetActivity.class);
        intent.putExtra("submitOrderBean", submitOrderBean);
        intent.putExtra("declaraDetailBean", declaraDetailBean);
        startActivityForResult(intent, 3);
    }

    /**
     * Single click handler for this activity. The three toggles show or hide their sections; the
     * station and model rows open pickers for a result; the date rows open the date pickers; next
     * validates; back finishes.
     */
    @Override
    public void onClick(View v) {
        // Each toggle works the same way: if its flag is true the section is hidden and labelled
        // 展开, otherwise it is shown and labelled 收起.
        if (v.getId() == R.id.service_station_opt) {
            if (serviceStationOpt) {
                service_station_layout.setVisibility(View.GONE);
                service_station_opt.setText("展开");
                serviceStationOpt = false;
            } else {
                service_station_layout.setVisibility(View.VISIBLE);
                serviceStationOpt = true;
                service_station_opt.setText("收起");
            }
        } else if (v.getId() == R.id.service_account_opt) {
            if (serviceAccountOpt) {
                service_account_layout.setVisibility(View.GONE);
                serviceAccountOpt = false;
                service_account_opt.setText("展开");
            } else {
                service_account_layout.setVisibility(View.VISIBLE);
                serviceAccountOpt = true;
                service_account_opt.setText("收起");
            }
        } else if (v.getId() == R.id.service_user_opt) {
            if (serviceUserOpt) {
                service_user_layout.setVisibility(View.GONE);
                serviceUserOpt = false;
                service_user_opt.setText("展开");
            } else {
                service_user_layout.setVisibility(View.VISIBLE);
                serviceUserOpt = true;
                service_user_opt.setText("收起");
            }
        } else if(v.getId() == R.id.service_station_information){
            Intent intent = new Intent();
            intent.setClass(this, ServiceStationActivity.class);
            // The request code is 10001 minus 10000, which is 1; the reply is matched in
            // onActivityResult by the result code SERVICE_STATION_CODE that the station list
            // returns.
            startActivityForResult(intent, SERVICE_STATION_CODE - 10000);
        } else if(v.getId() == R.id.product_model){
           Intent intent = new Intent();
           intent.setClass(this, ProductModelActivity.class);
           // Request code 2, derived the same way; the picked model's type and id are read back
           // under the PRODUCT_MODEL_CODE result.
           startActivityForResult(intent, PRODUCT_MODEL_CODE - 10000);
        } else if(v.getId() == R.id.next_btn){
            next();
        } else if(v.getId() == R.id.select_service_date){
            // The approval-date picker opens at the date already in approval_date, which initData
            // or setData has filled in yyyy-MM-dd form.
            customDatePicker.show(approval_date.getText().toString());
        }else if(v.getId() == R.id.select_date){
            // The purchase-date picker always opens at today's date, not at the value currently in
            // service_user_date.
            customDatePicker1.show(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
        }else if (v.getId() == R.id.titlebar_back) {
            this.finish();
        }
    }

    /**
     * Chooses between two start modes. Without a ListDeclaration extra it prefills a new order:
     * saved station and account data, today's date in both date fields, and a fresh order number.
     * With the extra it loads the existing order asynchronously. Either way the date pickers are
     * created afterwards.
     */
    protected void initData() {
        listDeclarationBean = (ListDeclarationBean) this.getIntent().getSerializableExtra("ListDeclaration");
        if(listDeclarationBean == null){
            try {
                // The saved object is the bean stored by submitOrder on the last submission;
                // setOrder ignores a null result, so the first use with nothing saved leaves the
                // fields blank.
                SubmitOrderBean submitOrderBean = (SubmitOrderBean) SharedPreferenceUtil.getSerializableObject(this, "ORDERBEAN", "order_bean");
                setOrder(submitOrderBean);
            } catch (ClassNotFoundException e) {
                Log.e("get submitOrder error", e.toString());
            } catch (IOException e) {
                Log.e("get submitOrder error", e.toString());
            }
            // These defaults are written after setOrder, so the dates and order number are always
            // fresh, while the station and account data comes from the saved order.
            approval_date.setText(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
            service_user_date.setText(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
            // The order number is generated locally from a UUID for each new form.
            approval_code.setText(DateUtil.getOrderIdByUUId());
        }else{
            // getData returns before its response arrives, so setData runs later, after
            // initDatePicker has already built the pickers.
            getData();
        }
        initDatePicker();
    }

    /**
     * Fills the form from declaraDetailBean for an existing order and turns off the pickers and
     * most text fields so the order can be viewed but mostly not edited. It must run only after
     * declaraDetailBean is set.
     */
    private void setData() {
        approval_code.setText(declaraDetailBean.getNo());
        // A stored order time longer than 11 characters is cut to its first 10 characters. For
        // example, a 16-character yyyy-MM-dd HH:mm value keeps only its yyyy-MM-dd part, while
        // shorter values are shown whole and a null time leaves the default text.
        if(declaraDetailBean.getOrderTime() != null){
            approval_date.setText(declaraDetailBean.getOrderTime().length() > 11 ? declaraDetailBean.getOrderTime().substring(0,10) :
                    declaraDetailBean.getOrderTime());
        }


        // The state codes 1, 10, 11, 110, 111, 1110 and 1111 map in that order to state_one
        // through state_seven; any other value leaves approval_state unchanged.
        if (declaraDetailBean.getState() == 1) {
            approval_state.setText(getString(R.string.state_one));
        } else if (declaraDetailBean.getState() == 10) {
            approval_state.setText(getString(R.string.state_two));
        } else if (declaraDetailBean.getState() == 11) {
            approval_state.setText(getString(R.string.state_three));
        } else if (declaraDetailBean.getState() == 110) {
            approval_state.setText(getString(R.string.state_four));
        } else if (declaraDetailBean.getState() == 111) {
            approval_state.setText(getString(R.string.state_five));
        } else if (declaraDetailBean.getState() == 1110) {
            approval_state.setText(getString(R.string.state_six));
        } else if (declaraDetailBean.getState() == 1111) {
            approval_state.setText(getString(R.string.state_seven));
        }

        // Making the picker rows unclickable stops onClick from receiving them, so the station,
        // model and both dates can no longer be changed for an existing order.
        select_service_date.setClickable(false);
        service_station_information.setClickable(false);
        select_date.setClickable(false);
        product_model.setClickable(false);

        // Fields given setFocusable(false) cannot be typed into. service_station_person,
        // service_account_name and service_account_address are filled but keep their focus
        // setting, so they remain editable.
        service_station_id.setText(declaraDetailBean.getServiceId());
        service_station_person.setText(declaraDetailBean.getChargeperson());
        service_station_area.setText(declaraDetailBean.getServicearea());
        service_station_area.setFocusable(false);
        service_station_code.setText(declaraDetailBean.getServiceno());
        service_station_code.setFocusable(false);
        service_station_phone.setText(declaraDetailBean.getServiceMobile());
        service_station_phone.setFocusable(false);

        service_account_name.setText(declaraDetailBean.getAname());
        service_account_address.setText(declaraDetailBean.getAaddress());
        service_account_phone.setText(declaraDetailBean.getAmobile());
        service_account_phone.setFocusable(false);
        service_accout_count.setText(declaraDetailBean.getAno());
        service_accout_count.setFocusable(false);
        service_account_bank.setText(declaraDetailBean.getAbankname());
        service_account_bank.setFocusable(false);
        service_account_account.setText(declaraDetailBean.getAbankno());
        service_account_account.setFocusable(false);

        service_user_name.setText(declaraDetailBean.getCustomerName());
        service_user_name.setFocusable(false);
        service_user_address.setText(declaraDetailBean.getCustomerAddress());
        service_user_address.setFocusable(false);
        service_user_phone.setText(declaraDetailBean.getCustomerMobile());
        service_user_phone.setFocusable(false);
        service_user_date.setText(declaraDetailBean.getBuyTime());
        service_user_date.setFocusable(false);
        service_user_model.setText(declaraDetailBean.getModeltype());
        service_user_model.setFocusable(false);
        service_user_id.setText(declaraDetailBean.getRailId());
        service_user_engine_model.setText(declaraDetailBean.getEnginetype());
        service_user_engine_model.setFocusable(false);
        service_user_engine_code.setText(declaraDetailBean.getEngineno());
        service_user_engine_code.setFocusable(false);
        service_user_manufactor.setText(declaraDetailBean.getVender());
        service_user_manufactor.setFocusable(false);
    }

    /**
     * Restores only the station and account sections from a previously submitted order; customer
     * and product fields are not copied. A null bean leaves the form untouched.
     */
    private void setOrder(SubmitOrderBean submitOrderBean) {
        if (submitOrderBean == null) {
            return;
        }
        service_station_id.setText(submitOrderBean.getServiceid());
        service_station_person.setText(submitOrderBean.getChargeperson());
        service_station_area.setText(submitOrderBean.getServicearea());
        service_station_code.setText(submitOrderBean.getServiceno());
        service_station_phone.setText(submitOrderBean.getServicemobile());
        service_account_name.setText(submitOrderBean.getServiceaname());
        service_account_address.setText(submitOrderBean.getServiceaddress());
        service_account_phone.setText(submitOrderBean.getServiceamobile());
        service_accout_count.setText(submitOrderBean.getServiceano());
        service_account_bank.setText(submitOrderBean.getServiceabankname());
        service_account_account.setText(submitOrderBean.getServiceabankno());
    }

    /**
     * Dispatches on the result code each child activity returns, not on the request code. A null
     * Intent skips the branch, and any unlisted result code, such as a cancelled child, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case SERVICE_STATION_CODE:
                if(data != null){
                    // The station id is read from the extras and used to fetch the full station
                    // record; this assumes the result Intent carries extras.
                    getServiceDetail(data.getExtras().getInt("id"));
                }
                break;
            case PRODUCT_MODEL_CODE:
                if(data != null){
                    // The product model's display name goes into service_user_model and its id
                    // into service_user_id, which next() sends as the rail id.
                    Bundle bundle = data.getExtras();
                    String model = bundle.getString("type");
                    int id = bundle.getInt("id");
                    service_user_model.setText(model);
                    service_user_id.setText(id + "");
                }
                break;
            case SERVICE_SHEET_CODE:
                if(data != null){
                    Bundle bundle = data.getExtras();
                    // The sheet activity hands back the finished order bean, and that returned
                    // object, not this activity's own submitOrderBean field, is the one submitted.
                    SubmitOrderBean submitOrderBean = (SubmitOrderBean) bundle.getSerializable("submitOrderBean");
                    submitOrder(submitOrderBean);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Persists the order, then posts it to the server. A failed local save is only logged and the
     * request still goes out; on a 200 return code the declaration list opens and this activity
     * finishes.
     */
    public void submitOrder(SubmitOrderBean submitOrderBean) {

        try {
            // Saving before the request means the next new order is prefilled from this one by
            // initData, whether or not the server accepts it.
            SharedPreferenceUtil.saveSerializableObject(this, "ORDERBEAN", "order_bean", submitOrderBean);
        } catch (IOException e) {
            Log.e("save submitOrder error", e.toString());
        }
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.submitOrder();
        JsonRequester.Builder builder = new JsonRequester.Builder<>(this, url, HttpCommonRspBean.class);
        builder.setMethod(Request.Method.POST);
        // The whole bean is passed as the request parameters, unlike the detail requests above,
        // which send none.
        builder.setParams(submitOrderBean);
        JsonRequester jsonRequester = builder.build();
        jsonRequester.enqueue(new JsonCallback<HttpCommonRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse: ", volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
            }

            @Override
            public void onResponse(HttpCommonRspBean httpRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    if ("200".equals(httpRspBean.getReturnCode())) {
                        Intent intent = new Intent();
                        // The list screen is started through the application object's helper with
                        // an empty Intent, and finish() then removes this form from the back
                        // stack.
                        YxApplication.getACInstance().startListDeclarationFormActivity(ApprovalServiceBasicSheetActivity.this, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ApprovalServiceBasicSheetActivity.this, "服务异常！");
                }
            }
        });
    }

}
