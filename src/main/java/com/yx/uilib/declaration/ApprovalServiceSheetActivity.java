/*
 * Runs a form for one service sheet: a top fault piece, extra fault-piece rows in
 * fault_piece_list, service fields with totals, attachment thumbnails and an address. initView
 * binds the views and calls initData. initData either loads an existing DeclaraDetailBean
 * read-only through setData, or shows the add-row button and requests one location fix; it then
 * fetches the hour price. Picking a piece opens FaultPieceActivity; onActivityResult passes the
 * result to getServiceDetail, which fills the slot named by the shared index field, and setAll
 * then re-sums hours and fees. ok() validates the form, fills the SubmitOrderBean from the intent
 * and returns it with result code 10003.
 */
package com.yx.uilib.declaration;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.net.upload.MultipartRequest;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.util.FileUploader;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.util.PhotoUtils;
import com.soltelor.ljy.frame.util.ReturnCodes;
import com.soltelor.ljy.frame.util.ScreenUtil;
import com.soltelor.ljy.frame.util.StorageUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.CustomDatePicker;
import com.squareup.picasso.Picasso;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.DeclaraDetailBean;
import com.yx.uilib.bean.HttpDamageGoodDetailRspBean;
import com.yx.uilib.bean.HttpHourPriceRspBean;
import com.yx.uilib.bean.SubmitOrderBean;
import com.yx.uilib.bean.SubmitOrderServiceBean;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.DateUtil;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.AnimationDialogFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Takes clicks from its own views through onClick and AMap location results through
 * onLocationChanged.
 */
public class ApprovalServiceSheetActivity extends BaseActivity implements AMapLocationListener,View.OnClickListener{

	/**
	 * 审批服务单
	 */
	
	private TextView fault_piece_opt; // 故障件收缩展开按钮
	/**
	 * Holds the top piece's server id as text, filled by setData, setOrder or getServiceDetail;
	 * ok() puts it first in the joined id string.
	 */
	private TextView fault_piece_id; // 故障件ID
	private TextView service_opt; // 服务单收缩展开按钮
	/**
	 * Expanded state of service_layout and of the top fault-piece section. Both start true, and
	 * onClick flips each one together with its layout's visibility and button text.
	 */
	private boolean serviceOpt = true;
	private boolean faultPieceOpt = true;
	/**
	 * setData and the is_ok / is_no clicks change this flag. setOrder updates the radio images
	 * but not the flag, and ok() reads only the flag.
	 */
	private boolean isFirstBoolean = false;
	/**
	 * Target of the next getServiceDetail reply: 0 means the top piece and n means
	 * fault_piece_list child n - 1. onActivityResult sets it just before the request, so it covers
	 * one request at a time.
	 */
	private int index = 0;
	private LinearLayout fault_piece_layout;
	private LinearLayout service_layout;
	private LinearLayout fault_piece_information;  //故障件弹出
	private LinearLayout fault_piece_list;  //故障件列表
  	private LinearLayout add_fault_piece;  //添加故障件
	private EditText fault_piece_name; //故障件名称
	private EditText fault_piece_code;  //故障件编码
	private EditText fault_piece_hours; // 故障件工时
	private EditText fault_piece_fee; //故障件费用信息
	private EditText fault_piece_result_message; //故障表象
	private EditText fault_piece_description; //故障描述
	private EditText fault_piece_message; // 故障信息
	
	private EditText service_date; //申请加油或保养日期
	private LinearLayout select_date; //选择日期
	private ImageView isFirst,isnotFirst; //首次保养是
	private EditText service_hours; //总工时数
	private EditText service_price; //单价
	private EditText service_position; //地理位置
	private ImageView location_image; //定位
	private EditText service_mileage; //外出里程
	private EditText service_fee_all; //配件费总计
	private EditText service_person_count; //人次
	private EditText service_price_all; //服务费总计
	
	private TextView ok_btn;  //提交
	
    /**申请人添加图片*/
	private ImageView add_file_icon;
	/**
	 * Bottom sheet offering camera, gallery or cancel; it is kept in a field because its own
	 * listener dismisses it.
	 */
	private AnimationDialog picAnimationDialog;
	/**
	 * Attachments in display order. initItemImage appends, a thumbnail's delete button removes,
	 * and ok() joins the imgUrl values into the attachment string.
	 */
	private ArrayList<AddImges> detailImages = new ArrayList<AddImges>(); //描述图片
	private LinearLayout linearLayout_images_ll_detail; 
	private LinearLayout addDetailLayout;
	/**
	 * picTempFile is where the camera writes and cropTempFile is where the crop writes. Both get
	 * fresh UUID names and must still be set when the matching onActivityResult case reads them.
	 */
	private File picTempFile;
	private File cropTempFile;
	private final static int CAMERA_QRCODE = 0x0064;
	/**
	 * Request codes for camera, gallery and crop; onActivityResult switches on them to chain
	 * capture, crop and upload.
	 */
	public final static int TAKINH_PICTURES = 0x0000;
	public final static int ALUM = 0x0001;
	public final static int CLIP = 0x0002;
	
	/**
	 * Request code for FaultPieceActivity, shared by the top piece and every added row.
	 */
	public final static int FAULT_PIECE_CODE = 0x2711;
	public final static int FILE_SELECT_CODE = 0x2712;
	
