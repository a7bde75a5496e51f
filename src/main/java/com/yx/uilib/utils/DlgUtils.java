/*
 * Static helpers that build and show the app's Android dialogs: notices, confirmations, waits,
 * download progress, pickers, name prompts, a selection list and a timed countdown. Most show
 * methods call disMissDlg first and then put their dialog in one static slot, so each new dialog
 * closes the one before it, and callers close the current one with disMissDlg. The search dialog
 * has its own slot. The progress dialog is referenced separately but also sits in the shared slot.
 * Button handlers close the dialog and report through the small listener interfaces near the end.
 * The save flows run from a name prompt, through an overwrite question when the target file
 * exists, to writeFileTask or writeComValueTask, which show a wait dialog while writeFile picks
 * the XmlDataUtil writer that matches the flag.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.uilib.R;
import com.yx.uilib.adapter.SelectAdapter;
import com.yx.uilib.bean.ISelect;
import android.os.AsyncTask;
import com.yx.uilib.customview.EditTextDialog;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.ProgressBarDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.widget.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Every method is static and works on static fields, so calls made from different screens share
 * one state. All calls belong on the main thread, because they create and show dialogs and start
 * AsyncTasks.
 */
public class DlgUtils {
    /**
     * The download dialog made by createDialog. It is the same object as the one in the shared
     * slot, so any other show call closes it through disMissDlg and clears this reference. The
     * next showProgressDialog call then builds a new one.
     */
    private static ProgressDialog mProgresDlg;
    /**
     * The shared slot. Every method that assigns it calls disMissDlg first, so showing one dialog
     * closes the one shown before. Dialogs built by showBuilder, saveFileDlg, saveComValueDlg, the
     * three overwrite questions and the write tasks are held in locals and are not affected.
     */
    private static Dialog dialog;
    /**
     * Kept apart from the shared slot, so a search wait dialog can stay up while other dialogs
     * open and close. Only dismissSearch closes it.
     */
    private static Dialog searchDialog;
    /**
     * Created on the thread of the first showLearnCompareValueDialog call and reused by every
     * later countdown. The parameters named handler in the com-value methods hide this field and
     * are separate objects.
     */
    private static Handler handler;

