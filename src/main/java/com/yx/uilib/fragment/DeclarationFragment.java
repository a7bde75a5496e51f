/*
 * Shows a list of declaration forms for the current user, loaded from server endpoints keyed by
 * that user's numeric id. When declarationTypes is 0, three requests run one after another:
 * nonconsentorder, then checkorder, then consentorder. Each appends its rows to the shared list,
 * and only the last one dismisses the loading dialog and attaches the adapter. Any other type
 * value makes a single offsite request instead. Pull-to-refresh clears the list and reruns the
 * same chain, and tapping a row opens an approval activity chosen by the row's state.
 */
package com.yx.uilib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.base.BaseFragment;
import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ListDeclarationAdapter;
import com.yx.uilib.bean.HttpListDeclarationRspBean;
import com.yx.uilib.bean.ListDeclarationBean;
import com.yx.uilib.customview.NewXListView;
import com.yx.uilib.declaration.ApprovalOffsiteServiceBasicSheetActivity;
import com.yx.uilib.declaration.ApprovalServiceBasicSheetActivity;
import com.yx.uilib.declaration.ApprovalServiceBasicSheetDetailActivity;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener of the list view, so onRefresh is called back by
 * NewXListView.
 */
public class DeclarationFragment extends BaseFragment implements NewXListView.IXListViewListener, View.OnClickListener {

    private String TAG = "DeclarationFragment";
    /**
     * Accumulates rows across the chained requests and is handed to the adapter by reference, so
     * appending here and then calling notifyDataSetChanged updates the screen.
     */
    private List<ListDeclarationBean> list = new ArrayList<ListDeclarationBean>();
    private ListDeclarationAdapter listDeclarationAdapter;
    private NewXListView contentLv;
    private LinearLayout emptyLayout;
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Starts at -1, so every value except 0, including the default, takes the offsite path.
     */
    private int declarationTypes = -1;
    /**
     * Created by getNonconsentorder or getOffsiteDate, then reused by the later steps of the chain
     * and their callbacks. getCheckorder calls show on it, so it must already have been created by
     * getNonconsentorder.
     */
    private LoadingDialog progressDialogUtil;


