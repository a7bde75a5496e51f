/*
 * Shows the full details of one declaration. It takes the list entry passed in the Intent under
 * "ListDeclaration", fetches the record from the order detail URL built from that entry's id, and
 * copies the response fields into the views. Control runs from onCreate to initView, which ends by
 * calling initData, and then to getData. getData's success callback calls setData, so setData only
 * runs after every view has been looked up. Three header buttons fold or unfold the station,
 * account and user sections, each tracked by its own flag. The next button opens
 * ApprovalServiceSheetDetailActivity with the loaded record, and onActivityResult fills fields or
 * closes the screen depending on the result code.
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
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.DeclaraDetailBean;
import com.yx.uilib.bean.HttpDeclaraDetailRspBean;
import com.yx.uilib.bean.ListDeclarationBean;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

public class ApprovalServiceBasicSheetDetailActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ApprovalServiceBasicSheetActivity";
    private TextView next_btn;
    private LinearLayout product_model;//选择产品型号
    private LinearLayout select_date;//选择日期
    private LinearLayout select_service_date;//服务日期
    private TextView approval_code;//审批代码
    private TextView approval_date;
    private TextView approval_state;//审批状态
    private TextView service_station_opt;//服务站信息操作按钮
    private TextView service_account_opt;//服务账户信息操作按钮
    private TextView service_user_opt;//服务用户信息操作按钮
    private LinearLayout service_station_layout;//服务站信息layout
    private LinearLayout service_account_layout;//服务账户信息layout
    private LinearLayout service_user_layout;//服务用户信息layout
    private LinearLayout service_station_information;//选择服务站信息
    //服务站信息
    private EditText service_station_code;
    private EditText service_station_person;
    private EditText service_station_area;
    private EditText service_station_phone;
    //服务账户信息
    private EditText service_account_name;
    private EditText service_accout_count;
    private EditText service_account_bank;
    private EditText service_account_account;
    private EditText service_account_address;
    private EditText service_account_phone;
    //服务用户信息
    private EditText service_user_name;
    private EditText service_user_date;
    private EditText service_user_phone;
    private EditText service_user_address;
    private EditText service_user_model;
    private EditText service_user_engine_model;
    private EditText service_user_engine_code;
    private EditText service_user_manufactor;

    /**
     * Each flag is true while its section counts as shown; all three start true, so the first tap
     * on a header hides its section.
     */
    private boolean serviceStationOpt = true;//服务站信息展开
    private boolean serviceAccountOpt = true;//服务账户信息展开
    private boolean serviceUserOpt = true;//服务用户信息展开

    /**
     * Read from the Intent in initData just before getData needs its id.
     */
    private ListDeclarationBean listDeclarationBean;//报单状态列表
    /**
     * Filled only by a successful response; setData and the next button both read it.
     */
    private DeclaraDetailBean declaraDetailBean;

    /**
     * 初始化标题栏控件 *
     */
    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.service_shen_pi));

        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void getData() {

        // The dialog is shown before the request is queued and dismissed first thing in both
        // callbacks, whether the request succeeds or fails.
        final LoadingDialog progressDialogUtil = new LoadingDialog(this,
                "加载中");
        progressDialogUtil.show();
        // The id of the entry picked in the list chooses which record the orderdetail URL asks
        // for.
        String httpUrl = HttpUrl.orderdetail(listDeclarationBean.getId() + "");
        JsonRequester.Builder<HttpDeclaraDetailRspBean> builder = new JsonRequester.Builder<>(this, httpUrl, HttpDeclaraDetailRspBean.class);

        builder.setMethod(1);
        // No parameters are given to the builder; the record id travels in the URL.
        builder.setParams(null);

        JsonRequester<HttpDeclaraDetailRspBean> loginRequester = builder.build();

        loginRequester.enqueue(new JsonCallback<HttpDeclaraDetailRspBean>() {

            @Override
            public void onResponse(HttpDeclaraDetailRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    // Only the return code "200" counts as success. Any other code, or an
                    // exception while reading the response or filling the views, shows the same
                    // error toast.
                    if ("200".equals(response.getReturnCode())) {
                        // The record is stored before setData runs, because setData reads only
                        // this field.
                        declaraDetailBean = response.getData();
                        setData();
                    } else {
                        ToastUtils.showToast(ApprovalServiceBasicSheetDetailActivity.this, "服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ApprovalServiceBasicSheetDetailActivity.this, "服务异常");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                // The toast is the only sign of failure the user sees; the fields keep whatever
                // text they had.
                ToastUtils.showToast(ApprovalServiceBasicSheetDetailActivity.this, "服务异常");

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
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
        next_btn = (TextView) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);

        //审批状态条目
        approval_code=(TextView) findViewById(R.id.approval_code);
        // approval_code and approval_date are plain TextViews and show the record number and date.
        approval_date=(TextView) findViewById(R.id.approval_date);
        //服务站信息
        service_station_code = (EditText) findViewById(R.id.service_station_code);
        service_station_person = (EditText) findViewById(R.id.service_station_person);
        service_station_area = (EditText) findViewById(R.id.service_station_area);
        service_station_phone = (EditText) findViewById(R.id.service_station_phone);
        //服务账户信息
        service_account_name = (EditText) findViewById(R.id.service_account_name);
        service_accout_count = (EditText) findViewById(R.id.service_accout_count);
        service_account_bank = (EditText) findViewById(R.id.service_account_bank);
        service_account_account = (EditText) findViewById(R.id.service_account_account);
        service_account_address = (EditText) findViewById(R.id.service_account_address);
        service_account_phone = (EditText) findViewById(R.id.service_account_phone);
        //服务用户信息
        service_user_name = (EditText) findViewById(R.id.service_user_name);
        service_user_date = (EditText) findViewById(R.id.service_user_date);
        service_user_phone = (EditText) findViewById(R.id.service_user_phone);
        service_user_address = (EditText) findViewById(R.id.service_user_address);
        service_user_model = (EditText) findViewById(R.id.service_user_model);
        service_user_engine_model = (EditText) findViewById(R.id.service_user_engine_model);
        service_user_engine_code = (EditText) findViewById(R.id.service_user_engine_code);
        service_user_manufactor = (EditText) findViewById(R.id.service_user_manufactor);
        // The state view is looked up before initData runs, so it exists when setData later writes
        // the state label.
        approval_state=(TextView) findViewById(R.id.approval_state);

        // Starting the fetch only after all lookups above means every view is assigned before the
        // response can reach setData.
        initData();
    }

    private void setData() {
        approval_code.setText(declaraDetailBean.getNo());
        if (declaraDetailBean.getOrderTime()!=null) {
            // Values longer than 11 characters keep their first 10, so a 19-character "YYYY-MM-DD
            // hh:mm:ss" value shows as "YYYY-MM-DD". A value of 11 characters or fewer is shown
            // whole.
            String date = declaraDetailBean.getOrderTime().length()>11?declaraDetailBean.getOrderTime().substring(0,10):declaraDetailBean.getOrderTime();
            approval_date.setText(date);
        }
        // Seven state codes map one to one onto seven string resources; any other code leaves the
        // state view's text as it was.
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
        // Each server field is copied into the matching field of the station, account or user
        // section; the views stay editable.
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
        service_user_engine_model.setText(declaraDetailBean.getEnginetype());
        service_user_engine_code.setText(declaraDetailBean.getEngineno());
        service_user_manufactor.setText(declaraDetailBean.getVender());

    }

    protected void initData() {

        // The extra must hold the Serializable list entry under "ListDeclaration", since getData
        // reads its id right after.
        listDeclarationBean = (ListDeclarationBean) getIntent().getSerializableExtra("ListDeclaration");
        getData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        // Branches on resultCode, so the code sent back by the returning screen picks the action,
        // whatever request code started it.
        switch (resultCode) {
            case 10001://选择服务站信息
                bundle = data.getExtras();
                // For 10001 the returned extras carry the station number under "no" and the person
                // in charge under "chargePerson".
                String msg = bundle.getString("no");
                String chargePerson = bundle.getString("chargePerson");
                service_station_person.setText(chargePerson);
                service_station_code.setText(msg);
                break;
            case 10002://选择产品型号
                bundle = data.getExtras();
                // For 10002 the product model comes back under "no" and fills only the user model
                // field.
                String msgModel = bundle.getString("no");
                service_user_model.setText(msgModel);
                break;
            case 10003:
                // Result code 10003 closes this screen as well.
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each header switches its layout between GONE and VISIBLE and its label between expand
        // and collapse; GONE also frees the section's space in the layout.
        if (view.getId() == R.id.service_station_opt) {
            if (serviceStationOpt) {
                service_station_layout.setVisibility(View.GONE);
                service_station_opt.setText("展开");
                serviceStationOpt = false;
            } else {
                service_station_layout.setVisibility(View.VISIBLE);
                serviceStationOpt = true;
                service_station_opt.setText("收起");
            }
        } else if (view.getId() == R.id.service_account_opt) {
            if (serviceAccountOpt) {
                service_account_layout.setVisibility(View.GONE);
                serviceAccountOpt = false;
                service_account_opt.setText("展开");
            } else {
                service_account_layout.setVisibility(View.VISIBLE);
                serviceAccountOpt = true;
                service_account_opt.setText("收起");
            }
        } else if (view.getId() == R.id.service_user_opt) {
            if (serviceUserOpt) {
                service_user_layout.setVisibility(View.GONE);
                serviceUserOpt = false;
                service_user_opt.setText("展开");
            } else {
                service_user_layout.setVisibility(View.VISIBLE);
                serviceUserOpt = true;
                service_user_opt.setText("收起");
            }
        } else if (view.getId() == R.id.next_btn) {
            //首先跳转到此界面并带回数据
            Intent intent1 = new Intent(this, ApprovalServiceSheetDetailActivity.class);
            // The loaded record is passed along under "declaraDetailBean". Request code 3 is set
            // here, but onActivityResult ignores it and acts only on the result code.
            intent1.putExtra("declaraDetailBean",declaraDetailBean);
            startActivityForResult(intent1, 3);

        } else if (view.getId() == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required: initView looks up the views and, through initData, starts
        // the request whose callback writes into them.
        setContentView(R.layout.activity_service_basic_detail_sheet);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