    /**
     * Asks whether to overwrite an existing file at filepath. Yes starts the write to that path.
     * No reopens saveFileDlg with filepath, so the name prompt comes back filled with the name
     * just typed, without directory or extension.
     */
    private static void coverFileDlg(final Context context, final List<Object> objectList, final String filepath, final String flag) {
        if (isActivityFinish(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.str_information)).setMessage(context.getResources().getString(R.string.cover_filename)).setPositiveButton(context.getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The write runs on a worker thread and reports its result with its own toast.
                new writeFileTask(context, objectList, filepath, flag).execute();
            }
        }).setNegativeButton(context.getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Going back to the name prompt forms a loop: each new name that clashes comes
                // back here, until the user picks a free name, overwrites, or cancels.
                DlgUtils.saveFileDlg(context, objectList, filepath, flag);
            }
        });
        builder.show();
    }

    /**
     * Same question as coverFileDlg, but both answers pass handler on, so a write reached by
     * either route still ends with the message sent to handler.
     */
    private static void coverComValuesDlg(final Context context, final List<Object> objectList, final String filepath, final String flag, final Handler handler) {
        if (isActivityFinish(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.str_information)).setMessage(context.getResources().getString(R.string.cover_filename)).setPositiveButton(context.getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Overwriting goes straight to the task, which replaces the existing file's
                // content through writeFile.
                new writeComValueTask(context, objectList, filepath, flag, handler).execute();
            }
        }).setNegativeButton(context.getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back to the name prompt with the clashing path, keeping handler so the loop can
                // end in a write.
                DlgUtils.saveComValueDlg(context, objectList, filepath, flag, handler);
            }
        });
        builder.show();
    }

    /**
     * Overwrite question for showBuilder. Yes renames oldfile onto newfile. No reopens showBuilder
     * with the source path, which builds a new suggested name from the current time.
     */
    private static void coverBulider(final Context context, File newfile, File oldfile, final String path, final String sdCardDir, final String type) {
        if (isActivityFinish(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.str_information)).setMessage(context.getResources().getString(R.string.cover_filename)).setPositiveButton(context.getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                oldfile.renameTo(newfile);
                dialog.dismiss();
                ToastUtils.showToast(context, R.string.save_success);
            }
        }).setNegativeButton(context.getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The suggestion is built again from the clock, so it can differ from the one the
                // user saw first.
                DlgUtils.showBuilder(context, path, sdCardDir, type);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 提示等待窗口
     */
    public static void showTipWaitDlg(Context context, String text) {
        // A null context, or an Activity that is finishing, shows nothing. Past this check, the
        // cast below needs context to be an Activity.
        if (isActivityFinish(context)) {
            return;
        }
        disMissDlg();
        // Resets the shared history flag in DiagnosticStorage each time this dialog opens.
        DiagnosticStorage.isHistoryOpened = false;
        com.yx.uilib.customview.WaitDlg.Builder builder = new com.yx.uilib.customview.WaitDlg.Builder(context);
        // With no button and cancelable off, the dialog stays until disMissDlg or another show
        // call replaces it.
        builder.setShowBtn(false);
        builder.setTitle(R.string.str_information);
        builder.setMessage(text);
        dialog = builder.create();
        // A non-Activity context gets past isActivityFinish, which returns false for it, and then
        // fails on this cast.
        dialog.setOwnerActivity((Activity) context);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示视频等待窗口
     */
    public static void showVideoDlg(Context context) {
        // Unlike showTipWaitDlg, there is no finishing check. A dialog already in the shared slot
        // is dismissed first. context must be an Activity.
        disMissDlg();
        com.yx.uilib.customview.WaitDlg.Builder builder = new com.yx.uilib.customview.WaitDlg.Builder(context);
        builder.setTitle(R.string.str_information);
        builder.setMessage(R.string.wait_video);
        dialog = builder.create();
        dialog.setOwnerActivity((Activity) context);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the one-argument overload, cancelable is left at the Dialog default of true, so the
     * back key closes this progress dialog and runs listener.
     */
    public static void showWritDlg(Context context, DialogInterface.OnCancelListener listener) {
        if (isActivityFinish(context)) {
            return;
        }
        disMissDlg();
        ProgressBarDlg.Builder builder = new ProgressBarDlg.Builder(context);
        dialog = builder.create();
        // listener runs whenever the dialog is cancelled, whether by the back key or by a call to
        // cancel.
        dialog.setOnCancelListener(listener);
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
    }

    /**
     * No finishing check here either; a dialog in the shared slot is dismissed first. context
     * must be an Activity.
     */
    public static void showWritDlg(Context context) {
        disMissDlg();
        ProgressBarDlg.Builder builder = new ProgressBarDlg.Builder(context);
        dialog = builder.create();
        dialog.setOwnerActivity((Activity) context);
        //点击其他位置不关闭对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 保存故障码，ecu信息
     *
     * @param context   上下文
     * @param pathName  原文件路径
     * @param sdCardDir 要存到的目录
     * @param type      文件后缀
     */
    public static void showBuilder(final Context context, final String pathName, final String sdCardDir, final String type) {
        // Returning here leaves the file at pathName as it is, neither renamed nor deleted.
        if (isActivityFinish(context)) {
            return;
        }
        final EditTextDialog.Builder builder = new EditTextDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.recode_filename));
        // The time one second ahead, written as date and time joined by one underscore. That
        // underscore lets the split below take the two parts apart.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dd = formatter2.format(new Date(System.currentTimeMillis() + 1000));
        //获取的原来的名称
        String substring = pathName.substring(pathName.lastIndexOf("/"), pathName.lastIndexOf("."));
        String name = substring.replaceAll(" ", "");
        String str = "";
        // The first two underscore-separated parts of the old name are replaced by date and time,
        // and the rest are kept. Example: "/dir/A_B_ENGINE.txt" gives "/A_B_ENGINE", which splits
        // to ["/A","B","ENGINE"], so the suggestion becomes date_time_ENGINE and the leading slash
        // goes away with arr[0]. A name with no underscore makes arr[1] out of range.
        String[] arr = name.split("_");
        String[] arr1 = dd.split("_");
        arr[0] = arr1[0];
        arr[1] = arr1[1];
        // Joins the parts again with underscores. A two-part name gives just date_time.
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                str = arr[i];
            } else {
                str += "_" + arr[i];
            }
        }
        builder.setMessage(str).setYesButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Reads what the user typed. The suggested name is only the starting text.
                String string = builder.getContent();
                // An empty name only shows a toast. The dismiss at the end of this handler still
                // runs, so the prompt closes and the source file keeps its old name.
                if ("".equals(string)) {
                    Toast.makeText(context, context.getResources().getString(R.string.save_filename), Toast.LENGTH_SHORT).show();
                } else {
                    File oldfile = new File(pathName);
                    // Plain concatenation, so sdCardDir must end with a separator and type must
                    // carry its own dot, e.g. "/sd/dtc/" + "X" + ".txt".
                    String newfilename = sdCardDir + string + type;
                    File newfile = new File(newfilename);
                    if (newfile.exists()) {
                        // When the target exists, the user is asked about overwriting and the
                        // rename waits for the answer.
                        coverBulider(context, newfile, oldfile, pathName, sdCardDir, type);
                    } else {
                        oldfile.renameTo(newfile);
                        ToastUtils.showToast(context, R.string.save_success);
                    }
                }
                dialog.dismiss();
            }
        }).setNoButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel deletes the source file, so declining to name it throws the recorded data
                // away.
                File file = new File(pathName);
                if (file.exists()) {
                    file.delete();
                }
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Not cancelable, so the user must press one of the two buttons. The back key cannot leave
        // the source file undecided.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 保存诊断文件
     *
     * @param context    上下文
     * @param objectList 要写入的对象
     * @param pathName   文件路径
     * @param flag       标记使其知道存放的是什么内容
     */
    public static void saveFileDlg(final Context context, final List<Object> objectList,
                                   final String pathName, final String flag) {
        // A null or finishing context returns with no toast, so nothing is written and nothing is
        // reported.
        if (isActivityFinish(context)) {
            return;
        }
        final EditTextDialog.Builder builder = new EditTextDialog.Builder(context);
        // The directory and bare name come from the last slash and the last dot. A path missing
        // either one, or with the dot before the slash, throws here. Example: "/sd/hist/My
        // File.xml" gives dircPath "/sd/hist" and the name "My File", shown as "MyFile".
        int begin = pathName.lastIndexOf("/");
        int end = pathName.lastIndexOf(".");
        final String dircPath = pathName.substring(0, begin);
        String substring1 = pathName.substring(begin + 1, end);

        // Spaces are removed only from the suggestion. A name the user types with spaces is kept
        // as typed.
        String replaceAll = substring1.replaceAll(" ", "");
        builder.setTitle(context.getResources().getString(R.string.recode_filename));
        builder.setMessage(replaceAll).setYesButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String string = builder.getContent();
                // On this branch no dismiss is called, which differs from showBuilder.
                if ("".equals(string)) {
                    ToastUtils.showToast(context, R.string.filename_error);
                } else {
                    // The new file always gets the ".xml" extension, whatever extension pathName
                    // had.
                    String newFilepath = dircPath + "/" + string + ".xml";
                    File file = new File(newFilepath);
                    if (file.exists()) {
                        dialog.dismiss();
                        // The name prompt is closed before the overwrite question opens, so only
                        // one of them is on screen.
                        coverFileDlg(context, objectList, newFilepath, flag);
                    } else {
                        dialog.dismiss();
                        new writeFileTask(context, objectList, newFilepath, flag).execute();
                    }
                }
            }
        }).setNoButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel writes nothing and only reports that the file was not saved.
                Toast.makeText(context, R.string.file_nosaved, Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }

        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Same flow as saveFileDlg, but the write goes through writeComValueTask, which after a
     * successful write sends message 500 with the saved path to handler. handler must therefore be
     * non-null.
     */
    public static void saveComValueDlg(final Context context, final List<Object> objectList,
                                       final String pathName, final String flag, final Handler handler) {
        if (isActivityFinish(context)) {
            return;
        }
        final EditTextDialog.Builder builder = new EditTextDialog.Builder(context);
        int begin = pathName.lastIndexOf("/");
        int end = pathName.lastIndexOf(".");
        // Same split as saveFileDlg, with the same need for a slash before a dot.
        final String dircPath = pathName.substring(0, begin);
        String substring1 = pathName.substring(begin + 1, end);

        builder.setTitle(context.getResources().getString(R.string.recode_filename));
        // Unlike saveFileDlg, spaces in the suggested name are kept.
        builder.setMessage(substring1).setYesButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String string = builder.getContent();
                if ("".equals(string)) {
                    ToastUtils.showToast(context, R.string.filename_error);
                } else {
                    String newFilepath = dircPath + "/" + string + ".xml";
                    File file = new File(newFilepath);
                    if (file.exists()) { //存在，提示覆盖
                        dialog.dismiss();
                        coverComValuesDlg(context, objectList, newFilepath, flag, handler);
                    } else {
                        dialog.dismiss();
                        new writeComValueTask(context, objectList, newFilepath, flag, handler).execute();
                    }
                }
            }
        }).setNoButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(context, R.string.file_nosaved, Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }

        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 关闭指定的对话框
     */
    public static void dissmissDialog(Dialog dialog) {
        // Works on the dialog passed in and leaves the shared slot as it is, so a dialog held
        // there is still referenced afterwards.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示下载进度
     */
    public static void showProgressDialog(Context context, int progress, int totalSize) {
        // The first call, or the first after another dialog cleared the slot, creates the dialog
        // and sets its maximum. Later calls only update it, so the maximum stays at the first
        // totalSize while the percentage uses the current one.
        if (DlgUtils.mProgresDlg == null) {
            mProgresDlg = createDialog(context);
            if (mProgresDlg != null) {
                mProgresDlg.setMax(totalSize);
            }
        }
        // createDialog returns null on failure. This update is then skipped, and the next call
        // tries to create the dialog again.
        if (DlgUtils.mProgresDlg == null) {
            return;
        }
        // totalSize must be positive, or this divides by zero. Example: progress 512 of 2048 gives
        // 512*100/2048 = 25. The product is a long, so large downloads do not overflow.
        int cent = (int) (progress * 100L / totalSize);
        mProgresDlg.updateProgress(progress, "正在下载中，已完成" + cent + "%");
    }

    /**
     * Closes whatever the shared slot held, puts the new ProgressDialog in the slot and returns
     * it, so the slot and the caller's reference point at one object. Any exception is printed and
     * gives null.
     */
    private static ProgressDialog createDialog(Context context) {
        disMissDlg();
        try {
            dialog = new ProgressDialog(context, com.yx.uilib.R.style.dialogStyle_light);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window attributes are logged and then set back without changes.
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();

            return ((ProgressDialog) dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 消失progressdialog
     */
    public static void disMissDlg() {
        // A failed dismiss is printed and the slot is cleared anyway, so the next show call starts
        // from an empty slot.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        // Only the reference is dropped: the progress dialog also lives in the shared slot and was
        // dismissed just above.
        if (mProgresDlg != null) {
            mProgresDlg = null;
        }
    }

    /**
     * Closes only the search dialog and leaves the shared slot alone. With no search dialog it
     * does nothing.
     */
    public static void dismissSearch() {
        if (searchDialog != null) {
            try {
                searchDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchDialog = null;
        }
    }

    /**
     * Leaves the shared slot alone. While a search dialog is showing, a second call returns at
     * once and the text is not updated. A dialog that is still referenced but no longer showing is
     * replaced.
     */
    public static void searchDlg(Context context, String str) {
        try {
            if (searchDialog != null && searchDialog.isShowing()) {
                return;
            }
            // Not cancelable, so it stays until dismissSearch is called.
            searchDialog = new Dialog(context, com.yx.uilib.R.style.MyAlertDialog);
            searchDialog.setCancelable(false);
            View content = View.inflate(context, com.yx.uilib.R.layout.register_wait_dlg_layout, null);
            TextView tv = content.findViewById(R.id.tv);
            if (str != null) {
                tv.setText(str);
            }
            searchDialog.setContentView(content);
            Window window = searchDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            searchDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as searchDlg, but placed in the shared slot, so it replaces any dialog there and
     * disMissDlg closes it. A null str keeps the layout's own text.
     */
    public static void showRegisterWaitDlg(Context context, String str) {
        disMissDlg();
        try {
            dialog = new Dialog(context, com.yx.uilib.R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(context, com.yx.uilib.R.layout.register_wait_dlg_layout, null);
            TextView tv = content.findViewById(R.id.tv);
            if (str != null) {
                tv.setText(str);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons close the dialog before calling listener1, so the callback can open the next
     * dialog in the shared slot without it being closed at once. A null listener1 just closes the
     * dialog.
     */
    public static void showRegisterTipDlg(final Context context, String str, final MyListener listener1) {
        disMissDlg();
        try {
            dialog = new Dialog(context, com.yx.uilib.R.style.dialogStyle_light);
            dialog.setCancelable(false);
            View content = View.inflate(context, com.yx.uilib.R.layout.register_tip_dlg_layout, null);
            TextView tv = content.findViewById(R.id.tv);
            TextView tvCancel = content.findViewById(R.id.tv_cancel);
            TextView tvConfirm = content.findViewById(R.id.tv_confirm);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onCancel();
                    }
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            if (str != null) {
                tv.setText(str);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Fixed width of 300dp, converted to pixels by UiUtils.
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 远程诊断提示
     */
    public static void showRemoteWarn(final Context context, final MyListener listener1) {
        // While the data stream flag is set, an information dialog appears instead of the warning,
        // and listener1 is not called.
        if (DiagnosticStorage.isDataStreamRunning) {
            showInformationDlg(context, "您正在远程诊断中");
            return;
        }
        disMissDlg();
        try {
            dialog = new Dialog(context, R.style.MyAlertDialog);
            // Cancelable, so the back key closes the warning without calling either listener
            // method.
            dialog.setCancelable(true);
            View content = View.inflate(context, R.layout.dialog_remote_warn, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            Button btnYes = (Button) content.findViewById(R.id.btn_yes);
            // Yes and No both close first and then call onConfirm or onCancel. Each call is
            // skipped when listener1 is null.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            Button btnNo = (Button) content.findViewById(R.id.btn_no);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onCancel();
                    }
                }
            });
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tip as wide as the screen, with one button. Here onConfirm runs before the dialog is
     * closed, the reverse of most methods in this class.
     */
    public static void showWxTip(final Context context, final MyListener listener1) {
        disMissDlg();
        try {
            dialog = new Dialog(context, com.yx.uilib.R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(context, com.yx.uilib.R.layout.wx_tip, null);
            Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                    disMissDlg();
                }
            });
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtil.getMetricsWidth(context);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so only the confirm text closes it. onConfirm then runs if listener1 is
     * non-null.
     */
    public static void showPic(final Context context, int res, final MyListener listener1) {
        disMissDlg();
        try {
            dialog = new Dialog(context, com.yx.uilib.R.style.dialogStyle_light);
            dialog.setCancelable(false);
            View content = View.inflate(context, com.yx.uilib.R.layout.pic_dialog_layout, null);
            TextView tvConfirm = content.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            ImageView iv = content.findViewById(R.id.iv);
            iv.setImageResource(res);
            dialog.setContentView(content);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPic(final Context context, int res, String msg, final MyListener listener1) {
        disMissDlg();
        try {
            dialog = new Dialog(context, com.yx.uilib.R.style.dialogStyle_light);
            dialog.setCancelable(false);
            View content = View.inflate(context, R.layout.c90_nopay, null);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            // A blank msg, including one made only of spaces, clears the text, so the layout's own
            // text never shows.
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            } else {
                tvMsg.setText("");
            }
            TextView tvConfirm = content.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            ImageView iv = content.findViewById(R.id.iv);
            iv.setImageResource(res);
            dialog.setContentView(content);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏显示图片文件和提示信息
     */
    public static void showPicNew(final Context context, String imagePath, String msg, final MyListener listener1) {
        // A null imagePath hides the image and a null msg hides the text. With both null, only the
        // confirm text and the close icon remain.
        disMissDlg();
        LogUtil.info("DialogPic", "imageAbsolutePath=" + imagePath);
        try {
            dialog = new Dialog(context, R.style.dialogStyle_light);
            dialog.setCancelable(false);
            View content = View.inflate(context, R.layout.pic_dialog_layout_new, null);
            TextView tvConfirm = content.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            // The close icon does exactly what confirm does, so listener1 cannot tell the two
            // apart.
            content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener1 != null) {
                        listener1.onConfirm();
                    }
                }
            });
            ImageView iv = content.findViewById(R.id.iv);
            if (imagePath != null) {
                // Picasso loads the file off the main thread and fills the view when the load is
                // done, so the dialog can appear before the image does.
                Picasso.with(context).load(new File(imagePath)).into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (msg != null) {
                tvMsg.setText(msg);
            } else {
                tvMsg.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full screen width and height, in pixels.
            attributes.width = DisplayUtil.getMetricsWidth(context);
            attributes.height = DisplayUtil.getMetricsHeight(context);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示信息窗口
     */
    public static void showInformationDlg(Context activity, String str) {
        // A null or finishing context, or a null str, returns before disMissDlg, so the dialog
        // already on screen stays.
        if (isActivityFinish(activity)) {
            return;
        }
        if (str == null) {
            return;
        }
        disMissDlg();

        InformationDlg.Builder builder = new InformationDlg.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.str_information));
        builder.setMessage(str);

        builder.setNegativeButton(activity.getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes through the click's own DialogInterface parameter. The static slot still
                // refers to the closed dialog until the next disMissDlg calls dismiss on it again.
                dialog.dismiss();

            }
        });
        dialog = builder.create();
        // The cast needs an Activity. Any other Context throws here, after the previous dialog has
        // already been closed.
        dialog.setOwnerActivity((Activity) activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提示信息窗口，确认后回调
     */
    public static void showInformationDlg(Context activity, String str, final MyListener choiceListener) {
        if (isActivityFinish(activity)) {
            return;
        }
        if (str == null) {
            return;
        }
        disMissDlg();

        InformationDlg.Builder builder = new InformationDlg.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.str_information));
        builder.setMessage(str);
        builder.setNegativeButton(activity.getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes before choiceListener runs. A null choiceListener only closes
                // it.
                if (choiceListener != null) {
                    choiceListener.onConfirm();
                }
            }
        });
        dialog = builder.create();
        dialog.setOwnerActivity((Activity) activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 等待窗口
     */
    public static void showWaitDlg(Context activity, String msg) {
        // No finishing check. Any exception while building or showing is printed, and the slot
        // keeps the new dialog.
        disMissDlg();
        try {
            dialog = new Dialog(activity, com.yx.uilib.R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, R.layout.progress_bar_dlg, null);
            TextView tvMsg = content.findViewById(com.yx.uilib.R.id.tv_msg);
            if (msg != null) {
                tvMsg.setText(msg);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dialog now held in the shared slot. A failed show is caught, so the returned
     * dialog may not be on screen. The dialog the slot held before is dismissed first.
     */
    public static Dialog showWaitDlg(Context activity) {
        // No finishing check, and the cast below needs an Activity.
        disMissDlg();
        ProgressBarDlg.Builder builder = new ProgressBarDlg.Builder(activity);
        dialog = builder.create();
        dialog.setOwnerActivity((Activity) activity);
        //点击其他位置不关闭对话框
        dialog.setCancelable(false);
        try {
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Both labels are optional: a blank one hides its button and line3. A button that is shown
     * calls listener without a check, so listener must be non-null. With both labels blank there
     * is no button, and since the dialog is not cancelable only disMissDlg or another show call
     * closes it.
     */
    public static void showDlg(Context activity, String msg, String yesStr, String noStr, final MyListener listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, R.layout.dialog_unregister_account, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            }
            tvTitle.setText(activity.getResources().getString(R.string.str_information));

            View line1 = content.findViewById(R.id.line1);
            View line2 = content.findViewById(R.id.line2);
            View line3 = content.findViewById(R.id.line3);
            // The title and top line take the dialog_title colour, where showWarnDlg uses red.
            tvTitle.setTextColor(UiUtils.getColor2(R.color.dialog_title));
            line1.setBackgroundColor(UiUtils.getColor2(R.color.dialog_title));

            Button btnYes = content.findViewById(R.id.btn_yes);
            if (StringUtils.isNotBlank(yesStr)) {
                btnYes.setText(yesStr);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        listener.onConfirm();
                    }
                });
            } else {
                btnYes.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
            Button btnNo = content.findViewById(R.id.btn_no);
            if (StringUtils.isNotBlank(noStr)) {
                btnNo.setText(noStr);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        listener.onCancel();
                    }
                });
            } else {
                btnNo.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and button rules as showDlg, but titled with the warning string and drawn in
     * red.
     */
    public static void showWarnDlg(Context activity, String msg, String yesStr, String noStr, final MyListener listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, com.yx.uilib.R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, com.yx.uilib.R.layout.dialog_unregister_account, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            }
            tvTitle.setText(activity.getResources().getString(R.string.warning));

            View line1 = content.findViewById(R.id.line1);
            View line2 = content.findViewById(R.id.line2);
            View line3 = content.findViewById(R.id.line3);
            tvTitle.setTextColor(Color.RED);
            line1.setBackgroundColor(Color.RED);

            Button btnYes = content.findViewById(R.id.btn_yes);
            if (StringUtils.isNotBlank(yesStr)) {
                btnYes.setText(yesStr);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        listener.onConfirm();
                    }
                });
            } else {
                btnYes.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
            Button btnNo = content.findViewById(R.id.btn_no);
            if (StringUtils.isNotBlank(noStr)) {
                btnNo.setText(noStr);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        listener.onCancel();
                    }
                });
            } else {
                btnNo.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDlgInfo(Context activity, String title, String msg, String yesStr, final MyListener listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, R.layout.dialog_prototype, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            }
            tvTitle.setText(activity.getResources().getString(R.string.str_information));
            // A non-blank title is shown in the title view. A blank one hides the view.
            if (StringUtils.isNotBlank(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            Button btnYes = content.findViewById(R.id.btn_yes);
            if (StringUtils.isNotBlank(yesStr)) {
                btnYes.setText(yesStr);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        if (listener != null)
                            listener.onConfirm();
                    }
                });
            } else {
                // With no yesStr there is no button, and since the dialog is not cancelable only
                // disMissDlg or another show call closes it.
                btnYes.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showDlgInfo, a blank title keeps the information title visible. listener may be null
     * for either button.
     */
    public static void showDlgNew(Context activity, String title, String msg, String yesStr, String noStr, final MyListener listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, R.layout.dialog_new_layout, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            }
            tvTitle.setText(activity.getResources().getString(R.string.str_information));
            if (StringUtils.isNotBlank(title)) {
                tvTitle.setText(title);
            }

            Button btnYes = content.findViewById(R.id.btn_yes);
            if (StringUtils.isNotBlank(yesStr)) {
                btnYes.setText(yesStr);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
            } else {
                btnYes.setVisibility(View.GONE);
            }
            Button btnNo = content.findViewById(R.id.btn_no);
            if (StringUtils.isNotBlank(noStr)) {
                btnNo.setText(noStr);
                // No closes first and then calls onCancel, only when listener is non-null.
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            } else {
                btnNo.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBluetoothConnecting(Context activity) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, com.yx.uilib.R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(activity, com.yx.uilib.R.layout.bt_connecting_layout, null);
            ImageView iv = content.findViewById(com.yx.uilib.R.id.iv);
            // The image in bt_connecting_layout must be an AnimationDrawable. The cast and start
            // run before show, so a failure here leaves nothing on screen.
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            drawable.start();
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙自动重连失败提示
     */
    public static void showBtAutoConnectFail(Context activity, String msg, String msg1, String noStr, final MyListener listener) {
        // Cancelable, so the back key closes it with no callback. The yes button keeps its layout
        // label and is always shown.
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(true);
            View content = View.inflate(activity, R.layout.dialog_bt_auto_connect_fail_layout, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            TextView tvMsg = content.findViewById(R.id.tv_msg);
            if (StringUtils.isNotBlank(msg)) {
                tvMsg.setText(msg);
            }
            Button btnYes = content.findViewById(R.id.btn_yes);
            // Only whether msg1 is blank matters: a non-blank value makes tv_msg1 visible with the
            // text it has in the layout.
            if (StringUtils.isNotBlank(msg1)) {
                View tvMsg1 = content.findViewById(R.id.tv_msg1);
                tvMsg1.setVisibility(View.VISIBLE);
            }
            // Yes closes first, then calls onConfirm if listener is non-null. Its label is never
            // changed by this method.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener != null) {
                        listener.onConfirm();
                    }

                }
            });
            Button btnNo = content.findViewById(R.id.btn_no);
            if (StringUtils.isNotBlank(noStr)) {
                btnNo.setText(noStr);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            } else {
                btnNo.setVisibility(View.GONE);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null content starts the field empty. Cancel closes without calling listener. Confirm hides
     * the keyboard, closes the dialog and passes the trimmed text, which can be empty, to
     * listener, so listener must be non-null.
     */
    public static void showEditDialog(Context activity, String content, final RenameFileCallback listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View view = View.inflate(activity, R.layout.edit_dialog, null);
            final EditText et = (EditText) view.findViewById(R.id.et);
            if (content == null) {
                content = "";
            }
            et.setText(content);

            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();

                }
            });
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            // The text is read after disMissDlg. This still works, because et stays referenced
            // after its dialog closes.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();
                    String text = et.getText().toString().trim();
                    listener.onConfirm(text);
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showEditDialog. tips replaces the title and msg replaces the tip line, each
     * only when non-blank.
     */
    public static void showEditDialogNew(Context activity, String content, String tips, String msg, final RenameFileCallback listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View view = View.inflate(activity, R.layout.edit_dialog_new, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvTip = view.findViewById(R.id.tv_tip);
            if (StringUtils.isNotBlank(tips)) {
                tvTitle.setText(tips);
            }
            if (StringUtils.isNotBlank(msg)) {
                tvTip.setText(msg);
            }
            final EditText et = (EditText) view.findViewById(R.id.et);
            if (content == null) {
                content = "";
            }
            et.setText(content);

            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();

                }
            });
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();
                    String text = et.getText().toString().trim();
                    listener.onConfirm(text);
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty title, confirm or content keeps the layout's text. An empty msg hides the message
     * view, and an empty cancel hides the cancel button together with its line.
     */
    public static void showGetFileNameDlg(Context activity, String title, String confirm, String cancel, String msg, String content, final RenameFileCallback listener) {
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View view = View.inflate(activity, R.layout.renamefile_dialog_new, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
            if (TextUtils.isEmpty(msg)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(msg);
            }
            final EditText et = (EditText) view.findViewById(R.id.et);
            if (!TextUtils.isEmpty(content)) {
                et.setText(content);
            }

            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            if (TextUtils.isEmpty(cancel)) {
                btnCancel.setVisibility(View.GONE);
                View line = view.findViewById(R.id.line);
                line.setVisibility(View.GONE);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();

                }
            });
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            if (!TextUtils.isEmpty(confirm)) {
                btnConfirm.setText(confirm);
            }
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();
                    String text = et.getText().toString().trim();
                    // listener must be non-null. It gets the trimmed text, which may be empty.
                    listener.onConfirm(text);
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The existence check runs before disMissDlg, so for a file that is gone nothing on screen
     * changes.
     */
    public static void showRenameFileDialog(Context context, File file, final RenameFileCallback listener1) {
        if (file != null && !file.exists()) {
            return;
        }
        disMissDlg();

        try {
            dialog = new Dialog(context, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View view = View.inflate(context, R.layout.renamefile_dialog, null);
            final EditText et = (EditText) view.findViewById(R.id.et);
            // The field starts with the full name, extension included, so the user edits it in
            // place.
            et.setText(file.getName());
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();

                }
            });
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(et);
                    disMissDlg();
                    String filename = et.getText().toString().trim();
                    // The new name is resolved in the file's own directory. listener1 receives the
                    // typed name only when renameTo succeeds, and it must be non-null.
                    if (file.renameTo(new File(file.getParentFile().getAbsolutePath() + File.separator + filename))) {
                        listener1.onConfirm(filename);
                    } else {
                        ToastUtils.showToast(context, R.string.filename_error);
                    }
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Screen width less 30dp, both in pixels.
            attributes.width = DisplayUtil.getMetricsWidth(context) - DisplayUtil.dip2px(context, 30);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单选列表对话框
     */
    public static void showSelectDialog(Context context, String title, final String confirm, String cancel, final List<ISelect> list, final SelectListener listener) {
        // The selection lives in the ISelect items themselves, so after the dialog closes the
        // caller's list still shows the last choice.
        disMissDlg();
        try {
            dialog = new Dialog(context, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(context, R.layout.select_dialog, null);
            TextView tvTitle = content.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
            Button btnCancel = (Button) content.findViewById(R.id.btn_cancel);
            View divider = content.findViewById(R.id.view);
            // A blank confirm or cancel label hides that button and the divider between the two
            // buttons.
            if (TextUtils.isEmpty(confirm)) {
                btnConfirm.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports every selected item with its position in list. Item clicks leave
                        // at most one item selected, but selections the list already had are
                        // reported too. With nothing selected, or a null listener, confirm only
                        // closes.
                        int index = 0;
                        for (ISelect select : list) {
                            if (select.isSelect()) {
                                if (listener != null) {
                                    listener.onSelect(select, index);
                                }
                            }
                            index++;
                        }
                        disMissDlg();
                    }
                });
            }
            if (TextUtils.isEmpty(cancel)) {
                divider.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            } else {
                // Cancel closes without any callback. SelectListener has no cancel method.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                    }
                });
            }
            RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            BaseQuickAdapter<ISelect, BaseViewHolder> adapter = new SelectAdapter(list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter itemAdapter, View v, int position) {
                    // All items are cleared first, so the toggle below always turns the clicked
                    // item on. Example: A is selected and B is not; clicking A clears both, then
                    // sets A to !false = true, so A stays selected.
                    for (ISelect select : list) {
                        select.setSelect(false);
                    }
                    list.get(position).setSelect(!list.get(position).isSelect());
                    itemAdapter.notifyDataSetChanged();
                    //没有确认按钮时点击即选中
                    if (TextUtils.isEmpty(confirm)) {
                        // With no confirm button, a tap is final: it reports the item and closes
                        // the dialog.
                        if (listener != null) {
                            listener.onSelect(list.get(position), position);
                        }
                        disMissDlg();
                    }
                }
            });
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UiUtils.dpToPx(300);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较数据窗口
     *
     * @param context
     */
    public static void showLearnCompareValueDialog(final Context context, final int time, final MyListener listener) {
        // Only a null context returns early. There is no finishing check.
        if (context == null) {
            return;
        }
        disMissDlg();
        try {
            if (handler == null) {
                handler = new Handler();
            }
            // Removes any countdown still pending from an earlier call, so two timers never update
            // the text at once.
            handler.removeCallbacksAndMessages(null);
            dialog = new Dialog(context, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(context, R.layout.learn_comparevalue_dialog, null);
            final TextView tv1 = content.findViewById(R.id.tv1);
            TextView tv2 = content.findViewById(R.id.tv2);
            // The first run is posted, so it comes after show returns. Each run lowers count
            // before showing it, so the text starts at time-1. Example: time 3 shows 2, then 1 a
            // second later, then 0 a second after that; at 0 onConfirm runs and the dialog closes,
            // about two seconds after the first run. A time of 1 or less confirms on the first
            // run.
            handler.post(new Runnable() {
                int count = time;

                @Override
                public void run() {
                    count--;
                    tv1.setText("正在拼命学习中，剩余时间" + count + "s。");
                    if (count > 0) {
                        handler.postDelayed(this, 1000);
                    } else {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        // On timeout, onConfirm runs before the dialog closes. A null listener
                        // only closes it.
                        disMissDlg();
                    }
                }
            });
            Button btnCancel = (Button) content.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stops the countdown and dismisses the dialog.
                    handler.removeCallbacksAndMessages(null);
                    disMissDlg();
                }
            });
            Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the countdown and dismisses, so onConfirm runs once; listener is not
                    // checked for null.
                    handler.removeCallbacksAndMessages(null);
                    disMissDlg();
                    listener.onConfirm();
                }
            });

            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (DiagnosticStorage.isReportSaved) {
                attributes.width = UiUtils.dpToPx(400);
            } else {
                attributes.width = DisplayUtil.getMetricsWidth(context) - DisplayUtil.dip2px(context, 30);
            }
            attributes.width = DisplayUtil.getMetricsWidth(context) - DisplayUtil.dip2px(context, 30);

            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载中窗口
     */
    public static void showLoadingDlg(String msg, Context context) {
        // The confirm button has an empty handler, so only cancel closes this dialog. No callback
        // is taken.
        disMissDlg();
        try {
            dialog = new Dialog(context, R.style.MyAlertDialog);
            dialog.setCancelable(false);
            View content = View.inflate(context, R.layout.loading_dialog, null);
            TextView tv1 = content.findViewById(R.id.tv1);
            if (!TextUtils.isEmpty(msg)) {
                tv1.setText(msg);
            }
            Button btnCancel = (Button) content.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                }
            });
            Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtil.getMetricsWidth(context) - DisplayUtil.dip2px(context, 30);
            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示按钮较多的对话框
     */
    public static void showPickDlg(Context activity, String[] items, Boolean back, final PickListener listener) {
        // Fewer than two items shows nothing and keeps the current dialog. The first two items are
        // always shown. The third is shown only when the array has exactly three entries and the
        // third is not empty; an array of four or more shows just two.
        if (items == null || items.length < 2) {
            return;
        }
        disMissDlg();
        try {
            dialog = new Dialog(activity, R.style.MyAlertDialog);
            // back is a Boolean and is unboxed here. A null back throws, the failure is printed,
            // and the new dialog is left in the slot without being shown.
            dialog.setCancelable(back);
            View content = View.inflate(activity, R.layout.pickpop, null);
            Button btnOne = (Button) content.findViewById(R.id.pick_one);
            Button btnTwo = (Button) content.findViewById(R.id.pick_two);
            // An empty item keeps the button's layout label, and the button still reports its
            // index.
            if (!TextUtils.isEmpty(items[0])) {
                btnOne.setText(items[0]);
            }
            if (!TextUtils.isEmpty(items[1])) {
                btnTwo.setText(items[1]);
            }
            if (items.length == 3) {
                if (!TextUtils.isEmpty(items[2])) {
                    Button btnThree = (Button) content.findViewById(R.id.pick_three);
                    TextView tvLine = (TextView) content.findViewById(R.id.tv_line);
                    btnThree.setVisibility(View.VISIBLE);
                    tvLine.setVisibility(View.VISIBLE);
                    btnThree.setText(items[2]);
                    btnThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disMissDlg();
                            if (listener != null) {
                                listener.onPick(2);
                            }
                        }
                    });
                }
            }
            Button btnCancel = (Button) content.findViewById(R.id.pick_cancel);
            btnOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener != null) {
                        listener.onPick(0);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            btnTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissDlg();
                    if (listener != null) {
                        listener.onPick(1);
                    }
                }
            });

            // When back is true, a tap on the root view outside the buttons also closes the dialog
            // and calls onCancel. The back key closes it with no callback.
            if (back) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disMissDlg();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtil.getMetricsWidth(activity);

            LogUtil.error("DialogUtil", "width=" + attributes.width);
            window.setAttributes(attributes);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context counts as finished, so callers skip their work. A non-Activity context counts
     * as not finished, although several callers then cast it to Activity.
     */
    public static boolean isActivityFinish(Context context) {
        if (context != null) {
            return context instanceof Activity && ((Activity) context).isFinishing();
        } else {
            return true;
        }
    }

    /**
     * index is 0, 1 or 2, the button's place in the items given to showPickDlg. onCancel comes
     * from the cancel button or from a tap outside the buttons.
     */
    public interface PickListener {
        void onPick(int index);

        void onCancel();
    }

    /**
     * onConfirm gets the trimmed name the user typed. No method in this class calls onCancel.
     */
    public interface RenameFileCallback {
        void onConfirm(String filename);

        void onCancel();
    }

    /**
     * Most dialogs here close themselves and then call onConfirm or onCancel. showWxTip, and the
     * countdown when it times out, call onConfirm first and close afterwards.
     */
    public interface MyListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * index is the item's position in the list given to showSelectDialog.
     */
    public interface SelectListener {
        void onSelect(ISelect select, int index);
    }

    /**
     * Works like writeFileTask, but after a successful write it also sends message 500 with atPath
     * to handler, so handler must be non-null.
     */
    public static class writeComValueTask extends AsyncTask<String, String, String> {
        /**
         * The fields hold the arguments until the write runs. waitDialog exists only from
         * onPreExecute to onPostExecute.
         */
        private Context atContext = null;
        //要写入的对象
        private List<Object> atList = null;
        //路径
        private String atPath = "";
        //标志
        private String atFlag = "";
        private Dialog waitDialog = null;
        private Handler handler;

        public writeComValueTask(Context context, List<Object> list, String path, String flag, Handler handler) {
            atContext = context;
            atList = list;
            atPath = path;
            atFlag = flag;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the write, and the cast needs atContext to be an
            // Activity. The wait dialog is held in this task, not in the shared slot, so
            // disMissDlg does not close it.
            Resources resources = atContext.getResources();
            String notice = resources.getString(R.string.file_saveing) + "," + resources.getString(R.string.wait);
            WaitDlg.Builder builder = new WaitDlg.Builder(atContext);
            builder.setTitle(R.string.str_information).setMessage(notice);
            waitDialog = builder.create();
            waitDialog.setOwnerActivity((Activity) atContext);
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected String doInBackground(String... p) {
            // Runs on a worker thread. A null result means success and "fail" means failure;
            // onPostExecute tests for null.
            return DlgUtils.writeFile(atList, atPath, atFlag) ? null : "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            //关闭waitdialog;
            if (waitDialog != null) {
                // The wait dialog is closed before either toast, whatever the result.
                waitDialog.dismiss();
                waitDialog = null;
            }
            // A failed write shows the not-saved toast and sends no message.
            if (result != null) {
                ToastUtils.showToast(atContext, R.string.file_nosaved);
                return;
            }
            ToastUtils.showToast(atContext, R.string.save_success);
            Message message = new Message();
            message.what = 500;
            message.obj = atPath;
            handler.sendMessage(message);
        }
    }

    /**
     * Writes atList to atPath on a worker thread, shows a wait dialog during the write, and
     * reports success or failure with a toast. Like any AsyncTask, it must be started from the
     * main thread.
     */
    public static class writeFileTask extends AsyncTask<String, String, String> {
        private Context atContext = null;
        //要写入的对象
        private List<Object> atList = null;
        //路径
        private String atPath = "";
        //标志
        private String atFlag = "";
        private Dialog waitDialog = null;

        public writeFileTask(Context context, List<Object> list, String path, String flag) {
            atContext = context;
            atList = list;
            atPath = path;
            atFlag = flag;
        }

        @Override
        protected void onPreExecute() {
            // Same wait dialog as writeComValueTask, with the same need for atContext to be an
            // Activity.
            Resources resources = atContext.getResources();
            String notice = resources.getString(R.string.file_saveing) + "," + resources.getString(R.string.wait);
            WaitDlg.Builder builder = new WaitDlg.Builder(atContext);
            builder.setTitle(R.string.str_information).setMessage(notice);
            waitDialog = builder.create();
            waitDialog.setOwnerActivity((Activity) atContext);
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected String doInBackground(String... p) {
            // Returns "fail" when writeFile reports false, and null otherwise.
            return DlgUtils.writeFile(atList, atPath, atFlag) ? null : "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            //关闭waitdialog;
            if (waitDialog != null) {
                // Clearing the reference keeps a closed dialog from being held by the task.
                waitDialog.dismiss();
                waitDialog = null;
            }

            // A failed write shows the not-saved toast instead of the success toast.
            ToastUtils.showToast(atContext, result == null ? R.string.save_success : R.string.file_nosaved);

        }
    }

    //保存，判断标志flag，调用相应的保存方法
    private static boolean writeFile(List<Object> objectList, String pathName, String flag) {
        // Returns false when the write fails. The flag must match exactly, case included. Any
        // other value, or null, writes nothing, and the calling task still reports success.
        if ("dtc".equals(flag)) { //保存诊断结果获取的故障码
            // The page name and car model are read from DiagnosticStorage when the write runs on
            // the worker thread, not when the save was requested.
            try {
                XmlDataUtil.writeHistoryDtc(objectList, pathName,
                        DiagnosticStorage.currentPageName,
                        DiagnosticStorage.currentCarModel);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }

        } else if ("ecu".equals(flag)) { //保存诊断结果获取的ECU数据流
            try {
                // Same fields as the dtc branch, written by the ECU writer. Both checked
                // exceptions become false.
                XmlDataUtil.writeHistoryEcu(objectList, pathName, DiagnosticStorage.currentPageName,
                        DiagnosticStorage.currentCarModel);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        } else if ("freezedtc".equals(flag)) { //保存诊断结果获得的冻结帧数据流
            // This branch has no catch of its own; saveDataStreams reports failure by its result.
            return XmlDataUtil.saveDataStreams(objectList, pathName, "FREEZE_FRAME");
        } else if ("freezeDataStream".equals(flag)) { //保存诊断结果获得的数据流界面的冻结帧数据流
            try {
                // Also passes the current language name. Only IOException is caught here.
                XmlDataUtil.writeHistoryFfds(objectList, pathName, DiagnosticStorage.currentPageName,
                        DiagnosticStorage.currentCarModel, DiagnosticStorage.currentLanguageName);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else if ("compareValue".equals(flag)) { //保存比较值
            try {
                // Only the list and path are passed, with no page, model or language.
                XmlDataUtil.writeCompareValues(objectList, pathName);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Reached after a successful write for dtc, ecu, freezeDataStream or compareValue, and for
        // any flag that matched none of them.
        return true;
    }
}
