/*
 * Shows a menu screen with two entries and a back button in the title bar. Each entry opens a
 * declaration form screen, started through the application's activity controller. onCreate
 * inflates the layout before initView and initTitleView look up views. Every click goes to the
 * single onClick, which tells the sources apart by view id.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;

/**
 * 添加报单Activity
 */
public class AddDeclarationFormActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "AddDeclarationFormActivity";
    private LinearLayout service_declarationForm;
    private LinearLayout offsiteService_declarationForm;

    /**
     * 初始化标题栏控件 *
     */
    private void initTitleView() {
        // back is not declared in this class but comes from BaseActivity's hierarchy; it is
        // assigned here before its listener is attached below.
        back = (ImageView) findViewById(R.id.titlebar_back);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.bao_dan));

        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE hides layout_title but keeps its space in the bar.
        layout_title.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        service_declarationForm = (LinearLayout) findViewById(R.id.service_declarationForm);
        service_declarationForm.setOnClickListener(this);

        offsiteService_declarationForm = (LinearLayout) findViewById(R.id.offsiteService_declarationForm);
        offsiteService_declarationForm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.service_declarationForm) {
            Intent intent = new Intent();
            // The Intent carries no extras; the controller method alone decides which form screen
            // opens.
            YxApplication.getACInstance().startApprovalServiceBasicSheetActivity(this, intent);
        } else if (view.getId() == R.id.titlebar_back) {
            finish();
        } else if (view.getId() == R.id.offsiteService_declarationForm) {
            Intent intent = new Intent();
            YxApplication.getACInstance().startApprovalOffsiteServiceBasicSheetActivity(this, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById calls in initView and initTitleView
        // would return null.
        setContentView(R.layout.activity_add_declaration);
        initView();
        initTitleView();
    }
}
