/*
 * Shows one service declaration read-only for approval. The DeclaraDetailBean arrives in the
 * launching Intent under "declaraDetailBean" and is unpacked by initData, which onCreate reaches
 * through initView once the layout is set. Pipe-separated fault-piece fields put their first entry
 * into the fixed form and each later entry into its own collapsible row in fault_piece_list.
 * Pipe-separated attachment paths become Picasso thumbnails. The section toggles in onClick keep
 * the serviceOpt/faultPieceOpt flags in step with the visible layouts, and the confirm button
 * returns result code 10003 to the caller.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.ScreenUtil;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.squareup.picasso.Picasso;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.DeclaraDetailBean;
import com.yx.uilib.request.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class ApprovalServiceSheetDetailActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ApprovalServiceSheetActivity";
    private EditText fault_piece_name;//零件名称
    private EditText fault_piece_code;//零件品番
    private EditText fault_piece_hours;//  点检时间
    private EditText fault_piece_fee;//点检费用
    private EditText service_date;//服务日期
    private EditText service_hours;//总工时
    private EditText service_price;//工时单价
    private EditText service_position;//服务位置
    private EditText service_mileage;//里程
    private EditText service_fee_all;//运送费
    private EditText service_person_count;//人数
    private EditText service_price_all;//费用
    private EditText fault_piece_result_message;
    private EditText fault_piece_message;
    private EditText fault_piece_description;
    private LinearLayout linearLayout_images_ll_detail;//详细图片控件
    private LinearLayout addDetailLayout;//详细图片控件
    /**
     * Accumulates every attachment entry for this screen. Each call to initItemImage appends one
     * entry and redraws the whole thumbnail row from this list.
     */
    private ArrayList<AddImges> detailImages = new ArrayList<>();//详细图片的路径

    private TextView fault_piece_opt;
    private TextView service_opt;
    /**
     * Both flags start true, matching sections that are expanded when the screen opens. onClick
     * flips a flag together with its layout's visibility and its label.
     */
    private boolean serviceOpt = true;
    private boolean faultPieceOpt = true;
    private TextView ok_btn;
    private LinearLayout fault_piece_layout;
    private LinearLayout service_layout;
    private LinearLayout fault_piece_information;
    private ImageView isFirst;
    private ImageView isnotFirst;
    private LinearLayout fault_piece_list;
    private DeclaraDetailBean declaraDetailBean;
    /**
     * Wraps one attachment path in an AddImges entry and appends it, then rebuilds every
     * thumbnail. For three attachments the row is drawn three times, and the last pass shows all
     * three.
     */
    private void initItemImage(String url) {
        AddImges im = new AddImges();
        im.imgUrl = url;
        detailImages.add(im);
        setAddImageLayout(linearLayout_images_ll_detail, addDetailLayout, detailImages);

    }
    /**
     * Shared result code. onActivityResult matches it against the incoming resultCode, and
     * FaultPieceActivity passes it to setResult when an item is picked.
     */
    public static final int FAULT_PIECE_CODE = 10001;
    private class AddImg {
        int goodsId;
        ArrayList<AddImges> images;
    }

    /**
     * One thumbnail entry; of its fields, only imgUrl is read on this screen.
     */
    private class AddImges {
        int index;
        String type;
        String imgUrl;
        int storageId;
    }

    /**
     * Assigns the inherited back field and hides the layout_title group, so the title bar shows
     * only the back icon and the approval title.
     */
    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView text = (TextView) findViewById(R.id.title_text);
        text.setText(getResources().getString(R.string.service_shen_pi));
        LinearLayout layout_rg = (LinearLayout) findViewById(R.id.layout_title);
        layout_rg.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Binds every view field before calling initData, because initData writes straight into these
     * fields and into fault_piece_list.
     */
    private void initView() {
        fault_piece_opt = (TextView) findViewById(R.id.fault_piece_opt);
        fault_piece_opt.setOnClickListener(this);
        service_opt = (TextView) findViewById(R.id.service_opt);
        service_opt.setOnClickListener(this);
        fault_piece_layout = (LinearLayout) findViewById(R.id.fault_piece_layout);
        service_layout = (LinearLayout) findViewById(R.id.service_layout);
        fault_piece_information = (LinearLayout) findViewById(R.id.fault_piece_information);
        fault_piece_information.setOnClickListener(this);
        ok_btn = (TextView) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);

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
        fault_piece_result_message = (EditText) findViewById(R.id.fault_piece_result_message);
        fault_piece_description = (EditText) findViewById(R.id.fault_piece_description);
        fault_piece_message = (EditText) findViewById(R.id.fault_piece_message);
        isFirst = (ImageView) findViewById(R.id.is_ok);
        isFirst.setOnClickListener(this);
        isnotFirst = (ImageView) findViewById(R.id.is_no);
        isnotFirst.setOnClickListener(this);

        linearLayout_images_ll_detail = (LinearLayout) findViewById(R.id.linearLayout_images_ll_detail);
        addDetailLayout = (LinearLayout) findViewById(R.id.linearLayout_images_detail);
        fault_piece_list = (LinearLayout) findViewById(R.id.fault_piece_list);
        initData();
    }

    /**
     * Inflates one extra fault-piece row and appends it to fault_piece_list. Each row gets its own
     * expand/collapse handler through the final locals, independent of the faultPieceOpt flag. The
     * text fields are made non-focusable and non-long-clickable so the values can only be viewed.
     */
    private void setAddFaultPieceValue(String id, String name, String number, String fault_pieces_time, String fault_pieces_cost) {
        View view = View.inflate(this, R.layout.item_fault_piece_layout, null);
        final TextView textView = (TextView) view.findViewById(R.id.fault_piece_opt);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.fault_piece_layout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only this row's detail layout, with the label showing the action the
                // next tap will take.
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                    textView.setText("展开");
                } else {
                    layout.setVisibility(View.VISIBLE);
                    textView.setText("收起");
                }
            }
        });
        TextView piece_name = (TextView) view.findViewById(R.id.fault_piece_name);
        piece_name.setText(name);
        piece_name.setFocusable(false);
        piece_name.setLongClickable(false);
        TextView piece_id = (TextView) view.findViewById(R.id.fault_piece_id);
        piece_id.setText(id);
        TextView piece_code = (TextView) view.findViewById(R.id.fault_piece_code);
        piece_code.setText(number);
        piece_code.setFocusable(false);
        piece_code.setLongClickable(false);
        // The local named piece_fee is the fault_piece_hours view and receives the time value;
        // piece_time below is the fee view and receives the cost.
        TextView piece_fee = (TextView) view.findViewById(R.id.fault_piece_hours);
        piece_fee.setText(fault_pieces_time);
        piece_fee.setFocusable(false);
        piece_fee.setLongClickable(false);
        TextView piece_time = (TextView) view.findViewById(R.id.fault_piece_fee);
        piece_time.setText(fault_pieces_cost);
        piece_time.setFocusable(false);
        piece_time.setLongClickable(false);
        fault_piece_list.addView(view);
    }

    /**
     * Rebuilds the thumbnail row from imgList: it clears the old views and inflates one item per
     * entry. For an empty list it only invalidates both layouts and returns.
     */
    private void setAddImageLayout(LinearLayout addImageLayout, LinearLayout addImageRowLayout, List<AddImges> imgList) {

        // 先清除所有动态增加的图片
        addImageRowLayout.removeAllViews();

        int pic_size = imgList.size();
        if (pic_size == 0) {
            addImageRowLayout.invalidate();
            addImageLayout.invalidate();
            return;
        }
        for (int i = 0; i < pic_size; i++)
        {
            View tmplView = View.inflate(this, R.layout.item_commodity_item_add_image, null);

            ImageView imageView_item = (ImageView) tmplView.findViewById(R.id.imageView_item);
            ImageView image_delete = (ImageView) tmplView.findViewById(R.id.image_delete);
            // The delete icon stays hidden because this screen does not edit attachments.
            image_delete.setVisibility(View.GONE);
            // A non-blank path is loaded from HttpUrl.url_I plus the path and falls back to the
            // placeholder on error. A blank path loads the placeholder directly. Both cases are
            // resized to a 70dp square.
            if (CommonUtils2.isNotBlank(imgList.get(i).imgUrl)) {
                Picasso.with(this).load(HttpUrl.url_I + imgList.get(i).imgUrl).error(R.drawable.cells_shop_order_pic).resize(ScreenUtil.dpToPx(this, 70.0F),
                        ScreenUtil.dpToPx(this, 70.0F)).into(imageView_item);
            } else {
                Picasso.with(this).load(R.drawable.cells_shop_order_pic).resize(ScreenUtil.dpToPx(this, 70.0F),
                        ScreenUtil.dpToPx(this, 70.0F)).into(imageView_item);

            }

            image_delete.setTag(imgList.get(i));
            addImageRowLayout.addView(tmplView);
        }
        addImageRowLayout.invalidate();
        addImageLayout.invalidate();

    }

    /**
     * The damage fields are parallel pipe-separated lists, so index i refers to the same piece in
     * every array. For damageId "a|b|c", entry 0 fills the fixed form and entries 1 and 2 become
     * extra rows.
     */
    protected void initData() {
        declaraDetailBean = (DeclaraDetailBean) getIntent().getSerializableExtra("declaraDetailBean");
        String id = declaraDetailBean.getDamageId();
        String name = declaraDetailBean.getDamagename();
        String number = declaraDetailBean.getDamageNo();
        String fault_pieces_time = declaraDetailBean.getDamagecount();
        String fault_pieces_cost = declaraDetailBean.getDamagecharge();
        String[] ids = id.split("\\|");
        // The -1 limit keeps trailing empty strings, so "x|y|" yields three entries and positions
        // stay aligned with ids.
        String[] names = name.split("\\|", -1);
        String[] fault_pieces_times = fault_pieces_time.split("\\|", -1);
        String[] numbers = number.split("\\|", -1);
        String[] fault_pieces_costs = fault_pieces_cost.split("\\|", -1);
        // Extra rows exist only when at least two ids are present. An empty id at a later position
        // is skipped rather than shown as a blank row.
        if (ids.length >= 2) {
            for (int i = 1; i < ids.length; i++) {
                if (!"".equals(ids[i])) {
                    setAddFaultPieceValue(ids[i], names[i], numbers[i], fault_pieces_times[i], fault_pieces_costs[i]);
                }
            }
        }
        // Entry 0 always goes into the fixed editable fields, whether or not extra rows were
        // added.
        fault_piece_name.setText(names[0]);
        fault_piece_hours.setText(fault_pieces_times[0]);
        fault_piece_fee.setText(fault_pieces_costs[0]);
        fault_piece_code.setText(numbers[0]);
        service_date.setText(declaraDetailBean.getServiceDate());
        // The yes/no choice is shown only through backgrounds. With "1", is_ok gets icon 2 and
        // is_no gets icon 1; any other value, including null, swaps them.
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
        // A null or empty attachment string adds no images. Otherwise each pipe-separated path is
        // trimmed and has all spaces removed, so " a b.jpg" becomes "ab.jpg".
        if (declaraDetailBean.getAttachment() != null && !declaraDetailBean.getAttachment().isEmpty()) {
            String[] path = declaraDetailBean.getAttachment().split("\\|");
            for (int i = 0; i < path.length; i++) {
                initItemImage(path[i].trim().replace(" ", ""));
            }
        }
    }

    /**
     * Dispatches on resultCode, not requestCode. A FAULT_PIECE_CODE result copies the "name" and
     * "id" extras into the name and code fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == FAULT_PIECE_CODE) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            String id = bundle.getString("id");
            fault_piece_name.setText(name);
            fault_piece_code.setText(id);
        }
    }

    /**
     * Routes taps by view id; ids not matched here are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fault_piece_opt) {
            if (faultPieceOpt) {
                fault_piece_layout.setVisibility(View.GONE);
                faultPieceOpt = false;
                fault_piece_opt.setText("展开");
            } else {
                fault_piece_layout.setVisibility(View.VISIBLE);
                faultPieceOpt = true;
                fault_piece_opt.setText("收起");
            }
        } else if (viewId == R.id.service_opt) {
            if (serviceOpt) {
                service_layout.setVisibility(View.GONE);
                service_opt.setText("展开");
                serviceOpt = false;
            } else {
                service_layout.setVisibility(View.VISIBLE);
                serviceOpt = true;
                service_opt.setText("收起");
            }
        } else if (viewId == R.id.ok_btn) {
            // Confirm returns result code 10003 with an empty Intent and closes the screen.
            setResult(10003, new Intent());
            finish();
        } else if (viewId == R.id.titlebar_back) {
            finish();
        }
    }

    /**
     * The layout must be set before initView looks up views. initTitleView runs after the data has
     * already been filled in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail_sheet);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
