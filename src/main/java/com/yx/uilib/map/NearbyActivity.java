/*
 * Shows a nearby-services menu with two tappable rows and a title bar back button. onCreate
 * inflates the layout, then attaches this activity as the click listener, and onClick dispatches
 * each tap by view id to a launcher on the application-wide instance, or closes the screen.
 */
package com.yx.uilib.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;

public class NearbyActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "NearbyActivity";
    private LinearLayout serving_station_layout,accessory_manufacturer_layout;

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.near_by));
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE hides this block but keeps its space in the layout, unlike GONE.
        layout_title.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView(){
        serving_station_layout = (LinearLayout) findViewById(R.id.serving_station_layout);
        serving_station_layout.setOnClickListener(this);
        accessory_manufacturer_layout  = (LinearLayout)findViewById(R.id.accessory_manufacturer_layout);
        accessory_manufacturer_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each launch passes a fresh empty Intent, so the started screen receives no extras.
        if (v.getId() == R.id.serving_station_layout) {
            YxApplication.getACInstance().startServerStationActivity(NearbyActivity.this, new Intent());
        } else if (v.getId() == R.id.accessory_manufacturer_layout) {
            YxApplication.getACInstance().startDistributionStationActivity(NearbyActivity.this, new Intent());
        }else if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before both init methods, or their findViewById lookups return
        // null.
        setContentView(R.layout.activity_nearby);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
