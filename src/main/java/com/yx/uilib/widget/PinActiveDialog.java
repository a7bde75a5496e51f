/*
 * Dialog that reports pin activity for a diagnostic connection, with a path line, a list of
 * per-pin voltage results built by PingVoltageAdapter, and a pin diagram. onCreate inflates the
 * layout and wires the confirm button, then calls updatePinData before attaching the list adapter.
 * updatePinData reads shared state in DiagnosticStorage (sampled values, a compatibility check and
 * active pin pairs) and writes it into the diagram's beans. Nothing refreshes this data after
 * onCreate, so the dialog shows a snapshot taken at creation.
 */
package com.yx.uilib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltelor.ljy.frame.view.MyListView;
import com.yx.corelib.model.PinVoBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.adapter.PingVoltageAdapter;
import com.yx.uilib.customview.PinVotelateView;
import com.yx.uilib.diagnosis.CommProtocol;
import com.yx.uilib.utils.DisplayUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class PinActiveDialog extends Dialog {

    private TextView tv_activePath;
    private MyListView ping_listView;
    private Button sureBtn;
    private String pathStr;
    /**
     * Set only by the four-argument constructor; onCreate reads it when pathStr is non-empty and
     * when a report is saved.
     */
    private Context context;
    private List<PinVoBean> data;
    /**
     * Passed together with data to PingVoltageAdapter.
     */
    private Map<Integer, CommProtocol> result;
    private PinVotelateView pinview;

    /**
     * Uses the PinCustomDiglog style but sets no result, data or path.
     */
    public PinActiveDialog(@NonNull Context context) {
        super(context, R.style.PinCustomDiglog);
    }


    /**
     * Uses the default dialog theme.
     */
    public PinActiveDialog(Context context, Map<Integer, CommProtocol> result, List<PinVoBean> data, String path) {
        super(context);
        this.result = result;
        this.data = data;
        this.context = context;
        this.pathStr = path;
    }

    /**
     * Fills each bean of the diagram, by index, with a voltage label and colour 0, then sets
     * colour 1 on the pins named in DiagnosticStorage.pinVoList. pinview must already be found, so
     * this runs after the layout is inflated.
     */
    private void updatePinData() {
        List<PinVotelateView.PinBean> pindata = pinview.getPindata();
        for (int i = 0; i < pindata.size(); i++) {
            // Indices 3 and 4 show 0.0V without reading a sample.
            if (i == 3) {//缺少3 的数据
                PinVotelateView.PinBean bean = pindata.get(3);
                bean.setPinvo("0.0V");
                bean.setColor(0);
            } else if (i == 4) {
                PinVotelateView.PinBean bean = pindata.get(4);
                bean.setPinvo("0.0V");
                bean.setColor(0);
            } else if (i == 15) {
                // Index 15 shows the stored text, or an empty label when none is stored.
                PinVotelateView.PinBean bean = pindata.get(15);
                String zeroVoltageText = DiagnosticStorage.zeroVoltageText;
                bean.setPinvo(zeroVoltageText == null ? "" : zeroVoltageText);
                bean.setColor(0);
            } else if (i == 8) {
                // Index 8 reads sample 12 and index 12 reads sample 8; every other index reads its
                // own sample.
                PinVotelateView.PinBean bean = pindata.get(8);
                // Missing samples, or a device that fails the compatibility check, give an empty
                // label instead of 0.0V.
                if (DiagnosticStorage.waveformValues == null) {
                    //连接为空
                    bean.setColor(0);
                    bean.setPinvo("");
                } else {
                    if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean)) {
                        //引导最低版本过低
                        bean.setColor(0);
                        bean.setPinvo("");
                    } else {
                        // Values below 1 show 0.0V; the rest are rounded half up to one decimal,
                        // so 12.46 shows 12.5V. If the conversion throws, the label falls back to
                        // 0.0V.
                        if (DiagnosticStorage.waveformValues[12] < 1) {
                            bean.setPinvo("0.0V");
                            bean.setColor(0);
                        } else {
                            String vo = "0.0";
                            try {
                                BigDecimal decimal = new BigDecimal(DiagnosticStorage.waveformValues[12]);
                                decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                                vo = decimal.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setPinvo(vo + "V");
                            bean.setColor(0);
                        }

                    }
                }
            } else if (i == 12) {
                PinVotelateView.PinBean bean = pindata.get(12);
                if (DiagnosticStorage.waveformValues == null) {
                    //连接为空
                    bean.setColor(0);
                    bean.setPinvo("");
                } else {
                    if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean)) {
                        //引导最低版本过低
                        bean.setColor(0);
                        bean.setPinvo("");
                    } else {
                        if (DiagnosticStorage.waveformValues[8] < 1) {
                            bean.setPinvo("0.0V");
                            bean.setColor(0);
                        } else {
                            String vo = "0.0";
                            try {
                                BigDecimal decimal = new BigDecimal(DiagnosticStorage.waveformValues[8]);
                                decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                                vo = decimal.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setPinvo(vo + "V");
                            bean.setColor(0);
                        }

                    }
                }
            } else {
                PinVotelateView.PinBean bean = pindata.get(i);
                if (DiagnosticStorage.waveformValues == null) {
                    //连接为空
                    bean.setPinvo("");
                    bean.setColor(0);
                } else {
                    if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean)) {
                        //引导最低版本过低
                        bean.setColor(0);
                        bean.setPinvo("");
                    } else {
                        // waveformValues needs an entry for every bean index that reads its own
                        // sample.
                        if (DiagnosticStorage.waveformValues[i] < 1) {
                            bean.setPinvo("0.0V");
                            bean.setColor(0);
                        } else {
                            String vo = "0.0";
                            try {
                                BigDecimal decimal = new BigDecimal(DiagnosticStorage.waveformValues[i]);
                                decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                                vo = decimal.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setPinvo(vo + "V");
                            bean.setColor(0);
                        }

                    }
                }
            }

        }

        // Pin numbers in each pair are 1-based, so pin 1 maps to bean 0. When an entry fails to
        // parse or index, the catch stops it at that point, so its send pin may already be marked,
        // and later entries still run.
        List<PinVoBean> pinVoList = DiagnosticStorage.pinVoList;
        if (pinVoList != null && pinVoList.size() > 0) {
            for (int i = 0; i < DiagnosticStorage.pinVoList.size(); i++) {
                PinVoBean b = DiagnosticStorage.pinVoList.get(i);
                try {
                    PinVotelateView.PinBean bean = pindata.get(Integer.parseInt(b.getSendPin()) - 1);
                    bean.setColor(1);

                    PinVotelateView.PinBean bean1 = pindata.get(Integer.parseInt(b.getReceive()) - 1);
                    bean1.setColor(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Redraws the diagram with the updated beans.
        pinview.updateView();

    }


    public void closeDialog() {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.pin_active_layout, null);
        tv_activePath = view.findViewById(R.id.tv_activePath);
        ping_listView = view.findViewById(R.id.ping_listView);
        pinview = view.findViewById(R.id.pinView);
        // For this vehicle type the diagram is hidden, but updatePinData still fills it.
        if ("YDS-D60-OVERSEAS-OBD-Android".equals(DiagnosticStorage.currentVehicleType)) {
            pinview.setVisibility(View.GONE);
        }
        sureBtn = view.findViewById(R.id.sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under remote control the peer is told to close its dialog as well, before this
                // one closes.
                if (RemoteMessage.isControl()) {
                    RemoteMessage callFunctionMessageResult = new RemoteMessage(RemoteConstant.CLOSE_PIN_DIALOG);
                    callFunctionMessageResult.sendMsg();
                }
                PinActiveDialog.this.dismiss();
            }
        });
        setContentView(view);

        updatePinData();
        PingVoltageAdapter pingvo = new PingVoltageAdapter(getContext(), result, data);
        ping_listView.setAdapter(pingvo);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pin_voltage_item_header, null);
        ping_listView.addHeaderView(linearLayout);
        if (pathStr != null && !"".equals(pathStr)) {
            // The '>' separators of the path are shown as '/', so "A>B" appears as "A/B" after the
            // dia_path prefix.
            tv_activePath.setText(context.getResources().getString(R.string.dia_path) + pathStr.replace(">", "/"));
        }
        if (DiagnosticStorage.isReportSaved) {
            // When a report is saved, the width is set to the screen width minus 50 dp on the
            // window's attribute object.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = DisplayUtil.getMetricsWidth(context) - DisplayUtil.dip2px(context, 50);
        }
    }
}
