/*
 * Runs an Android screen for entering one customer's vehicle: contact details, plate, VIN, brand,
 * engine size, model year, colour and a photo. On start it restores any draft left in the temp
 * folder and then empties that folder. Save checks each field in turn and, if all pass, writes the
 * photo and an XML record under a folder named after the plate. Cancel, the title-bar back icon
 * and the Back key all go through isChanged; when it reports edits, a confirm dialog can store the
 * entries as a draft before closing. The photo comes back from a picker screen through
 * onActivityResult and is kept in carBitmap until saved.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BitmapUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车辆新建页面
 *
 */
public class VehicleNew extends BaseActivity implements View.OnClickListener
{ 
    private Button btn_vehicle_new_save,btn_vehicle_new_cancel;
    private EditText edt_vehicle_contact, edt_vehicle_mobile,edt_vehicle_address,edt_vehicle_license;
    private EditText edt_vehicle_vin, edt_vehicle_brand,edt_vehicle_engine;
    private Spinner edt_vehicle_years,edt_vehicle_color; 
    /**
     * Starts with the app icon; clicking it opens the camera/picture chooser.
     */
    private ImageView img_vehicle_imgage;
    
    private TextView titleTextView;
	/**
	 * Stays null until a photo is taken, picked or restored from a draft; Save refuses to proceed
	 * while it is null.
	 */
	private Bitmap carBitmap;     //图片
	
	private String[] yearLists, colorLists;
	/**
	 * Spinner positions treated as "unchanged" by isChanged: 0 after initView, or the positions
	 * restored from a draft.
	 */
	private int tempYear, tempColor;
	/**
	 * Keeps the most recent confirm dialog built by isFinish.
	 */
	private Dialog dialog = null;
	
