/*
 * Feeds a list of MaintainInfo records into a list view, building each row as a MaintainItem that
 * is given this adapter, the vehicle, the delete flag, its position and the add flag. When the add
 * flag is set, position 0 becomes an extra row with no record and each later position n maps to
 * record n-1; getCount, getItem, getItemId and getView all apply this same shift. selectItem adds
 * or drops records in a shared set, and removeSelectedItems deletes those records from the list
 * and tells the view to redraw. Flags changed through the setters only show once the list is
 * redrawn.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.uilib.vehiclemanage.view.MaintainItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MaintainAdapter extends BaseAdapter {

	private List<MaintainInfo> maintainList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String currPath;
	private boolean deleteTag = false;
	/**
	 * Records chosen by selectItem; removeSelectedItems empties it after deleting them from the
	 * list.
	 */
	private HashSet<Object> selectSet = null;
	/**
	 * Defaults to false, so there is no extra row until setbAddFlag(true) is called.
	 */
	private boolean bAddFlag;
	private VehicleInfo vehicle;

	public MaintainAdapter(Context context, String currentPath,
			boolean delete, VehicleInfo currVehicle,
			List<MaintainInfo> maintainInfo) {
		mContext = context;
		currPath = currentPath;
		deleteTag = delete;
		vehicle = currVehicle;
		// The list is kept by reference, so removeSelectedItems also removes entries from the
		// caller's list.
		maintainList = maintainInfo;
		selectSet = new HashSet<Object>(0);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (bAddFlag) {
			// The extra row adds one: 3 records with the flag set give a count of 4.
			return maintainList.size() + 1;
		} else {
			return maintainList.size();
		}

	}

	@Override
	public Object getItem(int position) {
		if (bAddFlag) {
			// Position 0 is the extra row and has no record; position 2 returns the record at
			// index 1.
			return position == 0 ? null : maintainList.get(position - 1);
		} else {
			return maintainList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {

		if (bAddFlag) {
			// With the flag set, ids are shifted up by one, so position 0 has id 1.
			return position + 1;
		} else {
			return position;
		}

	}

	public HashSet<Object> getSelectSet() {
		return selectSet;
	}

	public class ItemHolder {
		public TextView text;
		public ImageView img;
		public ImageView icon2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new MaintainItem is built only when there is no recycled view; otherwise the recycled
		// view is cast to MaintainItem and refreshed in place.
		if (convertView == null) {
			if (bAddFlag) {
				if (position == 0) {
					// The extra row is built with a null record.
					convertView = new MaintainItem(mContext, this, null,
							vehicle, deleteTag, position, bAddFlag);
					LogUtil.info("MaintainAdapter",
							"convertView == null  bAddFlag = true   position = 0 ");
				} else {
					convertView = new MaintainItem(mContext, this,
							maintainList.get(position - 1), vehicle,
							deleteTag, position, bAddFlag);
					LogUtil.info(
							"MaintainAdapter",
							"convertView == null  bAddFlag = true   position =  "
									+ position
									+ "maintainList.get(position-1)");

				}
			} else {
				convertView = new MaintainItem(mContext, this,
						maintainList.get(position), vehicle, deleteTag,
						position, bAddFlag);
				LogUtil.info("MaintainAdapter",
						"convertView == null  bAddFlag = false   position =  "
								+ position + "maintainList.get(position)");

			}
		} else {
			if (bAddFlag) {
				if (position == 0) {
					((MaintainItem) convertView).refreshItem(null, position,
							deleteTag, bAddFlag);
					LogUtil.info("MaintainAdapter", "convertView != null" + convertView
							+ "  bAddFlag = true   position = 0 ");
				} else {
					((MaintainItem) convertView).refreshItem(
							maintainList.get(position - 1), position,
							deleteTag, bAddFlag);
					LogUtil.info(
							"MaintainAdapter",
							"convertView != null "
									+ convertView
									+ " bAddFlag = true   position =  "
									+ position
									+ "maintainList.get(position-1)");

				}
			} else {
				((MaintainItem) convertView).refreshItem(maintainList
						.get(position), position, deleteTag, bAddFlag);
				LogUtil.info("MaintainAdapter", "convertView != null" + convertView
						+ "  bAddFlag = false   position =  " + position
						+ "maintainList.get(position)");

			}

		}

		return convertView;

	}

	public boolean isDeleteTag() {
		return deleteTag;
	}

	public boolean isbAddFlag() {
		return bAddFlag;
	}

	/**
	 * Each selected record is removed with List.remove(Object), which drops the first equal entry
	 * and ignores records no longer in the list. The set is then cleared and the view redrawn; the
	 * result is true whenever the set exists.
	 */
	public boolean removeSelectedItems() {
		if (selectSet != null) {
			Iterator<Object> it = selectSet.iterator();

			while (it.hasNext()) {
				maintainList.remove(it.next());
			}
			selectSet.clear();
			notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null record is ignored; since the set is a HashSet, selecting the same record twice stores
	 * it once.
	 */
	public void selectItem(MaintainInfo maintain, boolean selected) {
		if (maintain != null) {
			if (selected)
				selectSet.add(maintain);
			else
				selectSet.remove(maintain);
		}
	}

	public void setDeleteTag(boolean deleteTag) {
		this.deleteTag = deleteTag;
	}

	public void setbAddFlag(boolean bAddFlag) {
		this.bAddFlag = bAddFlag;
	}

}
