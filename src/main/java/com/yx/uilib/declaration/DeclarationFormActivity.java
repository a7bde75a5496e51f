/*
 * Entry menu for declarations. Two tappable rows open the add-form screen and the record-list
 * screen through the launcher from YxApplication.getACInstance(), each with a fresh empty Intent,
 * while the title-bar back icon closes the screen. onCreate sets the layout before initView and
 * initTitleView look up their views.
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
 * 报单
 */
public class DeclarationFormActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "DeclarationFormActivity";
    private LinearLayout add_declarationForm;
    private  LinearLayout list_declarationForm;

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView text = (TextView) findViewById(R.id.title_text);
        text.setText(getResources().getString(R.string.bao_dan));
        LinearLayout layout_rg = (LinearLayout) findViewById(R.id.layout_title);
        // Hides the layout_title group, leaving only the back icon and the declaration title
        // visible.
        layout_rg.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
       add_declarationForm = (LinearLayout) findViewById(R.id.add_declarationForm);
        add_declarationForm.setOnClickListener(this);
        list_declarationForm = (LinearLayout) findViewById(R.id.list_declarationForm);
        list_declarationForm.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Each launch passes this activity and an empty Intent, so the next
     * screen starts without extras; unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.add_declarationForm) {
            YxApplication.getACInstance().startAddDeclarationFormActivity(this ,new Intent());
        } else if (viewId == R.id.list_declarationForm) {
            YxApplication.getACInstance().startListDeclarationFormActivity(this ,new Intent());
        } else if (viewId == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_form);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
