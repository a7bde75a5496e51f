/*
 * Binds a list of DataStreamInfo items, held as Object and cast on each use, into rows showing
 * caption, unit, value, a 1-based row number and a min–max range that is hidden when the adapter
 * lives in FreezeFrameDataStreamDataDlg. Callers change a value in place with setListItemByPostion
 * and then refresh one visible row through updateView. updateView reaches into the ListView
 * registered with setListView instead of rebinding the whole list.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.R;
import com.yx.uilib.diagnosis.activity.FreezeFrameDataStreamDataDlg;

import java.util.List;

public class DataStreamAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every element must be a DataStreamInfo, because getView, setListItemByPostion and updateView
     * all cast without checking and would throw ClassCastException on any other type.
     */
    private List<Object> listItems;
    private ListView listView;
    private LayoutInflater layoutInflater;

    private boolean selfLearningFlag;

    public DataStreamAdapter(Context context, List<Object> listItems) {
        this.selfLearningFlag = false;
        this.context = context;
        this.listItems = listItems;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int i) {
        return listItems.get(i);
    }

    /**
     * Always 0, so the id cannot tell rows apart.
     */
    public long getItemId(int i) {
        return 0;
    }

    public List<Object> getListItems() {
        return listItems;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean getSelfLearningFlag() {
        return selfLearningFlag;
    }

    /**
     * convertView is reused when one is offered, and the background selector is applied only at
     * inflation, so recycled rows keep it.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_freedzeds, null);
            view.setBackgroundResource(R.drawable.list_item_bg_selector);
        }
        DataStreamInfo pInfo = (DataStreamInfo) listItems.get(i);
        TextView textView1 = (TextView) view.findViewById(R.id.text1);
        TextView textView2 = (TextView) view.findViewById(R.id.text2);
        TextView  txtValue = (TextView) view.findViewById(R.id.text3);
        TextView txt_order = (TextView) view.findViewById(R.id.text4);
        TextView  tv_order = (TextView) view.findViewById(R.id.fs_order);
        textView1.setText(pInfo.getStrCaption());
        textView2.setText(pInfo.getStrUnit());
        String value = pInfo.getStrValue();
        txtValue.setText(value);
        // Row numbers are 1-based, so position 0 shows "1".
        tv_order.setText((i + 1) + "");
        // The range column depends only on the host context, so every row is shown the same way:
        // it is hidden in the freeze-frame dialog and otherwise reads, for example, "0 - 255" from
        // the min and max strings.
        if (context instanceof FreezeFrameDataStreamDataDlg) {
            txt_order.setVisibility(View.GONE);
        } else {
            String valueRange = pInfo.getStrMinValue() + " - " + pInfo.getStrMaxValue();
            txt_order.setText(valueRange);
        }
        return view;
    }

    /**
     * Out-of-range positions are ignored without error, and only the model changes, so updateView
     * or notifyDataSetChanged is needed to show the new value.
     */
    public void setListItemByPostion(int i, String value) {
        if (i >= 0 && i < listItems.size()) {
            ((DataStreamInfo) listItems.get(i)).setStrValue(value);
        }
    }

    public void setListItems(List<Object> listItems) {
        this.listItems = listItems;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelfLearningFlag(boolean flag) {
        selfLearningFlag = flag;
    }

    /**
     * Rewrites text3 of the on-screen row for position i without a full rebind. setListView must
     * be called first, because listView is dereferenced here.
     */
    public void updateView(int i) {
        int selfListSize = listItems.size();
        if (i >= 0 && i < selfListSize) {
            TextView textView;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // ListView children exist only for visible rows, so the adapter position becomes a
            // child index: position 12 with first visible 10 gives child 2.
            int viewPosition = i - firstVisiblePosition;

            View listItemView = listView.getChildAt(viewPosition);
            // getChildAt returns null for rows that are off screen; those rows pick up the new
            // value from getView when they scroll back into view.
            if (listItemView != null) {
                textView = (TextView) listItemView.findViewById(R.id.text3);
            } else {
                return;
            }
            DataStreamInfo pInfo = (DataStreamInfo) listItems.get(i);
            String value = pInfo.getStrValue();
            textView.setText(value);
        }
    }

    /**
     * Writes the given text straight into text4, the range column, without touching the model, so
     * a later getView rebind of that row sets the min - max text again.
     */
    public void updateView(int i, String s) {
        int selfListSize = listItems.size();
        if (i >= 0 && i < selfListSize) {
            TextView textView;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int viewPosition = i - firstVisiblePosition;
            View view = listView.getChildAt(viewPosition);
            if (view != null) {
                textView = (TextView) view.findViewById(R.id.text4);
            } else
                {return;}
            String val = textView.getText().toString();
            // Equal text returns early so no redundant setText reaches the view.
            if (val.equals(s))
                {return;}
            textView.setText(s);
            return;
        }
    }

}
