/*
 * Builds the ECU protocol information screen: a list of detected communication protocols and a
 * connector pin diagram with a voltage per pin. onCreate first calls parserInteface, which loads a
 * string table and parses communication_protocol.xml into result, a map from integer protocol type
 * to display text. The entries in DiagnosticStorage.pinVoList are then copied into data,
 * relabelled through that map and reduced to one per getObdii value with the help of dyexits.
 * PingVoltageAdapter renders data, and updatePinData fills the diagram from
 * DiagnosticStorage.waveformValues and colours each detected entry's send and receive pins. The
 * parse must run before the copy loop and the adapter, because both read result.
 */
package com.yx.uilib.diagnosis.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.model.PinVoBean;
import com.yx.corelib.xml.model.StrTable;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.PinVotelateView;
import com.yx.uilib.customview.PinVotelateView.PinBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PinVoltageActivity extends BaseActivity
{
    private ListView ping_listView;
    private LayoutInflater inflater;
    /**
     * Rows shown by the list adapter, filled in onCreate with at most one entry per getObdii
     * value.
     */
    private List<PinVoBean> data = new ArrayList<PinVoBean>();
    
    private PinVotelateView pinview;
    
    /**
     * Protocol type parsed from the XML type attribute, mapped to the entry holding its translated
     * show text; null when the XML file cannot be opened or parsed at all.
     */
    private Map<Integer, CommProtocol> result;
    private Map<String, StrTable> noteStrTable;
    
    /**
     * getObdii values already added to data, used to keep only the first stored entry for each
     * value.
     */
    private List<String> dyexits = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ping_voltage_activity);
        ping_listView = (ListView)findViewById(R.id.ping_listView);
        pinview = (PinVotelateView)findViewById(R.id.pinView);
        // The pin diagram is hidden only for this exact vehicle type; updatePinData still fills
        // its beans.
        if ("YDS-D60-OVERSEAS-OBD-Android".equals(DiagnosticStorage.currentVehicleType))
        {
            pinview.setVisibility(View.GONE);
        }
        initTitleBarLeftButton();
        TextView tittleText = ((TextView)findViewById(R.id.title_text));
        tittleText.setText(AppUtils.getStringById(R.string.ecu_protocol_info));
        initTitleBarRightButton();
        data.clear();
        dyexits.clear();
        
        // Must run before the copy loop below, which looks up protocol labels in result.
        parserInteface();
        
        List<PinVoBean> pinVoList = DiagnosticStorage.pinVoList;
        if (pinVoList != null)
        {
            for (PinVoBean pb : pinVoList)
            {
                // The stored bean is copied, so the protocol label is rewritten on the copy and
                // not on the entry in DiagnosticStorage.pinVoList.
                PinVoBean pvb = new PinVoBean();
                pvb.setObdii(pb.getObdii());
                pvb.setBotelv(pb.getBotelv());
                pvb.setIsYinxing(pb.getIsYinxing());
                pvb.setReceive(pb.getReceive());
                pvb.setSendPin(pb.getSendPin());
                pvb.setXieyiInt(pb.getXieyiInt());
                // When the map has an entry for the raw protocol value, its translated show text
                // becomes the label; otherwise the raw value is kept.
                if (result != null && result.containsKey(pb.getXieyi()))
                {
                    pvb.setXieyi(result.get(pb.getXieyi()).getShow());
                }
                else
                {
                    pvb.setXieyi(pb.getXieyi());
                }
                
                // Duplicates by getObdii collapse to the first entry: two stored entries with the
                // same value produce one row carrying the first entry's data.
                if (!dyexits.contains(pb.getObdii()))
                {
                    data.add(pvb);
                    dyexits.add(pb.getObdii());
                }
            }
        }
        
        System.out.println(DiagnosticStorage.pinVoList);
        System.out.println(DiagnosticStorage.waveformValues + "");
        PingVoltageAdapter pingAdapter = new PingVoltageAdapter();
        ping_listView.setAdapter(pingAdapter);
        // The column header is added as a list header view, so it scrolls with the rows and is not
        // part of data.
        LinearLayout v = (LinearLayout)LayoutInflater.from(PinVoltageActivity.this).inflate(R.layout.pin_voltage_item_header, null);
        ping_listView.addHeaderView(v);
        
        updatePinData();
    }
    
    /**
     * The pin diagram's own bean list, changed in place here and then redrawn by updateView.
     */
    List<PinVotelateView.PinBean> pindata;
    
    /**
     * Every slot gets its text set and its colour reset to 0, and then the detected pins get
     * colour 1. Slots 3 and 4 always read "0.0V", and slot 15 shows zeroVoltageText. The other
     * slots show a reading from waveformValues, which is blank when the values are null or the
     * boot check fails, and "0.0V" when the reading is below 1. Slot 8 reads waveformValues[12],
     * slot 12 reads waveformValues[8], and all other slots read the index equal to their own.
     * Slots are zero-based, so slot i is pin i+1.
     */
    private void updatePinData()
    {
        pindata = pinview.getPindata();
        for (int i = 0; i < pindata.size(); i++)
        {
            if (i == 3 || i == 4)
            {
                PinBean pb3 = pindata.get(i);
                pb3.setPinvo("0.0V");
                pb3.setColor(0);
                continue;
            }
            else if (i == 15)
            {
                PinBean pb3 = pindata.get(15);
                String str = DiagnosticStorage.zeroVoltageText;
                // A missing zero-voltage text is shown as an empty label rather than passed on as
                // null.
                if (str == null)
                {
                    str = "";
                }
                pb3.setPinvo(str);
                pb3.setColor(0);
                continue;
            }
            else if (i == 8)
            {
                PinBean pb3 = pindata.get(8);
                if (DiagnosticStorage.waveformValues == null)
                {
                    pb3.setColor(0);
                    pb3.setPinvo("");
                    continue;
                }
                else if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean))
                {
                    pb3.setColor(0);
                    pb3.setPinvo("");
                    continue;
                }
                else if (DiagnosticStorage.waveformValues[12] < 1)
                {
                    pb3.setPinvo("0.0V");
                    pb3.setColor(0);
                    continue;
                }
                else
                {
                    String newValue = "0.0";
                    try
                    {
                        // Rounds half-up to one decimal, so 13.27 becomes "13.3"; if the
                        // conversion throws, the default "0.0" is shown.
                        newValue = (new BigDecimal(DiagnosticStorage.waveformValues[12])).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    pb3.setPinvo(newValue + "V");
                    pb3.setColor(0);
                }
                continue;
            }
            else if (i == 12)
            {
                PinBean pb3 = pindata.get(12);
                if (DiagnosticStorage.waveformValues == null)
                {
                    pb3.setColor(0);
                    pb3.setPinvo("");
                    continue;
                }
                else if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean))
                {
                    pb3.setColor(0);
                    pb3.setPinvo("");
                    continue;
                }
                else if (DiagnosticStorage.waveformValues[8] < 1)
                {
                    pb3.setPinvo("0.0V");
                    pb3.setColor(0);
                    continue;
                }
                else
                {
                    String newValue = "0.0";
                    try
                    {
                        newValue = (new BigDecimal(DiagnosticStorage.waveformValues[8])).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    pb3.setPinvo(newValue + "V");
                    pb3.setColor(0);
                }
                continue;
            }
            
            PinBean pb3 = pindata.get(i);
            if (DiagnosticStorage.waveformValues == null)
            {
                pb3.setPinvo("");
                pb3.setColor(0);
                continue;
            }
            else if (!BootChecker.isBootCompatible(DiagnosticStorage.vdiBean))
            {
                pb3.setColor(0);
                pb3.setPinvo("");
                continue;
            }
            
            // From here the slot number indexes waveformValues directly.
            if (DiagnosticStorage.waveformValues[i] < 1)
            {
                pb3.setPinvo("0.0V");
                pb3.setColor(0);
                continue;
            }
            else
            {
                String newValue = "0.0";
                try
                {
                    newValue = (new BigDecimal(DiagnosticStorage.waveformValues[i])).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                pb3.setPinvo(newValue + "V");
                pb3.setColor(0);
                continue;
            }
        }
        
        // highlight the send and receive pins of every detected protocol
        List<PinVoBean> pinVoList = DiagnosticStorage.pinVoList;
        if (pinVoList != null && pinVoList.size() > 0)
        {
            for (int a = 0; a < DiagnosticStorage.pinVoList.size(); a++)
            {
                PinVoBean pv = DiagnosticStorage.pinVoList.get(a);
                
                try
                {
                    // Pin numbers are one-based strings, so send pin "6" colours slot 5. A
                    // non-numeric or out-of-range value throws and is caught, which skips the rest
                    // of that entry; a send pin coloured before a failing receive pin stays
                    // coloured.
                    int pin = Integer.parseInt(pv.getSendPin());
                    
                    PinBean pb = pindata.get(pin - 1);
                    pb.setColor(1);
                    int pin2 = Integer.parseInt(pv.getReceive());
                    PinBean pb2 = pindata.get(pin2 - 1);
                    pb2.setColor(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Redraws the diagram only once, after every bean has been updated.
        pinview.updateView();
    }
    
    /**
     * List adapter over data. Its constructor sets the activity's inflater field, which getView
     * uses, so the adapter must be created before any row is drawn.
     */
    public class PingVoltageAdapter extends BaseAdapter
    {
        public PingVoltageAdapter()
        {
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount()
        {
            return data.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder tag saves the four
            // findViewById lookups on reuse.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.pin_voltage_item, null, false);
                holder = new ViewHolder();
                holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView)convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextView)convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextView)convertView.findViewById(R.id.tv4);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            bindView(position, holder);
            return convertView;
        }
        
        private void bindView(int position, ViewHolder holder)
        {
            PinVoBean pv = data.get(position);
            holder.tv1.setText(pv.getObdii());
            holder.tv2.setText(pv.getXieyi());
            
            // A second lookup by getXieyiInt overrides the label set from getXieyi whenever the
            // map has that integer key.
            if (result != null)
            {
                if (result.get(pv.getXieyiInt()) != null)
                {
                    holder.tv2.setText(result.get(pv.getXieyiInt()).getShow());
                }
            }
            String botelv = "";
            try
            {
                // Baud rates that are whole thousands show as integer kilo, so "500000" becomes
                // "500K"; others use float division, so "10400" becomes "10.4K". If parsing
                // throws, the cell is left empty.
                if (Float.parseFloat(pv.getBotelv()) % 1000 == 0)
                {
                    int botel = (Integer.parseInt(pv.getBotelv())) / 1000;
                    botelv = botel + "K";
                }
                else
                {
                    float botel = Float.parseFloat(pv.getBotelv()) / 1000;
                    botelv = botel + "K";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            holder.tv3.setText(botelv);
            holder.tv4.setText(pv.getIsYinxing());
        }
        
        class ViewHolder
        {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
        }
    }
    
    /**
     * Loads StrTable.txt from the interface directory and then parses communication_protocol.xml
     * with it, replacing both noteStrTable and result.
     */
    public void parserInteface()
    {
        noteStrTable = StrTableLoader.loadStrTable(DiagnosticStorage.getInterfaceDir() + "StrTable.txt");
        InterfaceXmlParse ixp = new InterfaceXmlParse(noteStrTable);
        result = ixp.parse(DiagnosticStorage.getInterfaceDir() + "communication_protocol.xml");
    }
    
    /**
     * Pull parser that turns each communication_protocol element into a CommProtocol keyed by its
     * parsed type, translating the show text through the string table it is given.
     */
    public class InterfaceXmlParse
    {
        private Map<String, StrTable> noteStrTable;
        
        public InterfaceXmlParse(Map<String, StrTable> noteStrTable)
        {
            this.noteStrTable = noteStrTable;
        }
        
        public Map<Integer, CommProtocol> parse(String file)
        {
            // Stays null until the START_DOCUMENT event, so a file that cannot be opened yields
            // null rather than an empty map.
            Map<Integer, CommProtocol> protocol = null;
            FileInputStream fis = null;
            try
            {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                fis = new FileInputStream(file);
                parser.setInput(fis, "UTF-8");
                int eventType = parser.getEventType();
                CommProtocol cp = null;
                
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    try
                    {
                        String name = parser.getName();
                        switch (eventType)
                        {
                            case XmlPullParser.START_DOCUMENT:
                                protocol = new HashMap<Integer, CommProtocol>();
                                break;
                            case XmlPullParser.START_TAG:
                                if ("communication_protocol".equalsIgnoreCase(name))
                                {
                                    // Both attributes are read at the start tag, and a missing
                                    // attribute becomes "" before its value is stored or
                                    // translated.
                                    cp = new CommProtocol();
                                    String streamType = parser.getAttributeValue(null, "type");
                                    cp.setType(streamType == null ? "" : parser.getAttributeValue(null, "type"));
                                    cp.setShow(StrTableLoader.translate(noteStrTable, (parser.getAttributeValue(null, "show") == null) ? "" : parser.getAttributeValue(null, "show")));
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                // The entry is stored at the end tag, keyed by
                                // AppUtils.parseIntAuto of its type. If parsing the type throws,
                                // only that protocol is skipped. A repeated type keeps the last
                                // element.
                                if ("communication_protocol".equals(name))
                                {
                                    try
                                    {
                                        protocol.put(AppUtils.parseIntAuto(cp.getType()), cp);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                        return protocol;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return protocol;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return protocol;
                    }
                }
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The stream is closed on every exit path, including the early returns inside the
                // loop.
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return protocol;
        }
    }
    
    /**
     * Holds a protocol's raw type string and its translated display text.
     */
    public class CommProtocol
    {
        private String type;
        private String show;
        
        public String getShow()
        {
            return show;
        }
        
        public String getType()
        {
            return type;
        }
        
        public void setShow(String show)
        {
            this.show = show;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
    }
    
}
