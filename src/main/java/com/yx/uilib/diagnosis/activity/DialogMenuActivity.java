/*
 * Lists the captions of the child menus of the Menu passed in the intent, and forwards each row
 * tap by position to a MenuManager built from that menu, the path and a Handler. Lifecycle
 * callbacks and remote sub-events go straight through to the manager, so its onResume and onStop
 * pair with the activity's. Row positions match the order of menu.getChilds(), because the caption
 * list is built in that order.
 */
package com.yx.uilib.diagnosis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.diagnosis.engine.MenuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框样式的菜单：列出子菜单，点击交给MenuManager处理
 */
public class DialogMenuActivity extends BaseActivity {

    private MenuManager mMenuManager;
    /**
     * Created when the activity is constructed, so it is bound to that thread's looper;
     * MenuManager gets it to post work.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "menu" extra must be present; menu is dereferenced below without a check.
        Menu menu = (Menu) getIntent().getSerializableExtra("menu");
        String caption = getIntent().getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
        String diagnosis_label_id = getIntent().getStringExtra(DiagnosticStorage.currentEcuName);
        String currentPath = getIntent().getStringExtra(DiagnosticStorage.diagnosisPathKey);

        mMenuManager = new MenuManager(this, menu, currentPath, mHandler);
        mMenuManager.setmCaption(caption);
        mMenuManager.setmCaptionID(diagnosis_label_id);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        if (caption != null) {
            // Shows only the last ">" segment: "Engine>ECU>Read" gives "Read", and a caption
            // without ">" stays whole since lastIndexOf returns -1.
            title.setText(caption.substring(caption.lastIndexOf(">") + 1));
        }
        title.setTextSize(18);
        root.addView(title);
        ListView listView = new ListView(this);
        List<String> captions = new ArrayList<String>();
        // Null children give an empty list.
        if (menu.getChilds() != null) {
            for (Menu child : menu.getChilds()) {
                captions.add(child.getCaption());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, captions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed; MenuManager resolves it against the same child
                // order.
                mMenuManager.handleMenuClick(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the manager's own listeners and state follow the activity's visibility.
        mMenuManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMenuManager.onStop();
    }

    @Override
    protected void onSubEvent(RemoteBean msg) {
        mMenuManager.onSubEvent(msg);
    }
}
