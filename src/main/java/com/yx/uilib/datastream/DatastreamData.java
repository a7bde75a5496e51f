/*
 * Builds flat lists of ProtocolCommand entries that describe data stream trees for display: group
 * headers, then level-1 rows that each hold up to two OptionItem streams.
 * handleDataStreamSelectData, handleObdSelectData and handleObdSelectGroupData each clear and
 * refill the registry's shared command list, and parseDatastreamGroup walks nested groups for two
 * of them. initSelfGroup instead fills the registry's command map with one list per user group
 * file. The static counters position, selfPosition and start hand out codes and visible ids, and
 * they keep growing between calls unless the setters or setVisibleStart reset them.
 */
package com.yx.uilib.datastream;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.OptionItem;
import com.yx.corelib.xml.model.ProtocolCommand;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.datastream.engine.DataStreamSelfGroupParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatastreamData {
    /**
     * Keyed by group file name; initSelfGroup refills it, and it is the same map
     * XmlModelRegistry.getCommandListMap returns.
     */
    public static Map<String,ArrayList<ProtocolCommand>> selfNodeBeanList;//自定义分组存储集合
    /**
     * Same list object as XmlModelRegistry.getCommandList; each handle method clears it before
     * filling it.
     */
    public static ArrayList<ProtocolCommand> allData;

    /**
     * Hands out ids from 8000 upward for user group items; the counter is not reset here, so
     * repeated initSelfGroup calls give new ids until setVisibleStart runs.
     */
    public static int getVisiableId(){
        return start++;
    }
    private static String currPath = "";
    /**
     * Turns each file in the user's DSUserGroup folder into one header command plus rows of two
     * streams, keyed by file name; nothing is built without a logged-in user, and the old map
     * contents are cleared before the folder is read.
     */
    public static void initSelfGroup(){//初始化自定义数据流分组
         if(DiagnosticStorage.currentUser == null){
             return;
         }
        selfNodeBeanList = XmlModelRegistry.getCommandListMap();
        selfNodeBeanList.clear();
        currPath = DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/"
                + DiagnosticStorage.currentSysResFolder + "/DSUserGroup/";
        // Returns early with the map left empty when the folder does not exist.
        if(!new File(currPath).exists() || !FileUtil.ensureDirectory(currPath)){
            return;
        }
        File[] files = new File(currPath).listFiles();
            for (int i = 0; i < files.length; i++) {
                try {
                if (files[i].isFile()) {
                    ArrayList<ProtocolCommand> tmpList = new ArrayList<>();
                    List<String> dataStreams = DataStreamSelfGroupParse.readDataStream(files[i].getAbsoluteFile());
                    // Header codes come from selfPosition, which starts at 10000, so they stay
                    // apart from the position counter used by the handle methods.
                    int rootId = ++selfPosition;
                    ProtocolCommand command = new ProtocolCommand(rootId,0,files[i].getName());
                    command.setEnabled(true);
                    // level1Id equals rootId, and every row of this file points back to the header
                    // through it.
                    int level1Id = selfPosition;
                    command.setLevel(0);
                    tmpList.add(command);
                    if (dataStreams.size() > 0) {
                        for (int k = 0; k < dataStreams.size(); k++) {
                            OptionItem dataStreamBean1 = new OptionItem();
                            int visiableId = getVisiableId();
                            // The description carries the visible id, while the value keeps the
                            // stream id read from the file.
                            dataStreamBean1.setDescription("" + visiableId);
                            dataStreamBean1.setEnabled(true);
                            String referID = dataStreams.get(k);
                            dataStreamBean1.setValue(dataStreams.get(k));
                            // A non-numeric id, or one missing from getStreamInfos, throws here.
                            // The catch then leaves out only this file, while the other files
                            // stay in the map.
                            DataStreamInfo streamInfo = XmlModelRegistry.getStreamInfos().get(Integer.parseInt(referID));
                            dataStreamBean1.setName(streamInfo.getStrCaption());
                            // Even k opens a new row and odd k joins it, so streams pair up: 5
                            // streams give rows (0,1), (2,3) and (4), coded 10002 to 10004 when
                            // the header got 10001 on a first call.
                            if(k % 2 == 0) {
                                command = new ProtocolCommand();
                                command.setLevel(1);
                                command.setIndex(level1Id);
                                command.setCode(++selfPosition);
                                command.setName("");
                                tmpList.add(command);
                                command.setParams(new ArrayList<>());
                            }
                            command.getParams().add(dataStreamBean1);
                        }
                    }
                    // A file with no stream ids still gets an entry that holds only its header.
                    selfNodeBeanList.put(files[i].getName(),tmpList);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Running code counter for the handle methods and parseDatastreamGroup; headers and rows both
     * draw from it.
     */
    public static int position = 0;
    public static int getPosition() {
        return position;
    }

    public static void setPosition( int ppposition) {
        position = ppposition;
    }

    public static int getSelfPosition() {
        return selfPosition;
    }

    public static void setSelfPosition( int selfPosition) {
        DatastreamData.selfPosition = selfPosition;
    }

    /**
     * Separate counter for user group commands, starting at 10000.
     */
    public static int selfPosition = 10000;
    /**
     * Next visible id for getVisiableId; setVisibleStart puts it back to 8000.
     */
    public static int start = 8000;
    /**********根据数据流条件页勾选的数据流加载树目录****************/
    public static void handleDataStreamSelectData(Map<String,DataStreamGroup> dsGroup){
        // Clears the shared list, then adds a level-0 header for each group whose label is not
        // "false", followed by its rows and sub-groups; a null or empty map leaves the list empty.
        allData = XmlModelRegistry.getCommandList();
        allData.clear();
        if(dsGroup != null && dsGroup.size() > 0){
            Set<Map.Entry<String, DataStreamGroup>> entries = dsGroup.entrySet();
            Iterator<Map.Entry<String, DataStreamGroup>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DataStreamGroup> next = iterator.next();
                DataStreamGroup dataStreamGroup = next.getValue();
                String key = next.getKey();
                if(dataStreamGroup.getGroupLabel() != null && "false".equals(dataStreamGroup.getGroupLabel())){
                    continue;
                }
                int rootID = ++position;
                ProtocolCommand command = new ProtocolCommand(rootID,0,dataStreamGroup.getGroupName());
                command.setExtra(dataStreamGroup.getGroupCode());
                command.setLevel(0);
                allData.add(command);
                // position still equals rootID here, so the rows and child headers built inside
                // link to this header.
                parseDatastreamGroup(dataStreamGroup,position);
            }
        }
    }

    /**
     * Shows the given stream ids under one "数据流" header, two per row; ids not found in
     * getStreamInfos are dropped first, and a non-numeric id throws NumberFormatException.
     */
    public static  void handleObdSelectData(List<String> camList){
        allData = XmlModelRegistry.getCommandList();
        allData.clear();
        int rootId = ++position;
        ProtocolCommand command = new ProtocolCommand(rootId,0,"数据流");
        command.setLevel(0);
        allData.add(command);
        ArrayList<String> yx2000DsStrDate = new ArrayList<>();//存放标准数据流
        // The first pass keeps only known ids, so the pairing below counts just the shown streams:
        // for ids A, X, B with X unknown, one row holds A and B.
        for (int i = 0; i < camList.size(); i++) {
            String dataStreamId = camList.get(i);
            int dataStreamIdID = Integer.parseInt(dataStreamId);
            DataStreamInfo dataStreamInfo = XmlModelRegistry.getStreamInfos()
                    .get(dataStreamIdID);
            if (dataStreamInfo != null) {
                yx2000DsStrDate.add(camList.get(i));//camList.get(i)为标准数据流ID
            }
        }
        for (int i = 0; i < yx2000DsStrDate.size(); i++) {
            String dataStreamId = yx2000DsStrDate.get(i);
            int dataStreamIdID = Integer.parseInt(dataStreamId);
            DataStreamInfo dataStreamInfo = XmlModelRegistry.getStreamInfos()
                    .get(dataStreamIdID);
            OptionItem dataStreamBean1 = new OptionItem();
            // The description here is the stream's own id, unlike the user groups, where it is a
            // visible id.
            dataStreamBean1.setDescription(dataStreamInfo.getStrID());
            dataStreamBean1.setName(dataStreamInfo.getStrCaption());
            if(i % 2 == 0) {
                command = new ProtocolCommand();
                command.setLevel(1);
                command.setIndex(rootId);
                command.setCode(++position);
                command.setName("");
                allData.add(command);
                command.setParams(new ArrayList<>());
            }
            command.getParams().add(dataStreamBean1);
        }
    }

    /**
     * Builds one header and subtree for each group id found in getDataGroups, in list order;
     * unknown ids are skipped, and unlike handleDataStreamSelectData this method does not check
     * the "false" label.
     */
    public static void handleObdSelectGroupData(List<String> camList) {
        allData = XmlModelRegistry.getCommandList();
        allData.clear();
        for (String groupID : camList) {
            DataStreamGroup group = XmlModelRegistry.getDataGroups().get(groupID);
            if (group != null) {
                int rootId = ++position;
                ProtocolCommand command = new ProtocolCommand(rootId,0,group.getGroupName());
                command.setExtra(group.getGroupCode());
                command.setLevel(0);
                allData.add(command);
                parseDatastreamGroup(group, position);
            }
        }
    }

    /**
     * Adds the group's streams as rows of two under rootID. Then, for each child group not
     * labelled "false", it adds a header whose second constructor argument is rootID and recurses
     * depth first, so each child's rows directly follow its header in allData. It appends to
     * allData, so a handle method must have set that list first.
     */
    public static void parseDatastreamGroup(DataStreamGroup streamGroup,int rootID){
        Map<Integer, DataStreamInfo> stringDataStreamInfoMap = streamGroup.getStreamInfos();
        if(stringDataStreamInfoMap != null && stringDataStreamInfoMap.size() > 0){
            // The keys are copied to a list so an index can drive the two-per-row pairing; their
            // order follows the map's key iteration.
            ArrayList<Integer> keySet = new ArrayList<Integer>(stringDataStreamInfoMap.keySet());
            int length = keySet.size();
            ProtocolCommand command = null;
            for (int key = 0; key < length; key++) {
                OptionItem dataStreamBean1 = new OptionItem();
                DataStreamInfo streamInfo = stringDataStreamInfoMap.get(keySet.get(key));
                // Only reference-type streams are enabled and carry the referenced id as their
                // value.
                if(streamInfo.isbReferenceType()){
                    dataStreamBean1.setEnabled(true);
                    dataStreamBean1.setValue(streamInfo.getStrReferenceID() + "");
                }
                dataStreamBean1.setDescription(streamInfo.getStrID());
                dataStreamBean1.setName(streamInfo.getStrCaption());
                if(key % 2 == 0) {
                    command = new ProtocolCommand();
                    command.setLevel(1);
                    command.setIndex(rootID);
                    command.setCode(++position);
                    command.setName("");
                    allData.add(command);
                    command.setParams(new ArrayList<>());
                }
                command.getParams().add(dataStreamBean1);
            }
        }

        Map<String, DataStreamGroup> childGroups = streamGroup.getChildGroups();
        if(childGroups != null && childGroups.size() > 0){
            Set<Map.Entry<String, DataStreamGroup>> entries1 = childGroups.entrySet();
            Iterator<Map.Entry<String, DataStreamGroup>> iterator1 = entries1.iterator();
            while (iterator1.hasNext()) {
                Map.Entry<String, DataStreamGroup> next1 = iterator1.next();
                DataStreamGroup dataStreamGroup = next1.getValue();
                String key = next1.getKey();
                if(dataStreamGroup.getGroupLabel() != null && "false".equals(dataStreamGroup.getGroupLabel())){
                    continue;
                }
                int rootId = ++position;
                ProtocolCommand command = new ProtocolCommand(rootId,rootID,dataStreamGroup.getGroupName());
                command.setExtra(dataStreamGroup.getGroupCode());
                // Child headers also use level 0; their nesting is carried only by the parent
                // link.
                command.setLevel(0);
                allData.add(command);
                parseDatastreamGroup(dataStreamGroup,position);
            }
        }
    }

    public static void setVisibleStart() {
          // Makes the next initSelfGroup number its items from 8000 again.
          start = 8000;
    }
}
