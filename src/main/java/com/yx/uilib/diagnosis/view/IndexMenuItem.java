/*
 * Shows one row of up to four menu cells, each a caption and an icon, and reports which cell was
 * tapped. A constructor inflates the row layout and keeps the menu list, a title and a base path
 * for icon files. It then calls refreshItem to fill the cells, and refreshItem can be called again
 * later to bind the same view to another list. Icons are decoded from the base path joined to each
 * menu's icon path, with backslashes turned into slashes. A tap posts the chosen Menu to a
 * Handler, which only the five-argument constructor supplies.
 */
package com.yx.uilib.diagnosis.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.util.List;

public class IndexMenuItem extends LinearLayout implements View.OnClickListener {


	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;

	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView icon4;
	
	public TextView text1;
	public TextView text2;
	public TextView text3;
	public TextView text4;

	private LinearLayout rootLayout = null;
	/**
	 * Indexed by cell position: cell 1 is entry 0, up to cell 4 as entry 3, and onClick reads it
	 * by the same positions.
	 */
	private List<Menu> itemList;
	private String itemTitle;
	public TextView firstCharHintTextView;
	public ImageView imgView;
	private Context context;
	private String currPath;

	/**
	 * Needs the context field set first, since the inflater is taken from it; the inflated root is
	 * added to this view by the constructors, not here.
	 */
	private void init() {
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_item, null);
		firstCharHintTextView = (TextView) rootLayout
				.findViewById(R.id.text_first_char_hint);
		layout1 = (RelativeLayout) rootLayout.findViewById(R.id.layout_1);
		icon1 = (ImageView) rootLayout.findViewById(R.id.icon_1);
		text1 = (TextView) rootLayout.findViewById(R.id.text_1);
		layout2 = (RelativeLayout) rootLayout.findViewById(R.id.layout_2);
		// Captured once, straight after lookup and before any refresh can change it, so each
		// refreshItem can undo the centring applied in the three-entry case.
		layout2Gravity = layout2.getGravity();
		icon2 = (ImageView) rootLayout.findViewById(R.id.icon_2);
		text2 = (TextView) rootLayout.findViewById(R.id.text_2);
		layout3 = (RelativeLayout) rootLayout.findViewById(R.id.layout_3);
		icon3 = (ImageView) rootLayout.findViewById(R.id.icon_3);
		text3 = (TextView) rootLayout.findViewById(R.id.text_3);
		layout4 = (RelativeLayout) rootLayout.findViewById(R.id.layout_4);
		icon4 = (ImageView) rootLayout.findViewById(R.id.icon_4);
		text4 = (TextView) rootLayout.findViewById(R.id.text_4);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}
	/**
	 * Stays null unless the five-argument constructor ran, and onClick then sends nothing.
	 */
	private Handler handler;
	private int layout2Gravity;

	/**
	 * Only calls super, so init is not run and the cell views stay null; refreshItem and onClick
	 * rely on one of the other constructors.
	 */
	public IndexMenuItem(Context context) {
		super(context);
	}

	public IndexMenuItem(Context context, List<Menu> item, String title, String path) {
		super(context);
		this.context = context;
		this.itemList = item;
		this.itemTitle = title;
		this.currPath = path;
		init();
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(rootLayout, layoutParams);
		refreshItem(item, itemTitle);
	}
	public IndexMenuItem(Context context, List<Menu> item, String title, String path, Handler handler) {
		super(context);
		this.context = context;
		this.itemList = item;
		this.itemTitle = title;
		this.currPath = path;
		init();
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(rootLayout, layoutParams);
		refreshItem(item, itemTitle);
		// Set after refreshItem, which does not read the handler, so this order has no effect on
		// the first fill.
		this.handler = handler;
		
	}
	@Override
	public void onClick(View v) {
		// A repeated tap on the same cell id that ClickUtils judges too fast is dropped, so one
		// tap posts at most one message.
		if (ClickUtils.isFastClick(v.getId())) {
			return;
		}
		Intent intent = new Intent();
		Menu item = null;
		int id = v.getId();
		// Maps the tapped cell to its list entry; after a refresh with one to four entries, cells
		// past the list size are INVISIBLE and receive no taps, so the index stays inside the
		// list.
		if (id == R.id.layout_1) {
			item = itemList.get(0);
		} else if (id == R.id.layout_2) {

			item = itemList.get(1);
		} else if (id == R.id.layout_3) {

			item = itemList.get(2);
		} else if (id == R.id.layout_4) {

			item = itemList.get(3);
		}
		// The message carries what 258 and the Menu itself as obj, so the receiving handler must
		// match on that what value.
		if (item != null && handler != null) {
			Message msg = Message.obtain();
			msg.what = 258;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Resets visibility and the gravity of layout2 first, so a view reused for a shorter list does
	 * not keep cells hidden by an earlier call, then runs the branch for the list size. Example:
	 * with three entries, cells 1 to 3 get captions and icons and cell 4 is made INVISIBLE. For a
	 * size of 0 or above 4 no branch matches, so all four cells show and keep their earlier
	 * captions.
	 */
	public void refreshItem(List<Menu> itemList, String title) {

		this.itemList = itemList;
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		icon2.setVisibility(View.VISIBLE);
		layout2.setGravity(layout2Gravity);
		
		if(itemList.size() == 4){
			this.text1.setText(itemList.get(0).getCaption());
			text2.setText(itemList.get(1).getCaption());
			text3.setText(itemList.get(2).getCaption());
			text4.setText(itemList.get(3).getCaption());

			// An empty icon path leaves the ImageView's earlier bitmap in place; only a non-empty
			// path decodes a new one. Example: currPath "/data/" with icon "img\a.png" decodes
			// "/data/img/a.png".
			String icon = itemList.get(0).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath + icon.replace("\\", "/"));
				this.icon1.setImageBitmap(bitmap);
			}
			icon = itemList.get(1).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath
						+ icon.replace("\\", "/"));
				icon2.setImageBitmap(bitmap);
			}
			icon = itemList.get(2).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath
						+ icon.replace("\\", "/"));
				icon3.setImageBitmap(bitmap);
			}
			icon = itemList.get(3).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath
						+ icon.replace("\\", "/"));
				icon4.setImageBitmap(bitmap);
			}
		}
		if (itemList.size() == 3) {
			text1.setText(itemList.get(0).getCaption());
			text2.setText(itemList.get(1).getCaption());
			text3.setText(itemList.get(2).getCaption());
			
			String icon = itemList.get(0).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath + icon.replace("\\", "/"));
				this.icon1.setImageBitmap(bitmap);
			}
			icon = itemList.get(1).getIcon();
			// Only in the three-entry case does an empty second icon hide icon2 and centre its
			// cell. Both are restored at the start of each refresh.
			if (TextUtils.isEmpty(icon)) {
				icon2.setVisibility(View.GONE);
				layout2.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath
						+ icon.replace("\\", "/"));
				icon2.setImageBitmap(bitmap);
			}
			icon = itemList.get(2).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath
						+ icon.replace("\\", "/"));
				icon3.setImageBitmap(bitmap);
			}
			// INVISIBLE rather than GONE keeps the empty cell's space in the row.
			layout4.setVisibility(View.INVISIBLE);
			
		}
		if (itemList.size() == 2) {

			text1.setText(itemList.get(0).getCaption());
			text2.setText(itemList.get(1).getCaption());

			String icon = itemList.get(0).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath + icon.replace("\\", "/"));
				this.icon1.setImageBitmap(bitmap);
			}
			icon = itemList.get(1).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath + icon.replace("\\", "/"));
				this.icon2.setImageBitmap(bitmap);
			}
			layout3.setVisibility(View.INVISIBLE);
			layout4.setVisibility(View.INVISIBLE);
			
		}
		if (itemList.size() == 1) {

			this.text1.setText(itemList.get(0).getCaption());

			String icon = itemList.get(0).getIcon();
			if (!TextUtils.isEmpty(icon)) {
				Bitmap bitmap = BitmapFactory.decodeFile(currPath + icon.replace("\\", "/"));
				this.icon1.setImageBitmap(bitmap);
			}
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			layout4.setVisibility(View.INVISIBLE);
		}

		// Only the exact empty string hides the hint; any other title, such as "A", is shown as
		// given.
		if (!"".equals(title)) {
			firstCharHintTextView.setVisibility(View.VISIBLE);
			firstCharHintTextView.setText(String.valueOf(title));
		} else {
			firstCharHintTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * Affects only icons decoded by later refreshItem calls; bitmaps already set stay as they are.
	 */
	public void setPath(String path) {
		this.currPath = path;
	}
}
