/*
 * Builds a tree of DataStreamGroupBean and DataStreamBean objects in maps held by the registry:
 * showMap holds the top-level groups, mGroups holds every group by key, and mDatas holds every
 * stream by key. The handle methods fetch these maps from XmlModelRegistry and fill them, while
 * parseDatastreamGroup attaches child maps recursively. initSelfGroup separately turns user group
 * files into group beans whose streams point at existing stream beans. parseDatastreamGroup writes
 * to mDatas and mGroups, so one of the handle methods has to run before it.
 */
package com.yx.uilib.datastream;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.datastream.DataStreamBean;
import com.yx.corelib.model.datastream.DataStreamGroupBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.datastream.engine.DataStreamSelfGroupParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatastreamDataold {
    private static Map<String,DataStreamGroupBean> showMap;//所有分组+数据流(目录树)
    private static Map<Integer,DataStreamBean> mDatas;//所有数据流
    private static Map<String,DataStreamGroupBean> mGroups;//分组
    private static String currPath = "";

    /**
     * Returns the next visible id from 8000 upward; an id drawn for a stream whose lookup fails is
     * still used up.
     */
    public static int getVisiableId(){
        return start++;
    }

    /**
     * Each file in the current file's dataStreamGroups folder becomes a collapsed type-1 group
     * named after the file and is registered in getGroupBeans.
     */
    public static void initSelfGroup(){//初始化自定义数据流分组
        currPath = DiagnosticStorage.currentFileName + "/dataStreamGroups/";
        if(!new File(currPath).exists() || !FileUtil.ensureDirectory(currPath)){
            return;
        }
        File[] files = new File(currPath).listFiles();
        // One try covers the whole loop, so an exception on any file, such as a non-numeric id,
        // stops all later files while earlier ones stay registered.
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    DataStreamGroupBean dataStreamGroupBean = new DataStreamGroupBean();
                    dataStreamGroupBean.setId(files[i].getName());
                    dataStreamGroupBean.setCaption(files[i].getName());
                    dataStreamGroupBean.setType(1);
                    dataStreamGroupBean.setCollap(true);
                    List<String> dataStreams = DataStreamSelfGroupParse.readDataStream(files[i].getAbsoluteFile());
                    if (dataStreams.size() > 0) {
                        Map<Integer, DataStreamBean> subDataStreaMap = new LinkedHashMap<>();
                        for(int k = 0; k < dataStreams.size(); k++) {
                            DataStreamBean dataStreamBean1 = new DataStreamBean();
                            int visiableId = getVisiableId();
                            dataStreamBean1.setId(visiableId + "");
                            dataStreamBean1.setReferenceType(true);
                            String referID = dataStreams.get(k);
                            LogUtil.debug("yubl", "referID:" + referID);
                            // Streams are looked up by their parsed id; a missing one is only
                            // logged and left out of the group.
                            DataStreamBean temp = XmlModelRegistry.getStreamBeans().get(Integer.parseInt(referID));
                            if (temp == null) {
                                LogUtil.debug("yubl", "NULL" + referID);
                            } else {
                                dataStreamBean1.setReferenceId(referID);
                                dataStreamBean1.setCaption(temp.getCaption());
                                subDataStreaMap.put(visiableId, dataStreamBean1);
                                // The copy is also registered in getStreamBeans under its visible
                                // id, so visible ids share that key space with real stream ids.
                                XmlModelRegistry.getStreamBeans().put(visiableId,dataStreamBean1);
                            }
                        }
                        // A file with no ids gets no stream map set.
                        dataStreamGroupBean.setSubDataStrea(subDataStreaMap);
                    }
                    XmlModelRegistry.getGroupBeans().put(dataStreamGroupBean.getId(),dataStreamGroupBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-visible counter for getVisiableId; setVisibleStart resets it.
     */
    static int start = 8000;
    /**********根据数据流条件页勾选的数据流加载树目录****************/
    public static void handleDataStreamSelectData(Map<String,DataStreamGroup> dsGroup){
        // Unlike the two OBD methods, this one does not clear the maps, so each group is added or
        // replaces an existing entry with the same key.
        showMap = XmlModelRegistry.getStreamGroups();
        mDatas = XmlModelRegistry.getStreamBeans();
        mGroups = XmlModelRegistry.getStreamGroupAlt();
        if(dsGroup != null && dsGroup.size() > 0){
            Set<Map.Entry<String, DataStreamGroup>> entries = dsGroup.entrySet();
            Iterator<Map.Entry<String, DataStreamGroup>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DataStreamGroup> next = iterator.next();
                DataStreamGroup dataStreamGroup = next.getValue();
                String key = next.getKey();
                // A group labelled "false" is left out together with all its children.
                if(dataStreamGroup.getGroupLabel() != null && "false".equals(dataStreamGroup.getGroupLabel())){
                      continue;
                }
                // Top-level groups are type 0 and expanded.
                DataStreamGroupBean newBean = new DataStreamGroupBean();
                newBean.setId(dataStreamGroup.getGroupCode());
                newBean.setCaption(dataStreamGroup.getGroupName());
                newBean.setType(0);
                newBean.setCollap(false);
                showMap.put(key,newBean);
                mGroups.put(key,newBean);
                parseDatastreamGroup(newBean,dataStreamGroup);
            }
        }
    }

    /**
     * Clears all three maps, then puts the known ids under a single root "group" entry captioned
     * "数据流"; ids absent from getStreamInfos are dropped, and a non-numeric id throws
     * NumberFormatException.
     */
    public static  void handleObdSelectData(List<String> camList){
        showMap = XmlModelRegistry.getStreamGroups();
        mDatas = XmlModelRegistry.getStreamBeans();
        mGroups = XmlModelRegistry.getStreamGroupAlt();
        showMap.clear();
        mDatas.clear();
        mGroups.clear();
        DataStreamGroupBean rootGroupBean = new DataStreamGroupBean();
        rootGroupBean.setId("group");
        rootGroupBean.setCaption("数据流");
        rootGroupBean.setType(0);
        rootGroupBean.setCollap(false);
        Map<Integer, DataStreamBean> subdataStreams = new LinkedHashMap<>();
        rootGroupBean.setSubDataStrea(subdataStreams);
        showMap.put("group",rootGroupBean);
        mGroups.put("group",rootGroupBean);
        ArrayList<String> yx2000DsStrDate = new ArrayList<>();//存放标准数据流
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
            DataStreamBean newBean = new DataStreamBean();
            newBean.setId(dataStreamInfo.getStrID());
            newBean.setCaption(dataStreamInfo.getStrCaption());
            newBean.setReferenceType(false);
            // Beans are keyed by the parsed strID of the info, not by the camList string, so both
            // must parse as integers.
            subdataStreams.put(Integer.parseInt(dataStreamInfo.getStrID()),newBean);
            mDatas.put(Integer.parseInt(dataStreamInfo.getStrID()),newBean);
        }
    }

    /**** 根据组别加载数据流树目录****/
    public static void handleObdSelectGroupData( List<String> groupIds) {
        // Clears the maps, then adds a subtree for each known group id, keyed by that id; unknown
        // ids are skipped, and no "false" label check is done at this level.
        showMap = XmlModelRegistry.getStreamGroups();
        mDatas = XmlModelRegistry.getStreamBeans();
        mGroups = XmlModelRegistry.getStreamGroupAlt();
        showMap.clear();
        mDatas.clear();
        mGroups.clear();
        for (String groupID : groupIds) {
            DataStreamGroup group = XmlModelRegistry.getDataGroups().get(groupID);
            if (group != null) {
                DataStreamGroupBean bean = new DataStreamGroupBean();
                bean.setId(group.getGroupCode());
                bean.setCaption(group.getGroupName());
                bean.setType(0);
                bean.setCollap(false);
                showMap.put(groupID,bean);
                mGroups.put(groupID,bean);
                parseDatastreamGroup(bean, group);
            }
        }
    }

    /**
     * Attaches fresh sub-group and stream maps to the bean before filling them, so a group with no
     * streams or children ends up with empty maps rather than old ones.
     */
    public static void parseDatastreamGroup(DataStreamGroupBean dataStreamGroupBean,DataStreamGroup streamGroup){
        Map<Integer, DataStreamInfo> stringDataStreamInfoMap = streamGroup.getStreamInfos();
        Map<String, DataStreamGroupBean> subDataStream = new LinkedHashMap<>();
         Map<Integer, DataStreamBean> subDataStreamMap = new LinkedHashMap<>();
        dataStreamGroupBean.setSubGroup(subDataStream);
        dataStreamGroupBean.setSubDataStrea(subDataStreamMap);
        if(stringDataStreamInfoMap != null && stringDataStreamInfoMap.size() > 0){
            Set<Map.Entry<Integer, DataStreamInfo>> entries = stringDataStreamInfoMap.entrySet();
            Iterator<Map.Entry<Integer, DataStreamInfo>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, DataStreamInfo> next = iterator.next();
                DataStreamInfo dataStreamInfo = next.getValue();
                int key = next.getKey();
                DataStreamBean newBean = new DataStreamBean();
                newBean.setId(dataStreamInfo.getStrID());
                newBean.setCaption(dataStreamInfo.getStrCaption());
                newBean.setReferenceType(false);
                subDataStreamMap.put(key,newBean);
                // Streams go both into this group's map and into the flat mDatas, keyed by the
                // info map key; a stream in two groups leaves one bean in mDatas, the one from the
                // later group.
                mDatas.put(key,newBean);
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
                DataStreamGroupBean newBean = new DataStreamGroupBean();
                newBean.setId(dataStreamGroup.getGroupCode());
                newBean.setCaption(dataStreamGroup.getGroupName());
                newBean.setType(0);
                newBean.setCollap(false);
                subDataStream.put(key,newBean);
                // Child groups also go into the flat mGroups, so keys shared across levels
                // overwrite one another there while they stay separate in each parent's sub-group
                // map.
                mGroups.put(key,newBean);
                parseDatastreamGroup(newBean,dataStreamGroup);
            }
        }
    }

    public static void setVisibleStart() {
          // Makes the next initSelfGroup number its items from 8000 again.
          start = 8000;
    }
}
