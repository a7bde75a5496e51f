/*
 * Lists data stream IDs with check boxes so the user can mark streams for recording. Each ID
 * string is parsed to an int and looked up in the registry's shared stream map, and the
 * record-check flag is stored on that shared DataStreamInfo. account counts checks made through
 * this adapter, while selAccount, set through setAccount, counts selections made elsewhere.
 * Together they cap new checks at 20 minus selAccount. Every toggle posts what 100 with the new
 * account value, and getSeldsIDS scans the whole registry map rather than only the listed IDs.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.datastream.EnginePerformanceEntity;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发动机性能数据流选择适配类
 */
public class EngineDSTooMuchAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;
    private Map<Integer, DataStreamInfo> dataStreams;
    private ArrayList<String> selDsIDS;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Net number of streams checked through this adapter: increased on check, decreased on
     * uncheck.
     */
    private int account = 0;
    /**
     * Selections counted outside this adapter, subtracted from the limit of 20.
     */
    private int selAccount = 0;
    /**
     * 发动机性能的Entity
     */
    private EnginePerformanceEntity enPerEntity;

    public EngineDSTooMuchAdapter(Context context, Handler handler, List<String> streams, EnginePerformanceEntity enPerEntity) {
        this.context = context;
        this.handler = handler;
        this.lists = streams;
        this.enPerEntity = enPerEntity;
        // The registry map is shared, so flags changed here are visible to any other code that
        // reads these DataStreamInfo objects.
        dataStreams = XmlModelRegistry.getStreamInfos();
        inflater = LayoutInflater.from(context);
        selDsIDS = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    public Object getItem(int id) {
        return lists.get(id);
    }

    public long getItemId(int position) {
        return position;
    }

    public ArrayList<String> getSeldsIDS() {
        List<Integer> keyLists = new ArrayList<Integer>(dataStreams.keySet());
        for (Integer key : keyLists) {
            DataStreamInfo info = dataStreams.get(key);
            if (info.isEngineSelect() || info.isForRecodIsCheck()) {
                // The contains test keeps the list free of duplicates, because selDsIDS is the
                // same list across calls and keeps what earlier calls added.
                if (!selDsIDS.contains(info.getStrID())) {
                    selDsIDS.add(info.getStrID());
                }
            }
        }
        return selDsIDS;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup v) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_stream, null, false);
            holder.text = (TextView) convertView.findViewById(R.id.text_stream);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.stream_checkbox);
            holder.stream_list_id = (RelativeLayout) convertView.findViewById(R.id.stream_list_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(postion, holder);
        return convertView;
    }

    private void bindView(final int position, final ViewHolder holder) {
        String id = lists.get(position);
        // The ID string must be numeric; Integer.parseInt throws NumberFormatException otherwise.
        final DataStreamInfo info = dataStreams.get(Integer.parseInt(id));
        holder.text.setText(info.getStrCaption());
        // Engine-selected streams are always drawn checked and in red; the rest show their record
        // flag in the normal content color.
        if (info.isEngineSelect()) {
            holder.checkbox.setChecked(info.isEngineSelect());
            holder.text.setTextColor(context.getResources().getColor(R.color.red_color));
        } else {
            holder.checkbox.setChecked(info.isForRecodIsCheck());
            holder.text.setTextColor(context.getResources().getColor(R.color.content_color));
        }
        holder.stream_list_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed and degree streams cannot be toggled; taps on them are ignored and
                // post no message.
                if (info.getStrID().equals(enPerEntity.getSpeedID())
                        || info.getStrID().equals(enPerEntity.getDegreeID())) {
                    return;
                }
                if (info.isForRecodIsCheck()) {
                    holder.checkbox.setChecked(false);
                    info.setForRecodIsCheck(false);
                    account--;
                } else {
                    // With selAccount 5 the limit is 15: at account 15 the toast is shown and
                    // nothing changes, while at account 14 the check goes through and account
                    // becomes 15.
                    if (account >= (20 - selAccount)) {
                        ToastUtils.showToast(context, R.string.most_twenty);
                        return;
                    }
                    holder.checkbox.setChecked(true);
                    info.setForRecodIsCheck(true);
                    account++;
                }
                // The count is sent boxed in obj as an Integer.
                Message msg = new Message();
                msg.what = 100;
                msg.obj = account;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets selAccount, the outside selection count, not account.
     */
    public void setAccount(int selAccount) {
        this.selAccount = selAccount;
    }

    static class ViewHolder {
        private TextView text;
        private CheckBox checkbox;
        private RelativeLayout stream_list_id;
    }

}
