/*
 * Shows a server-paged list of product models and returns the one the user picks to the calling
 * activity. onCreate finds the views, and that starts the first request. Pull-to-refresh empties
 * the shared list and restarts at page 0, while load-more advances pageIndex and appends. Every
 * request goes through getDate, whose callback dismisses the loading dialog, ends the list's
 * refresh and load-more state, adds the page and builds the adapter on the first page with data.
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
import com.yx.uilib.R;
import com.yx.uilib.adapter.ProductModelAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.HttpProdectRspBean;
import com.yx.uilib.bean.ProductModelItemBean;
import com.yx.uilib.customview.NewXListView;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductModelActivity extends BaseActivity implements NewXListView.IXListViewListener, View.OnClickListener{
    /**
     * 系统标志
     */
    private String TAG = "ServiceStationActivity";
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
    private List<ProductModelItemBean> list = new ArrayList<>();
    /**
     * 索引
     */
    private int pageIndex = 0;
    /**
     * 每页只最大条数
     */
    private int pageSize = 10;
    /**
     * 适配器
     */
    private ProductModelAdapter productModelAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_model);
        initView();
        initTitleView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        listView = (NewXListView) findViewById(R.id.product_model_list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        listView.setPullLoadEnable(true, false);
        listView.setXListViewListener(this);
        // The first request starts only after listView and emptyLayout are found, because its
        // callback uses both.
        initData();
    }

    /**
     * 目头初始化
     */
    private void initTitleView() {

        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.gong_gui_xing_hao));
        LinearLayout search = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE hides the title bar's search layout but keeps its space in the layout.
        search.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Rows are cleared and the adapter told at once, so old rows are not shown while page 0
        // reloads.
        list.clear();
        if(productModelAdapter != null) {
            productModelAdapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(true, true);
        pageIndex = 0;
        getDate();
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request, so getDate asks for the next page; from page 2
        // it asks for page 3.
        pageIndex ++;
        getDate();
    }

    protected void initData() {
        getDate();
    }

    /**
     * 请求数据
     */
    private void getDate() {

        // Each request gets its own dialog, and the callback dismisses this same instance through
        // the captured final variable.
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.briefcommonrail(pageIndex, pageSize);
        JsonRequester.Builder builder = new JsonRequester.Builder<HttpProdectRspBean>(this, url, HttpProdectRspBean.class);

        builder.setMethod(1);

        // No body parameters are set, so the page number and size travel only in the URL.
        builder.setParams(null);

        builder.build().enqueue(new JsonCallback<HttpProdectRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(ProductModelActivity.this, "服务异常");
                // A failed load-more gives its page back so the next attempt asks for it again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                listView.stopLoadMore();
                listView.stopRefresh();
            }

            @Override
            public void onResponse(HttpProdectRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    listView.stopLoadMore();
                    // One callback serves the first load, refresh and load-more, so both list
                    // states are ended whichever one started the request.
                    listView.stopRefresh();

                    if ("200".equals(response.getReturnCode())) {
                        // With no data the method returns early, so on a first load no adapter
                        // exists yet and the list falls back to emptyLayout.
                        if(response.getData() == null) {
                            listView.setEmptyView(emptyLayout);
                            return;
                        }

                        list.addAll(response.getData());
                        // The adapter is built once, on the first page with data, and later pages
                        // only hand it the grown list again.
                        if(productModelAdapter == null) {
                            productModelAdapter = new ProductModelAdapter();
                            productModelAdapter.setContext(ProductModelActivity.this);
                            productModelAdapter.setList(list);
                            listView.setEmptyView(emptyLayout);
                            listView.setAdapter(productModelAdapter);
                            productModelAdapter.setListener(new BaseListAdapter.OnAdapterItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... objects) {
                                    // objects[0] is an action code and objects[1] the tapped item;
                                    // only code 1 selects, and any other code returns false and
                                    // stays on this screen.
                                    int number = (int)objects[0];
                                    ProductModelItemBean bean = (ProductModelItemBean)objects[1];
                                    if(number == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", bean.getModeltype());
                                        intent.putExtra("id", bean.getId());
                                        // The caller receives result code 10002 with the model
                                        // type and id as extras.
                                        setResult(10002, intent);
                                        finish();
                                    }
                                    return false;
                                }
                            });
                        }else {
                            productModelAdapter.setList(list);
                        }
                        // A page shorter than pageSize is taken as the last one: with pageSize 10,
                        // a page of 7 rows passes false, while a full page of 10 passes true.
                        if(response.getData().size() < pageSize) {
                            listView.setPullLoadEnable(false, true);
                        }else {
                            listView.setPullLoadEnable(true, true);
                        }
                        productModelAdapter.notifyDataSetChanged();
                    } else {
                        // Any return code other than "200" gets a toast, and the list keeps its
                        // rows.
                        ToastUtils.showToast(ProductModelActivity.this, "服务异常");
                    }


                }catch (Exception e) {
                    // Any exception while handling the response, such as a null response, is
                    // logged and shown with the same toast.
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ProductModelActivity.this, "服务异常");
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
