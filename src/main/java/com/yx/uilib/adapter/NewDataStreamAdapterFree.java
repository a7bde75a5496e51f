/*
 * Shows DataStreamInfo records as simple rows of caption, unit and value text, keeping a
 * ViewHolder in each row's tag so a recycled row skips the view lookups. Each getView call reads
 * the record at that position again, so after setListItems and a redraw the rows show the new
 * list. The stored ListView and selfLearningFlag are only set and returned here.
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

import java.util.List;

/**
 * 数据流列表适配器
 */
public class NewDataStreamAdapterFree extends BaseAdapter
{
    private boolean selfLearningFlag = false;

    private Context context = null;
    private List<DataStreamInfo> listItems = null;
    private LayoutInflater inflater = null;
    private ListView listView = null;

    public NewDataStreamAdapterFree(Context contexts, List<DataStreamInfo> listItems)
    {
        this.context = contexts;
        this.listItems = listItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return this.listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.listItems.get(position);
    }

    @Override
    public long getItemId(int arg0)
    {
        // Every item gets id 0.
        return 0;
    }

    public List<DataStreamInfo> getListItems()
    {
        return listItems;
    }

    public ListView getListView()
    {
        return listView;
    }

    public boolean getSelfLearningFlag()
    {
        return this.selfLearningFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;

        ViewHolder holder = null;
        if (convertView == null)
        {
            // A holder is made only for a newly inflated row and saved in its tag.
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_freedzeds, null);

            holder.textCaption = (TextView) view.findViewById(R.id.text1);
            holder.textUnit = (TextView) view.findViewById(R.id.text2);
            holder.textValue = (TextView) view.findViewById(R.id.text3);

            view.setTag(holder);
        }
        else
        {
            // A recycled row brings back its holder from the tag, which must have been set by this
            // adapter's inflate branch.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // 获取最新的数据结构
        DataStreamInfo dataStreamInfo = this.listItems.get(position);
        holder.textCaption.setText(dataStreamInfo.getStrCaption());
        // The unit comes from getStrUnit.
        holder.textUnit.setText(dataStreamInfo.getStrUnit());
        holder.textValue.setText(dataStreamInfo.getStrValue());

        return view;
    }

    public void setListItems(List<DataStreamInfo> listItems)
    {
        this.listItems = listItems;
    }

    public void setListView(ListView listView)
    {
        this.listView = listView;
    }

    public void setSelfLearningFlag(boolean selfLearning)
    {
        this.selfLearningFlag = selfLearning;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder
    {
        TextView textCaption;
        TextView textUnit;
        TextView textValue;
    }
}
