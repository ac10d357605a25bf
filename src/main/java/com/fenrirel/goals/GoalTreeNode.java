/*
 * Base for the goal tree model's nodes: each has an id, a name and an added flag that the model
 * sets while linking, so no node is attached twice in one pass.
 */
package com.fenrirel.goals;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class GoalTreeNode extends DefaultMutableTreeNode implements Cloneable {
    protected boolean isAdded = false;

    public static class GoalTreeNodeData {
        protected String id;
        protected String name;

        public GoalTreeNodeData(String id, String name) {
            this.id = id;
            this.name = name;
        }

    }

    public abstract String getId();

    public boolean getAdded() {
        return isAdded;
    }

    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }
    
    public abstract String getName();

    public abstract void setName(String name);

    /**
     * The name doubles as the label that JTree's default renderer shows.
     */
    public String toString() {
        return getName();
    }

    @Override
    public abstract Object clone();
}
