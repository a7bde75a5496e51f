/*
 * Describes one node in a tree of data-stream groups: identifying strings, an optional category
 * and title, child groups held in a string-keyed map or an ordered list, and data-stream entries
 * keyed by integer. The collections are stored by reference as passed, with no copying and no
 * empty defaults. Getters therefore return null until a setter runs, and later changes made by the
 * caller show through.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.model.DataStreamInfo;

import java.util.List;
import java.util.Map;

public class DataStreamGroup {

    private String groupCode;
    private String groupName;
    private String groupLabel;
    private String description;

    /**
     * Keyed by string and holding the same node type, so groups can nest to any depth.
     */
    private Map<String, DataStreamGroup> childGroups;
    private Map<Integer, DataStreamInfo> streamInfos;
    private List<DataStreamGroup> subGroups;

    private String category;
    private String title;

    public String getTitle() {
        return title;
    }

    public List<DataStreamGroup> getSubGroups() {
        return subGroups;
    }

    public Map<Integer, DataStreamInfo> getStreamInfos() {
        return streamInfos;
    }

    public Map<String, DataStreamGroup> getChildGroups() {
        return childGroups;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setSubGroups(List<DataStreamGroup> subGroups) {
        this.subGroups = subGroups;
    }

    public void setStreamInfos(
            Map<Integer, DataStreamInfo> streamInfos) {
        this.streamInfos = streamInfos;
    }

    public void setChildGroups(Map<String, DataStreamGroup> childGroups) {
        this.childGroups = childGroups;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupName(String groupName) {
        // Group name, code and label are trimmed of surrounding whitespace and null passes
        // through; description, category and title are stored as given.
        this.groupName = groupName == null ? groupName : groupName.trim();
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode == null ? groupCode : groupCode.trim();
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel == null ? groupLabel : groupLabel.trim();
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
