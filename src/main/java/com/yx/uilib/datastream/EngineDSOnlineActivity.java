/*
 * Fetches the engine performance test files for a vehicle resource number from a server and shows
 * them in a searchable list. onCreate opens a wait dialog and posts the request, and either
 * callback closes it. A successful, non-empty reply is marked against files already in the
 * DOWNLOAD folder and copied to tempfilelist, then shown through ComValuesOnlineAdapter, which is
 * also given the handler. Searches rebuild comFileBeanList from that copy and filter it in place.
 * When the handler receives message 100 with a PATH, it opens ShowEngineDSWaveDlg and ends this
 * screen.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.datastream.adapter.ComValuesOnlineAdapter;
import com.yx.uilib.datastream.bean.ComFileBean;
import com.yx.uilib.datastream.bean.ComFileListBean;
import com.yx.uilib.datastream.bean.CompareValueDownloadBean;
import com.yx.uilib.datastream.bean.SysInfoBean;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class EngineDSOnlineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the RESNUMBER extra and sent as RESNUMBER inside SYSINFO of the request.
     */
    private String resNumber = "";// 车型关键字

    private ListView lv_comvalue;// 在线数据列表

    /**
     * Replaced by the server reply, then filtered in place by searches; the adapter displays this
     * same list.
     */
    private List<ComFileBean> comFileBeanList;// 存储线上文件信息

    private EditText search_et_input;// 输入框搜索框

    private ImageView search_btn, search_iv_delete;// 搜索按钮、清空按钮

    private Button bt_back;// 返回按钮
    private Dialog netErrorDialog;
    private String testFileName;

    private ComValuesOnlineAdapter comValuesOnlineAdapter;

    /**
     * Unfiltered copy of the server reply; every search and every clearing of the input rebuilds
     * comFileBeanList from it.
     */
    private List<ComFileBean> tempfilelist = new ArrayList<>();

    /**
     * Marks each bean whose FILENAME exactly matches (case-sensitive) the name of a regular file
     * in the DOWNLOAD subfolder as downloaded; if that folder does not exist no bean changes.
     */
    private void checkComFileBean(List<ComFileBean> tempbeanlist) {
        File filedir = new File(DiagnosticStorage.getEptdsDir() + "/DOWNLOAD");
        if(filedir.exists()){
            File[] fileArr = filedir.listFiles();
            for(ComFileBean bean : tempbeanlist){
                for(int i = 0; i < fileArr.length; i++){
                    if(fileArr[i].isFile() && bean.getFILENAME().equals(fileArr[i].getName())){
                        bean.setState(ComValuesDownLoadManager.STATE_DOWNLOAD);
                    }
                }
            }
        }
    }

    /** 初始化控件 */
    private void findViews() {
        lv_comvalue = (ListView)findViewById(R.id.lv_comvalue);
        search_et_input = (EditText)findViewById(R.id.search_et_input);
        search_iv_delete = (ImageView)findViewById(R.id.search_iv_delete);
        search_btn = (ImageView)findViewById(R.id.search_btn);
        bt_back = (Button)findViewById(R.id.bt_back);

        search_iv_delete.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        bt_back.setOnClickListener(this);

        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text only shows the clear icon, and filtering waits for a search action; an
                // emptied box restores the full list at once.
                if (!"".equals(charSequence.toString())) {
                    search_iv_delete.setVisibility(View.VISIBLE);
                } else {
                    search_iv_delete.setVisibility(View.GONE);
                    comFileBeanList.clear();
                    comFileBeanList.addAll(tempfilelist);
                    comValuesOnlineAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        
        search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles the keyboard search key; returning true consumes the action even when
                // the input is empty and only a toast is shown.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords =search_et_input.getText().toString();
                    if (TextUtils.isEmpty(keywords)) {
                        ToastUtils.showToast(context, R.string.input_keywords);
                        return true;
                    }
                    if (keywords != null && !"".equals(keywords.toString())) {
                        searchResultwithCondition(keywords);
                    } else {
                        ToastUtils.showToast(context, R.string.input_keywords);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /** 获取请求服务器datajson */
    private String getRequestJson() {
        // Builds the request body from the service name, the current user's id and the resource
        // number; DiagnosticStorage.currentUser must already be set.
        CompareValueDownloadBean compareValueDownloadBean = new CompareValueDownloadBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_ENGINE_PERFORMANCE_TEST");
        compareValueDownloadBean.setREQUESTINFO(requestInfo);// 请求行
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        compareValueDownloadBean.setUSERINFO(userInfo);// 用户信息
        SysInfoBean sysInfoBean = new SysInfoBean();
        sysInfoBean.setRESNUMBER(resNumber);// 车型关键字信息
        compareValueDownloadBean.setSYSINFO(sysInfoBean);// 系统信息
        // The serialized bean is sent as a single form value prefixed with "JSON=".
        String strJson = "JSON=" + JsonUtil.toJson(compareValueDownloadBean);
        LogUtil.error("hxwCV", "strJson" + strJson);
        return strJson;
    }

    /** 初始化头部title */
    private void initTitleView() {
        initTitleBarLeftButton();// 初始化标题栏左边按钮
        initTitleBarRightButton();// 初始化标题栏右边按钮
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.engineds_online));// 设置标题栏文字
    }

    /** 请求服务器数据 */
    private void requestDatas() {
        // Posts to DiagnosticStorage.selectedMenuPath; a failure shows the network error dialog,
        // whose OK closes this screen.
        HttpUtil.post(DiagnosticStorage.selectedMenuPath, getRequestJson(),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        DlgUtils.disMissDlg();
                        // 显示网络错误提示框
                        showNetErrorDlg(EngineDSOnlineActivity.this.getResources().getString(R.string.cv_netError));
                    }

                    @Override
                    public void onResponse(final String jsonStr) {
                        DlgUtils.disMissDlg();
                        ComFileListBean bean = JsonUtil.fromJson(jsonStr,ComFileListBean.class);
                        // Only a YX_RP_OK result with a non-empty list fills the view; any other
                        // reply shows the no-data dialog, which also finishes the activity.
                        if ("YX_RP_OK".equals(bean.getRESULT())) {
                            comFileBeanList = bean.getENGINEPERFORMANCETESTS();
                            if (comFileBeanList != null && comFileBeanList.size() > 0) {
                                checkComFileBean(comFileBeanList);
                                // Copied after the download states are set, so restored lists keep
                                // those states.
                                tempfilelist.addAll(comFileBeanList);
                                // The handler is passed to the adapter so it can post message 100
                                // back to this activity.
                                comValuesOnlineAdapter = new ComValuesOnlineAdapter(EngineDSOnlineActivity.this, comFileBeanList,handler,"engineDS");
                                comValuesOnlineAdapter.setNOShowDSC(true);
                                lv_comvalue.setAdapter(comValuesOnlineAdapter);
                            } else {
                                // 显示无数据提示
                                showNetErrorDlg(getResources().getString(R.string.no_fit_datas));
                            }
                        } else {
                            // 显示无数据提示
                        	showNetErrorDlg(getResources().getString(R.string.no_fit_datas));
                        }
                    }
                });
    }

    /** 按关键字查询结果 */
    private void searchResultwithCondition(String message) {
        // Starting from the full copy each time means searches do not narrow each other; the test
        // is a case-insensitive substring match on FILENAME, e.g. "abc" keeps "TEST_ABC.dat" but
        // drops "TEST_XYZ.dat".
        comFileBeanList.clear();
        comFileBeanList.addAll(tempfilelist);
        Iterator<ComFileBean> iterator = comFileBeanList.iterator();
        ComFileBean bean = null;
        while (iterator.hasNext()) {
            bean = iterator.next();
            if (!bean.getFILENAME().toUpperCase().contains(message.toUpperCase())){
                iterator.remove();
            }
        }
        // The adapter holds this same list, so notifying it is enough to redraw the filtered rows.
        comValuesOnlineAdapter.notifyDataSetChanged();
    }

    /**
     * 显示网络错误提示框
     */
    private void showNetErrorDlg(final String message) {
        // 如果对话框已存在，先关闭
        if (netErrorDialog != null) {
            // Closing an earlier dialog first keeps two error dialogs from being stacked.
            netErrorDialog.dismiss();
        }
        final InformationDlg.Builder builder = new InformationDlg.Builder(context);
        // 弹出框标题
        builder.setTitle(context.getResources().getString(
                R.string.str_information));
        builder.setMessage(message);
        builder.setNegativeButton(
                context.getResources().getString(
                        R.string.str_information_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // Finishing here means every error or empty result ends this screen.
                        finish();
                    }
                });
        netErrorDialog = builder.create();
        netErrorDialog.setOwnerActivity(EngineDSOnlineActivity.this);
        netErrorDialog.setCancelable(false);
        netErrorDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_iv_delete) {
            // Setting empty text also fires onTextChanged, which restores the full list from
            // tempfilelist.
            search_et_input.setText("");
            search_iv_delete.setVisibility(View.GONE);
            comValuesOnlineAdapter.notifyDataSetChanged();
        } else if (id == R.id.search_btn) {
            String input = search_et_input.getText().toString();
            if (input != null && !"".equals(input.toString())) {
                searchResultwithCondition(input);
            } else {
                ToastUtils.showToast(context, R.string.input_keywords);
            }
        } else if (id == R.id.bt_back) {
            finish();
        }
    }

    /**
     * Message 100 carries the file path under PATH; the wave screen gets it along with the test
     * file name and ONLINE=true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
            	LogUtil.error("handler", "EngineDSOnlineActivity");
            	String path = msg.getData().getString("PATH");
            	Intent intent = new Intent(EngineDSOnlineActivity.this, ShowEngineDSWaveDlg.class);
            	intent.putExtra("TESTFILENAME", testFileName);
				intent.putExtra("FILENAME", path);
				intent.putExtra("ONLINE", true);
				// If ShowEngineDSWaveDlg is already in the task, the activities above it are
				// closed rather than a new copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            	finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comvalues_online);
        resNumber = getIntent().getStringExtra("RESNUMBER");
        testFileName = getIntent().getStringExtra("TESTFILENAME");
        initTitleView();
        findViews();
        // The wait dialog stays up until one of the request callbacks closes it.
        DlgUtils.showTipWaitDlg(EngineDSOnlineActivity.this,EngineDSOnlineActivity.this.getResources().getString(R.string.request_online_wait));
        requestDatas();
    }
}
