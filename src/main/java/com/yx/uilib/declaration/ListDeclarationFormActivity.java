/*
 * Hosts a paged title view with two DeclarationFragment tabs, "报单" and "草稿", built in that order
 * with declaration types 0 and 1. Switching tabs records the position in currentItem and asks that
 * tab's fragment to refresh. onCreate sets the layout, then initView leads through initData to
 * initService, which wires the pager before the title bar is set up.
 */
package com.yx.uilib.declaration;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.view.TitleViewPage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.fragment.DeclarationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 报单
 */
public class ListDeclarationFormActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "AddDeclarationFormActivity";
    private ArrayList<DeclarationFragment> declarationFragments;
    private TitleViewPage titleViewPage;
    private List<String> values;
    /**
     * Tracks the tab last reported by the pager's switch listener; it starts at 0, the first tab.
     */
    private int currentItem = 0;

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView text = (TextView) findViewById(R.id.title_text);
        text.setText(getResources().getString(R.string.bao_dan_record));
        LinearLayout layout_rg = (LinearLayout) findViewById(R.id.layout_title);
        layout_rg.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
        titleViewPage = (TitleViewPage) findViewById(R.id.rest_view_page);
        initData();
    }

    /**
     * Registers the switch listener before handing over the fragments, so every later tab change
     * refreshes the newly selected fragment.
     */
    private void initService(){
        titleViewPage.setSwitchTitlePageListener(new TitleViewPage.SwitchTitlePageListener() {
            @Override
            public void switchTitlePage(int position, Object... objects) {
                currentItem = position;
                declarationFragments.get(currentItem).refresh();
            }
        });

        List<String> stringList = new ArrayList<>();

        stringList.add("报单");
        stringList.add("草稿");

        // Fragments are created only when the list is still null, so a second call reuses the same
        // two instances. Index i serves as both the tab position and the declaration type, so
        // reordering the titles also changes the types.
        if (declarationFragments ==null){
            declarationFragments = new ArrayList<>();
            for (int i = 0; i< stringList.size();i++){
                DeclarationFragment orderFragment = new DeclarationFragment();
                orderFragment.setContext(this);
                orderFragment.setPageTitle(stringList.get(i));
                orderFragment.setDeclarationTypes(i);
                declarationFragments.add(orderFragment);
            }
        }
        titleViewPage.setFragmentList(declarationFragments);
        titleViewPage.setEqual(true);
    }



    protected void initData() {
          initService();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_declaration_form);
        initView();
        initTitleView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
