/*
 * Shows one vehicle as a list row: its license number, a thumbnail, and a second icon that acts as
 * a selection toggle. The constructor inflates the row layout and attaches it, then hands all
 * display state to refreshItem, which can be called again to rebind the row to another vehicle.
 * onClick reads the fields that refreshItem last wrote. In delete mode a tap selects or deselects
 * the row and reports the change to the owning VehicleAdapter; otherwise a tap opens a detail
 * screen. When the add flag is set, position 0 is an "add car" entry that opens the new-vehicle
 * screen and can't be selected.
 */
package com.yx.uilib.vehiclemanage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.BitmapUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.VehicleAdapter;
import com.yx.uilib.app.YxApplication;

import java.io.File;

public class VehicleManagementItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    private VehicleInfo vehicleInfo;
    private boolean deleteTag;
    private String currPath;
    private int position;
    private ImageView img;
    private TextView text;
    private ImageView icon2;
    private VehicleAdapter parent;
    private boolean bAddFlag;
    private LinearLayout rootLayout = null;
    private boolean selected = false;

    public VehicleManagementItem(Context context) {
        super(context);
    }

    /**
     * init must run first because refreshItem writes into the text, img and icon2 views it looks
     * up. The add flag is stored only by refreshItem, so the row is fully set up only once that
     * call at the end has run.
     */
    public VehicleManagementItem(Context context, VehicleAdapter adp, VehicleInfo info, String currDir, boolean delete, int pos, boolean addflag) {
        super(context);
        this.context = context;
        this.vehicleInfo = info;
        this.deleteTag = delete;
        this.currPath = currDir;
        this.position = pos;
        this.parent = adp;
        init();
        setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootLayout, layoutParams);
        refreshItem(info, pos, delete, addflag);

    }

    private void init() {

        // The layout is inflated without a parent, so its own root layout params are dropped; the
        // constructor supplies MATCH_PARENT params when it adds rootLayout.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_item, null);
        text = (TextView) rootLayout.findViewById(R.id.text);
        img = (ImageView) rootLayout.findViewById(R.id.icon1);
        icon2 = (ImageView) rootLayout.findViewById(R.id.icon2);
        // Both views share this listener, and onClick tells them apart by reference.
        rootLayout.setOnClickListener(this);
        icon2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (icon2 == v) {
            if (this.bAddFlag) {
                // With the add flag set, position 0 is the "add car" entry, whose icon refreshItem
                // hides; a tap on it is ignored here, so that entry can never be selected.
                if (position != 0) {
                    if (selected) {
                        icon2.setBackgroundResource(R.drawable.icon32_select_normal);
                        selected = false;
                    } else {
                        icon2.setBackgroundResource(R.drawable.icon32_select_active);
                        selected = true;
                    }
                    // Reports the new state so the adapter's selectSet matches the icon;
                    // refreshItem later rebuilds selected from that set.
                    parent.selectItem(vehicleInfo, selected);
                }
            } else {
                if (selected) {
                    icon2.setBackgroundResource(R.drawable.icon32_select_normal);
                    selected = false;
                } else {
                    icon2.setBackgroundResource(R.drawable.icon32_select_active);
                    selected = true;
                }
                parent.selectItem(vehicleInfo, selected);
            }
        } else if (rootLayout == v) {
            // Outside delete mode a tap on the row navigates instead of toggling selection.
            if (!deleteTag) {
                if (this.bAddFlag) {
                    if (position != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("VehicleInfo", vehicleInfo);
                        YxApplication.getACInstance().startVehicleDetail(context, intent);
                    } else {
                        // The "add car" entry opens the new-vehicle screen with an intent that
                        // carries no extras.
                        Intent intent = new Intent();
                        YxApplication.getACInstance().startVehicleNew(context, intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("VehicleInfo", vehicleInfo);
                    YxApplication.getACInstance().startVehicleDetail(context, intent);
                }

            } else {
                // In delete mode a tap anywhere on the row does the same as a tap on the icon,
                // including the position-0 exception.
                if (this.bAddFlag) {
                    if (position != 0) {
                        if (selected) {
                            icon2.setBackgroundResource(R.drawable.icon32_select_normal);
                            selected = false;
                        } else {
                            icon2.setBackgroundResource(R.drawable.icon32_select_active);
                            selected = true;
                        }
                        parent.selectItem(vehicleInfo, selected);
                    }
                } else {
                    if (selected) {
                        icon2.setBackgroundResource(R.drawable.icon32_select_normal);
                        selected = false;
                    } else {
                        icon2.setBackgroundResource(R.drawable.icon32_select_active);
                        selected = true;
                    }
                    parent.selectItem(vehicleInfo, selected);
                }

            }

        }

    }

    /**
     * The position argument chooses what to draw here and is stored in the position field that
     * onClick reads.
     */
    public void refreshItem(VehicleInfo necessaryVehicleInfo, int position, boolean deleteTag, boolean bAddFlag) {
        // All four fields are overwritten on every call, so a rebound row acts on its new vehicle
        // rather than the one it first showed.
        this.vehicleInfo = necessaryVehicleInfo;
        this.deleteTag = deleteTag;
        this.bAddFlag=bAddFlag;
        this.position = position;
        if (deleteTag) {
            icon2.setVisibility(VISIBLE);
            // Selection is restored from the adapter's shared selectSet, so a rebound row shows
            // the mark of the vehicle it now holds, not the one before it.
            if (parent.selectSet.contains(necessaryVehicleInfo)) {
                icon2.setBackgroundResource(R.drawable.icon32_select_active);
                selected = true;
            } else {
                icon2.setBackgroundResource(R.drawable.icon32_select_normal);
                selected = false;
            }
        } else {
            icon2.setVisibility(GONE);
        }
        if (bAddFlag) {
            if (position == 0) {
                this.text.setText(R.string.vehicle_addcar);
                this.img.setImageBitmap(BitmapUtils.loadResourceThumbnail(context, R.drawable.icon_add_200x150, AppUtils.dpToPx(context, 200.0F), AppUtils.dpToPx(context, 150.0F)));
                // This runs after the delete-mode branch above, so the "add car" entry stays
                // without a selection icon even in delete mode.
                this.icon2.setVisibility(GONE);
            } else {
                this.text.setText(necessaryVehicleInfo.getLicense_no());
                // An empty image name means the vehicle has no photo, and the app icon is shown in
                // its place.
                if (necessaryVehicleInfo.getVehicle_image().equals("")) {
                    img.setImageResource(R.drawable.icon);
                } else {
                    // The path is the management directory, then the license number, then "img",
                    // then the image name. No separator is added after the directory, so for
                    // license "A1" and image "p.jpg" the license is appended straight onto
                    // whatever getVehicleManagementDir returns, followed by "/img/p.jpg".
                    File f = new File(DiagnosticStorage.getVehicleManagementDir() + necessaryVehicleInfo.getLicense_no() + File.separator + "img" + File.separator + necessaryVehicleInfo.getVehicle_image());
                    if (!f.exists()) {
                        img.setImageResource(R.drawable.icon);
                    } else {
                        // The thumbnail is requested at 200 by 150 dp, converted to pixels for the
                        // current screen.
                        Bitmap bitmap = BitmapUtils.loadFileThumbnail(f.getAbsolutePath(), AppUtils.dpToPx(context, 200.0F), AppUtils.dpToPx(context, 150.0F));
                        img.setImageBitmap(bitmap);
                    }

                }
            }
        } else {
            // Without the add flag, every position is a real vehicle and is drawn the same way as
            // the non-zero positions above.
            this.text.setText(necessaryVehicleInfo.getLicense_no());
            if (necessaryVehicleInfo.getVehicle_image().equals("")) {
                img.setImageResource(R.drawable.icon);
            } else {
                File f = new File(DiagnosticStorage.getVehicleManagementDir() + necessaryVehicleInfo.getLicense_no() + File.separator + "img" + File.separator + necessaryVehicleInfo.getVehicle_image());
                if (!f.exists()) {
                    img.setImageResource(R.drawable.icon);
                } else {
                    Bitmap bitmap = BitmapUtils.loadFileThumbnail(f.getAbsolutePath(), AppUtils.dpToPx(context, 200.0F), AppUtils.dpToPx(context, 150.0F));
                    img.setImageBitmap(bitmap);
                }

            }
        }
    }
}
