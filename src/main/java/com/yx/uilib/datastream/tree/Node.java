/*
 * Holds one node of an expandable, checkable tree. id and pId name the node and its parent, while
 * parent and childrenNodes hold the real links, and DSdatas carries the option items. The links
 * are not built here: the caller must both call setParent and add to getChildrenNodes() for
 * isRoot, isLeaf, getLevel and the collapse cascade to agree. Collapsing recurses down through the
 * children, while the level is counted by walking up the parent links.
 */
package com.yx.uilib.datastream.tree;

import com.yx.corelib.xml.model.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据流选择树的节点：id/父id来自ProtocolCommand，叶子节点带有数据流选项
 */
public class Node {

    private int id;
    /**
     * 根节点的pId为0
     */
    private int pId;
    private String name;
    /**
     * 节点类型(ProtocolCommand的level)，1为带数据流选项的节点
     */
    private int type;
    /**
     * -1 until setIcon is called.
     */
    private int icon = -1;
    private boolean isExpand = false;
    private boolean isChecked = false;
    private boolean isHideChecked = false;
    private boolean isSelfComtrol = false;
    private boolean isSelfGroup = false;
    private Node parent;
    /**
     * Never null; getChildrenNodes returns this list itself, so callers add children by changing
     * it.
     */
    private List<Node> childrenNodes = new ArrayList<Node>();
    /**
     * Null until setDSdatas is called.
     */
    private ArrayList<OptionItem> DSdatas;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时同时收起所有子节点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Only collapsing cascades: collapsing A with expanded child B and grandchild C sets all
        // three to false, while expanding A leaves B and C as they were.
        if (!isExpand) {
            for (Node node : childrenNodes) {
                node.setExpand(false);
            }
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean isHideChecked) {
        this.isHideChecked = isHideChecked;
    }

    public boolean isSelfComtrol() {
        return isSelfComtrol;
    }

    public void setSelfComtrol(boolean isSelfComtrol) {
        this.isSelfComtrol = isSelfComtrol;
    }

    public boolean getSelfGroup() {
        return isSelfGroup;
    }

    public void setIsSelfGroup(boolean isSelfGroup) {
        this.isSelfGroup = isSelfGroup;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrenNodes() {
        return childrenNodes;
    }

    public ArrayList<OptionItem> getDSdatas() {
        return DSdatas;
    }

    public void setDSdatas(ArrayList<OptionItem> DSdatas) {
        this.DSdatas = DSdatas;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 父节点是否展开
     */
    public boolean isParentExpand() {
        // A root has no parent, so it reports false here.
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    public boolean isLeaf() {
        // Judged only by the child list being empty, not by type.
        return childrenNodes.size() == 0;
    }

    /**
     * 层级，根节点为0
     */
    public int getLevel() {
        // Recomputed on each call by walking up, e.g. a child of a child of a root gives 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
