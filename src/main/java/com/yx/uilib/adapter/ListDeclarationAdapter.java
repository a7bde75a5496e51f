/*
 * Renders declaration records as list rows and groups them under a section header. The header
 * appears on the first row and on any row whose state differs from the row before it. Each call to
 * view binds one ListDeclarationBean from getList(), and picks both the header text and the row's
 * status label from the bean's numeric state. A failure reason is shown only for states outside
 * the recognised values. Tapping the record area reports code 1 with the bean to the adapter's
 * listener. Each group gets one header only when getList() keeps equal states next to each other.
 */
package com.yx.uilib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.yx.uilib.R;
import com.yx.uilib.bean.ListDeclarationBean;

public class ListDeclarationAdapter extends BaseListAdapter<ListDeclarationBean> {
    @Override
    public View view(int i, View view, ViewGroup viewGroup) {
        // The Holder caches the row's child views in the view's tag so recycled rows skip
        // findViewById; the tag is written at the end of this method, after binding.
        Holder holder;
        ListDeclarationBean data = getList().get(i);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_declaration, null);
            holder = new Holder();
            holder.state_name = (TextView) view.findViewById(R.id.state_name);
            holder.record_layout = (RelativeLayout) view.findViewById(R.id.record_layout);
            holder.record_username = (TextView) view.findViewById(R.id.record_username);
            holder.record_name = (TextView) view.findViewById(R.id.record_name);
            holder.record_state = (TextView) view.findViewById(R.id.record_state);
            holder.record_create_time = (TextView) view.findViewById(R.id.record_create_time);
            holder.reason_layout = (LinearLayout) view.findViewById(R.id.record_reason_layout);
            holder.reason = (TextView) view.findViewById(R.id.record_reason);
            holder.line =  view.findViewById(R.id.line);
        } else {
            holder = (Holder) view.getTag();
        }
        // The first row always shows a header unless its state is -2. States 1, 11 and 111 share
        // the 办理中 header, 1111 gets 历史记录, and any other value gets 未通过.
        if (0 == i) {
            holder.state_name.setVisibility(View.VISIBLE);
            if (data.getState() == 1 || data.getState() == 11 || data.getState() == 111) {
                holder.state_name.setText("办理中");
            }else if(data.getState()==1111){//历史记录
                holder.state_name.setText("历史记录");
            }else if(data.getState()==-2){
                holder.state_name.setVisibility(View.GONE);
            }  else {
                holder.state_name.setText("未通过");
            }
        } else if (0 != i && data.getState() != getList().get(i - 1).getState()) {
            holder.state_name.setVisibility(View.VISIBLE);
            if (data.getState() == 1 || data.getState() == 11 || data.getState() == 111) {
                holder.state_name.setText("办理中");
            }else if(data.getState()==1111){//历史记录
                holder.state_name.setText("历史记录");
            } else {
                holder.state_name.setText("未通过");
            }
        } else if (0 != i && data.getState() == getList().get(i - 1).getState()) {
            // The header is hidden explicitly because a recycled view may still have it visible
            // from an earlier position.
            holder.state_name.setVisibility(View.GONE);
        }
        holder.record_username.setText(data.getUsername());
        holder.record_name.setText(data.getDamagename());
        // The status label uses the same state groups as the header, and adds 待完善 for -2. Only the
        // final branch can show the reason block.
        if (data.getState() == 1 || data.getState() == 11 || data.getState() == 111) {
            holder.reason_layout.setVisibility(View.GONE);
            holder.record_state.setText("审核中");
        }else if(data.getState()==1111){//历史记录
            holder.reason_layout.setVisibility(View.GONE);
            holder.record_state.setText("已完成");
        }else if(data.getState()==-2){
            holder.reason_layout.setVisibility(View.GONE);
            holder.record_state.setText("待完善");
        } else {
            holder.reason_layout.setVisibility(View.VISIBLE);
            holder.record_state.setText("未通过");
            // The reason block is shown only when repairremark is non-null; otherwise it is hidden
            // again.
            if(null != data.getRepairremark()) {
                holder.reason.setText("失败原因:" + data.getRepairremark());
            }else{
                holder.reason_layout.setVisibility(View.GONE);
            }
        }
        if(data.getOrderTime() != null){
            // Times longer than 11 characters are cut to their first 10, so a 19-character
            // timestamp keeps 10 characters; strings of 11 or fewer are shown whole.
            holder.record_create_time.setText(data.getOrderTime().length() > 11 ? data.getOrderTime().substring(0, 10) : data.getOrderTime());
        }
        holder.record_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so a listener set after binding still receives
                // the event.
                if(null != getListener()) {
                    getListener().onAdapterItemListener(1, data);
                }
            }
        });
        // The divider is hidden under the last row only, and shown again on reused views.
        if(i == getList().size() - 1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * The views looked up once per inflated row; reason_layout wraps the reason text so the whole
     * block can be hidden.
     */
    class Holder {
        TextView state_name;
        RelativeLayout record_layout;
        TextView record_username;
        TextView record_name;
        TextView record_state;
        TextView record_create_time;
        LinearLayout reason_layout;
        TextView reason;
        View line;
    }
}