	 /**
     * 设置Titlebar
     */
    private void initTitleView()
    {
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.vehicle_addcar));
    	
		((LinearLayout)findViewById(R.id.layout_title)).setVisibility(View.INVISIBLE);
		ImageView backImgBtn = (ImageView)this.findViewById(R.id.titlebar_back);
		// The back icon is handled in onClick, so it goes through the same isChanged check as
		// Cancel.
		backImgBtn.setOnClickListener(this);
		
		tipScreenRecorder();
    }
    
	/**
	 * 初始化View
	 */
	private void initView()
	{
		btn_vehicle_new_save = (Button)this.findViewById(R.id.btn_vehicle_new_save);
		btn_vehicle_new_cancel = (Button)this.findViewById(R.id.btn_vehicle_new_cancel); 
		edt_vehicle_contact = (EditText)this.findViewById(R.id.edt_vehicle_contact); 
		edt_vehicle_mobile = (EditText)this.findViewById(R.id.edt_vehicle_mobile);
		edt_vehicle_address = (EditText)this.findViewById(R.id.edt_vehicle_address);
		edt_vehicle_license = (EditText)this.findViewById(R.id.edt_vehicle_license);
		edt_vehicle_vin = (EditText)this.findViewById(R.id.edt_vehicle_vin);
		edt_vehicle_brand = (EditText)this.findViewById(R.id.edt_vehicle_brand);
		edt_vehicle_engine = (EditText)this.findViewById(R.id.edt_vehicle_engine);
		edt_vehicle_years = (Spinner)this.findViewById(R.id.edt_vehicle_years);
		edt_vehicle_color = (Spinner)this.findViewById(R.id.edt_vehicle_color);
		img_vehicle_imgage = (ImageView)this.findViewById(R.id.img_vehicle_imgage);
		
		// The save button, cancel button and photo all share this activity's onClick, which
		// branches on the view id.
		btn_vehicle_new_save.setOnClickListener(this);
		btn_vehicle_new_cancel.setOnClickListener(this);
		img_vehicle_imgage.setOnClickListener(this);
		img_vehicle_imgage.setImageResource(R.drawable.icon);
		//年份列表
		yearLists = getResources().getStringArray(R.array.vehicle_years);
		//添加Spinner适配器 年份
		ArrayAdapter adapterYear = new ArrayAdapter(this,android.R.layout.simple_spinner_item, yearLists);
		//设置下拉菜单样式
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		edt_vehicle_years.setAdapter(adapterYear);
		//颜色列表
		colorLists = getResources().getStringArray(R.array.vehicle_color);
		//添加Spinner适配器 颜色
		ArrayAdapter adapterColor = new ArrayAdapter(this,android.R.layout.simple_spinner_item, colorLists);
		//设置下拉菜单样式
		adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		edt_vehicle_color.setAdapter(adapterColor);
		// Both spinners start at the first entry, and the baselines are set to match, so isChanged
		// only counts a spinner as changed after the user moves it.
		edt_vehicle_years.setSelection(0);
		edt_vehicle_color.setSelection(0);
		tempYear = 0;
		tempColor = 0;
		
		initTitleView();
	}
	
	/**
	 * 是否保存车辆信息
	 */
	private void isFinish()
	{
		// The dialog has a Yes and a No button; Yes keeps the entries as a draft and closes, No
		// only closes the dialog and leaves the user on the form.
		QuestionDlg.Builder alertDlgBuilder = new QuestionDlg.Builder(this);	
		alertDlgBuilder.setTitle(getResources().getString(R.string.str_information));
		alertDlgBuilder.setMessage(getResources().getString(R.string.vehicle_baseinfo))
		.setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The draft must be written before finish() so the field values are still
				// available to read.
				createTempInfo();
				finish();
			}
		})
		.setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog = alertDlgBuilder.create();
		dialog.setOwnerActivity(this);
		// Not cancelable, so Back or an outside tap cannot dismiss it; the user must pick Yes or
		// No.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 *  保存客户与车辆的信息
	 * @param file
	 * @param isTemp
	 * @param bitmap
	 * @param contact
	 * @param mobile
	 * @param add
	 * @param license
	 * @param vin
	 * @param brand
	 * @param yeas
	 * @param engine
	 * @param color
	 */
	private boolean saveUserInfo(File file, boolean isTemp, Bitmap bitmap, 
			String contact, String mobile, String add, String license, 
			String vin, String brand, String yeas, String engine, String color) throws IOException
	{
		// Returns true when an XML record for this plate already exists under VehicleManagement;
		// in that case nothing is written, for a draft as well as a final save.
		boolean isExit = false;
		// 判断文件夹是否存在，如果不存在则创建文件夹
		if (file.exists() == false) 
		{
			// Creates the image folder before the existence check, so the folder can exist even
			// when true is returned.
			file.mkdirs();
		}

		if (new File(DiagnosticStorage.rootDirPath + "VehicleManagement/" + license + "/" + license + ".xml").exists()) 
		{
			isExit = true;
		} 
		else 
		{   
			// The image written and tested here is the carBitmap field; it is saved as <plate>.png
			// inside the given folder.
			if (carBitmap != null) 
			{
				saveBitmap(carBitmap, new File(file.getAbsoluteFile() + File.separator + license + ".png")); 
			}    
			  
            VehicleInfo vi = null;
            // A final save always records "<plate>.png" as the image name (onClick has already
            // required a photo). A draft records an empty name when there is no photo, which tells
            // backFillTempInfo not to load an image.
            if (isTemp == false || (isTemp == true && carBitmap != null))
            {   
            	vi = new VehicleInfo(contact, mobile, add, license, vin, brand, yeas, engine, color, license + ".png");
            }
            else
            {
            	vi = new VehicleInfo(contact, mobile, add, license, vin, brand, yeas, engine, color, "");
            }
            
			List<Object> list = new ArrayList<Object>();
			list.add(vi);
			// A draft always goes to temp/temp.xml, so a new draft replaces any older one; a final
			// save goes to <plate>/<plate>.xml.
			if (isTemp)
			{   
			    XmlStorage.saveToXml(list, DiagnosticStorage.rootDirPath + "VehicleManagement/temp/", "temp.xml", "VehicleObject");
			}
			else
			{   
			    XmlStorage.saveToXml(list, DiagnosticStorage.rootDirPath + "VehicleManagement/" + license + "/", license + ".xml", "VehicleObject");
			}
		}
		return isExit;
	}
	
	/**
	 * 回填之前保存的车辆资料
	 */
	public void backFillTempInfo()
	{
		// Does nothing when no draft file exists. It must run after initView, because it fills the
		// views and searches yearLists and colorLists.
		File tempFile = new File(DiagnosticStorage.getVehicleManagementDir() + "temp/temp.xml");
		if (tempFile.exists())
		{    
		    XmlStorage storage = new XmlStorage();
		    VehicleInfo vi = (VehicleInfo)storage.loadFromXml(DiagnosticStorage.getVehicleManagementDir() + "temp/", "temp.xml", "VehicleInfo");
		    
		    edt_vehicle_contact.setText(vi.getContact_persion());
		    edt_vehicle_mobile.setText(vi.getTelephone());
		    edt_vehicle_address.setText(vi.getAddress());
		    edt_vehicle_license.setText(vi.getLicense_no());
		    edt_vehicle_vin.setText(vi.getVin_no());
		    edt_vehicle_brand.setText(vi.getBrand());
		    edt_vehicle_engine.setText(vi.getEngine_volume());
		    
		    // Moves the change baselines to the restored spinner positions, so restored year and
		    // colour count as unchanged. Restored text fields are not empty, though, so isChanged
		    // reports true for them.
		    tempYear = searchPositionByContent(yearLists, vi.getYear());
			tempColor = searchPositionByContent(colorLists, vi.getColor());
		    edt_vehicle_years.setSelection(searchPositionByContent(yearLists, vi.getYear()));
		    edt_vehicle_color.setSelection(searchPositionByContent(colorLists, vi.getColor()));
		    
		    if(!"".equals(vi.getVehicle_image())) 
		    {        
		    	// The draft image lives in temp/img/ under the name stored in the draft, the same
		    	// place createTempInfo writes it.
		    	String path =  DiagnosticStorage.getVehicleManagementDir() + "temp/img/" + vi.getVehicle_image();
			    Bitmap mbm = BitmapFactory.decodeFile(path);
			    carBitmap = BitmapUtils.scaleBitmap(mbm);
			    img_vehicle_imgage.setImageBitmap(carBitmap);
		    }
		    
		    // Removes the draft once it has been loaded, so it is restored only one time.
		    FileUtil.deleteDirectoryContents(DiagnosticStorage.getVehicleManagementDir() + "temp/");
		}
	}
	
	/**
	 * 退出时创建临时车辆资料
	 */
	public void createTempInfo()
	{
		String contact = edt_vehicle_contact.getText().toString().trim();  //姓名
		String mobile = edt_vehicle_mobile.getText().toString().trim();    //电话
		String address = edt_vehicle_address.getText().toString().trim();  //地址
		String license = edt_vehicle_license.getText().toString().trim();  //车牌
		String vin = edt_vehicle_vin.getText().toString().trim();          //VIN码
		String brand = edt_vehicle_brand.getText().toString().trim();      //车辆品牌
		String engine= edt_vehicle_engine.getText().toString().trim();     //发动机排量
		String years = edt_vehicle_years.getSelectedItem().toString().trim();  //年款
		String color = edt_vehicle_color.getSelectedItem().toString().trim();  //颜色
        
		// Drafts always use the shared temp/img/ folder, whatever the plate is.
		File imgdir = new File(DiagnosticStorage.getVehicleManagementDir() + "temp/img/");  //临时文件夹
		
		try
		{
			saveUserInfo(imgdir, true, carBitmap, contact, mobile, address, license, vin, brand, years, engine, color);
		}
		catch(Exception e)
		{
			// Failures are only logged, so the caller goes on to close the screen even if no draft
			// was written.
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * 判断是否已经修改过。
	 */
	public boolean isChanged()
	{
		String contact = edt_vehicle_contact.getText().toString().trim();  //姓名
		String mobile = edt_vehicle_mobile.getText().toString().trim();    //电话
		String address = edt_vehicle_address.getText().toString().trim();  //地址
		String license = edt_vehicle_license.getText().toString().trim();  //车牌
		String vin = edt_vehicle_vin.getText().toString().trim();          //VIN码
		String brand = edt_vehicle_brand.getText().toString().trim();      //车辆品牌
		String engine= edt_vehicle_engine.getText().toString().trim();     //发动机排量
		String years = edt_vehicle_years.getSelectedItem().toString().trim();  //年款
		// indexOf gives -1 when the text is not in the array; here the text comes from the array
		// itself, so a real position is found.
		int tempYearInt = searchPositionByContent(yearLists, years);
		String color = edt_vehicle_color.getSelectedItem().toString().trim();  //颜色
        int tempColorInt = searchPositionByContent(colorLists, color);
        
		// True when any text field is non-empty, or when a spinner differs from its baseline. For
		// example, an empty form with the year spinner moved from 0 to 2 returns true.
		return contact.length() != 0 || mobile.length() != 0 || address.length() != 0 || license.length() != 0 ||
			   vin.length() != 0 || brand.length() != 0 || engine.length() != 0 ||
			   tempYearInt != tempYear || tempColorInt != tempColor;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1004 is the request code that onClick passes to the chooser. For a camera result the
		// thumbnail Bitmap arrives in the "data" extra and is scaled before display.
		if(resultCode == CameraImgChoose.RESULT_CAMERA && requestCode == 1004)
		{ 
			Bitmap photo = (Bitmap)data.getExtras().get("data");
			carBitmap= BitmapUtils.scaleBitmap(photo);
			img_vehicle_imgage.setImageBitmap(carBitmap);
		}
		
		// For a picked picture only a file path arrives; the file is loaded as a thumbnail fitted
		// to 100dp by 100dp.
		if(resultCode == CameraImgChoose.RESULT_PICTURE && requestCode == 1004)
		{
			String pathString = (String)data.getExtras().get("path");
			Bitmap bitmap = BitmapUtils.loadFileThumbnail(pathString, AppUtils.dpToPx(this, 100.0F), AppUtils.dpToPx(this, 100.0F));
			carBitmap= bitmap;
			img_vehicle_imgage.setImageBitmap(carBitmap);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_vehicle_new_save)   //保存
		{
			String contact = edt_vehicle_contact.getText().toString().trim();  //姓名
			String mobile = edt_vehicle_mobile.getText().toString().trim();    //电话
			String address = edt_vehicle_address.getText().toString().trim();  //地址
			String licence = edt_vehicle_license.getText().toString().trim();  //车牌
			String vin = edt_vehicle_vin.getText().toString().trim();          //VIN码
			String brand = edt_vehicle_brand.getText().toString().trim();      //车辆品牌
			String engine= edt_vehicle_engine.getText().toString().trim();     //发动机排量
			String years = edt_vehicle_years.getSelectedItem().toString().trim();  //年款
			String color = edt_vehicle_color.getSelectedItem().toString().trim();  //颜色
			
			String contactStr = "^[\u4e00-\u9fa5a-zA-Z]+$";    //中文、英文 姓名
		    Pattern contactPattern = Pattern.compile(contactStr);
		    Matcher contactMatcher = contactPattern.matcher(contact);
		    
		    // Each field has two checks, empty and then format. They run in form order, and the
		    // first one that fails shows its toast and stops the save.
		    if (contact.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.contact_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!contactMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.contact_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    
		    // Accepted forms: an 11-digit mobile starting 11–19 such as "13812345678"; a 3-digit
		    // area code plus 8 digits such as "010-12345678"; a 4-digit code starting 03–09 plus 7
		    // or 8 digits such as "0755-1234567"; or either landline with a 1–4 digit extension
		    // such as "010-12345678-123".
		    String mobileStr = "((^(11|12|13|14|15|16|17|19|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-\\d{8}$)|" + 
		                       "(^0[3-9]{1}\\d{2}-\\d{7,8}$)|(^0[1,2]{1}\\d{1}-\\d{8}-(\\d{1,4})$)|" +
		                       "(^0[3-9]{1}\\d{2}-\\d{7,8}-(\\d{1,4})$))";        //电话号码
		    Pattern mobilePattern = Pattern.compile(mobileStr);
		    Matcher mobileMatcher = mobilePattern.matcher(mobile);
		    
		    if (mobile.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.mobile_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!mobileMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.mobile_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    // Like the name rule, but digits are allowed too; spaces and punctuation are rejected.
		    String addressStr = "^[\u4e00-\u9fa5a-zA-Z0-9]+$"; //中文、英文、数字 地址
		    Pattern addressPattern = Pattern.compile(addressStr);
		    Matcher addressMatcher = addressPattern.matcher(address);
		    
		    if (address.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.address_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!addressMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.address_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    // Exactly 7 characters: one Han character, one uppercase letter, then five uppercase
		    // letters or digits, e.g. a province character followed by "A12345". Lowercase fails.
		    String licenseStr = "^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$";    //车牌号
		    Pattern licensePattern = Pattern.compile(licenseStr);
		    Matcher licenseMatcher = licensePattern.matcher(licence);
		    
		    if (licence.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.license_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!licenseMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.license_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    // Exactly 17 ASCII letters or digits; a 16- or 18-character entry fails.
		    String vinStr = "^[a-zA-Z0-9]{17}+$";    //vin码
		    Pattern vinPattern = Pattern.compile(vinStr);
		    Matcher vinMatcher = vinPattern.matcher(vin);
		    
		    if (vin.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.vin_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!vinMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.vin_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    // Unlike the other checks, this is a list of forbidden ASCII and full-width
		    // punctuation used with find(), so one such character anywhere in the brand rejects
		    // it.
		    String brandStr = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";    //汽车品牌
		    Pattern brandPattern = Pattern.compile(brandStr);
		    Matcher brandMatcher = brandPattern.matcher(brand);
		    
		    if (brand.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.brand_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (brandMatcher.find())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.brand_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    // Letters, digits and dots only, e.g. "1.6T" passes. The * would accept empty text,
		    // but empty input was already turned away just above.
		    String engineStr = "^[A-Za-z0-9.]*$";      //发动机排量
		    Pattern enginePattern = Pattern.compile(engineStr);
		    Matcher engineMatcher = enginePattern.matcher(engine);
		    
		    if (engine.length() == 0)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.engine_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (!engineMatcher.matches())
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.engine_nomatch),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    if (carBitmap == null)
		    {
		    	Toast.makeText(VehicleNew.this,getResources().getString(R.string.carpic_null),Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    File imgdir = new File(DiagnosticStorage.getVehicleManagementDir() + licence + File.separator + "img/");  //新建文件夹
		    
		    try
			{  
				// A true result means the plate is already stored: the user is told, and the
				// screen stays open with nothing written.
				if (saveUserInfo(imgdir, false, carBitmap, contact, mobile, address, licence, vin, brand, years, engine, color))
				{    //车辆已存在，提示
					Toast.makeText(VehicleNew.this,getResources().getString(R.string.vehicle_isexit),Toast.LENGTH_SHORT).show();	
				}
				else
				{    //保存，销毁
					Toast.makeText(VehicleNew.this,getResources().getString(R.string.save_success),Toast.LENGTH_SHORT).show();	
					// After a successful save any leftover draft is cleared, so it is not restored
					// the next time the screen opens.
					FileUtil.deleteDirectoryContents(DiagnosticStorage.getVehicleManagementDir() + "temp/");
					finish();				
				}									
			}
			catch(Exception e)
			{
				// Exceptions from writing the image or the XML end up here; the form stays open so
				// the user can try again.
				Toast.makeText(VehicleNew.this,getResources().getString(R.string.save_failed),Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}		
		}
		else if (id == R.id.btn_vehicle_new_cancel)  //取消
		{
			if (isChanged())
			{
				isFinish();
			}
			else
		    {
		        finish();
		    }
		}
		else if (id == R.id.titlebar_back)  //返回
		{
			if (isChanged())
			{
				isFinish();
			}
			else
		    {
		        finish();
		    }
		}
		else if (id == R.id.img_vehicle_imgage) //汽车图片
		{
			Intent intent = new Intent();
            // The request code 1004 must match the one checked in onActivityResult.
            YxApplication.getACInstance().startCameraImgChoose(VehicleNew.this, intent, 1004);
		}
		
		// Runs after every branch, including one that has already called finish().
		AppUtils.hideKeyboard(v);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_new);
		
		// initView must come first: backFillTempInfo writes into the views and searches the
		// spinner arrays that it sets up.
		initView();
		backFillTempInfo();
		BaseApplication.getDataService();
		// The activity-log entry is sent only when a log handler has been set up; otherwise
		// logging is skipped.
		if (DataService.diagnosisLogHandler != null)
        {
        	BaseApplication.getDataService();
        	DataService.diagnosisLogHandler.sendMessage(
            DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils
            .createActLog("1033", 
            getResources().getString(R.string.vehicle_addcar))));
        }
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes Back, so the default finish does not happen; closing is left to
		// isChanged and the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (isChanged())
			{
				isFinish();
			}
			else
		    {
		        finish();
		    }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 保存图片
	 * @param bitmap
	 */
    public void saveBitmap(Bitmap bitmap, File file) throws IOException 
    {
        // Any old file is deleted first, so the new PNG fully replaces it.
        if (file.exists()) 
        {
        	file.delete();
        }
        
        try 
        {
        	FileOutputStream out = new FileOutputStream(file);  
            try {
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
                out.flush();  
            } finally {
                // Runs in finally, so the stream is closed even when compress or flush throws.
                out.close();  
            }
		} 
        catch (FileNotFoundException e) 
        {
			System.out.println("文件路径不存在！！");
			e.printStackTrace();
			// Both catch blocks log and then rethrow, so saveUserInfo's caller sees the failure
			// and shows its save-failed toast.
			throw e;
		} 
        catch (IOException e)
        {
        	System.out.println("保存图片失败！！");
			e.printStackTrace();
			throw e;
		}
    }
    
    /**
     * 数组内容查找
     */
    public int searchPositionByContent(String[] ary, String str)
    {
    	// Returns the index of the first equal entry, or -1 when the text is not in the array;
    	// comparison uses equals, so case and spacing must match.
    	return Arrays.asList(ary).indexOf(str);
    }
}
