/*
 * Edits one maintenance record of a vehicle (engineer, date, mileage) and links it to the
 * maintenance items and diagnostic data kept under that vehicle and date. onCreate takes the
 * VehicleInfo and an optional MaintainInfo from the intent. initView fills the fields and the date
 * key from that record, and initAdapter then loads the item list from VehicleMaintenance.xml in
 * the date folder. Added items come back through onActivityResult, which merges them into the list
 * and writes the whole list back; deletions trigger a reload from file. Saving validates the three
 * fields and writes the record to <date>.xml, while cancel, title back and the back key ask first
 * when isChanged reports edits.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.VehicleMaintenanceXml;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.corelib.xml.model.VehicleMaintenance;
import com.yx.uilib.R;
import com.yx.uilib.adapter.MainVeicleAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for every button, text link and data tile, and dispatches on the
 * view id in onClick.
 */
public class MaintainRecord extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button btn_maintain_new_save;
	private Button btn_maintain_new_cancel;
	private TextView titleTextView;
	/**
	 * Holds the discard prompt built in isFinish; it is replaced each time the prompt is shown.
	 */
	private Dialog dialog = null;
	private EditText edt_maintain_engineer;
	private EditText edt_maintain_date;
	private EditText edt_maintain_miles;
	private LinearLayout img_maintain_data_image;
	private LinearLayout img_maintain_data_video;
	private LinearLayout img_maintain_data_version;
	private LinearLayout img_maintain_data_errorcode;
	private LinearLayout img_maintain_data_freeze;
	private LinearLayout img_maintain_data_dataflow;
	/**
	 * Baseline values of the loaded record, left empty for a new one; isChanged compares the
	 * fields against them. date also names the folder VehicleMoreData/<date>/ used by every data
	 * link and by the item list. Only initView sets these, so for a new record date stays empty
	 * and the data tiles show the no-date toast.
	 */
	private String date="";
	private String engineer="";
	private String miles="";
	/**
	 * Record passed in to edit, or null when creating one; it decides the title, the locked date
	 * field and whether an existing folder blocks saving.
	 */
	private MaintainInfo maintainInfos;
	private TextView add_record;
	private TextView del_record;
	private VehicleInfo vehicle;
	private String titleLog="";
	
	private ListView add_lv;
	private VehicleMaintenanceXml vmp;
	/**
	 * Maintenance items shown in the list; replaced by each read from file, appended to when items
	 * are added, and written back as a whole.
	 */
	private List<VehicleMaintenance> read=new ArrayList<>();;
	
	private File file;
	/**
	 * Collects selected items whose name already exists in read, so they can be dropped from the
	 * selection before merging.
	 */
	private List<VehicleMaintenance> liststemp=new ArrayList<>();
	
	
	/**
	 * Item count right after the last load from file; isChanged treats a different current size as
	 * an unsaved change.
	 */
	private int readoldsize;
	
	private MainVeicleAdapter adapter;
	
	/**
	 * Rejects day numbers past the end of the month for an 8-digit yyyymmdd string that the date
	 * regex has already accepted. February allows 29 only in leap years: divisible by 400, or by 4
	 * but not by 100. For year 2000 the first branch keeps 29; for year 1900 neither leap branch
	 * matches, so day 29 returns false. Months 4, 6, 9 and 11 reject 31; other months accept any
	 * day the regex allowed. A shorter or non-numeric string throws, and the caller treats that as
	 * a format error.
	 */
	private boolean checkDate(String data) {
		String year="" ;//yyyy
		String month="" ;//mm
		String day="";//dd
		try{
				for (int i = 0; i < 4; i++) {
					year=year+data.charAt(i);
			    }
				for (int i = 4; i < 6; i++) {
					month=month+data.charAt(i);
				}
				for (int i = 6; i < 8; i++) {
					day=day+data.charAt(i);
				}
				int year1=Integer.parseInt(year);
				int month1=Integer.parseInt(month);
				int day2=Integer.parseInt(day);
				
				if(month1==2){ 
					
					if(year1%100==0&&year1%400==0){
						switch(day2){
						case 30:
						case 31:
							return false ;
						default: return true ;
						}
				    } else if(year1%100!=0&&year1%4==0){
					    switch(day2){
				        case 30:
				        case 31:
					
						return false;
					    
						default: return true ;
						}																		
			        } else{
			        	switch(day2){
			        	case 29:
						case 30:
						case 31: return false;
						default: return true;
			        	}
				    }
			    }else{
						if(month1==04 || month1==06 || month1==9 || month1==11){
								if(day2==31){
									return false;
								}else{
									return true;
								}
					
						}

						return true;
				}
		}catch(Exception e1){
		   throw e1;
		}
	}


	/**
	 * Builds the list adapter and, when VehicleMaintenance.xml exists in this record's date
	 * folder, loads its MaintenanceInfo entries into it. Needs date and add_lv from initView, so
	 * it must run after it. readoldsize is set only when something was loaded; otherwise it stays
	 * 0 to match the empty list.
	 */
	private void initAdapter() {
		//读取已有记录
		adapter=new MainVeicleAdapter(this);
		file=new File(DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator
				+ "VehicleMoreData" + File.separator + date + File.separator
				+ "VehicleMaintenance.xml");
		if(file.exists()){
			vmp=new VehicleMaintenanceXml();
			read=vmp.readMaintenances(DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator
					+ "VehicleMoreData" + File.separator + date + File.separator, "VehicleMaintenance.xml", "MaintenanceInfo");
			if(read!=null&&read.size()>0){
				adapter.setLists(read);
				readoldsize=read.size();
			}
		}
		add_lv.setAdapter(adapter);
	}

	/**
	 * Uses the add-record title when editing an existing record and the plain add title otherwise,
	 * and keeps the same text in titleLog for the activity log sent from onCreate.
	 */
	private void initTitleView() {
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		if(maintainInfos!=null){
			titleTextView.setText(getResources().getString(R.string.maintenance_add_record));
			titleLog=getResources().getString(R.string.maintenance_add_record);
		}else{
			titleTextView.setText(getResources().getString(R.string.maintenance_add));
			titleLog=getResources().getString(R.string.maintenance_add);
		}
		
		LinearLayout rightbutton = (LinearLayout) findViewById(R.id.layout_title);
		rightbutton.setVisibility(View.INVISIBLE);
		ImageView imageback = (ImageView) findViewById(R.id.titlebar_back);
		imageback.setOnClickListener(this);
		tipScreenRecorder();
	}

	private void initView() {
		add_record=(TextView)findViewById(R.id.add_record);
		add_record.setOnClickListener(this);
		add_lv=(ListView)findViewById(R.id.add_lv);
		btn_maintain_new_save = (Button) findViewById(R.id.btn_maintain_new_save);
		btn_maintain_new_cancel = (Button) findViewById(R.id.btn_maintain_new_cancel);
		edt_maintain_engineer = (EditText) findViewById(R.id.edt_maintain_engineer);
		edt_maintain_date = (EditText) findViewById(R.id.edt_maintain_date);
		edt_maintain_miles = (EditText) findViewById(R.id.edt_maintain_miles);
		img_maintain_data_image = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_image);
		img_maintain_data_version = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_version);
		img_maintain_data_errorcode = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_errorcode);
		img_maintain_data_freeze = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_freeze);
		img_maintain_data_dataflow = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_dataflow);
		img_maintain_data_video = (LinearLayout) findViewById(R.id.Vehicle_maintain_data_video);
		// Editing an existing record: copy its values into both the fields and the baseline, and
		// lock the date, since the date names the folder that holds this record's data.
		if (maintainInfos != null) {
			edt_maintain_engineer.setText(maintainInfos.getEngineer());
			edt_maintain_date.setText(maintainInfos.getDate());
			date=maintainInfos.getDate();
			engineer=maintainInfos.getEngineer();
			miles=maintainInfos.getMiles();
			edt_maintain_miles.setText(maintainInfos.getMiles());

			edt_maintain_date.setEnabled(false);
		}
		initTitleView();
		btn_maintain_new_save.setOnClickListener(this);
		btn_maintain_new_cancel.setOnClickListener(this);
		img_maintain_data_image.setOnClickListener(this);
		img_maintain_data_version.setOnClickListener(this);
		img_maintain_data_errorcode.setOnClickListener(this);
		img_maintain_data_freeze.setOnClickListener(this);
		img_maintain_data_dataflow.setOnClickListener(this);
		img_maintain_data_video.setOnClickListener(this);
	}
	
	/**
	 * Reports edits when any field text differs from the baseline or the item count differs from
	 * readoldsize; for a new record any non-empty field counts.
	 */
	private boolean isChanged(){
		String engineer_s = edt_maintain_engineer.getText().toString();
		String date_s = edt_maintain_date.getText().toString();
		String miles_s = edt_maintain_miles.getText().toString();
		if(engineer.equals(engineer_s)&&date.equals(date_s)&&miles.equals(miles_s)&&readoldsize==read.size()){
			return false;
		}else{
			return true;
		}
	}
	//此页面关闭
	private void isFinish(){
		// Asks whether to leave without saving; yes finishes the activity, no only closes the
		// prompt. The prompt is not cancelable, so one of the two buttons must be used.
		QuestionDlg.Builder builder = new QuestionDlg.Builder(
				MaintainRecord.this);
				builder.setTitle(getResources().getString(
						R.string.str_information));
				builder.setMessage(
						getResources().getString(R.string.maintain_nosave))
						.setYesButton(
								getResources().getString(R.string.alert_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										MaintainRecord.this.finish();
									}
								})
						.setNoButton(
								getResources().getString(R.string.alert_no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				dialog = builder.create();
				dialog.setOwnerActivity(MaintainRecord.this);
				dialog.setCancelable(false);
				dialog.show();
	}
	
	private void showNodateToast(){
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.maintain_baseinfo),
				Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				// Request 10000 with result 20: merge the selected items into read, skipping any
				// whose name is already present. Example: read holds A, B and the selection holds
				// B, C; B goes into liststemp and is removed from the selection, so read becomes
				// A, B, C.
				if (requestCode == 10000 && resultCode == 20) {
					Bundle bundle = data.getExtras();
					List<VehicleMaintenance> listseleted = (List<VehicleMaintenance>) bundle.getSerializable("selected");
					if(read.size()>0){
						for (VehicleMaintenance v1 : listseleted) {
							for (VehicleMaintenance v2 : read) {
								if(v1.getName().equals(v2.getName())){
									liststemp.add(v1);
									break;
								}
							}
							
						}
						for (VehicleMaintenance v1 : liststemp) {
							listseleted.remove(v1);
						}
					}
					// readoldsize is left as it was, so the added items make isChanged report a
					// change even though they are written to file below.
					read.addAll(listseleted);
					adapter.setLists(read);
					adapter.notifyDataSetChanged();
			String filePath = DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator
					+ "VehicleMoreData" + File.separator + date + File.separator;
			// Creates the date folder when needed, then rewrites VehicleMaintenance.xml with the
			// whole merged list.
			File File = new File(filePath);
			if (!File.exists()) {
				File.mkdirs();
			}
			file = new File(DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no()
			+ File.separator + "VehicleMoreData" + File.separator
			+ date + File.separator + "VehicleMaintenance.xml");
			try {
				VehicleMaintenanceXml.writeMaintenances(read,new FileOutputStream(file));
			} catch (Exception e) {
				e.printStackTrace();
				read.removeAll(listseleted);
				adapter.setLists(read);
				adapter.notifyDataSetChanged();
				Toast.makeText(MaintainRecord.this,
						getResources().getString(R.string.save_failed),
						Toast.LENGTH_SHORT).show();
			}
				}
				// Request 10001 with result 20: the delete screen has changed the file, so read is
				// reloaded from it and readoldsize reset, and the deletion itself does not count
				// as an unsaved change.
				if (requestCode == 10001 && resultCode == 20) {
					vmp=new VehicleMaintenanceXml();
					read=vmp.readMaintenances(DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator
							+ "VehicleMoreData" + File.separator + date + File.separator, "VehicleMaintenance.xml", "MaintenanceInfo");
					if(read!=null&&read.size()>=0){
						adapter.setLists(read);
						readoldsize=read.size();
					}
					adapter.notifyDataSetChanged();
				}
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Save: validates engineer, date and mileage in that order, stopping at the first failure
		// with its own toast.
		if (id == R.id.btn_maintain_new_save) {
			String engineertemp = edt_maintain_engineer.getText().toString();
			String datetemp = edt_maintain_date.getText().toString();
			String milestemp = edt_maintain_miles.getText().toString();
			
			// The engineer must be non-empty and consist only of CJK unified ideographs (U+4E00 to
			// U+9FA5) or Latin letters; digits and spaces fail.
			Pattern patternengineer = Pattern
					.compile("^[\u4e00-\u9fa5a-zA-Z]+$");
			Matcher matcherengineer = patternengineer.matcher(engineertemp);
			if(engineertemp.length()==0){
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.engineer_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!matcherengineer.matches()) {
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.engineer_nomatch),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The date must be yyyymmdd with year 1000 to 2999, month 01 to 12 and day 01 to 31;
			// checkDate then applies the per-month day limits.
			Pattern patterndate = Pattern
					.compile("^([1-2]\\d{3})(0[1-9]|10|11|12)([1-2][0-9]|0[1-9]|30|31)$");
			Matcher matcherdate = patterndate.matcher(datetemp);
			if(datetemp.length()==0){
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.date_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!matcherdate.matches()) {
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.date_nomatch),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A date that the regex accepts but checkDate rejects gets the separate date_nomatch_2
			// message; an exception from checkDate falls back to the format message.
			try {
				boolean matchdate = checkDate(datetemp);
				if(!matchdate){
					Toast.makeText(
							MaintainRecord.this,
							getResources().getString(
									R.string.date_nomatch_2),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.date_nomatch),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Pattern patternmiles = Pattern
					.compile("^\\d{7}$");
			Matcher matchermiles = patterndate.matcher(milestemp);
			if(milestemp.length()==0){
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.miles_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Mileage must parse as an int and print back to the same text. Example: 123 passes,
			// 0123 parses to 123 but reads back differently and is rejected, and anything above
			// Integer.MAX_VALUE throws and is rejected.
			int mt;
			try {
				mt=Integer.parseInt(milestemp);
			} catch (NumberFormatException e) {
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.miles_nomatch),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			if("".equals(milestemp)){
				
			}else if(!milestemp.equals(""+mt)){
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.miles_nomatch),
						Toast.LENGTH_SHORT).show();
				return;
			}
			MaintainInfo maintainInfo = new MaintainInfo(
					engineertemp, datetemp, milestemp,"");
			List<MaintainInfo> list = new ArrayList<MaintainInfo>();
			list.add(maintainInfo);
			// The record goes into its own date folder as <date>.xml with the root tag
			// MaintainRecord.
			String datapath = DiagnosticStorage.rootDirPath
					+ "VehicleManagement/"
					+ vehicle.getLicense_no() + File.separator
					+ "VehicleMoreData" + File.separator + datetemp
					+ File.separator;
			File file=new File(datapath);
			// A new record whose date folder already exists is refused and the screen stays open;
			// an edited record (maintainInfos set) always writes to its folder and closes the
			// screen.
			if(file.exists()&&maintainInfos==null){
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(R.string.engineer_nomatch_isexit),
						Toast.LENGTH_SHORT).show();
			}else{
				XmlStorage.saveToXml(list, datapath,datetemp+".xml",
						 "MaintainRecord");
				Toast.makeText(
						MaintainRecord.this,
						getResources().getString(
								R.string.save_success),
						Toast.LENGTH_SHORT).show();
				this.finish();
			}
		} else if (id == R.id.btn_maintain_new_cancel) {
			boolean bolean1=isChanged();
			if(bolean1){
				isFinish();
			}else{
				this.finish();
			}
		} else if (id == R.id.titlebar_back) {
			boolean bolean2=isChanged();
			if(bolean2){
				isFinish();
			}else{
				this.finish();
			}
		} else if (id == R.id.Vehicle_maintain_data_image) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent intent = new Intent();
			intent.putExtra("date", date);
			intent.putExtra("VehicleInfo", vehicle);
			intent.putExtra("type", "maintainrecord");
			intent.putExtra("code",DiagnosticStorage.stageIndex4);
			YxApplication.getACInstance().startDataManagerMediaActivity(this,intent);
			}
		} else if (id == R.id.Vehicle_maintain_data_video) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent videointent = new Intent();
			videointent.putExtra("date", date);
			videointent.putExtra("VehicleInfo", vehicle);
			videointent.putExtra("type", "maintainrecord");
			videointent.putExtra("code",DiagnosticStorage.stageIndex5);
			YxApplication.getACInstance().startDataManagerMediaActivity(this,videointent);
			}
		} else if (id == R.id.Vehicle_maintain_data_version) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent versionintent = new Intent();
			versionintent.putExtra("date", date);
			versionintent.putExtra("VehicleInfo", vehicle);
			versionintent.putExtra("type", "maintainrecord");
			versionintent.putExtra("code",DiagnosticStorage.stageIndex1);
			YxApplication.getACInstance().startDataManagerCommList(this,versionintent);
			}
		} else if (id == R.id.Vehicle_maintain_data_errorcode) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent errorcodeintent = new Intent();
			errorcodeintent.putExtra("date", date);
			errorcodeintent.putExtra("VehicleInfo", vehicle);
			errorcodeintent.putExtra("type", "maintainrecord");
			errorcodeintent.putExtra("code",DiagnosticStorage.selectedTabIndex);
			YxApplication.getACInstance().startDataManagerCommList(this,errorcodeintent);
			}
		} else if (id == R.id.Vehicle_maintain_data_freeze) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent freezeintent = new Intent();
			freezeintent.putExtra("date", date);
			freezeintent.putExtra("VehicleInfo", vehicle);
			freezeintent.putExtra("type", "maintainrecord");
			freezeintent.putExtra("code",DiagnosticStorage.stageIndex2);
			YxApplication.getACInstance().startDataManagerCommList(this,freezeintent);
			}
		} else if (id == R.id.Vehicle_maintain_data_dataflow) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent dataflowintent = new Intent();
			dataflowintent.putExtra("date", date);
			dataflowintent.putExtra("VehicleInfo", vehicle);
			dataflowintent.putExtra("type", "maintainrecord");
			dataflowintent.putExtra("code",DiagnosticStorage.stageIndex3);
			YxApplication.getACInstance().startDataManagerCommList(this,dataflowintent);
			}
		} else if (id == R.id.add_record) {
			if("".equals(date)){
				showNodateToast();
			}else{
			Intent intent = new Intent();
			intent.putExtra("path", DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no()
					+ File.separator + "VehicleMoreData" + File.separator
					+ date + File.separator);
			YxApplication.getACInstance().startVehicleMaintenanceActivity(this,intent, 10000);
			}
		} else if (id == R.id.del_record) {
			if("".equals(date)){
				showNodateToast();
			}else{
				if(file.exists()&&read.size()>0){
				Intent intent1 = new Intent();
				intent1.putExtra("path", DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no()
						+ File.separator + "VehicleMoreData" + File.separator
						+ date + File.separator);
				YxApplication.getACInstance().startActivityForResultDelMaintainRecord(this,intent1,10001);
				}
			}
		}
		// Closes the soft keyboard after any click that did not return early.
		AppUtils.hideKeyboard(view);
	}

	/**
	 * Reads the vehicle and the optional record before initView, which needs the record to fill
	 * the fields and date; initAdapter then needs that date. The activity log entry uses titleLog,
	 * which initTitleView sets inside initView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_maintain_record);
		vehicle=(VehicleInfo)getIntent().getSerializableExtra("VehicleInfo");
		maintainInfos = (MaintainInfo)getIntent().getSerializableExtra("MaintainInfo");
		del_record=(TextView)findViewById(R.id.del_record);
		del_record.setOnClickListener(this);
		initView();
		initAdapter();
		if (BaseApplication.getDataService().diagnosisLogHandler != null)
        	BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,  CreateActLogUtils.createActLog("1034",
			titleLog)));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Consumes the back key so it follows the same discard-prompt rule as cancel; other keys get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean bolean3=isChanged();
			if(bolean3){
				isFinish();
			}else{
				this.finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
