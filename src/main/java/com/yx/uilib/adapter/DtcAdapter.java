/*
 * Renders a list of fault code entries, each cast to Dtc, as rows showing a 1-based order number,
 * the code, a description, a status and several action icons. The icons do no work themselves:
 * they post Messages to the supplied Handler, using what 1, 2 and 4 with the row position in arg1,
 * or what 3 with the fault code string in obj when the description area is tapped. The clazz
 * argument names the host screen, and it decides which icons are visible and how the description
 * is filled. Check box state is kept on each Dtc, so it survives row recycling. The
 * temporary-clear flag is read on every bind, so a change shows on rows bound after it is set.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.activity.DTCDlg;
import com.yx.uilib.diagnosis.activity.FreezeFrameDTCDlg;
import com.yx.uilib.history.DataManagerDTCItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * DTC列表适配类
 */
public class DtcAdapter extends BaseAdapter {
    private Context context;
    private List<Object> listItems;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Host screen class, compared with DTCDlg, FreezeFrameDTCDlg and DataManagerDTCItem in
     * getView; getView sets the description text only for these three classes.
     */
    private Class clazz;
    /**
     * Selected index, held only through getCheckedItem/setCheckedItem; getView never reads it, and
     * -1 is the starting value.
     */
    private int CheckedItem = -1;
    /**
     * 是否显示某个DTC临时清的按钮，默认不显示
     */
    private boolean showTempClearDTC = false;
    /**
     * 是否显示选择选择框
     */
    private boolean isShowCheckBox = false;


    public DtcAdapter(Context context, List<Object> list, Handler handler, Class clazz) {
        this.context = context;
        this.listItems = list;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.clazz = clazz;
    }

    /**
     * Same as the first constructor, but also chooses whether the check box column is shown.
     */
    public DtcAdapter(Context context, List<Object> list, Handler handler, Class clazz,
                      boolean isShowCheckBox) {
        this.context = context;
        this.listItems = list;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.clazz = clazz;
        this.isShowCheckBox = isShowCheckBox;
    }

    public int getCheckedItem() {
        return CheckedItem;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int id) {
        return listItems.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup v) {
        // A recycled row keeps the widget state of the row it showed before, which is why most
        // visibilities and listeners below are set in both branches of their condition.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_dtc, null);
        }
        // Every item must be a Dtc; any other object throws ClassCastException here.
        final Dtc seldtc = (Dtc) listItems.get(position);
        TextView faultCode = (TextView) view.findViewById(R.id.text2);
        TextView description = (TextView) view.findViewById(R.id.text3);
        TextView status = (TextView) view.findViewById(R.id.text4);
        LinearLayout sealLl = (LinearLayout) view.findViewById(R.id.ll_text3);

