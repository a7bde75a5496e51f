/*
 * Builds and maintains the tree behind the data stream adapter. convertData2Nodes turns each
 * ProtocolCommand into a Node and links parents and children by matching ids. getSortedNodes then
 * flattens the forest depth first into display order and sets the initial expansion, and
 * filterVisibleNode picks the rows that are shown. The other static helpers cascade checked states
 * down a subtree or up to the root, toggle a single option item, and choose each node's arrow icon
 * from its children and expansion.
 */
package com.yx.uilib.datastream.tree;

import com.yx.corelib.xml.model.OptionItem;
import com.yx.corelib.xml.model.ProtocolCommand;
import com.yx.uilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构处理类
 */
public class TreeHelper {

    /**
     * 设置子节点是否可见
     *
     * @param nodes
     * @param item
     * @param defaultExpandLevel
     * @param curentLevel
     */
    private static void addNode(List<Node> nodes, Node item, int defaultExpandLevel, int curentLevel) {
        // Preorder walk: the node is appended before its children, which gives depth-first display
        // order. A selfComtrol node always starts collapsed. Other nodes are expanded when their
        // level is at most defaultExpandLevel (roots are level 1) and otherwise keep the flag they
        // had. Example: with defaultExpandLevel 1, roots expand and level 2 nodes are left as
        // built.
        nodes.add(item);

        if (item.isSelfComtrol()) {
            item.setExpand(false);
        } else if (defaultExpandLevel >= curentLevel) {
            item.setExpand(true);
        }

        if (item.isLeaf())
            return;

        for (int i = 0; i < item.getChildrenNodes().size(); i++) {
            addNode(nodes, item.getChildrenNodes().get(i), defaultExpandLevel, curentLevel+1);
        }
    }

    /**
     * 将数据转换为相应的集合
     *
     * @param datas
     * @param <T>
     * @return
     */
    public static <T> List<Node> convertData2Nodes(List<T> datas, boolean isHide) {
        List<Node> nodes = new ArrayList<>();
        // datas must be an ArrayList of ProtocolCommand, or the casts throw ClassCastException.
        // The command's code becomes the node id, index the parent id, level the row type and
        // params the option items.
        for (T data : (ArrayList<T>) datas) {
            ProtocolCommand protocolCommand = (ProtocolCommand) data;
            int dsId = protocolCommand.getCode();
            int pId = protocolCommand.getIndex();
            String dsName = protocolCommand.getName();
            Node node = new Node(dsId, pId, dsName);
            node.setType(protocolCommand.getLevel());
            node.setDSdatas(protocolCommand.getParams());
            node.setSelfComtrol(protocolCommand.isSelected());
            node.setHideChecked(isHide);
            node.setIsSelfGroup(protocolCommand.isEnabled());
            nodes.add(node);
        }
        // Every pair is compared once, in both directions, so a child is linked whether it comes
        // before or after its parent. Example: node A with id 1 and node B with pId 1 make B a
        // child of A in either order. The number of comparisons grows with the square of the node
        // count.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (n.getId() == m.getpId()) {
                    n.getChildrenNodes().add(m);
                    m.setParent(n);
                } else if (n.getpId() == m.getId()) {
                    n.setParent(m);
                    m.getChildrenNodes().add(n);
                }
            }
        }

        // Icons are chosen only after linking, because they depend on each node's children.
        for (Node n : nodes) {
            setNodeIcon(n);
        }
        return nodes;
    }

    /**
     * 过滤所有的可见节点
     *
     * @param nodes
     * @return
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // The icon is refreshed here so the arrow matches any expansion change made since the
            // last pass.
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 获得所有的根节点
     *
     * @param allNodes
     * @return
     */
    public static List<Node> getRootNodes(List<Node> allNodes) {
        List<Node> root = new ArrayList<>();
        for (Node node : allNodes) {
            if (node.isRoot())
                root.add(node);
        }
        return root;
    }

    /**
     * 排序
     *
     * @param datas
     * @param <T>
     * @return
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, boolean isHide) {
        List<Node> result = new ArrayList<>();
        List<Node> nodes = convertData2Nodes(datas, isHide);
        // 获得所有的根节点
        List<Node> rootNodes = getRootNodes(nodes);
        for (Node node : rootNodes) {
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * 设置所有的孩子节点
     *
     * @param node
     */
    private static void setChildrenNodeChecked(Node node, boolean isChecked) {
        // Children of type 1 that hold option items are not recursed into; instead every item they
        // hold gets the new selected flag. All other children are marked and recursed into.
        node.setChecked(isChecked);
        if (!node.isLeaf()) {
            for (Node n : node.getChildrenNodes()) {
                //设置子节点的状态
                if (n.getType() == 1 && n.getDSdatas() != null) {
                    List<OptionItem> optionItems = n.getDSdatas();
                    for (OptionItem optionItem : optionItems) {
                        optionItem.setSelected(isChecked);
                    }
                } else {
                    setChildrenNodeChecked(n, isChecked);
                }
            }
        }
    }

    /**
     * 设置选中
     *
     * @param node
     */
    public static void setNodeChecked(Node node, boolean isChecked) {

        node.setChecked(isChecked);
        setChildrenNodeChecked(node, isChecked);
    }

    /**
     * 采集多功能栏选中状态
     * @param node
     */

    public static void setNodeDSChecked(Node node, int index, boolean isChecked) {
        // index must be within the item list; a null list is ignored.
        if (node.getDSdatas()!=null)
            node.getDSdatas().get(index).setSelected(isChecked);
    }

    /**
     * 设置节点的icon
     *
     * @param node
     */
    public static void setNodeIcon(Node node) {
        if (node.getChildrenNodes().size() > 0 && node.isExpand()) {
            node.setIcon(R.drawable.arrow_up);
        } else if (node.getChildrenNodes().size() > 0 && !node.isExpand()) {
            node.setIcon(R.drawable.arrow_down);
        } else {
            node.setIcon(-1);
        }
    }

    //设置父节点
    private static void setParentNodeChecked(Node node) {
        // Walks from the node up to its root, marking each parent checked only if all its children
        // are checked; one unchecked child clears it.
        if (!node.isRoot()) {
            Node parent = node.getParent();
            boolean childAllChecked = true;
            for (Node child : parent.getChildrenNodes()) {
                // 如果有一个节点没有被选中，则父节点字段设置为false
                if (!child.isChecked()) {
                    childAllChecked = false;
                    break;
                }
            }
            if (childAllChecked) {
                parent.setChecked(true);
            } else {
                parent.setChecked(false);
            }
            setParentNodeChecked(parent);
        }
    }

}
