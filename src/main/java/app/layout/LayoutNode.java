/*
 * A plain mutable record with no behaviour of its own. It holds LayoutWidget references named for
 * directions, a parent and a child list, plus depth, row and column, a weight and several boolean
 * markers.
 */
package app.layout;

import java.util.ArrayList;

public final class LayoutNode {
    public LayoutWidget start;
    public LayoutWidget before;
    public LayoutWidget end;
    public LayoutWidget after;
    public LayoutWidget above;
    public LayoutWidget below;
    public LayoutWidget parent;
    public int depth;
    public int row;
    public int column;
    public boolean flag;
    public boolean marked;
    public boolean locked;
    public float weight = 0;
    public boolean visited;
    public boolean dirty;
    public ArrayList<LayoutWidget> children;
    /**
     * Only parent, depth and flag are set. The other references and children stay null and weight
     * stays 0 until assigned.
     */
    public LayoutNode(LayoutWidget parent, int depth, boolean flag) {this.parent = parent; this.depth = depth; this.flag = flag;}
}
