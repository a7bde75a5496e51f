/*
 * Contact screen built entirely in code: a title showing the current account from HxsdkHelper,
 * above a list. Each onResume rebuilds the list from HxsdkHelper.getContactList(). Contacts are
 * sorted by header and then by nick, and each row shows remark, else nick, else username.
 */
package com.yx.uilib.chat.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.uilib.chat.chatui.domain.User;
import com.yx.uilib.chat.inithx.HxsdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 聊天主界面：显示当前环信账号和联系人列表(按首字母header排序，显示备注或昵称)
 */
public class MainActivity extends Activity {

    private ListView contactListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 12dp is converted to pixels; at density 2 this gives 24px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(pad, pad, pad, pad);
        title.setTextSize(18);
        String me = HxsdkHelper.getUserName();
        // When no user name is available, only the bare title is shown.
        title.setText("通讯录" + (me == null ? "" : "（" + me + "）"));
        root.addView(title);
        contactListView = new ListView(this);
        root.addView(contactListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so contact changes made elsewhere show on return.
        refreshContacts();
    }

    private void refreshContacts() {
        List<User> users = new ArrayList<User>();
        Map<String, User> contacts = HxsdkHelper.getContactList();
        // A null map yields an empty list rather than an error.
        if (contacts != null) {
            users.addAll(contacts.values());
        }
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                // A null header compares as "", so those contacts sort before any non-empty
                // header.
                String ha = a.getHeader() == null ? "" : a.getHeader();
                String hb = b.getHeader() == null ? "" : b.getHeader();
                int c = ha.compareTo(hb);
                if (c != 0) {
                    return c;
                }
                // String.valueOf turns a null nick into the text "null", which then sorts like
                // that word, for example after "Amy" and before "Tom".
                return String.valueOf(a.getNick()).compareTo(String.valueOf(b.getNick()));
            }
        });
        List<String> names = new ArrayList<String>();
        for (User user : users) {
            // A remark wins only when non-empty; an empty nick also falls through to the username.
            String name = !TextUtils.isEmpty(user.getRemark()) ? user.getRemark()
                    : !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
            names.add(name);
        }
        contactListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
