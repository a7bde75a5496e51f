/*
 * An append-only list adapter for real-time status lines. Callers add RealTimeStateInfo entries
 * with updateStateInfo or updateSateInfos, and each change refreshes the list and asks the
 * ListView to move to the end. Each row resolves its caption through XmlModelRegistry string
 * tables, normalises line breaks, and sets colour and bold from the entry. When the entry has a
 * DTC code, the row turns the first six characters into a link that opens the guide file bound to
 * that code in MainUiConfig.DTCBindInfoMAP.
 */
package com.yx.uilib.ureapump.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.ureapump.MainUiConfig;
import com.yx.uilib.ureapump.RealTimeStateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RealTimeStateCtrlAdapter extends BaseAdapter {

    public Context context;
    private List<RealTimeStateInfo> datas;
    public ListView listview;

    public RealTimeStateCtrlAdapter(Context context,
                                    ListView listview) {
        super();
        this.context = context;
        this.listview = listview;
        // The adapter owns this list: it starts empty, only grows through the update methods, and
        // is emptied by clear().
        datas = new ArrayList<RealTimeStateInfo>();
    }

    /**
     * Converts one line-break spelling to "\n", checked in this order: real CR-LF, then literal
     * backslash-r-backslash-n text, then "/r/n". Only the first form found is replaced. For
     * example, a string holding both a real CR-LF and the literal text form only has the real
     * CR-LF converted. Null returns null.
     */
    public static String handleTextFormat(String str) {
        if (str == null) {
            return null;
        }

        if (str.contains("\r\n")) {
            str = str.replace("\r\n", "\n");
        } else if (str.contains("\\r\\n")) {
            str = str.replace("\\r\\n", "\n");
        } else if (str.contains("/r/n")) {
            str = str.replace("/r/n", "\n");
        }

        return str;
    }

    public void clear() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = AppUtils.inflateLayout(R.layout.realtime_layout_item_new);
            holder.tv = (TextView) view.findViewById(R.id.tv_real_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final RealTimeStateInfo info = datas.get(arg0);

        // Colour codes: 0 black, 1 red, 2 green; any other value gives white text.
        switch (info.getColor()) {
            case 0:
                holder.tv.setTextColor(Color.BLACK);
                break;
            case 1:
                holder.tv.setTextColor(Color.RED);
                break;
            case 2:
                holder.tv.setTextColor(Color.GREEN);
                break;

            default:
                holder.tv.setTextColor(Color.WHITE);
                break;
        }
        TextPaint tp = holder.tv.getPaint();
        // Bold is set or cleared on every bind, because a recycled row keeps its TextView's paint
        // state from its previous entry.
        if (info.getBold() == 1) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
        final String strCaption = ParseUtils.resolveStrings(
                info.getStrCaption(), XmlModelRegistry.getStrTables());
        String str = handleTextFormat(strCaption);
        // An entry with a null or empty DTC code is shown as plain text with no link.
        if (info.getStrDTC() == null || "".equals(info.getStrDTC())) {
            holder.tv.setText(str);
        } else {
            SpannableString span = new SpannableString(str);

            // The clickable span always covers characters 0 to 6 of the formatted caption,
            // whatever the caption's length.
            span.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View arg0) {
                                     // Clicking does nothing when the code has no DTC binding from
                                     // UI_Main.xml.
                                     if (MainUiConfig.DTCBindInfoMAP.get(info.getStrDTC()) == null) {
                                         return;
                                     }
                                     // The guide path is the active-type directory plus the bound
                                     // guide_file. The guide opens only if that file exists, with
                                     // the path passed as "file:" plus the path and the type extra
                                     // "B80".
                                     String filePath = DiagnosticStorage.getCanActiveTypeDir() + MainUiConfig.DTCBindInfoMAP.get(info.getStrDTC()).getGuide_file();
                                     File file = new File(filePath);
                                     if (file.exists()) {
                                         final Intent intent =
                                                 new Intent();
                                         intent.putExtra("path", "file:" + filePath);
                                         intent.putExtra("type", "B80");
                                         YxApplication.getACInstance().startDTCRepairGuide(context, intent);
                                     }
                                 }

                                 @Override
                                 @SuppressLint("ResourceAsColor")
                                 public void updateDrawState(TextPaint ds) {
                                     super.updateDrawState(ds);
                                     // The link is drawn blue and underlined, overriding the row's
                                     // colour for those characters.
                                     ds.setColor(Color.BLUE);
                                     ds.setUnderlineText(true);
                                 }
                             }, 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what makes the ClickableSpan receive taps; the transparent
            // highlight hides the pressed-state background.
            holder.tv.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv.setText(span);
            holder.tv.setHighlightColor(Color.TRANSPARENT);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change, including clear(), asks the list to select position getCount(), one
        // past the last row, so new lines are brought toward the bottom.
        listview.setSelection(getCount());
    }

    public void updateSateInfos(List<RealTimeStateInfo> listInfo) {
        // Each call appends in order and triggers one refresh and one move to the end.
        datas.addAll(listInfo);
        notifyDataSetChanged();
    }

    public void updateStateInfo(RealTimeStateInfo info) {
        datas.add(info);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tv;
    }
}
