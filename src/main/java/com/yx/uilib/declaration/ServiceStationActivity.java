/*
 * Shows a server-paged, searchable list of service stations for the current user and returns the
 * station the user picks to the calling activity. onCreate finds the views and starts the first
 * request with an empty search term. Refresh and a search both empty the shared list and restart
 * at page 0, while load-more advances pageIndex and appends. Each request goes through getDate
 * with the current name, and its callback dismisses the loading dialog, ends the list's refresh
 * and load-more state and adds the returned page. Tapping an item with action 1 sets result code
 * 10001 with its "id", "no" and "chargePerson" extras and finishes.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.yx.uilib.widget.MySearch;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ServiceStationAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.HttpServiceStationRspBean;
import com.yx.uilib.bean.ServiceStationItemBean;
import com.yx.uilib.customview.NewXListView;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceStationActivity extends BaseActivity implements MySearch.OnSearchClick, NewXListView.IXListViewListener, View.OnClickListener{

    /**
     * 系统标志
     */
    private String TAG = "ServiceStationActivity";
    /**
     * 搜索框
     */
    private MySearch mySearch;
    /**
     * 列表View
     */
    private NewXListView listView;
    /**
     * 空的View
     */
    private LinearLayout emptyLayout;
    /**
     * 数据
     */
    private List<ServiceStationItemBean> list = new ArrayList<>();
    /**
     * 索引
     */
    private int pageIndex = 0;
    /**
     * 每页只最大条数
     */
    private int pageSize = 10;
    /**
     * 搜索的名称
     */
    private String name = "";
    /**
     * 适配器
     */
    private ServiceStationAdapter serviceStationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_station_infromation);
        initView();
        initTitleView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        listView = (NewXListView) findViewById(R.id.service_station_lists);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mySearch = (MySearch) findViewById(R.id.search_view);
        listView.setPullLoadEnable(true, false);
        listView.setXListViewListener(this);
        // initData needs all three views found first: the callback uses listView and emptyLayout,
        // and initData registers with mySearch.
        initData();
    }

    /**
     * 目头初始化
     */
    private void initTitleView() {

        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.station_info));
        LinearLayout search = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE hides the title bar's search layout but keeps its space.
        search.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Rows are cleared at once so old rows are not shown while page 0 reloads; the current
        // search term is kept.
        list.clear();
        if(serviceStationAdapter != null) {
            serviceStationAdapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(true, true);
        pageIndex = 0;
        getDate(name);
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request and stepped back if it fails, so from page 2 a
        // failed load-more returns to 2 and the next attempt asks for page 3 again.
        pageIndex ++;
        getDate(name);
    }

    protected void initData() {
        // The first request runs with name still empty, before this activity is registered for
        // search events.
        getDate(name);
        mySearch.setSearchInfo(this);
    }

    /**
     * 搜索的回调
     */
    @Override
    public void searchClick(String value) {
        // A new search replaces the term that every later refresh and load-more uses, then
        // restarts from page 0 with an emptied list.
        name = value;
        list.clear();
        if(serviceStationAdapter != null) {
            serviceStationAdapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(true, true);
        pageIndex = 0;
        getDate(name);
    }

    /**
     * Cancelling a search leaves the current term, page and rows unchanged.
     */
    @Override
    public void cancelClick() {

    }

    /**
     * The search box's back callback does nothing here.
     */
    @Override
    public void back() {

    }

    /**
     * 请求数据
     */
    private void getDate(String name) {

        // Each request gets its own dialog, and the callback dismisses this same instance.
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();
        // Integer.parseInt needs DiagnosticStorage.currentUser to be set with a numeric USERID.
        // The name, user id, page and size all go into the URL, and no body parameters are set.
        String url = HttpUrl.briefservicestation(name, Integer.parseInt(DiagnosticStorage.currentUser.getUSERID()),  pageIndex, pageSize);
        JsonRequester.Builder builder = new JsonRequester.Builder<HttpServiceStationRspBean>(this, url, HttpServiceStationRspBean.class);

        builder.setMethod(1);

        builder.setParams(null);

        builder.build().enqueue(new JsonCallback<HttpServiceStationRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                // A failed request gives its page back, so the next load-more asks for the same
                // page again.
                if(pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtils.showToast(ServiceStationActivity.this, "服务异常");
                listView.stopLoadMore();
                listView.stopRefresh();
            }

            @Override
            public void onResponse(HttpServiceStationRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    listView.stopLoadMore();
                    // One callback serves the first load, refresh, search and load-more, so both
                    // list states are ended whichever one started the request.
                    listView.stopRefresh();

                    if ("200".equals(response.getReturnCode())) {
                        // With no data the method returns early; on a first load no adapter exists
                        // yet, and the list falls back to emptyLayout.
                        if(response.getData() == null) {
                            listView.setEmptyView(emptyLayout);
                            return;
                        }

                        list.addAll(response.getData());
                        // The adapter is built once, on the first page with data, and later pages
                        // only hand it the grown list again.
                        if(serviceStationAdapter == null) {
                            serviceStationAdapter = new ServiceStationAdapter();
                            serviceStationAdapter.setContext(ServiceStationActivity.this);
                            serviceStationAdapter.setList(list);
                            listView.setEmptyView(emptyLayout);
                            listView.setAdapter(serviceStationAdapter);
                            serviceStationAdapter.setListener(new BaseListAdapter.OnAdapterItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... objects) {
                                    // objects[0] is an action code and objects[1] the tapped
                                    // station; only code 1 selects, and any other code returns
                                    // false and stays on this screen.
                                    int number = (int)objects[0];
                                    ServiceStationItemBean bean = (ServiceStationItemBean)objects[1];

                                    if(number == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", bean.getId());
                                        intent.putExtra("no", bean.getNo());
                                        intent.putExtra("chargePerson", bean.getChargePerson());
                                        // The caller receives result code 10001 with the station's
                                        // id, no and chargePerson values.
                                        setResult(10001, intent);
                                        finish();
                                    }
                                    return false;
                                }
                            });
                        }else {
                            serviceStationAdapter.setList(list);
                        }
                        // A page shorter than pageSize is taken as the last one: with pageSize 10,
                        // a page of 6 stations passes false, while a full page of 10 passes true.
                        if(response.getData().size() < pageSize) {
                            listView.setPullLoadEnable(false, true);
                        }else {
                            listView.setPullLoadEnable(true, true);
                        }
                        serviceStationAdapter.notifyDataSetChanged();
                    } else {
                        // A code other than "200" is handled like a network error: the page number
                        // steps back and a toast shows.
                        if(pageIndex > 0) {
                            pageIndex--;
                        }
                        ToastUtils.showToast(ServiceStationActivity.this, "服务异常");
                    }


                }catch (Exception e) {
                    // Any exception while handling the response, such as a null response, is
                    // logged and shown with the same toast.
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ServiceStationActivity.this, "服务异常");
                }

            }
        });
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.titlebar_back) {
            finish();
        }
    }
}