    /**
     * Binds the views before calling layout, because layout and the request callbacks read
     * contentLv and emptyLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(
                R.layout.fragment_list_declaration_form, container,
                false);
        contentLv = (NewXListView) contentView
                .findViewById(R.id.declaration_form_list);
        emptyLayout = (LinearLayout) contentView
                .findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(this);

        initTitleManager();
        layout(inflater);
        return contentView;
    }

    /**
     * Sets up the list view and starts the first load. declarationTypes is read here, so it must
     * be set before the view is created.
     */
    @Override
    public View layout(LayoutInflater inflater) {

        contentLv.setPullLoadEnable(false, true);
        contentLv.setXListViewListener(this);
        // Replaces the listener set in onCreateView, so tapping the empty view retries the same
        // load as a refresh, without clearing the list first.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (declarationTypes == 0) {
                    getNonconsentorder();
                } else {
                    getOffsiteDate();
                }
            }
        });

        // Picks the chain for type 0 or the single offsite request for any other type.
        if (declarationTypes == 0) {
            getNonconsentorder();
        } else {
            getOffsiteDate();
        }
        return super.layout(inflater);
    }

    // 加载列表数据
    private void getDate() {
        // The last step of the type-0 chain, and the only step that dismisses the dialog, stops
        // the refresh and load-more indicators, and attaches the adapter.
        String url = HttpUrl.consentorder(Integer.parseInt(DiagnosticStorage.currentUser.getUSERID()));
        JsonRequester.Builder<HttpListDeclarationRspBean> builder = new JsonRequester.Builder<>(
                getContext(),
                url,
                HttpListDeclarationRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        builder.build().enqueue(new JsonCallback<HttpListDeclarationRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the adapter is still built from the rows gathered by the
                // earlier steps. For example, with 3 nonconsent rows and 2 checkorder rows, those
                // 5 are shown even though this request failed.
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                contentLv.stopLoadMore();
                contentLv.stopRefresh();
                // The adapter is created only once. After that, setList just points it at the same
                // list again.
                if (listDeclarationAdapter == null) {

                    listDeclarationAdapter = new ListDeclarationAdapter();
                    listDeclarationAdapter.setContext(getContext());
                    listDeclarationAdapter.setList(list);
                    contentLv.setEmptyView(emptyLayout);
                    contentLv.setAdapter(listDeclarationAdapter);
                    listDeclarationAdapter.setListener(new BaseListAdapter.OnItemListener() {
                        @Override
                        public boolean onAdapterItemListener(Object... objects) {
                            // objects[0] is the button id reported by the adapter. Only id 1 opens
                            // an activity here.
                            int btnID = (Integer) objects[0];
                            ListDeclarationBean listDeclarationBean = ((ListDeclarationBean) objects[1]);
                            if (btnID == 1) {
                                // States 10, 110 and 1110 open the editable approval screen. Every
                                // other state opens the detail screen. Both get the row as the
                                // "ListDeclaration" extra.
                                if (listDeclarationBean.getState() == 10 || listDeclarationBean.getState() == 110 || listDeclarationBean.getState() == 1110) {
                                    Intent intent = new Intent(getContext(), ApprovalServiceBasicSheetActivity.class);
                                    intent.putExtra("ListDeclaration", listDeclarationBean);
                                    getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getContext(), ApprovalServiceBasicSheetDetailActivity.class);
                                    intent.putExtra("ListDeclaration", listDeclarationBean);
                                    getContext().startActivity(intent);
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    listDeclarationAdapter.setList(list);
                }
                listDeclarationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(HttpListDeclarationRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    contentLv.stopLoadMore();
                    contentLv.stopRefresh();
                    // Rows are appended only when the return code is "200". Any other code shows a
                    // toast, and control still falls through to the adapter setup below.
                    if ("200".equals(response.getReturnCode())) {
                        // Returns early without building an adapter only when this response has no
                        // data and the earlier steps added nothing either. If the earlier steps
                        // did add rows, it falls through so those rows are still shown.
                        if (response.getData() == null && list.size() == 0) {
                            contentLv.setEmptyView(emptyLayout);
                            return;
                        }

                        if (response.getData() != null) {
                            list.addAll(response.getData());
                        }
                    } else {
                        ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                }
                // Reached after a success, a non-200 code, or a caught exception such as a null
                // response, so whatever the list holds is always shown.
                if (listDeclarationAdapter == null) {

                    listDeclarationAdapter = new ListDeclarationAdapter();
                    listDeclarationAdapter.setContext(getContext());
                    listDeclarationAdapter.setList(list);
                    contentLv.setEmptyView(emptyLayout);
                    contentLv.setAdapter(listDeclarationAdapter);
                    listDeclarationAdapter.setListener(new BaseListAdapter.OnItemListener() {
                        @Override
                        public boolean onAdapterItemListener(Object... objects) {
                            // This listener casts objects[0] but does not check it, so a tap
                            // routes on state alone, unlike the listener attached on the error
                            // path.
                            int btnID = (Integer) objects[0];
                            ListDeclarationBean listDeclarationBean = ((ListDeclarationBean) objects[1]);
                            if (listDeclarationBean.getState() == 10 || listDeclarationBean.getState() == 110 || listDeclarationBean.getState() == 1110) {
                                Intent intent = new Intent(getContext(), ApprovalServiceBasicSheetActivity.class);
                                intent.putExtra("ListDeclaration", listDeclarationBean);
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), ApprovalServiceBasicSheetDetailActivity.class);
                                intent.putExtra("ListDeclaration", listDeclarationBean);
                                getContext().startActivity(intent);
                            }
                            return false;
                        }
                    });
                } else {
                    listDeclarationAdapter.setList(list);
                }
                listDeclarationAdapter.notifyDataSetChanged();
            }
        });
    }

    // 依次加载 nonconsentorder、checkorder、consentorder 三类申报单
    private void getNonconsentorder() {
        // A new dialog is created and shown for each chain start, including each refresh, and
        // stays up until getDate finishes.
        progressDialogUtil = new LoadingDialog(getContext(), "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.nonconsentorder(Integer.parseInt(DiagnosticStorage.currentUser.getUSERID()));
        JsonRequester.Builder<HttpListDeclarationRspBean> builder = new JsonRequester.Builder<>(
                getContext(),
                url,
                HttpListDeclarationRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        builder.build().enqueue(new JsonCallback<HttpListDeclarationRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                // An error does not stop the chain. The next step runs so the other categories
                // still load.
                getCheckorder();
            }

            @Override
            public void onResponse(HttpListDeclarationRspBean response) {
                try {
                    if ("200".equals(response.getReturnCode())) {

                        // A success with no data skips straight to the next step.
                        if (response.getData() == null) {
                            getCheckorder();
                            return;
                        }

                        // The adapter exists only after a previous full load, for example on a
                        // refresh, so before that the rows just wait in the list until getDate
                        // attaches it.
                        list.addAll(response.getData());
                        if (listDeclarationAdapter != null) {
                            listDeclarationAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                }
                // Also reached after a non-200 code or a parse exception, so getCheckorder runs
                // once per call in every case.
                getCheckorder();
            }
        });
    }


    private void getCheckorder() {
        // Calls show again on the dialog created in getNonconsentorder, so this method depends on
        // being called from that chain.
        progressDialogUtil.show();
        String url = HttpUrl.checkorder(Integer.parseInt(DiagnosticStorage.currentUser.getUSERID()));
        JsonRequester.Builder<HttpListDeclarationRspBean> builder = new JsonRequester.Builder<>(
                getContext(),
                url,
                HttpListDeclarationRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        builder.build().enqueue(new JsonCallback<HttpListDeclarationRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                // Hands control to getDate on an error, just as the success paths below do, so the
                // final step always runs.
                getDate();
            }

            @Override
            public void onResponse(HttpListDeclarationRspBean response) {
                try {
                    if ("200".equals(response.getReturnCode())) {

                        if (response.getData() == null) {
                            getDate();
                            return;
                        }

                        list.addAll(response.getData());
                        if (listDeclarationAdapter != null) {
                            listDeclarationAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                }
                getDate();

            }
        });
    }

    /**
     * Standalone load used for every type other than 0. It dismisses the dialog it creates and
     * builds the adapter itself.
     */
    private void getOffsiteDate() {
        progressDialogUtil = new LoadingDialog(getContext(), "加载中");
        String url = HttpUrl.offsiteSentorder(Integer.parseInt(DiagnosticStorage.currentUser.getUSERID()));
        JsonRequester.Builder<HttpListDeclarationRspBean> builder = new JsonRequester.Builder<>(
                getContext(),
                url,
                HttpListDeclarationRspBean.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(null);
        builder.build().enqueue(new JsonCallback<HttpListDeclarationRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                contentLv.stopLoadMore();
                contentLv.stopRefresh();
                // On a network error the empty view is attached. Rows already in the list from an
                // earlier load stay in place.
                contentLv.setEmptyView(emptyLayout);
            }

            @Override
            public void onResponse(HttpListDeclarationRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    contentLv.stopLoadMore();
                    contentLv.stopRefresh();
                    if ("200".equals(response.getReturnCode())) {


                        // Null data returns before any adapter is built, so on a first load only
                        // the empty view is shown.
                        if (response.getData() == null) {
                            contentLv.setEmptyView(emptyLayout);
                            return;
                        }

                        list.addAll(response.getData());
                        // The item listener below ignores the row's state and always opens the
                        // offsite approval screen with the row as the "ListDeclaration" extra.
                        if (listDeclarationAdapter == null) {

                            listDeclarationAdapter = new ListDeclarationAdapter();
                            listDeclarationAdapter.setContext(getContext());
                            listDeclarationAdapter.setList(list);
                            contentLv.setEmptyView(emptyLayout);
                            contentLv.setAdapter(listDeclarationAdapter);
                            listDeclarationAdapter.setListener(new BaseListAdapter.OnItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... objects) {
                                    ListDeclarationBean listDeclarationBean = ((ListDeclarationBean) objects[1]);

                                    Intent intent = new Intent(getContext(), ApprovalOffsiteServiceBasicSheetActivity.class);
                                    intent.putExtra("ListDeclaration", listDeclarationBean);
                                    getContext().startActivity(intent);

                                    return false;
                                }
                            });
                        } else {
                            listDeclarationAdapter.setList(list);
                        }
                        listDeclarationAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 code and a caught exception are handled the same way: the
                        // empty view is attached and a toast is shown.
                        contentLv.setEmptyView(emptyLayout);
                        ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                    }
                } catch (Exception e) {
                    contentLv.setEmptyView(emptyLayout);
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(AppUtils.getContext(), "服务异常");
                }


            }
        });
    }


    @Override
    public void onRefresh() {
        // The list is cleared and the adapter notified before reloading, because every load
        // appends with addAll. Without this, a refresh would show each row twice.
        pageIndex = 0;
        list.clear();
        if (listDeclarationAdapter != null) {
            listDeclarationAdapter.notifyDataSetChanged();
        }

        if (declarationTypes == 0) {
            getNonconsentorder();
        } else {
            getOffsiteDate();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    public int getDeclarationTypes() {
        return declarationTypes;
    }

    /**
     * Has an effect only if called before onCreateView, since layout reads the value once to start
     * the first load, and onRefresh and the empty-view tap read it again later.
     */
    public void setDeclarationTypes(int declarationTypes) {
        this.declarationTypes = declarationTypes;
    }
}
