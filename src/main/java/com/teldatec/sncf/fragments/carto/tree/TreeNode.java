/*
 * Holds one node of a named tree: a label, an expanded flag and a list of child nodes, exposed
 * through getters only.
 */
package com.teldatec.sncf.fragments.carto.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private String name;
    private boolean expanded;
    private List<TreeNode> children;

    public TreeNode() {
        name = "";
        expanded = false;
        children = new ArrayList<>();
    }

    /**
     * Stores the list passed in, not a copy.
     */
    public TreeNode(String name, boolean expanded, List<TreeNode> children) {
        this.name = name;
        this.expanded = expanded;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<TreeNode> getChildren() {
        return children;
    }
}