        TextView orderNum = (TextView) view.findViewById(R.id.text_order);
        // Positions are 0-based but shown 1-based, so position 0 displays "1".
        orderNum.setText(String.valueOf(position + 1));
        ImageView image = (ImageView) view.findViewById(R.id.guide_info);
        // Listeners are replaced on each bind and capture the final position, so a tap reports the
        // row this view currently shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取维修指南
                if (handler != null) {
                    Message msg = Message.obtain();
                    // what 1 asks the host for the repair guide of row arg1; this icon's container
                    // is shown only when a guide file exists.
                    msg.what = 1;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });
        ImageView searchInfo = (ImageView) view.findViewById(R.id.guide_search);
        searchInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 按故障码搜索冻结帧
                String seldtc_code = seldtc.getFaultCode();
                // The fault code travels as the "NAME" extra to the application's
                // startSearchFreezeFrameDTC.
                Intent mIntent = new Intent();
                mIntent.putExtra("NAME", seldtc_code);
                YxApplication.getACInstance().startSearchFreezeFrameDTC(context, mIntent);
            }

        });
        ImageView sendMail = (ImageView) view.findViewById(R.id.img_arrow);
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    // what 2 with the row position; this icon's container is hidden on the DTCDlg
                    // and DataManagerDTCItem screens.
                    msg.what = 2;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });

        // DTC对话框和历史记录中不显示该按钮
        if (DTCDlg.class.equals(clazz) || DataManagerDTCItem.class.equals(clazz)) {
            ((View) sendMail.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((View) sendMail.getParent()).setVisibility(View.VISIBLE);
        }

        ImageView tempClearDtc = (ImageView) view.findViewById(R.id.img_cleardtc);
        tempClearDtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  某个DTC的临时清除
                if (handler != null) {
                    Message msg = Message.obtain();
                    // what 4 asks for a temporary clear of this row's code; the icon can only be
                    // tapped when showTempClearDTC made its container visible.
                    msg.what = 4;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });

        if (showTempClearDTC) {
            // 显示临时清除按钮
            ((View) tempClearDtc.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) tempClearDtc.getParent()).setVisibility(View.INVISIBLE);
        }

        // A null code shows as an empty string; otherwise the code is trimmed of surrounding
        // whitespace.
        String Dtc_Code = seldtc.getFaultCode();
        // 代码设置内容，去掉回车换行空格等
        faultCode.setText(Dtc_Code == null ? "" : seldtc.getFaultCode().trim());

        // ecu 只在dtc页面搜索
        if (DTCDlg.class.equals(clazz) || FreezeFrameDTCDlg.class.equals(clazz)) {
            // 设置检索DTC定义
            Spanned strurl = Html.fromHtml("<a href=''>" + AppUtils.getResources2().getString(R.string.ecu_Dtc_srearch) + "</a>");
            // On these two screens an empty or null description becomes a link-styled search text
            // if the common DTC directory exists, or the no-definition string if it does not; a
            // non-empty description is shown trimmed.
            if (TextUtils.isEmpty(seldtc.getDescription())) {
                // 通用故障码是否存在
                String dePath = DiagnosticStorage.getCommDtcDir();
                File deFile = new File(dePath);
                if (deFile.exists()) {
                    // 通用dtc存在
                    description.setText(strurl);
                } else {
                    // 通用dtc不存在
                    description.setText(AppUtils.getStringById(R.string.no_dingyi_dtc));
                }
            } else {
                description.setText(seldtc.getDescription().trim());
            }
            // The tap handler is attached only in the case that showed the search link, and is
            // cleared otherwise so a recycled row cannot keep the previous row's handler; the
            // message is skipped when the code is null.
            if (TextUtils.isEmpty(seldtc.getDescription()) && new File(DiagnosticStorage.getCommDtcDir()).exists()) {
                sealLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            if (seldtc.getFaultCode() != null) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = seldtc.getFaultCode();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            } else {
                sealLl.setOnClickListener(null);
            }
        }


        //历史记录设置
        if (DataManagerDTCItem.class.equals(clazz)) {
            // The history screen never shows the search link, only the trimmed description or the
            // no-definition string.
            if (TextUtils.isEmpty(seldtc.getDescription())) {
                // 显示没有dtc定义
                description.setText(AppUtils.getStringById(R.string.no_dingyi_dtc));
            } else {
                description.setText(seldtc.getDescription().trim());
            }
        }

        String dtcStatus = seldtc.getStatus();
        // A null status is shown as empty text.
        if (dtcStatus == null) {
            dtcStatus = "";
        }
        status.setText(dtcStatus.trim());

        // 维修指南
        // 默认使用中文指南
        String strLang = DiagnosticStorage.chineseLanguageKey;
        // 英文时候取英文指南
        Locale locel = context.getResources().getConfiguration().locale;
        String mLanguage = locel.getLanguage();
        // getLanguage returns only the language part, so en_US and en_GB both pick the English
        // guides; every other language uses the Chinese key.
        if (mLanguage.equals("en")) {
            strLang = DiagnosticStorage.englishLanguageKey;
        }
        // Guide path used when a DTC library with a guide path is loaded: diagnostics dir / guide
        // folder + language / library guide path / code + ".html".
        String guidepath = DiagnosticStorage.diagnosticsDirPath + "/"
                + DiagnosticStorage.dtcRepairGuideFolder + strLang + "/" +
                (XmlModelRegistry.getDtcLib() == null ? "" : XmlModelRegistry.getDtcLib().getRepairguidepath())
                + "/" + seldtc.getFaultCode() + ".html";
        // Alternative guide path under the active CAN type directory, used when no library or no
        // library guide path is available.
        String guidepathpath = BaseApplication.getCANActiveType_path() + "/" + DiagnosticStorage.dtcRepairGuideFolder + strLang + "/";
        guidepathpath = guidepathpath + seldtc.getFaultCode() + ".html";

        // The history screen skips this check; elsewhere the guide icon's container is shown only
        // when the chosen HTML file exists.
        if (!DataManagerDTCItem.class.equals(clazz)) {
            if (XmlModelRegistry.getDtcLib() == null || XmlModelRegistry.getDtcLib().getRepairguidepath() == null) {
                if (new File(guidepathpath).exists()) {
                    ((View) image.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) image.getParent()).setVisibility(View.INVISIBLE);
                }
            } else {
                File guideFile = new File(guidepath);
                if (guideFile.exists()) {
                    ((View) image.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) image.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        }

        final LinearLayout layoutCheck = (LinearLayout) view.findViewById(R.id.ll_check);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_dtc);
        if (checkBox != null) {
            // The check state comes from the Dtc, not from the view, so a recycled row shows the
            // current item's state.
            checkBox.setChecked(seldtc.isChecked());
        }
        if (isShowCheckBox) {// 是否显示选择框
            layoutCheck.setVisibility(View.VISIBLE);
        } else {
            if (layoutCheck != null) {
                // GONE, unlike INVISIBLE, also removes the column's space from the row.
                layoutCheck.setVisibility(View.GONE);
            }
        }

        if (layoutCheck != null) {
            layoutCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles both the widget and the Dtc; the Dtc value is what the next bind
                    // reads.
                    if (seldtc.isChecked()) {
                        checkBox.setChecked(false);
                        seldtc.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        seldtc.setChecked(true);
                    }
                }
            });
        }
        return view;
    }

    public boolean isShowTempClearDTC() {
        return showTempClearDTC;
    }

    public void setCheckedItem(int index) {
        CheckedItem = index;
    }

    /**
     * Rows already on screen update only when rebound, for example after notifyDataSetChanged.
     */
    public void setShowTempClearDTC(boolean showTempClearDTC) {
        this.showTempClearDTC = showTempClearDTC;
    }

}
