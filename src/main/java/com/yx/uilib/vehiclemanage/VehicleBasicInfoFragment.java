/*
 * Shows one vehicle's owner and vehicle details as read-only text plus a thumbnail of its photo.
 * onCreate takes the vehicle from the fragment arguments, onCreateView inflates the layout, and
 * initView fills it. onActivityResult either shows a returned image or reloads the whole record
 * from its XML file and refreshes the texts.
 */
package com.yx.uilib.vehiclemanage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;

import java.io.File;

/**
 * Read-only view of one vehicle's basic information, given through the constructor, which also
 * keeps it in the fragment arguments, so the system can rebuild the fragment through the no-arg
 * constructor. The lint check for fragments with non-default constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class VehicleBasicInfoFragment extends Fragment implements
		android.view.View.OnClickListener {
	private View view;
	private ImageView vehicle_image;
	private TextView vehicle_user;
	private TextView vehicle_mobile;
	private TextView vehicle_address;
	private TextView vechicle_license_no;
	private TextView vechicle_vin_no;
	private TextView vechicle_brand;
	private TextView vechicle_engine_volume;
	private TextView vehicle_years;
	private TextView vehicle_color;

	private VehicleInfo vehicle;
	private Context mContext;

	public VehicleBasicInfoFragment() {
	}

	/**
	 * Keeps the vehicle both in the field and in the arguments; onCreate overwrites the field from
	 * the arguments in any case.
	 */
	public VehicleBasicInfoFragment(Context context, VehicleInfo vinfo) {
		mContext = context;
		vehicle = vinfo;
		Bundle args = new Bundle();
		args.putSerializable("VehicleInfo", vinfo);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so initView sees the vehicle restored from the arguments.
		vehicle = (VehicleInfo) getArguments().getSerializable("VehicleInfo");
	}

	/**
	 * Binds the views and copies each vehicle field into its text view.
	 */
	private void initView(View view) {
		vehicle_image = (ImageView) view.findViewById(R.id.vehicle_image);
		vehicle_user = (TextView) view.findViewById(R.id.vehicle_user);
		vehicle_mobile = (TextView) view.findViewById(R.id.vehicle_mobile);
		vehicle_address = (TextView) view.findViewById(R.id.vehicle_address);
		vechicle_license_no = (TextView) view
				.findViewById(R.id.vechicle_license_no);
		vechicle_vin_no = (TextView) view.findViewById(R.id.vechicle_vin_no);
		vechicle_brand = (TextView) view.findViewById(R.id.vechicle_brand);
		vechicle_engine_volume = (TextView) view
				.findViewById(R.id.vechicle_engine_volume);
		vehicle_years = (TextView) view.findViewById(R.id.vechicle_year);
		vehicle_color = (TextView) view.findViewById(R.id.vechicle_color);
		vehicle_image.setOnClickListener(this);
		vehicle_user.setText(vehicle.getContact_persion());
		vehicle_mobile.setText(vehicle.getTelephone());
		vehicle_address.setText(vehicle.getAddress());
		vechicle_license_no.setText(vehicle.getLicense_no());
		vechicle_vin_no.setText(vehicle.getVin_no());
		vechicle_brand.setText(vehicle.getBrand());
		vechicle_engine_volume.setText(vehicle.getEngine_volume());
		vehicle_years.setText(vehicle.getYear());
		vehicle_color.setText(vehicle.getColor());
		// The photo is looked up as <vehicle dir><license>/img/<image name>. An empty name or a
		// missing file falls back to the app icon; otherwise the decoded image is cropped to a 100
		// by 100 thumbnail.
		String image_name = vehicle.getVehicle_image();
		if (image_name.equals("")) {
			vehicle_image.setImageResource(R.drawable.icon);
		}else {
					File file=new File(DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no()
					+ File.separator + "img" + File.separator + vehicle.getVehicle_image());
					if(!file.exists()){
						vehicle_image.setImageResource(R.drawable.icon);
					}else{
						Bitmap cameraBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						Bitmap bitmap=ThumbnailUtils.extractThumbnail(cameraBitmap, 100, 100);
						vehicle_image.setImageBitmap(bitmap);
					}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 1 carries the path of a new image in the image extra, shown as a 100 by 100
		// thumbnail; the held vehicle is not changed.
		if (resultCode == 1) {
			String path = data.getExtras().getString("image");
			Bitmap cameraBitmap = BitmapFactory.decodeFile((path));
			Bitmap bitmap = ThumbnailUtils.extractThumbnail(cameraBitmap, 100,100);
			vehicle_image.setImageBitmap(bitmap);
		}

		// Result code 2 reloads the vehicle from <root>VehicleManagement/<license>/<license>.xml,
		// keyed by the current license number, and refreshes the texts; the photo is left as it
		// was.
		if (resultCode == 2) {
			XmlStorage storage = new XmlStorage();
			String path = DiagnosticStorage.rootDirPath + "VehicleManagement/";
			vehicle = (VehicleInfo) storage.loadFromXml(path
					+ vehicle.getLicense_no(), vehicle.getLicense_no() + ".xml",
					"VehicleInfo");
			vehicle_user.setText(vehicle.getContact_persion());
			vehicle_mobile.setText(vehicle.getTelephone());
			vehicle_address.setText(vehicle.getAddress());
			vechicle_license_no.setText(vehicle.getLicense_no());
			vechicle_vin_no.setText(vehicle.getVin_no());
			vechicle_brand.setText(vehicle.getBrand());
			vechicle_engine_volume.setText(vehicle.getEngine_volume());
			vehicle_years.setText(vehicle.getYear());
			vehicle_color.setText(vehicle.getColor());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root view.
		view = inflater.inflate(R.layout.layout_vehicle_basicinfo, null);
		initView(view);
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
