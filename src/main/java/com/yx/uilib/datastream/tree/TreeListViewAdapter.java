/*
 * Base list adapter for the collapsible data stream tree. It keeps every node in depth-first order
 * in mAllNodes and the currently shown subset in mNodes, which all positions index into; tapping a
 * row toggles expansion and recomputes mNodes. The selection of option items is kept in a set of
 * string keys that outlives update(), so rebuilding the nodes or rebinding a row restores each
 * item's selected flag from it. getView hands rows to the subclass by node type, then indents
 * them. For group rows it also wires the cascading checkbox and connects the delete icon to the
 * registered listener.
 */
package com.yx.uilib.datastream.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.OptionItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tree Adapter
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 展开层数
     */
    public int defaultExpandLevel;
    /**
     * 所有可见的数据
     */
    public List<Node> mNodes;
    /**
     * 所有数据集
     */
    public List<Node> mAllNodes;
    /**
     * 布局加载器
     */
    protected LayoutInflater mInflater;

    /**
     * Raw input passed to TreeHelper on every update. isHide is copied onto each node and hides
     * group checkboxes.
     */
    public List<T> datas;
    public boolean isHide;
    public ListView mTree;

    /**
     * update runs inside the constructor, so mTree and context must already be usable. mNodes and
     * mAllNodes belong to this instance, and each update replaces them.
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide) {
        mContext = context;
        this.datas = datas;
        this.defaultExpandLevel = defaultExpandLevel;
        this.isHide = isHide;
        this.mTree = mTree;
        update();
    }

    /**
     * position indexes mNodes, the visible list, and leaves ignore the tap. After toggling, the
     * visible list is rebuilt from mAllNodes, so children hidden by an earlier collapse reappear
     * with their own expansion state.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);

        if (n != null)// 排除传入参数错误异常
        {
            if (n.isLeaf()) {
                return;
            }
            n.setExpand(!n.isExpand());
            mNodes = TreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();// 刷新视图
        }
    }

    //同时可监听系统数据流和点通点滴的选择
    private Set<String> checkedDsIdSet = new HashSet<>();

    private static final int TYPE_COUNT = 2;  //你所拥有的布局数量
    private static final int TYPE_GROUP = 0; //你第一种布局的焦点序列号
    private static final int TYPE_DS = 1; //你第二种布局的焦点序列号

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Node type 0 is a group row and type 1 a data stream row; getView dispatches on the same
        // value.
        if (mNodes.get(position).getType() == 0) {
            return TYPE_GROUP;
        } else if (mNodes.get(position).getType() == 1) {
            return TYPE_DS;
        } else
            return 1000;

    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    /**
     * An item's key is its value when it is enabled and its description otherwise. checkedDsIdSet
     * holds the keys of selected items and is the state every rebind reads back.
     */
    private boolean isChecked(OptionItem optionItem) {
        if (optionItem == null)
            return false;

        LogUtil.info("ds_select", "name=" + optionItem.getName() + "....isChecked=" + optionItem.isSelected());
        LogUtil.info("ds_select", "" +optionItem);
        String tag = optionItem.isEnabled() ? optionItem.getValue() : optionItem.getDescription();

        return checkedDsIdSet.contains(tag);
    }

    public void setChecked(OptionItem optionItem) {
        if (optionItem == null)
            return;

        // Overwrites the item's flag with what the key set says, so the set wins over any flag the
        // item carried.
        optionItem.setSelected(isChecked(optionItem));
    }

    public void addOrRemove(OptionItem optionItem) {
        if (optionItem == null)
            return;

        LogUtil.info("ds_select", "name=" + optionItem.getName() + "....isChecked=" + optionItem.isSelected());
        LogUtil.info("ds_select", "" +optionItem);

        // Two items with the same key share one entry, so deselecting either one removes the
        // selection for both.
        String tagName = optionItem.isEnabled() ? optionItem.getValue() : optionItem.getDescription();

        if (optionItem.isSelected())
            checkedDsIdSet.add(tagName);
        else
            checkedDsIdSet.remove(tagName);
        LogUtil.info("ds_select", "checkedList size=" + checkedDsIdSet.size());


    }

    /**
     * Returns the adapter's own set, not a copy, so changes made by the caller alter what rows
     * show.
     */
    public Set<String> getCheckedList() {
        return checkedDsIdSet;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Node node = mNodes.get(position);
        if (getItemViewType(position) == TYPE_GROUP) {
            convertView = getConvertView(node, position, convertView, parent);
        } else if (getItemViewType(position) == TYPE_DS) {
            convertView = getDSConvertView(node, position, convertView, parent);
        }

        // 设置内边距
        convertView.setPadding(node.getLevel() * 35, 3, 3, 3);
        // The padding above indents each row by 35 pixels per node level. For group rows with a
        // visible checkbox, the root view is taken as a RelativeLayout whose child 0 is the
        // checkbox and child 2 the delete icon, so this relies on the child order of the group
        // layout.
        if (getItemViewType(position) == TYPE_GROUP) {
            if (!node.isHideChecked()) {
                RelativeLayout rl = (RelativeLayout) convertView;

                CheckBox ckBox = (CheckBox) rl.getChildAt(0);
                // A new listener is set on every bind, so a recycled checkbox reports to the node
                // now shown. The check cascades through TreeHelper.setNodeChecked, which also
                // flags option items below. addOrRemoveSubtree then copies those flags into the
                // key set before the refresh, which would otherwise reset them.
                ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        TreeHelper.setNodeChecked(node, isChecked);
                        if (RemoteMessage.isControl()) {
                            RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_GROUP);
                            msg.setArg1(node.getId() + "");
                            msg.setArg2(isChecked);
                            msg.sendMsg();
                        }

                        if (!node.isLeaf()) {
                            addOrRemoveSubtree(node);
                        }
                        notifyDataSetChanged();
                    }
                });

                ImageView imageView = (ImageView) rl.getChildAt(2);
                // Clicks on the delete icon go to the registered listener and do nothing when none
                // is set.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTreeNodeClickListener != null) {
                            onTreeNodeClickListener.onSelfDataStreamDel(node);
                        }
                    }
                });
            }

        } else
            getItemViewType(position);

        return convertView;
    }

    public List<Node> getmAllNodes() {
        return mAllNodes;
    }

    /**
     * Walks the whole subtree, pushing each option item's current flag into the key set. It must
     * run after setNodeChecked so the flags have already changed.
     */
    private void addOrRemoveSubtree(Node parentNode) {
        for (Node n : parentNode.getChildrenNodes()) {
            if (n.getType() == 1 && n.getDSdatas() != null)
                for (OptionItem optionItem : n.getDSdatas()) {
                    addOrRemove(optionItem);
                }
            if (!n.isLeaf())
                addOrRemoveSubtree(n);
        }
    }

    /**
     * 更新所需要显示的树
     */
    public void update() {
        // getSortedNodes builds new Node objects each time, so expansion toggled by the user is
        // not carried over. Item selection is restored from the key set below.
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel, isHide);
        //设置checkbox默认的状态
        for (Node node : mAllNodes) {
            if (node.getType() == 1 && node.getDSdatas() != null) {
                for (OptionItem item : node.getDSdatas()) {
                    String value = item.isEnabled() ? item.getValue() : item.getDescription();
                    if (checkedDsIdSet.contains(value)) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
            }
        }

        // mInflater is set here, before any getView can run. The row click listener is registered
        // on the ListView again, replacing any earlier one.
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        mInflater = LayoutInflater.from(mContext);

        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    /**
     * 得到数据流视图的显示
     *
     * @param node
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getDSConvertView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * 得到树形结构的显示
     *
     * @param node
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);



    /*-----------------------------接口的实例化,处理点击事件-------------------------------*/
    /**
     * 删除监听器
     */
    public interface OnTreeNodeClickListener {
        /**
         * Called from getView with that row's node when the delete icon of a group row is clicked.
         */
        void onSelfDataStreamDel(Node node);
    }

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

}
