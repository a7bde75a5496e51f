/*
 * Lists SelfDiaBean entries in self_diagonsis_item rows, with a 1-based index, the caption, and a
 * state icon and text. getView caches the views in a tag-held Holder, and bindView picks the icon
 * and label from getState(). State 1 shows a looping frame animation.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.model.SelfDiaBean;
import com.yx.uilib.R;

import java.util.List;

public class SelfDiagnosisListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    private List<SelfDiaBean> lists;

    public SelfDiagnosisListAdapter(Context context, List<SelfDiaBean> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    private void bindView(int position, Holder holder) {
        SelfDiaBean item = (SelfDiaBean) getItem(position);
        // The index is 1-based: position 0 shows "1".
        holder.index.setText((position + 1) + "");
        holder.caption.setText(item.getCaption());
        // A recycled ImageView may still be running the animation from an earlier state-1 row. It
        // is stopped before the new image is set, so no stale animation keeps running.
        Drawable draw = holder.stateIcon.getDrawable();
        if (draw instanceof AnimationDrawable)
            ((AnimationDrawable) draw).stop();
        // 0 未检测, 1 诊断中, 2 正常, 3 故障, 4 未安装
        switch (item.getState()) {
            case 0:
                holder.stateIcon.setImageResource(R.drawable.dia_no_diag);
                holder.stateText.setText(context.getResources().getString(R.string.not_detected));
                break;
            case 1:
                // R.anim.diagnose_anim is set as an image resource, and the resulting drawable is
                // cast to AnimationDrawable. setOneShot(false) makes it repeat until the stop call
                // above runs on a later bind.
                holder.stateIcon.setImageResource(R.anim.diagnose_anim);
                AnimationDrawable draw1 = (AnimationDrawable) holder.stateIcon.getDrawable();
                draw1.setOneShot(false);
                draw1.start();
                holder.stateText.setText(context.getResources().getString(R.string.diagnosisss));
                break;
            case 2:
                holder.stateIcon.setImageResource(R.drawable.dia_normal);
                holder.stateText.setText(context.getResources().getString(R.string.normal));
                break;
            case 3:
                holder.stateIcon.setImageResource(R.drawable.dia_fault);
                // The fault label prefixes the trouble-code count to the fault_code string. For
                // example, a count of 3 gives "3" followed by that string.
                holder.stateText.setText(item.getDTCNumber() + context.getResources().getString(R.string.fault_code));
                break;
            case 4:
                holder.stateIcon.setImageResource(R.drawable.dia_noinsall);
                holder.stateText.setText(context.getResources().getString(R.string.not_installed));
                // A state outside 0–4 matches no case, so the icon and state text keep whatever
                // the recycled row last showed.
                break;
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.self_diagonsis_item, null, false);
            holder = new Holder();
            holder.index = convertView.findViewById(R.id.self_diagonsis_index);
            holder.caption = convertView.findViewById(R.id.self_diagonsis_caption);
            holder.stateIcon = convertView.findViewById(R.id.self_diagnosis_state_icon);
            holder.stateText = convertView.findViewById(R.id.self_diagnosis_state_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private class Holder {
        private TextView index;
        private TextView caption;
        private ImageView stateIcon;
        private TextView stateText;
    }
}
