/*
 * Shows one file row labelled with the FileBean's file name, in one of two modes picked by delTag:
 * delete mode shows a CheckBox and hides the arrow image, and normal mode does the reverse. The
 * constructor inflates the layout, adds it and binds it through refreshItem, which the adapter can
 * call again to reuse the row for another file. In delete mode a click or a long click toggles the
 * box, copies the new state into the FileBean and reports it to the adapter's selectItem. In
 * normal mode a click or a long click posts a message with the row position to the handler, using
 * code 1000 for a click and 11000 for a long click.
 */
package com.yx.uilib.vehiclemanage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataManagerCommAdapter;

public class DataManagerCommItem extends LinearLayout implements View.OnClickListener,View.OnLongClickListener {
	
	private Context context = null;
	private Handler handler = null;
	private LinearLayout rootLayout = null;
	private CheckBox cb=null;
	private int position;
	private DataManagerCommAdapter parent = null;
	private FileBean fb=null;
	private boolean delTag; //删除标志
	private String name  = "";//当前数据管理界面标签
	//控件
	private TextView textView2;
	private ImageView imageView;
	
	public DataManagerCommItem(Context context, Handler handler, DataManagerCommAdapter parent, FileBean fb, boolean delTag, int position, String name) {
		super(context);
		this.name = name;
		this.context = context;
		this.handler = handler;
		this.parent = parent;
		this.fb = fb;
		this.delTag = delTag;
		this.position = position;
		
		// init must run before refreshItem, because refreshItem reads the views that init looks
		// up.
		init();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(rootLayout, params);
		
		refreshItem(fb, position, delTag, name);
	}
	private void init() {
		
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_list_dtc,  null);
		rootLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
		textView2 = (TextView)rootLayout.findViewById(R.id.text2);
		imageView = (ImageView)rootLayout.findViewById(R.id.list_img_arrow) ;
		cb = (CheckBox) rootLayout.findViewById(R.id.dtc_checkbox);
		rootLayout.setOnClickListener(this);
		rootLayout.setOnLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		//	判断当前页面 为删除页面
		if(delTag){
			//切换CheckBox 的状态
			cb.toggle();
			//得到CheckBox的状态，并保存
			fb.setChecked(cb.isChecked());
			parent.selectItem(fb, cb.isChecked());
		}else{
			// obj carries the boxed row position unchanged, so the handler receives the adapter
			// index as it was bound.
			Message msg = Message.obtain();
			msg.what	=	1000;
			msg.obj		=	position;
			handler.sendMessage(msg);
		}
	}
	@Override
	public boolean onLongClick(View arg0) {
		
		if(delTag){
			cb.toggle();
			//得到CheckBox的状态，并保存
			fb.setChecked(cb.isChecked());
			//将数据保存到集合中
			parent.selectItem(fb, cb.isChecked());
		}else{
			Message msg = Message.obtain();
			msg.what	=	11000;
			msg.obj		=	position;
			handler.sendMessage(msg);
		}
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}
	
	public void refreshItem(FileBean fb, int position, boolean delTag, String name){
		this.name=name;
		this.fb = fb;
		this.position=position;
		this.delTag = delTag;
		
		if(delTag){	//删除模式
			//显示CheckBox 隐藏Item的第三个图片
			cb.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			
			if(fb.getChecked()){
				cb.setChecked(true);
			}else{
				cb.setChecked(false);
			}
		}else{	//普通模式
			//显示箭头，不显示CheckBox
			imageView.setVisibility(View.VISIBLE);
			cb.setVisibility(View.GONE);
		}
		//判断选中集合中是否包含当前的对象
		if(parent.getSelectSet().contains(fb)){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		//设置绑定到每一个Item 上的数据
		textView2.setText(fb.getFileName());
		
	}
	
}
