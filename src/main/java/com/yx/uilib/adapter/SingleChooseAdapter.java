/*
 * Single-choice list of FileBean entries with an extra first row that stands for choosing no file,
 * so the data is shifted by one position. Rows are SingeChooseItem views, created or refreshed
 * with the bean (or null for row 0), this adapter and the handler. selectItem keeps at most one
 * bean in selectSet and redraws, and getSelectSet exposes that list.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.corelib.model.FileBean;
import com.yx.uilib.vehiclemanage.view.SingeChooseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表
 *  void selectItem(FileBean bean, boolean add)---- 通过传递bean跟add，添加或removeitem
 *  List<Object> getSelectSet()------------------ 获取选择到的列表
 *  void setSelectSet(List<Object> selectSet)------- 设置列表
 */
public class SingleChooseAdapter extends BaseAdapter{
	/****************************** 变量定义 ***********************************/
	private Context context;			/*上下文-对象*/
	private List<FileBean> _lits;		/*文件-数据-列表*/
	/**
	 * Starts as an empty list. selectItem keeps it at zero or one element, but setSelectSet can
	 * replace it with any list.
	 */
	private List<Object> selectSet;		/*选择元素集*/
	private Handler handler;			/*响应事件处理者*/
	
	/****************************** 构造方法 ***********************************/
	/**单选-列表-构造器
	 * @param context	上下文
	 * @param list		文件-数据-列表
	 * @param handler	响应事件处理者	
	 */
	public SingleChooseAdapter(Context context,List<FileBean> list,Handler handler){
		this.context	= context;
		this._lits		= list;
		this.handler	= handler;
		selectSet		= new ArrayList<Object>();
	}
	
	
	/****************************** 主要函数 ***********************************/
	@Override
	public int getCount() {
		// Row 0 is the no-file row, so 3 files give 4 rows.
		return _lits.size() + 1;
	}
	@Override
	public Object getItem(int position) {
		// The index shifts by one: row 2 maps to _lits.get(1), and row 0 returns null.
		return position == 0 ? null : _lits.get(position - 1);
	}
	@Override
	public long getItemId(int position) {
		// IDs run from 1, one above the row position.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*如果没有视图进行初始化,否则重定义*/
		if(convertView == null){
			if(position == 0){/*无文件选择*/
				convertView = new SingeChooseItem(context, position, this, null, handler);
			}else{
				convertView = new SingeChooseItem(context, position, this, 
												_lits.get(position - 1), handler);
			}
		}
		else{
			// A non-null convertView can only be a SingeChooseItem created above, so it is
			// refreshed in place instead of being rebuilt.
			if(position == 0){/*无文件选择*/
				((SingeChooseItem)convertView).refreshItem(null, position, handler);
			}else{
				((SingeChooseItem)convertView).refreshItem(_lits.get(position - 1), position, handler);
			}
		}
		return convertView;
	}
	
	/*选择元素函数*/
	public void selectItem(FileBean bean,boolean add) {
		// A non-null bean replaces any earlier choice, or clears the choice when add is false. A
		// null bean leaves the set as it is, but the list is still redrawn.
		if(bean != null){
			selectSet.clear();
			if(add){
				selectSet.add(0, bean);
			}
		}
		notifyDataSetChanged();
	}
	
	/*****************************  其他参数设置  *****************************/
	public List<Object> getSelectSet() {
		return selectSet;
	}
	public void setSelectSet(List<Object> selectSet) {
		this.selectSet = selectSet;
	}
	
	
	
}
