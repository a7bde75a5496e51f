/*
 * Shows a test data-stream recording and a second recording side by side, as one wave chart per
 * numeric item the two files share. onCreate reads both file names and an online flag from the
 * intent, then initDatas replays each file through one RecordDataStreamUtils and keeps that file's
 * item list, per-item value lists and screen rows. When both loads succeed, shearDS picks a start
 * row in each recording where the vehicle speed values match. checkDSCaptions then keeps only the
 * shared items and turns each numeric one into an EngineDSBean with its own ChartManager. The
 * adapter is set even when nothing loaded, which gives an empty list.
 */
package com.yx.uilib.datastream;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.historydata.ChartManager;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.EngineDSBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.datastream.adapter.EngineDSWaveAdapter;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowEngineDSWaveDlg extends BaseActivity {

    private ListView lv_engineds_wave;
    private EngineDSWaveAdapter engineDSWaveAdapter;
    private String testFileName;
    private String fileName;
    private boolean online;
    /**
     * Start rows chosen by shearDS for the test and the second recording; both stay 0 when no
     * speed value matches.
     */
    private int dsTestIndex;
    private int dsIndex;
    private int vehicleSpeedID;
    private List<DataStreamInfo> engineDSList = new ArrayList<>();
    private List<EngineDSBean> engineDSBeanList = new ArrayList<>();
    /**
     * Item ID to one value per screen row. Set to null when that file's replay throws, which skips
     * all charting.
     */
    private Map<Integer, List<Double>> dsTestValues;
    private Map<Integer, List<Double>> dsValues;
    /**
     * Screen rows per file; column 2 of each row is read as a timestamp and rebased to the start
     * row.
     */
    private List<ArrayList<Integer>> testScreens;
    private List<ArrayList<Integer>> screens;
    private List<DataStreamInfo> strmodeTestList;
    private List<DataStreamInfo> strmodeList;
    private RecordDataStreamUtils recordDataStreamUtils;

    /**
     * Builds engineDSList from the test items whose ID also appears in strmodeList, drops the
     * value lists of all other items, then builds one chart bean per shared numeric item. Needs
     * shearDS to have set the start rows first.
     */
    private void checkDSCaptions() {
        if (strmodeList == null || strmodeList.size() == 0) {return;}
        if (strmodeTestList == null || strmodeTestList.size() == 0) {return;}
        // A test item is added once for each matching ID, so an ID repeated in strmodeList adds it
        // more than once.
        for (int i = 0; i < strmodeTestList.size(); i++) {
            for(int j = 0; j < strmodeList.size(); j++){
                if(strmodeTestList.get(i).getStrID().equals(strmodeList.get(j).getStrID())){
                    engineDSList.add(strmodeTestList.get(i));
                }
            }
        }
        for(int i = 0; i < strmodeTestList.size(); i++){
            boolean found = false;
            for(int j = 0; j < engineDSList.size(); j++){
                if(strmodeTestList.get(i).getStrID().equals(engineDSList.get(j).getStrID())){
                    found=true;
                    break;
                }
            }
            if(!found){
                dsTestValues.remove(Integer.parseInt(strmodeTestList.get(i).getStrID()));
            }
        }
        for(int i = 0; i < strmodeList.size(); i++){
            boolean found = false;
            for(int j = 0; j < engineDSList.size(); j++){
                if(strmodeList.get(i).getStrID().equals(engineDSList.get(j).getStrID())){
                    found=true;
                    break;
                }
            }
            if(!found){
                dsValues.remove(Integer.parseInt(strmodeList.get(i).getStrID()));
            }
        }
        for (int i = 0; i < engineDSList.size(); i++) {
            String showStr = engineDSList.get(i).getStrCaption();
            // The unit is appended only when getShowUnit is non-empty; for example, caption Speed
            // with unit km/h becomes Speed(km/h).
            if (!"".equals(engineDSList.get(i).getShowUnit())) {
                showStr += "(" + engineDSList.get(i).getStrUnit() + ")";
            }
            if(engineDSList.get(i).isBNumericTypes()){
                String id = engineDSList.get(i).getStrID();
                List<Double> mapList = dsTestValues.get(Integer.parseInt(id));
                List<Double> mapList2 = dsValues.get(Integer.parseInt(id));
                Map<Double, Double> mapTest = new LinkedHashMap<Double, Double>();
                Map<Double, Double> mapOld = new LinkedHashMap<Double, Double>();
                int startTime = testScreens.get(dsTestIndex).get(2);
                double minY = 0;
                double maxY = 0;
                double maxX = 0;
                // Walks from the start row to the last row. The x key is the time elapsed since
                // the start row, so the first point is at 0. Values are looked up by row number,
                // so each value list must be at least as long as the screen list.
                for(int j = dsTestIndex; j < testScreens.size(); j++){
                    LogUtil.error("waveTime", "=== " + j);
                    double time = testScreens.get(j).get(2) - startTime;
                    double value = mapList.get(j);
                    mapTest.put(time, value);
                    // The first value seeds both minY and maxY, so the range is not pinned to 0.
                    if(j == dsTestIndex){
                        minY = value;
                        maxY = value;
                    }
                    if(j == testScreens.size() - 1){
                        maxX = time;
                    }
                    if(value < minY){
                        minY = value;
                    }
                    if(value > maxY){
                        maxY = value;
                    }
                }
                // The second series updates the same minY and maxY, so both curves share one y
                // range; only its duration is kept apart, in maxX2.
                int startTime2 = screens.get(dsIndex).get(2);
                double maxX2 = 0;
                for(int j = dsIndex; j < screens.size(); j++){
                    double time = screens.get(j).get(2) - startTime2;
                    double value = mapList2.get(j);
                    mapOld.put(time, value);
                    if(j == screens.size() - 1){
                        maxX2 = time;
                    }
                    if(value < minY){
                        minY = value;
                    }
                    if(value > maxY){
                        maxY = value;
                    }
                }

                // The x range is the longer of the two durations.
                maxX = maxX > maxX2 ? maxX : maxX2;
                EngineDSBean eb = new EngineDSBean(id, showStr, mapTest, mapOld);

                // Divides by 1000 and truncates; for example, 12500 gives 12.
                eb.setMaxXX(new Double(maxX / 1000).intValue());
                // A bound of exactly 0 is widened to -1 or 1, so an all-zero series gets the range
                // -1..1 instead of zero height.
                eb.setMinYY(minY == 0 ? -1 :  minY);
                eb.setMaxYY(maxY == 0 ? 1 :  maxY);

                List<String> chartName = new ArrayList<String>();
                chartName.add("");
                chartName.add("");
                ChartManager chartManager = new com.yx.corelib.historydata.ChartManager(context, chartName);
                chartManager.setMaxXX(eb.getMaxXX());
                chartManager.setmIsShowLegand(true);
                chartManager.init();
                eb.setChartManager(chartManager);
                engineDSBeanList.add(eb);
            }
        }
    }

    /**
     * Loads the test file first and the second file after it, then aligns and charts them only
     * when both loads succeeded.
     */
    private void initDatas() {
        recordDataStreamUtils = new RecordDataStreamUtils();
        try {
            // The test file is always taken from the eptds directory.
            recordDataStreamUtils.replayInit(DiagnosticStorage.getEptdsDir() + testFileName);
            strmodeTestList = recordDataStreamUtils.getStrmodeList();
            dsTestValues = recordDataStreamUtils.getAllPageDatas();
            testScreens = recordDataStreamUtils.getAll();
            vehicleSpeedID = recordDataStreamUtils.getStrModeEcuPath().getVehicle_speed_id();
            LogUtil.error("waveDS", "dsTestValues " + dsTestValues.size());
        }catch (Exception e){
            e.printStackTrace();
            dsTestValues = null;
        }

        try {
            // Online, fileName is used as a full path; offline, it is resolved under the eptds
            // directory like the test file.
            if(online){
                recordDataStreamUtils.replayInit(fileName);
            } else {
                recordDataStreamUtils.replayInit(DiagnosticStorage.getEptdsDir() + fileName);
            }
            strmodeList = recordDataStreamUtils.getStrmodeList();
            dsValues = recordDataStreamUtils.getAllPageDatas();
            screens = recordDataStreamUtils.getAll();
            LogUtil.error("waveDS", "dsValues " + dsValues.size());
        }catch (Exception e){
            e.printStackTrace();
            dsValues = null;
        }

        if (dsTestValues != null && dsValues != null) {
            shearDS();
            checkDSCaptions();
        }
        engineDSWaveAdapter = new EngineDSWaveAdapter(this, engineDSBeanList);
        lv_engineds_wave.setAdapter(engineDSWaveAdapter);
    }

    private void initTitles() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.engine_test));
    }

    /**
     * Aligns the two recordings by searching for equal vehicle speed values.
     */
    private void shearDS(){
        List<Double> speedTest = dsTestValues.get(vehicleSpeedID);
        List<Double> speedOld = dsValues.get(vehicleSpeedID);
        // Each match overwrites the indexes, and break leaves only the inner loop. The result is
        // the last test row with any match, paired with the first second-file row equal to it. For
        // example, test [0,10,20] and second [5,20,10] give dsTestIndex 2 and dsIndex 1.
        // Double.equals needs exact equality.
        for(int i = 0; i < speedTest.size(); i++){
            for(int j = 0; j < speedOld.size(); j++){
                if(speedTest.get(i).equals(speedOld.get(j))){
                    dsTestIndex = i;
                    dsIndex = j;
                    break;
                }
            }
        }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineds_showwave);
        testFileName = getIntent().getStringExtra("TESTFILENAME");
        fileName = getIntent().getStringExtra("FILENAME");
        online = getIntent().getBooleanExtra("ONLINE", false);
        initTitles();
        // The list view has to be found before initDatas, because initDatas sets its adapter.
        lv_engineds_wave = (ListView) findViewById(R.id.lv_engineds_wave);
        initDatas();
    }
}
