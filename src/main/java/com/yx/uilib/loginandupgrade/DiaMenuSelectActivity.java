/*
 * Activity screen that loads a menu tree from the server, shows it as a navigable grid, and binds
 * the user to a chosen entry. The LoadingPager built in initView forwards its two hooks here.
 * loadServices fetches the list through MenuBindSelectEngine and stores it in result, and
 * createSuccessView wraps result in a root MENURESINFOS and builds a MenuGridSelectView over it.
 * Tapping an entry whose ISBUY is "1" calls back into popBindDialog, whose Yes button starts
 * BindMenuAsynTask, and a successful bind broadcasts and finishes the activity. Back steps up one
 * menu level while the grid has a level above, and otherwise asks to quit.
 */
package com.yx.uilib.loginandupgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.jsonbean.login.MENURESINFOS;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import android.os.AsyncTask;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;
import com.yx.uilib.ecudownload.customview.LoadingPager;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiaMenuSelectActivity extends BaseActivity {

    public FrameLayout fl_menu_select;
    public LoadingPager loadingPager;
    /**
     * Null until createSuccessView runs; both back handlers check it to choose between navigating
     * up and asking to quit.
     */
    public MenuGridSelectView menuGridSelectView;
    /**
     * Created in loadServices and then shared with the grid view and with BindMenuAsynTask, so
     * binding depends on loading having run first.
     */
    public MenuBindSelectEngine menuBindSelectEngine;
    public MenuBindAdapter adapter;
    /**
     * Menu list from the last load; null when the request, the parsing or the server result
     * failed.
     */
    public List<MENURESINFOS> result;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diamenu_select_layout);
        initTitleView();
        initView();

    }

    /**
     * Gives the title bar back arrow the same rule as the hardware Back key, sets the title text,
     * then hides the title layout.
     */
    private void initTitleView() {
        back = (ImageView)findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Before the menu has loaded there is no grid to navigate, so Back goes straight
                // to the quit prompt.
                if (menuGridSelectView == null) {
                    popExitConfirmDialog();
                } else {
                    if (menuGridSelectView != null)
                    {
                        // hasTopMenu is true for any path other than exactly "/", so each press
                        // climbs one level until the root is reached.
                        if (menuGridSelectView.hasTopMenu()) {
                            menuGridSelectView.RollbackNavigation();
                        } else {
                            popExitConfirmDialog();
                        }
                    } else
                    {
                        popExitConfirmDialog();
                    }
                }
            }
        });
        TextView title_test = (TextView)findViewById(R.id.title_text);
        title_test.setText(AppUtils.getStringById(R.string.vechle_choose));
        LinearLayout layout_title = (LinearLayout)findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
    }

    /**
     * Only Back is handled here and returns true; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Same decision as the title bar arrow: roll back one level if there is one above,
        // otherwise prompt to quit; the Back event is consumed in both cases.
        if (menuGridSelectView == null) {
            popExitConfirmDialog();
            return true;
        } else {
            if (menuGridSelectView != null)
            {
                if (menuGridSelectView.hasTopMenu())
                {
                    menuGridSelectView.RollbackNavigation();
                    return true;
                } else
                {
                    popExitConfirmDialog();
                    return true;
                }
            } else
            {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Adds a LoadingPager to the frame; the anonymous pager forwards its two hooks to this
     * activity's loadServices and createSuccessView.
     */
    private void initView() {
        fl_menu_select = (FrameLayout)findViewById(R.id.fl_menu_select);
        loadingPager = new LoadingPager(this) {
            @Override
            public View createSuccessView() {

                return DiaMenuSelectActivity.this.createSuccessView();
            }

            @Override
            public LoadResult loadServices() {

                return DiaMenuSelectActivity.this.loadServices();
            }
        };
        fl_menu_select.addView(loadingPager);
        loadingPager.show();
    }

    /**
     * Asks the user to confirm binding the tapped menu, with caption appended to the prompt text;
     * only Yes starts the network bind with menuID, and the dialog is not cancelable, so it closes
     * only through its buttons.
     */
    private void popBindDialog(final String menuID, String caption) {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(AppUtils.getStringById(R.string.is_bind_vechle) +caption);
        builder.setYesButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                new BindMenuAsynTask(menuID).execute();
            }
        });
        builder.setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        Dialog bindDialog = builder.create();
        bindDialog.setOwnerActivity(this);
        bindDialog.setCancelable(false);
        bindDialog.show();
    }

    /**
     * Quit prompt: Yes finishes the activity and then broadcasts com.jpt.oneupgradeskip, No just
     * dismisses, and setCancelable(false) stops Back or outside taps from closing it.
     */
    private void popExitConfirmDialog() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.quit_app));
        builder.setYesButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                DiaMenuSelectActivity.this.finish();
                DiaMenuSelectActivity.this.sendBroadcast(new Intent("com.jpt.oneupgradeskip"));

            }
        });
        builder.setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        Dialog exitdialog = builder.create();
        exitdialog.setOwnerActivity(this);
        exitdialog.setCancelable(false);
        exitdialog.show();
    }

    /**
     * Wraps the loaded list as the children of a fresh MENURESINFOS so the grid can treat it as
     * the tree root; result must be an ArrayList at runtime for this cast to succeed.
     */
    public View createSuccessView() {

        MENURESINFOS menuresinfos = new MENURESINFOS();
        menuresinfos.setMENURESINFOS((ArrayList<MENURESINFOS> )result);
        menuGridSelectView = new MenuGridSelectView(this, menuresinfos, menuBindSelectEngine,
                new onBindCallback() {
            public void onBind(String menuID, String caption) {

                popBindDialog(menuID, caption);

            }
        });
        View loadSuccessView = menuGridSelectView.createSuccessView();
        return loadSuccessView;
    }

    /**
     * Builds the engine, requests the list for menu id "0", and maps the outcome to error for
     * null, empty for an empty list, and success otherwise.
     */
    public LoadResult loadServices() {

        menuBindSelectEngine = new MenuBindSelectEngine();
        result = menuBindSelectEngine.loadServicer("0");
        LoadResult loadResult = menuBindSelectEngine.handerLoadingResult(result);
        return loadResult;
    }

    /**
     * Runs the bind off the UI thread: a wait dialog shows before the request, the engine posts
     * the bind in doInBackground, and onPostExecute judges the reply back on the UI thread.
     */
    public class BindMenuAsynTask extends AsyncTask<Void, Void, Void> {

        public String jsonresult;
        public String menuID;

        public BindMenuAsynTask(String menuID) {

            this.menuID = menuID;
        }

        protected void onPreExecute() {

            DlgUtils.showWritDlg(DiaMenuSelectActivity.this);
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {

            jsonresult = menuBindSelectEngine.bindUserMenu(menuID);
            return null;
        }

        protected void onPostExecute(Void result) {

            // handlerBindMenu also replaces the stored menu path when the reply is accepted;
            // success broadcasts com.jpt.bindmenuskip and closes this screen, while failure shows
            // a toast and leaves the grid as it was.
            if (menuBindSelectEngine.handlerBindMenu(jsonresult)) {
                DiaMenuSelectActivity.this.sendBroadcast(new Intent("com.jpt.bindmenuskip"));
                DiaMenuSelectActivity.this.finish();
            } else {
                ToastUtils.showToast(AppUtils.getContext(), AppUtils.getStringById(R.string.bind_filed));
            }
            // The wait dialog is dismissed on both outcomes.
            DlgUtils.disMissDlg();
            super.onPostExecute(result);
        }

    }

    /**
     * Callback from MenuGridSelectView to the activity, carrying the id and caption of the tapped
     * entry.
     */
    public interface onBindCallback {

        public abstract void onBind(String menuID, String caption);

    }

}
