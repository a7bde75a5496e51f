/*
 * Backs a file list whose rows are DataManagerCommItem views built from FileBean entries, and
 * tracks selected beans in a HashSet. Each row receives this adapter, the Handler, the delete
 * flag, its position and the file name. setAllChecked and cancleAllChecked update every bean's
 * checked flag and the set together, then refresh the list.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.corelib.model.FileBean;
import com.yx.uilib.vehiclemanage.view.DataManagerCommItem;

import java.util.HashSet;
import java.util.List;

public class DataManagerCommAdapter extends BaseAdapter
{

	/**
	 * Holds FileBean objects. As a HashSet it stores each bean once, and add and remove match
	 * beans through their equals and hashCode.
	 */
	private HashSet<Object> selectSet;// 选中的集合
	private List<FileBean> lists;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Read only when getView runs. setDelTag does not refresh the list, so the caller must call
	 * notifyDataSetChanged to redraw rows.
	 */
	private boolean delTag;//复选框是否处于显示状态的标志

	public DataManagerCommAdapter(Context context, List<FileBean> lists, Handler handler) {
		super();
		this.context = context;
		this.setLists(lists);
		this.handler = handler;
        inflater = LayoutInflater.from(context);
        selectSet = new HashSet<Object>(0);
	}
	
	/**
	 * Clears the checked flag on every bean and removes each from the selection set, so the set
	 * ends empty only if it held nothing but beans from this list.
	 */
	public void cancleAllChecked(){
		for(FileBean fileBean : lists){
			fileBean.setChecked(false);
			selectItem(fileBean, false);
		}
		
		notifyDataSetChanged();
	}
	
    public int getCount() {
    	return lists.size();
    }

    public Object getItem(int position) {
    	return lists.get(position);
    }

    public List<FileBean> getLists() {
		return lists;
	}

	public HashSet<Object> getSelectSet() {
		return selectSet;
	}

	@Override
	public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
    	String fileName=lists.get(position).getFileName();
    	
    	if (convertView == null) {
 		   // New rows are built directly as DataManagerCommItem, and reused ones are cast back and
 		   // refreshed. convertView must therefore always be a view this adapter created.
 		   convertView = new DataManagerCommItem(context,handler,this,lists.get(position), delTag,position,fileName);
		}else{
			((DataManagerCommItem)convertView).refreshItem(lists.get(position), position, delTag, fileName);
		}
    	
        return convertView;
    }
    
    public boolean isDelTag() {
		return delTag;
	}

	/**
	 * A null bean is ignored; otherwise checked adds it to the set and unchecked removes it.
	 */
	public void selectItem(FileBean fileBean,boolean checked) {//改变选择集合
		if (fileBean != null) {
			if (checked) {
				selectSet.add(fileBean);
			} else {
				selectSet.remove(fileBean);
			}
		}
	}

	public void setAllChecked(){
		for(FileBean fileBean : lists){
			fileBean.setChecked(true);
			selectItem(fileBean, true);
		}
		
		notifyDataSetChanged();
	}
	
	public void setDelTag(boolean delTag) {
		this.delTag = delTag;
	}
	
	public void setLists(List<FileBean> mFileBeansList) {
		this.lists = mFileBeansList;
	}

	/**
	 * Replaces the set that selectItem updates. getSelectSet returns the field itself, so callers
	 * share the live set.
	 */
	public void setSelectSet(HashSet<Object> selectSet) {
		this.selectSet = selectSet;
	}
}