	/**
	 * Built once in initDatePicker and shown by the select_date click.
	 */
	private CustomDatePicker customDatePicker;
	
	/**
	 * Set when an existing declaration is opened. Its presence locks the pieces, skips the
	 * location fix and blocks re-locating.
	 */
	private DeclaraDetailBean declaraDetailBean;
	
	/**
	 * Read from the intent; ok() writes into it and returns it as the result extra.
	 */
	private SubmitOrderBean submitOrderBean;
	
	private String TAG = "ApprovalServiceSheetActivity";
    //声明AMapLocationClient类对象  
    public AMapLocationClient mLocationClient = null;  
    //声明AMapLocationClientOption对象  
    public AMapLocationClientOption mLocationOption = null; 
	
	/**
	 * Must run after every findViewById in initView, because setData and the focus listener below
	 * use those fields.
	 */
	protected void initData() {
		declaraDetailBean = (DeclaraDetailBean) (getIntent().getSerializableExtra("declaraDetailBean"));
		submitOrderBean = (SubmitOrderBean) (getIntent().getSerializableExtra("submitOrderBean"));
		// With a detail bean the pieces and address come from it. Without one the user may add
		// rows, and the address comes from a new fix.
		if (declaraDetailBean != null) {
			setData();
		} else {
			add_fault_piece.setVisibility(View.VISIBLE);
			setLocation();
		}
		
		initDatePicker();
		
		// The total is recomputed only when its own field gains focus. Later edits to the inputs
		// leave it unchanged until focus returns.
		service_price_all.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Inputs are checked in order, so the toast names the first empty one. They
					// are parsed with Double.parseDouble, so each must also be numeric text.
					if (service_hours.getText().toString().isEmpty()) {
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "请输入总工时数");
						return;
					}
					if (service_price.getText().toString().isEmpty()) {
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "请输入工时单价");
						return;
					}
					if (service_mileage.getText().toString().isEmpty()) {
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "请输入外出里程");
						return;
					}
					if (service_fee_all.getText().toString().isEmpty()) {
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "请输入配件费总计");
						return;
					}
					if (service_person_count.getText().toString().isEmpty()) {
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "请输入人次");
						return;
					}
					
					// Example: 3 hours at 50, 10 km, 2 persons and 100 in parts gives 3*50 + 2*10
					// + 45*2 + 100 = 360, shown as "360.0".
					double serviceFee = Double.parseDouble(service_hours.getText().toString()) * Double.parseDouble(service_price.getText().toString()) + 2*Double.parseDouble(service_mileage.getText().toString())
							+ 45*Double.parseDouble(service_person_count.getText().toString()) + Double.parseDouble(service_fee_all.getText().toString());
					
					service_price_all.setText("" + serviceFee);  //组员结清价（服务费总计）=总工时数*工时单价+2*外出里程+45*人次+配件费总计
				}
			}
		});
		
		// Runs after setData, so a successful reply replaces the hour price loaded from the detail
		// bean.
		getHourPrice();
	}
	
	/**
	 * Requests the current hour price and writes it into service_price when returnCode is "200".
	 * Any other code, a parse error or a network error only shows a toast.
	 */
	private void getHourPrice() {
		final String url = HttpUrl.getHourPrice();
		JsonRequester.Builder<HttpHourPriceRspBean> headBuilder = new JsonRequester.Builder(this, url, HttpHourPriceRspBean.class);
		headBuilder.setMethod(0);
		headBuilder.setParams(null);
		headBuilder.build().enqueue(new JsonCallback<HttpHourPriceRspBean>() {
			
			@Override
			public void onResponse(HttpHourPriceRspBean response) {
				// A null response or a missing field lands in the catch and shows the same toast
				// as a non-200 code.
				try{
					if("200".equals(response.getReturnCode())){
						service_price.setText(response.getHourprice());
					}else{
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "服务异常");
					}
				}catch(Exception e){
					Log.e("login parser data error",e.toString());
					ToastUtils.showToast(ApprovalServiceSheetActivity.this, "服务异常");
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.error(TAG, "onErrorResponse: " + error.getCause());
				ToastUtils.showToast(AppUtils.getContext(), "服务异常");
			}
		});
	}
	
	/**
	 * Loads one fault piece by id and writes its name, id, count and charge into the slot chosen
	 * by index. A loading dialog stays up until the reply or the error arrives.
	 */
	private void getServiceDetail(int id) {
		final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
		progressDialogUtil.show();
		String url = HttpUrl.damageGoodsDetail(id);
		JsonRequester.Builder<HttpDamageGoodDetailRspBean> headBuilder = new JsonRequester.Builder(this, url, HttpDamageGoodDetailRspBean.class);
		headBuilder.setMethod(1);
		headBuilder.setParams(null);
		headBuilder.build().enqueue(new JsonCallback<HttpDamageGoodDetailRspBean>() {
			
			@Override
			public void onResponse(HttpDamageGoodDetailRspBean response) {
				try{
					// Dismissed first, so an exception later in this block still closes the
					// dialog.
					progressDialogUtil.dismiss();
					
					if("200".equals(response.getReturnCode())){
						if (index == 0) {
							fault_piece_name.setText(response.getData().getName());
							fault_piece_id.setText("" + (response.getData().getId()));
							fault_piece_hours.setText(response.getData().getCount());
							fault_piece_fee.setText(response.getData().getCharge());
						} else {
							// Rows are offset by one because index 0 is kept for the top piece;
							// for example, index 2 writes into child 1.
							View fault_piece_list_view = fault_piece_list.getChildAt(index - 1);
							TextView textView_fault_piece_name = (TextView) fault_piece_list_view.findViewById(R.id.fault_piece_name);
							TextView textView_fault_piece_id = (TextView) fault_piece_list_view.findViewById(R.id.fault_piece_id);
							TextView textView_fault_piece_hours = (TextView) fault_piece_list_view.findViewById(R.id.fault_piece_hours);
							TextView textView_fault_piece_fee = (TextView) fault_piece_list_view.findViewById(R.id.fault_piece_fee);
							
							textView_fault_piece_name.setText(response.getData().getName());
							textView_fault_piece_id.setText("" + (response.getData().getId()));
							textView_fault_piece_hours.setText(response.getData().getCount());
							textView_fault_piece_fee.setText(response.getData().getCharge());
						}
						
						
						// Totals are refreshed only after a successful write, so service_hours and
						// service_fee_all include the piece just loaded.
						setAll();
					}else{
						ToastUtils.showToast(ApprovalServiceSheetActivity.this, "服务异常");
					}
				}catch(Exception e){
					Log.e("login parser data error",e.toString());
					ToastUtils.showToast(ApprovalServiceSheetActivity.this, "服务异常");
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.error(TAG, "onErrorResponse: " + error.getCause());
				progressDialogUtil.dismiss();
				ToastUtils.showToast(ApprovalServiceSheetActivity.this, "服务异常");
			}
		});
	}
	
	/**
	 * The picker's range runs from its fixed start to the current minute. The handler keeps only
	 * the text before the first space, so service_date gets the date without the time.
	 */
	private void initDatePicker() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		//  初始化自定义选择器
		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
					// 回调接口，获得选中的时间
					service_date.setText(time.split(" ")[0]);
			}
		}, "2010-01-01 00:00", now); // 初始范围
		customDatePicker.setCanShowAnim(false);
		customDatePicker.setIsLoop(false);
	}
	
	/**
	 * back is inherited from BaseActivity, and its clicks reach onClick's titlebar_back branch,
	 * which finishes. layout_title is set INVISIBLE rather than GONE, so it still takes up its
	 * space.
	 */
	private void initTitleView() {
		back = (ImageView)findViewById(R.id.titlebar_back);
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.service_shen_pi));
		LinearLayout layout_title = (LinearLayout)findViewById(R.id.layout_title);
		layout_title.setVisibility(View.INVISIBLE);
		// 注册监听事件
		back.setOnClickListener(this);
	}
	
	/**
	 * Binds every view and registers this activity as the click listener, and calls initData last,
	 * once all fields are bound.
	 */
	private void initView() {
		fault_piece_opt = (TextView) findViewById(R.id.fault_piece_opt);
		fault_piece_opt.setOnClickListener(this);
		service_opt = (TextView) findViewById(R.id.service_opt);
		service_opt.setOnClickListener(this);
		fault_piece_layout = (LinearLayout) findViewById(R.id.fault_piece_layout);
		service_layout = (LinearLayout) findViewById(R.id.service_layout);
		fault_piece_name = (EditText) findViewById(R.id.fault_piece_name);
		fault_piece_code = (EditText) findViewById(R.id.fault_piece_code);
		fault_piece_hours = (EditText) findViewById(R.id.fault_piece_hours);
		fault_piece_fee = (EditText) findViewById(R.id.fault_piece_fee);
		service_date = (EditText) findViewById(R.id.service_date);
		service_hours = (EditText) findViewById(R.id.service_hours);
		service_price = (EditText) findViewById(R.id.service_price);
		service_position = (EditText) findViewById(R.id.service_position);
		service_mileage = (EditText) findViewById(R.id.service_mileage);
		service_fee_all = (EditText) findViewById(R.id.service_fee_all);
		service_person_count = (EditText) findViewById(R.id.service_person_count);
		service_price_all = (EditText) findViewById(R.id.service_price_all);
		fault_piece_id = (TextView) findViewById(R.id.fault_piece_id);
		fault_piece_result_message = (EditText) findViewById(R.id.fault_piece_result_message);
		
		fault_piece_description = (EditText) findViewById(R.id.fault_piece_description);
		
		fault_piece_message = (EditText) findViewById(R.id.fault_piece_message);
		isFirst = (ImageView) findViewById(R.id.is_ok);
		isFirst.setOnClickListener(this);
		isnotFirst = (ImageView) findViewById(R.id.is_no);
		isnotFirst.setOnClickListener(this);
		
		fault_piece_information = (LinearLayout) findViewById(R.id.fault_piece_information);
		fault_piece_information.setOnClickListener(this);
		
		select_date = (LinearLayout) findViewById(R.id.select_date);
		select_date.setOnClickListener(this);
		
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		
		add_file_icon = (ImageView) findViewById(R.id.add_file_icon);
		add_file_icon.setOnClickListener(this);
		linearLayout_images_ll_detail = (LinearLayout) findViewById(R.id.linearLayout_images_ll_detail);
		addDetailLayout = (LinearLayout) findViewById(R.id.linearLayout_images_detail);
		location_image = (ImageView) findViewById(R.id.location_image);
		location_image.setOnClickListener(this);
		add_fault_piece = (LinearLayout) findViewById(R.id.add_fault_piece);
		add_fault_piece.setOnClickListener(this);
		
		// Bound before initData because setData makes it visible.
		fault_piece_description_layout = (LinearLayout) findViewById(R.id.fault_piece_description_layout);
		fault_piece_list = (LinearLayout) findViewById(R.id.fault_piece_list);
		
		initData();
		
	}
	
	/**
	 * Loads the read-only state from declaraDetailBean: extra rows first, then the top piece, the
	 * service fields, the remarks and the attachments.
	 */
	private void setData() {
		fault_piece_description_layout.setVisibility(View.VISIBLE);
		// Clickable is switched off after initView attached the listener, so the top piece's
		// picker stays closed.
		fault_piece_information.setClickable(false);
		String id = declaraDetailBean.getDamageId();
		String name = declaraDetailBean.getDamagename();
		String no = declaraDetailBean.getDamageNo();
		String count = declaraDetailBean.getDamagecount();
		String charge = declaraDetailBean.getDamagecharge();
		
		// The damage fields are parallel lists joined by "|". Element 0 is the top piece and
		// elements 1.. become extra rows. For example, id "5|9" with name "a|b" puts 5/a on top
		// and 9/b in one row. All five strings are indexed by the same position, so they need the
		// same segment count. The ids split drops trailing empty parts, so "5|" yields just ["5"];
		// the others keep them, so an empty last name, code, count or charge is still indexed.
		String[] ids = id.split("\\|");
		String[] names = name.split("\\|", -1);
		String[] counts = count.split("\\|", -1);
		String[] nos = no.split("\\|", -1);
		String[] charges = charge.split("\\|", -1);
		
		// Rows are built only from position 1 on, and an empty id there is skipped; for example,
		// id "5||9" with three names adds a single row for 9.
		if (ids.length >= 2) {
			for (int i = 1; i < ids.length; i++) {
				if(!"".equals(ids[i]))
					setAddFaultPieceValue(ids[i], names[i], nos[i], counts[i], charges[i]);
			}
		}
		
		fault_piece_id.setText(ids[0]);
		fault_piece_name.setText(names[0]);
		// Each top-piece field is made non-focusable and non-long-clickable, so it can be neither
		// typed into nor opened through its long-press menu.
		fault_piece_name.setFocusable(false);
		fault_piece_name.setLongClickable(false);
		fault_piece_hours.setText(counts[0]);
		fault_piece_hours.setFocusable(false);
		fault_piece_hours.setLongClickable(false);
		fault_piece_fee.setText(charges[0]);
		fault_piece_fee.setFocusable(false);
		fault_piece_fee.setLongClickable(false);
		fault_piece_code.setText(nos[0]);
		fault_piece_code.setFocusable(false);
		fault_piece_code.setLongClickable(false);
		service_date.setText(declaraDetailBean.getServiceDate());
		// The flag and both radio images are set from the same value, so ok() sends what the
		// radios show.
		isFirstBoolean = "1".equals(declaraDetailBean.getIsFirst());
		if ("1".equals(declaraDetailBean.getIsFirst())) {
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
		} else {
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
		}
		service_hours.setText(declaraDetailBean.getTotalhours());
		service_price.setText(declaraDetailBean.getHourprice());
		service_position.setText(declaraDetailBean.getLocation());
		service_mileage.setText(declaraDetailBean.getMileage());
		service_fee_all.setText(declaraDetailBean.getDeliverycharge());
		service_person_count.setText(declaraDetailBean.getTimeofprice());
		service_price_all.setText(declaraDetailBean.getCharge());
		fault_piece_message.setText(declaraDetailBean.getDamageremark());
		fault_piece_result_message.setText(declaraDetailBean.getRepairremark());
		
		fault_piece_description.setText(declaraDetailBean.getOtherremark());
		
		// Paths are split on "|" and every space is removed, which matches ok()'s " | " joining.
		// For example, "a.jpg | b.jpg |" yields a.jpg and b.jpg, because split drops the trailing
		// empty part.
		if (declaraDetailBean.getAttachment() != null && !declaraDetailBean.getAttachment().isEmpty()) {
			String[] attachPaths = declaraDetailBean.getAttachment().split("\\|");
			for (int i = 0; i < attachPaths.length; i++) {
				initItemImage(attachPaths[i].trim().replace(" ", ""));
			}
		}
	}
	
	/**
	 * Fills the top piece and the service fields from an order bean; null does nothing. It adds no
	 * rows and leaves attachments and location alone. Numeric service values become text by
	 * concatenation, so 3.5f shows as "3.5".
	 */
	private void setOrder(SubmitOrderBean orderBean) {
		if (orderBean == null) {
			return;
		}
		
		fault_piece_id.setText(orderBean.getDamageid());
		fault_piece_name.setText(orderBean.getDamagename());
		fault_piece_hours.setText(orderBean.getDamagecount());
		fault_piece_fee.setText(orderBean.getDamagecharge());
		fault_piece_code.setText(orderBean.getDamageno());
		
		SubmitOrderServiceBean serviceBean = orderBean.getService();
		
		service_date.setText(serviceBean.getServiceDate());
		if ("1".equals(serviceBean.getIsFirst())) {
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
		} else {
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
		}
		service_hours.setText(serviceBean.getTotalhours() + "");
		service_price.setText(serviceBean.getHourprice() + "");
		service_mileage.setText(serviceBean.getMileage() + "");
		service_fee_all.setText(serviceBean.getDeliverycharge() + "");
		service_person_count.setText(serviceBean.getTimeofprice() + "");
		service_price_all.setText(serviceBean.getCharge() + "");
		fault_piece_message.setText(serviceBean.getDamageremark());
		fault_piece_result_message.setText(serviceBean.getRepairremark());
		
		fault_piece_description.setText(serviceBean.getOtherremark());
	}
	
	/**
	 * Adds an empty, editable row: its picker opens FaultPieceActivity with its position plus one,
	 * its header collapses only its own body, and its delete button removes it.
	 */
	private void setAddFaultPiece() {
		// These locals shadow the fields of the same names, so each row's toggle acts on that
		// row's own views.
		final LinearLayout fault_piece_layout;
		final TextView fault_piece_opt;
		final View view = View.inflate(this, R.layout.item_fault_piece_layout, null);
		// The row's position is looked up when its picker is opened, so earlier deletions count.
		
		LinearLayout information = (LinearLayout) view.findViewById(R.id.fault_piece_information);
		information.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("index", fault_piece_list.indexOfChild(view) + 1);
				intent.setClass(ApprovalServiceSheetActivity.this, FaultPieceActivity.class);
				startActivityForResult(intent, FAULT_PIECE_CODE);
			}
		});
		
		final TextView fault_piece_opt_delete = (TextView) view.findViewById(R.id.fault_piece_opt_delete);
		fault_piece_opt_delete.setVisibility(View.VISIBLE);
		
		fault_piece_opt = (TextView) view.findViewById(R.id.fault_piece_opt);
		fault_piece_layout = (LinearLayout) view.findViewById(R.id.fault_piece_layout);
		
		fault_piece_opt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fault_piece_layout.getVisibility() == View.VISIBLE) {
					fault_piece_layout.setVisibility(View.GONE);
					fault_piece_opt.setText("展开");
				} else {
					fault_piece_layout.setVisibility(View.VISIBLE);
					fault_piece_opt.setText("收起");
				}
			}
		});
		
		fault_piece_opt_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setAll runs after the removal, so the totals no longer count this row.
				fault_piece_list.removeView(view);
				setAll();
				fault_piece_list.invalidate();
			}
		});
		
		fault_piece_list.addView(view);
		fault_piece_list.invalidate();
	}
	
	/**
	 * Adds a read-only row from detail data. Unlike setAddFaultPiece, it sets no picker listener
	 * and leaves the delete button as the layout defines it, so only the collapse toggle is wired.
	 */
	private void setAddFaultPieceValue(String id, String name, String no,
			String count, String charge) {
		final LinearLayout fault_piece_layout;
		final TextView fault_piece_opt;

		final View view = View.inflate(this, R.layout.item_fault_piece_layout, null);
		
		fault_piece_opt = (TextView) view.findViewById(R.id.fault_piece_opt);
		fault_piece_layout = (LinearLayout) view.findViewById(R.id.fault_piece_layout);
		
		fault_piece_opt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fault_piece_layout.getVisibility() == View.VISIBLE) {
					fault_piece_layout.setVisibility(View.GONE);
					fault_piece_opt.setText("展开");
				} else {
					fault_piece_layout.setVisibility(View.VISIBLE);
					fault_piece_opt.setText("收起");
				}
			}
		});
		
		TextView textView_name = (TextView) view.findViewById(R.id.fault_piece_name);
		textView_name.setText(name);
		textView_name.setFocusable(false);
		textView_name.setLongClickable(false);
		
		TextView textView_id = (TextView) view.findViewById(R.id.fault_piece_id);
		textView_id.setText(id);
		
		TextView textView_no = (TextView) view.findViewById(R.id.fault_piece_code);
		textView_no.setText(no);
		textView_no.setFocusable(false);
		textView_no.setLongClickable(false);
		
		TextView textView_count = (TextView) view.findViewById(R.id.fault_piece_hours);
		textView_count.setText(count);
		textView_count.setFocusable(false);
		textView_count.setLongClickable(false);
		
		TextView textView_charge = (TextView) view.findViewById(R.id.fault_piece_fee);
		textView_charge.setText(charge);
		textView_charge.setFocusable(false);
		textView_charge.setLongClickable(false);
		
		fault_piece_list.addView(view);
	}
	
	/**
	 * Sums hours and fees over the top piece and every row, skipping empty fields, and writes the
	 * sums as doubles. For example, top 2 and 100 plus a row of 1.5 and 40 give "3.5" and "140.0".
	 * Any non-empty text must parse as a number.
	 */
	private void setAll() {
		double hours = 0.0;
		double fee = 0.0;
		
		if (!fault_piece_hours.getText().toString().isEmpty()) {
			hours += Double.parseDouble(fault_piece_hours.getText().toString());
		}
		
		if (!fault_piece_fee.getText().toString().isEmpty()) {
			fee += Double.parseDouble(fault_piece_fee.getText().toString());
		}
		
		for (int i = 0; i < fault_piece_list.getChildCount(); i++) {
			View view = fault_piece_list.getChildAt(i);
			TextView hourTextView = (TextView) view.findViewById(R.id.fault_piece_hours);
			TextView feeTextView = (TextView) view.findViewById(R.id.fault_piece_fee);
			
			if (!hourTextView.getText().toString().isEmpty()) {
				hours += Double.parseDouble(hourTextView.getText().toString());
			}
			
			if (!feeTextView.getText().toString().isEmpty()) {
				fee += Double.parseDouble(feeTextView.getText().toString());
			}
		}
		
		service_hours.setText(hours + "");
		service_fee_all.setText(fee + "");
	}
	
	private LinearLayout fault_piece_description_layout;
	
	/**
	 * Checks each piece's name and code, joins ids and codes with "|", rejects repeated codes, and
	 * builds the service bean. It then checks the date and location before handing the bean back.
	 */
	private void ok() {
		List<String> noList = new ArrayList<String>();
		
		String id = "", no = "";
		
		if (fault_piece_name.getText().toString().isEmpty()) {
			ToastUtils.showToast(this, "故障件名称不能为空!");
			return;
		} 
		
		if (fault_piece_code.getText().toString().isEmpty()) {
			ToastUtils.showToast(this, "故障件编号不能为空!");
			return;
		} 
		
		// Each value gets a trailing "|", and the last one is cut off later. For example, top id 5
		// and one row with id 9 become "5|9|" and then "5|9".
		id += (fault_piece_id.getText().toString() + "|");
		
		no += (fault_piece_code.getText().toString() + "|");
		noList.add(fault_piece_code.getText().toString());
		
		// Rows are checked in list order. The first empty name or code stops submission before
		// anything is written to submitOrderBean.
		for (int i = 0; i < fault_piece_list.getChildCount(); i++) {
			View view = fault_piece_list.getChildAt(i);
			TextView p_name = (TextView) view.findViewById(R.id.fault_piece_name);
			TextView p_id = (TextView) view.findViewById(R.id.fault_piece_id);
			TextView p_code = (TextView) view.findViewById(R.id.fault_piece_code);
			TextView p_hours = (TextView) view.findViewById(R.id.fault_piece_hours);
			TextView p_fee = (TextView) view.findViewById(R.id.fault_piece_fee);
			
			if (p_name.getText().toString().isEmpty()) {
				ToastUtils.showToast(this, "故障件名称不能为空!");
				return;
			} 
			
			if (p_code.getText().toString().isEmpty()) {
				ToastUtils.showToast(this, "故障件编号不能为空!");
				return;
			}
			
			id += (p_id.getText().toString() + "|");
			no += (p_code.getText().toString() + "|");
			noList.add(p_code.getText().toString());
		}
		
		// Compares every pair of codes, the top piece included, and any repeat ends submission
		// with a toast. Names, ids and hours are not compared.
		if (noList.size() > 1) {
			for (int i = 0; i < noList.size(); i++) {
				for (int j = i + 1; j < noList.size(); j++) {
					if (noList.get(i).equals(noList.get(j))) {
						ToastUtils.showToast(this, "故障件编号不能为空!");
						return;
					}
				}
			}
		}
		
		// The top piece is always appended, so both strings end in "|" here; removing the last
		// character leaves at least the top piece's value.
		submitOrderBean.setDamageid(id.substring(0, id.length() - 1));
		submitOrderBean.setDamageno(no.substring(0, no.length() - 1));

		SubmitOrderServiceBean orderServiceBean = new SubmitOrderServiceBean();
		orderServiceBean.setServiceDate(service_date.getText().toString());
		
		if(isFirstBoolean) {
			orderServiceBean.setIsFirst("1");
		} else {
			orderServiceBean.setIsFirst("0");
		}
		
		// Empty numeric fields leave that value unset on the bean; non-empty ones must parse as a
		// float.
		if (!service_hours.getText().toString().isEmpty()) {
			orderServiceBean.setTotalhours(Float.parseFloat(service_hours.getText().toString()));
		}
		
		if (!service_price.getText().toString().isEmpty()) {
			orderServiceBean.setHourprice(Float.parseFloat(service_price.getText().toString()));
		}
		
		orderServiceBean.setLocation(service_position.getText().toString());
		
		if (!service_mileage.getText().toString().isEmpty()) {
			orderServiceBean.setMileage(Float.parseFloat(service_mileage.getText().toString()));
		}
		
		if (!service_fee_all.getText().toString().isEmpty()) {
			orderServiceBean.setDeliverycharge(Float.parseFloat(service_fee_all.getText().toString()));
		}
		
		if (!service_person_count.getText().toString().isEmpty()) {
			orderServiceBean.setTimeofprice(Float.parseFloat(service_person_count.getText().toString()));
		}
		
		if (!service_price_all.getText().toString().isEmpty()) {
			orderServiceBean.setCharge(Float.parseFloat(service_price_all.getText().toString()));
		}
		
		orderServiceBean.setDamageremark(fault_piece_message.getText().toString());
		
		orderServiceBean.setRepairremark(fault_piece_result_message.getText().toString());
		
		// Each path is followed by " | " and only the final space is cut, so two images give "a |
		// b |", the shape setData's split reads back.
		String attachPath = "";
		if (detailImages.size() != 0) {
			for (int i = 0; i < detailImages.size(); i++) {
				attachPath += detailImages.get(i).imgUrl + " | ";
			}
		}
		if (attachPath.length() > 0) {
			orderServiceBean.setAttachment(attachPath.substring(0, attachPath.length() - 1));
		}
		
		// setService runs before the date and location checks. A failed check therefore still
		// leaves the new ids, codes and service bean on submitOrderBean, though no result is sent.
		submitOrderBean.setService(orderServiceBean);
		
		if (orderServiceBean.getServiceDate().isEmpty()) {
			ToastUtils.showToast(this, "服务日期不能为空!");
			return;
		} 
		// The address field is filled by onLocationChanged or setData, and it must be non-empty
		// here.
		if (orderServiceBean.getLocation().isEmpty()) {
			ToastUtils.showToast(this, "当前位置不能为空!");
			return;
		}
		
		// The caller gets the bean back under "submitOrderBean" with result code 10003.
		Intent intent = new Intent();
		intent.putExtra("submitOrderBean", submitOrderBean);
		setResult(10003, intent);
		finish();
	}
	
	/**
	 * setContentView must come before initView, whose lookups and initData need the layout;
	 * initTitleView then binds the back button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_sheet);
		initView();
		initTitleView();
	}
	
	@Override
	@TargetApi(16)
	public void onClick(View v) {
		if (v.getId() == R.id.fault_piece_opt) {
			// faultPieceOpt and serviceOpt are read instead of the layouts' visibility, so they
			// must change whenever the visibility does.
			if(faultPieceOpt) {
				fault_piece_layout.setVisibility(View.GONE);
				faultPieceOpt = false;
				fault_piece_opt.setText("展开");
			} else {
				fault_piece_layout.setVisibility(View.VISIBLE);
				faultPieceOpt = true;
				fault_piece_opt.setText("收起");
			}
		} else if(v.getId() == R.id.service_opt) {
			if(serviceOpt) {
				service_layout.setVisibility(View.GONE);
				service_opt.setText("展开");
				serviceOpt = false;
			} else {
				service_layout.setVisibility(View.VISIBLE);
				serviceOpt = true;
				service_opt.setText("收起");
			}
		} else if(v.getId() == R.id.fault_piece_information) {  //故障件详情点击事件
			Intent intent = new Intent();
			intent.putExtra("index", 0);
			intent.setClass(ApprovalServiceSheetActivity.this, FaultPieceActivity.class);
			startActivityForResult(intent, FAULT_PIECE_CODE);
		} else if(v.getId() == R.id.ok_btn) {  //提交
			ok();
		} else if(v.getId() == R.id.add_file_icon) {  //添加图片
			clickUserIcon();
		} else if(v.getId() == R.id.is_ok){  //是
			// is_ok means yes and is_no means no. Each branch sets the flag ok() reads and swaps
			// the two radio images.
			isFirstBoolean = true;
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
		} else if(v.getId() == R.id.is_no){  //否
			isFirstBoolean = false;
			isnotFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_2));
			isFirst.setBackground(getResources().getDrawable(R.drawable.cells_radio_icon_1));
		}  else if(v.getId() == R.id.select_date){  //选择日期
            // Opens the picker at today's date in the yyyy-MM-dd format.
            customDatePicker.show(DateUtil.getInstance().getDateStringByFormatString("yyyy-MM-dd"));
		}  else if(v.getId() == R.id.location_image){  //定位
			// Re-locating is allowed only when no detail bean was loaded.
			if (declaraDetailBean == null) {
				setLocation();
			}
		}  else if(v.getId() == R.id.add_fault_piece) {
			setAddFaultPiece();
		} else if (v.getId() == R.id.titlebar_back) {
			finish();
		}
	}
	
	/**
	 * Shows the picture source sheet, where obj[0] is 0 for camera, 1 for gallery and 2 for
	 * cancel.
	 */
	private void clickUserIcon() {
		picAnimationDialog = AnimationDialogFactory.creatSelectPicView(ApprovalServiceSheetActivity.this, new AnimationDialogFactory.AnimationDialogEventListener() {
			@Override
			public void clickAnimationView(View v, Object... obj) {
				switch ((Integer) obj[0]) {
				case 0:
					picAnimationDialog.dismiss();
					// The camera target is a new UUID-named jpg in StorageUtil's directory; the
					// TAKINH_PICTURES case reads it back for cropping.
					picTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
					// Without camera permission a message is shown and no capture starts.
					if (ReturnCodes.isCameraPermissionGranted(ApprovalServiceSheetActivity.this)) {
						PhotoUtils.openCamera(ApprovalServiceSheetActivity.this, picTempFile, TAKINH_PICTURES);
					} else {
						PhotoUtils.showMessage(ApprovalServiceSheetActivity.this, "请开启摄像头权限");
					}
					break;
				case 1:
					picAnimationDialog.dismiss();
					PhotoUtils.openGallery(ApprovalServiceSheetActivity.this, ALUM);
					break;
				case 2:
					picAnimationDialog.animateDismiss();
					break;
				}
			}
		});
		picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
		picAnimationDialog.animateShow();
	}
	
	/**
	 * Chains the image steps. A camera or gallery result is cropped into a new file 120 dp square,
	 * and a crop result is uploaded. A picker result starts a detail fetch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKINH_PICTURES:
			if (resultCode == RESULT_OK) {
				cropTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
				PhotoUtils.cropImage(ApprovalServiceSheetActivity.this, ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 120.0F), ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 120.0F), CLIP, Uri.fromFile(picTempFile),
						Uri.fromFile(cropTempFile));
			}
			break;
		case ALUM:
			if (data != null && resultCode == RESULT_OK) {
				cropTempFile = new File(StorageUtil.getDirectory() + CommonUtils2.generateUuid() + ".jpg");
				PhotoUtils.cropImage(ApprovalServiceSheetActivity.this, ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 120.0F), ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 120.0F), CLIP, data.getData(),
						Uri.fromFile(cropTempFile));
			}
			break;
		case CLIP:
			if (data != null && resultCode == RESULT_OK) {
				upLoadImg(cropTempFile);
			}
			break;
		// Only data being non-null is checked. "id" names the piece to load and "index" names the
		// slot to fill.
		case FAULT_PIECE_CODE: // 故障件编码详情返回
			if (data != null) {
				Bundle bundle = data.getExtras();
				// This local holds the piece id and shadows the field. this.index is set to the
				// slot before the request, so the reply fills that slot.
				int index = bundle.getInt("id");
				this.index = bundle.getInt("index");
				getServiceDetail(index);
			}
			break;
		}
	}
	
	/**
	 * Uploads the cropped file. On returnCode "200" the returned attachpath is added as a
	 * thumbnail; other codes add nothing and show no message, and a network error is only logged.
	 */
	private void upLoadImg(final File file) {
		FileUploader.uploadIcon(ApprovalServiceSheetActivity.this, HttpUrl.postFile(), file, new MultipartRequest.Listener() {

			@Override
			public void onError(VolleyError e) {
				LogUtil.error(TAG, "updateFile: " + e.getCause());
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);

					if ("200".equals(jsonObject.getString("returnCode"))) {
						initItemImage(jsonObject.getString("attachpath"));
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "updateFile: " + e);
					ToastUtils.showToast(ApprovalServiceSheetActivity.this, "上传文件失败");
				}
			}
		});
	}

	/**
	 * Appends one attachment and redraws the whole strip.
	 */
	private void initItemImage(String imgUrl) {

		AddImges images = new AddImges();
		images.imgUrl = imgUrl;

		detailImages.add(images);

		setAddImageLayout(linearLayout_images_ll_detail, addDetailLayout, detailImages);
	}

	/**
	 * Rebuilds inLayout from list on each call, one thumbnail per entry. Each is loaded from
	 * HttpUrl.url_I plus the path at 70 dp square, with a fallback drawable on error or for a
	 * blank path.
	 */
	private void setAddImageLayout(final LinearLayout outLayout, final LinearLayout inLayout, final List<AddImges> list) {

		inLayout.removeAllViews();

		if (list.size() == 0) {
			inLayout.invalidate();
			outLayout.invalidate();
			return;
		}

		for (int i = 0; i < list.size(); i++) {

			final View view = View.inflate(ApprovalServiceSheetActivity.this, R.layout.item_commodity_item_add_image, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageView_item);
			final ImageView delete = (ImageView) view.findViewById(R.id.image_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag is the AddImges object itself. AddImges does not override equals, so
					// remove finds it by identity, and two entries with the same path stay
					// separate.
					AddImges images = (AddImges) v.getTag();

					list.remove(images);

					setAddImageLayout(outLayout, inLayout, list);
				}
			});

			if (CommonUtils2.isNotBlank(list.get(i).imgUrl)) {
				Picasso.with(ApprovalServiceSheetActivity.this).load(HttpUrl.url_I + list.get(i).imgUrl).error(R.drawable.cells_shop_order_pic).resize(ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 70.0F), ScreenUtil
						.dpToPx(ApprovalServiceSheetActivity.this, 70.0F)).into(imageView);
			} else {
				Picasso.with(ApprovalServiceSheetActivity.this).load(R.drawable.cells_shop_order_pic).resize(ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 70.0F), ScreenUtil.dpToPx(ApprovalServiceSheetActivity.this, 70.0F))
						.into(imageView);
			}

			// Set before the view is added; the delete listener reads it back to know which entry
			// to drop.
			delete.setTag(list.get(i));
			inLayout.addView(view);
		}

		inLayout.invalidate();
		outLayout.invalidate();
	}

	private class AddImg {
		int goodsId;
		ArrayList<AddImges> images;
	}

	/**
	 * One attachment entry; imgUrl is the server path that ok() joins into the attachment string.
	 */
	private class AddImges {
		String imgUrl;
		String type;
		int storageId;
		int index;
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * Receives the fix requested by setLocation and writes its address into service_position,
	 * which ok() requires.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		service_position.setText(aMapLocation.getAddress());
	}
	
    // 定位
    public void setLocation() {
        try {
            //初始化定位  
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听  
        mLocationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象  
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Once-location mode gives one callback. The interval is 1000 ms and the HTTP timeout
        // 20000 ms, mock locations are allowed, and cached results may be used.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(1000L);
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationCacheEnable( true );
        mLocationOption.setHttpTimeOut(20000L);
        mLocationOption.setKillProcess(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
}
