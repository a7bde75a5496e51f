/*
 * Backs a media file list of DataManagerMediaItem views, optionally preceded by an "add" slot at
 * position 0 while bAddFlag is true. In that mode every position-based method shifts by one, so
 * list index equals position minus 1. Selected beans are kept in a HashSet, updated together with
 * each bean's checked flag. The delete flag, add flag and code are passed to every item view on
 * creation and refresh.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.corelib.model.FileBean;
import com.yx.uilib.vehiclemanage.view.DataManagerMediaItem;

import java.util.HashSet;
import java.util.List;

public class DataManagerMediaAdapter extends BaseAdapter
{
	private Context context;
	private List<FileBean> lists;
	private LayoutInflater mInflater;
	private Handler handler;
	private boolean deleteTag;//是否显示复选框标志
	/**
	 * True by default, so the add slot is shown unless setbAddFlag(false) is called.
	 */
	private boolean bAddFlag = true;// 是否显示“添加”
	private HashSet<Object> selectSet;//选中的集合
	/**
	 * Passed unchanged to every item view on creation and refresh.
	 */
	private int code;
	
	public DataManagerMediaAdapter(Context context,List<FileBean> lists,Handler handler)
	{
		this.context = context;
		this.setLists(lists);
		this.handler = handler;
		selectSet = new HashSet<Object>(0);
		mInflater = LayoutInflater.from(context);
	}
	
	public void cancleAllChecked(){
		for(FileBean fileBean : lists){
			fileBean.setChecked(false);
			selectItem(fileBean, false);
		}
		
		notifyDataSetChanged();
	}
	
	public int getCode() {
		return code;
	}
	
	public int getCount(){
		if(bAddFlag){
			// The extra row is the add slot: three files give four rows.
			return lists.size()+1;
		}else
			return lists.size();
	}

	public Object getItem(int position){
		if(bAddFlag){
			// Position 0 is the add slot and has no bean, so it yields null; position 2 maps to
			// lists.get(1).
			return position == 0 ? null : lists.get(position-1);
		}else{
			return lists.get(position);
		}
	}
	
	public long getItemId(int position){
		if(bAddFlag){
			// In add mode ids run one above position, so position 0 has id 1 and position 3 has id
			// 4. They do not equal the list index.
			return position+1;
		}else{
			return position;
		}
	}

	public List<FileBean> getLists() {
		return lists;
	}

	public HashSet<Object> getSelectSet() {
		return selectSet;
	}

	public View getView(int position,View convertView,ViewGroup parent){
		View view = null;
		if(convertView == null){
			if(bAddFlag){
				// The add slot is built with a null bean; the item view receives bAddFlag and
				// position to tell it apart.
				if(position == 0){
					view = new DataManagerMediaItem(context,this,null,position,deleteTag,handler,bAddFlag,code);
				}else{
					view = new DataManagerMediaItem(context,this,lists.get(position-1), position,deleteTag,handler,bAddFlag,code);
				}
			}else{
				view = new DataManagerMediaItem(context,this,lists.get(position), position,deleteTag,handler,bAddFlag,code);
			}
		}else{
			if(bAddFlag){
				// Recycled views get the same one-off shift as new ones. A view once used for the
				// add slot can be refreshed with a real bean, and the reverse.
				if(position == 0){
					((DataManagerMediaItem)convertView).refreshItem(null,position, deleteTag, bAddFlag, code);
				}else{
					((DataManagerMediaItem)convertView).refreshItem(lists.get(position-1), position, deleteTag, bAddFlag, code);
				}
			}else{
				((DataManagerMediaItem)convertView).refreshItem(lists.get(position), position, deleteTag, bAddFlag, code);
			}
			
			// Reused views must be DataManagerMediaItem instances created by this adapter, or the
			// casts above fail.
			view = convertView;
		}
		return view;
	}

	public boolean isDeleteTag() {
		return deleteTag;
	}

	public boolean isbAddFlag() {
		return bAddFlag;
	}

	/**
	 * A null bean, such as the add slot's, is ignored.
	 */
	public void selectItem(FileBean fileBean,boolean checked){//改变选择集合
		if(fileBean != null){
			if(checked){
				selectSet.add(fileBean);
			}else{
				selectSet.remove(fileBean);
			}
		}
	}

	/**
	 * Only beans in the list are touched, so the add slot is never marked and the set gains one
	 * entry per distinct bean.
	 */
	public void setAllChecked(){
		for(FileBean fileBean : lists){
			fileBean.setChecked(true);
			selectItem(fileBean, true);
		}
		
		notifyDataSetChanged();
	}
	
	public void setCode(int code) {
		this.code = code;
	}

	public void setDeleteTag(boolean deleteTag) {
		this.deleteTag = deleteTag;
	}

	public void setLists(List<FileBean> lists) {
		this.lists = lists;
	}

	public void setSelectSet(HashSet<Object> selectSet) {
		this.selectSet = selectSet;
	}

	/**
	 * Changing this alters getCount, getItem, getItemId and the position shift. Call
	 * notifyDataSetChanged afterwards so the list redraws with the new layout.
	 */
	public void setbAddFlag(boolean bAddFlag) {
		this.bAddFlag = bAddFlag;
	}
}
