/*
 * Shows vehicle rows built as VehicleManagementItem views. When bAddFlag is true, an extra row at
 * position 0 comes first and carries no vehicle. The adapter keeps two lists: vehicleList is what
 * is shown, and allVehicle is a full copy that searchVehicle filters to rebuild the shown list.
 * Rows tick vehicles into selectSet through selectItem, and removeSelectedItems deletes them from
 * both lists. deleteTag and bAddFlag are passed to each row on every bind.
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
import com.yx.uilib.vehiclemanage.view.VehicleManagementItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VehicleAdapter extends BaseAdapter {
    private Context mContext;

    private List<VehicleInfo> vehicleList;

    /**
     * Copy taken in the constructor; searchVehicle filters from it each time, and
     * removeSelectedItems keeps it in step with deletions.
     */
    private List<VehicleInfo> allVehicle;

    private LayoutInflater mInflater;

    public HashSet<Object> selectSet = null;
    private String currPath;
    private boolean deleteTag;
    private Boolean bAddFlag = true;
    public VehicleAdapter(Context context, List<VehicleInfo> vehicleList, String path, boolean isDelete) {
        mContext = context;
        // The caller's list is kept by reference, so removeSelectedItems changes it too, until
        // searchVehicle swaps in a new list.
        this.vehicleList = vehicleList;
        currPath = path;
        deleteTag = isDelete;
        allVehicle = new ArrayList<>(vehicleList);
        selectSet = new HashSet<Object>(0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With the extra row, 3 vehicles give a count of 4.
        if (bAddFlag) {
            return vehicleList.size() + 1;
        } else {
            return vehicleList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (bAddFlag) {
            // Positions shift by one under the extra row: position 0 yields null and position 2
            // yields vehicleList.get(1).
            return position == 0 ? null : vehicleList.get(position - 1);
        } else {
            return vehicleList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (bAddFlag) {
            // With the extra row, ids start at 1 and are always one more than the position.
            return position + 1;
        } else {
            return position;
        }
    }

    public HashSet<Object> getSelectSet() {
        return selectSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when none is recycled; otherwise the recycled view is cast back
        // to VehicleManagementItem and refreshed with the current vehicle, position and flags.
        if (convertView == null) {
            if (bAddFlag) {
                if (position == 0) {
                    convertView = new VehicleManagementItem(mContext, this, null, currPath, deleteTag, position, bAddFlag);
                } else {
                    convertView = new VehicleManagementItem(mContext, this, vehicleList.get(position-1), currPath, deleteTag, position, bAddFlag);
                }
            } else {
                convertView = new VehicleManagementItem(mContext, this, vehicleList.get(position), currPath, deleteTag, position, bAddFlag);
            }
        } else {
            if (bAddFlag) {
                if (position == 0) {
                    ((VehicleManagementItem) convertView).refreshItem(null, position, deleteTag, bAddFlag);
                } else {
                    ((VehicleManagementItem) convertView).refreshItem(vehicleList.get(position-1), position, deleteTag, bAddFlag);
                }
            } else {
                ((VehicleManagementItem) convertView).refreshItem(vehicleList.get(position), position, deleteTag, bAddFlag);
            }
        }

        return convertView;
    }

    public Boolean getbAddFlag() {
        return bAddFlag;
    }

    public boolean isDeleteTag() {
        return deleteTag;
    }

    /**
     * Removes each vehicle in selectSet from the shown list and from allVehicle by equality, then
     * empties the set and refreshes. It returns true whenever selectSet is non-null.
     */
    public boolean removeSelectedItems() {

        if (selectSet != null) {
            for (Iterator it = selectSet.iterator(); it.hasNext();) {
                Object vehicle = it.next();
                vehicleList.remove(vehicle);
                allVehicle.remove(vehicle);
            }

            selectSet.clear();
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    /**
     * Keeps vehicles whose contact, telephone, licence or VIN contains str (case-sensitive), so an
     * empty str keeps all. Non-matches are removed from a fresh copy of allVehicle; the vehicles
     * ticked in selectSet stay ticked.
     */
    public void searchVehicle(String str) {
        VehicleInfo info;

        // Starting from a fresh copy keeps an earlier filter from narrowing a later one;
        // vehicleList is replaced and is no longer the caller's list.
        vehicleList = new ArrayList<>(allVehicle);
        // The loop walks allVehicle while removing from the copy, so the list being iterated is
        // never changed during the loop.
        for (int i = 0; i < allVehicle.size(); ++i) {
            info = allVehicle.get(i);
            if (!(info.getContact_persion().contains(str) || info.getTelephone().contains(str) || info.getLicense_no().contains(str) || info.getVin_no().contains(str))) {
                vehicleList.remove(info);
            }
        }

        notifyDataSetChanged();
    }

    public void selectItem(VehicleInfo info, boolean isSelect) {
        // A null vehicle, such as the extra row's, is ignored.
        if (info != null) {
            if (isSelect) {
                selectSet.add(info);
            } else {
                selectSet.remove(info);
            }
        }
    }

    public void setDeleteTag(boolean deleteTag) {
        this.deleteTag = deleteTag;
    }

    public void setbAddFlag(Boolean bAddFlag) {
        this.bAddFlag = bAddFlag;
    }

    public class ItemHolder {                      //使用内部类ItemHolder优化,适配器中使用该类来替代findViewById()的方式
        public ImageView img;
        public TextView  text;
        public ImageView icon2;
    }
}
