package com.fenrirel.goals;

import com.fenrirel.FenriRel;
import com.fenrirel.common.ButtonListeners;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.topbars.FenriRelMenuBar;
import com.fenrirel.topbars.FenriRelToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.netbeans.swing.outline.RowModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JPanel that holds the JScrollPane (which contains an Outline - a special
 * JTable that is also a JTree).
 **/
public class GoalsSpreadsheet extends JPanel {

    /**
     * Outline - a cross between a JTree and a JTable.
     **/
    private Outline spreadsheet = null;

    /**
     * The data model for the Outline (spreadsheet above).
     **/
    private GoalTreeModel goalTreeModel = null;

    /**
     * Currently selected node in the spreadsheet.
     **/
    private GoalTreeNode selectedNode = null;

    /**
     * Current selected row.
     **/
    private int selectedRow = -1;

    /**
     * Number of rows currently in the spreadsheet.
     **/
    private int rowCount;

    /**
     * RightClickPopupMenu instance - used as the right click menu.
     **/
    private RightClickPopupMenu rightClickPopupMenu = null;

    /**
     * The clipboard holding goals for cut, copy, and paste operations.
     **/
    private Utils.Clipboard clipboard = null;

    /**
     * GoalsSpreadsheet constructor.
     **/
    public GoalsSpreadsheet() {

        super(new BorderLayout());

        // Create rightClickPopupMenu.
        rightClickPopupMenu = new RightClickPopupMenu();
        // Repaint once the popup closes so the rows it covered are redrawn.
        rightClickPopupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                refreshBackground();
            }
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {}
        });

        // Create clipboard.
        clipboard = new Utils.Clipboard();

        // Create a new goalTreeModel.
        goalTreeModel = new GoalTreeModel();

        // Create an outline model based on the treeModel.
        OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(goalTreeModel, new GoalRowModel(), true, "Name");

        // Create the Outline and set the model.
        spreadsheet = new Outline();
        // The tree supplies the first column, headed "Name", and GoalRowModel adds five more, so
        // the outline has six columns, 0 to 5.
        spreadsheet.setModel(outlineModel);
        // The root is a plain container; only its children appear as rows.
        spreadsheet.setRootVisible(false);
        spreadsheet.setPreferredScrollableViewportSize(new Dimension(100, 100));
        spreadsheet.setRenderDataProvider(new GoalRenderDataProvider());
        // updateSelectedNode reads a single selected row, so more than one selected row is never
        // allowed.
        spreadsheet.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        updateRowCount();

        // Add a mouse listener to the spreadsheet.
        spreadsheet.addMouseListener(new MouseAdapter() {
            // selectedRow and rowCount hold the state from the previous event, and this handler
            // compares them with the table's current state.
            public void mouseReleased(MouseEvent mouseEvent) {
                
                // Show the popup menu or deselect the appropriate nodes.
                if (mouseEvent.isPopupTrigger()) {
                    rightClickPopupMenu.refreshMenuItemsEnabledState();
                    rightClickPopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
                }
                else if (selectedRow == spreadsheet.getSelectedRow()) {
                    // Releasing on the row that was already selected deselects it. If the row
                    // count changed, the click expanded or collapsed a category, so the selection
                    // is kept and only the count is refreshed.
                    if (rowCount == spreadsheet.getRowCount())
                        deselect();
                    else
                        updateRowCount();
                }
                else {
                    // A different row was clicked, so take it as the new selection.
                    select();
                    updateRowCount();
                }
            }
        });

        // Add a key listener to the spreadsheet.
        spreadsheet.addKeyListener(new KeyAdapter() {
            // Arrow and other keys can move the selection, so re-read it after every key.
            public void keyReleased(KeyEvent keyEvent) {
                select();
                updateRowCount();
            }
        });
        
        // Add a focus listener to the spreadsheet.
        spreadsheet.addFocusListener(new FocusAdapter() {
        	// Repaint on each focus change so the rows are redrawn.
        	public void focusGained(FocusEvent e) {
        		refreshBackground();
        	}
        	public void focusLost(FocusEvent e) {
        		refreshBackground();
        	}
        });

        // Set column properties.
        spreadsheet.setAutoResizeMode(Outline.AUTO_RESIZE_LAST_COLUMN);
        // Column 0 is the tree "Name" column and column 5 is Description, which is row-model
        // column 4 shifted by one.
        spreadsheet.getColumnModel().getColumn(0).setPreferredWidth(400);
        spreadsheet.getColumnModel().getColumn(5).setPreferredWidth(300);
        // Column 3 is Start Date (row-model column 2). This sorts it in descending order as the
        // first sort key. Because view rows are sorted, updateSelectedNode must convert view
        // indices to model indices.
        spreadsheet.setColumnSorted(3, false, 1);
        // Columns cannot be hidden, so indices 0, 3 and 5 above always refer to the same columns.
        spreadsheet.setColumnHidingAllowed(false);

        // Create a scroll pane and add the spreadsheet to the pane.
        JScrollPane scrollPane = new JScrollPane(spreadsheet);
        
        // Add the mouse listener to the scrollPane so switching from a goal to empty space shows the right click menu
        // or deselects the goal.
        scrollPane.addMouseListener(new MouseAdapter() {
        	public void mouseReleased(MouseEvent mouseEvent) {
        		
        		// Show the popup menu or deselect the node.
        		if (mouseEvent.isPopupTrigger()) {
        			rightClickPopupMenu.refreshMenuItemsEnabledState();
        			rightClickPopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
        		}
        		else {
        			// Skip the deselect work when nothing is selected.
        			if (selectedNode != null) {
        				deselect();
        			}
        		}
        	}
		});

        // Add the scroll pane to the JPanel.
        add(scrollPane);
    }

    /**
     * Called to get the goalTreeModel's XML conversion.
     *
     * @param  document  The document to be saved to file.
     * @return  The XML representation of the goals data model.
     **/
    public Element getXmlData(Document document) {
        return goalTreeModel.getXmlData(document);
    }

    /**
     * Called to open the goalTreeModel and fill the treeNodes.
     *
     * @return  false if the goals could not be read from the file.
     **/
    public boolean loadFile() {

        // The file is decrypted only while the tree is built from it and is encrypted again right
        // after, so this order must be kept.
        Utils.decryptFile();

        boolean loaded = goalTreeModel.createTreeNodesFromFile();

        Utils.encryptFile();
        return loaded;
    }

    /**
     * Called to deselect the selected node.
     **/
    private void deselect() {

        // Clear the selection and update the selected node.
        spreadsheet.clearSelection();
        // With the selection cleared, this sets selectedRow to -1 and selectedNode to null.
        updateSelectedNode();

        // Make sure that all appropriate buttons are enabled/disabled.
        FenriRelMenuBar menuBar = FenriRel.instance.getMenuBar();
        // Either bar may be null; in that case it is simply not refreshed.
        if (menuBar != null)
            menuBar.refreshButtonsEnabledState(selectedNode);

        FenriRelToolBar toolBar = FenriRel.instance.getToolBar();
        if (toolBar != null)
            toolBar.refreshButtonsEnabledState(selectedNode);
    }

    /**
     * Called to select the selected node.
     **/
    private void select() {

        // Update the selected node.
        updateSelectedNode();

        // Make sure that all appropriate buttons are enabled/disabled.
        FenriRelMenuBar menuBar = FenriRel.instance.getMenuBar();
        if (menuBar != null)
            menuBar.refreshButtonsEnabledState(selectedNode);

        FenriRelToolBar toolBar = FenriRel.instance.getToolBar();
        if (toolBar != null)
            toolBar.refreshButtonsEnabledState(selectedNode);
    }

    /**
     * Called to get the currently selected node.
     *
     * @return  Currently selected node.
     **/
    public GoalTreeNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * Called to update the selected node.
     *
     * @return  Updated selected node.
     **/
    public GoalTreeNode updateSelectedNode() {

        // getSelectedRow returns a view index, or -1 when nothing is selected.
        selectedRow = spreadsheet.getSelectedRow();
        if (selectedRow == -1)
            selectedNode = null;
        else
            selectedNode = (GoalTreeNode) spreadsheet.getLayoutCache().getPathForRow(spreadsheet.convertRowIndexToModel(selectedRow)).getLastPathComponent();

        return selectedNode;
    }

    /**
     * Called to update the row count.
     **/
    public void updateRowCount() {
        // This cached count lets mouseReleased tell an expand or collapse apart from a plain
        // click.
        rowCount = spreadsheet.getRowCount();
    }

    /**
     * Called when the user adds a category to the tree.
     *
     * @param  category  the category to add to the tree.
     **/
    public void addCategory(Category category) {
        if (category != null) {
            // Inserting shifts rows, so re-read the selection and the count.
            goalTreeModel.insertNode(category);
            updateSelectedNode();
            updateRowCount();
        }
    }

    /**
     * Called when the user adds a goal to the tree.
     *
     * @param  goal  the goal to add to the tree.
     **/
    public void addGoal(Goal goal) {
        if (goal != null) {
            goalTreeModel.insertNode(goal);
            updateSelectedNode();
            updateRowCount();
        }
    }
    
    /**
     * Called when the user adds a goal to the tree.
     *
     * @param  goal  the goal to add to the tree.
     * @param  parent  the node to add the goal under.
     **/
    public void addGoal(Goal goal, GoalTreeNode parent) {
        if (goal != null) {
            // Same as addGoal(Goal), but the goal is placed under the given parent.
            goalTreeModel.insertNode(goal, parent);
            updateSelectedNode();
            updateRowCount();
        }
    }

    /**
     * Called when the user deletes a GoalTreeNode.
     *
     * @param  node  the node being deleted.
     **/
    public void delete(GoalTreeNode node) {

        // Confirm that the node is in the tree structure.
        Hashtable<String, GoalTreeNode> hashtable = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().getAllTreeNodes();
        // A null node, or one whose id is not in the table, makes this a no-op, so deleting the
        // same node twice does nothing.
        if (node == null || !hashtable.containsKey(node.getId()))
            return;

        // Remove the node and all of its children from the hashtable.
        Enumeration<GoalTreeNode> subtreeNodes = node.breadthFirstEnumeration();
        // The breadth-first walk visits the node itself and every descendant, so the ids of the
        // whole subtree leave the table.
        while (subtreeNodes.hasMoreElements()) {
            GoalTreeNode subtreeNode = subtreeNodes.nextElement();
            hashtable.remove(subtreeNode.getId());
        }

        // Remove the node and its children from the tree structure.
        GoalTreeModel goalTreeModel = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel();
        goalTreeModel.removeNodeFromParent(node);

        // Update the rows and selected indices.
        GoalsSpreadsheet spreadsheet = FenriRel.instance.getGoalsSpreadsheet();
        // The deleted row may have been the selected one, so re-read the selection before
        // refreshing the buttons.
        updateSelectedNode();
        spreadsheet.updateRowCount();

        // Update the buttons.
        FenriRelMenuBar menuBar = FenriRel.instance.getMenuBar();
        menuBar.refreshButtonsEnabledState(selectedNode);

        FenriRelToolBar toolBar = FenriRel.instance.getToolBar();
        toolBar.refreshButtonsEnabledState(selectedNode);

        // Save the file and update the suggested goal.
        FenriRel.instance.saveFile();
        FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
    }

    /**
     * Called to determine if an id is taken.
     *
     * @return  true if id is taken, false otherwise.
     **/
    public boolean goalTreeHasId(String goalId) {
        // Before a model exists, no id is taken.
        if (goalTreeModel != null)
            return goalTreeModel.hasId(goalId);
        else
            return false;
    }

    /**
     * Called to get the currently selected node's id.
     *
     * @return  the id of the currently selected node or "" if no node is selected.
     **/
    public String getSelectedNodeId() {
        if (selectedNode != null)
            return selectedNode.getId();

        // The empty string, not null, means no node is selected.
        return "";
    }

    /**
     * Returns the goalTreeModel.
     *
     * @return  the goalTreeModel in FenriRel which manages the current goalTree's data.
     **/
    public GoalTreeModel getGoalTreeModel() {
        return goalTreeModel;
    }

    /**
     * Returns the clipboard.
     *
     * @return  The clipboard.
     **/
    public Utils.Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * Called to clear the spreadsheet.
     **/
    public void clear() {
        // Deselect first so the bars refresh with no selection before the nodes they refer to are
        // removed.
        deselect();
        goalTreeModel.empty();
        updateRowCount();
    }

    /**
     * Called to expand all the categories in the tree.
     **/
    public void expandAll() {

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) goalTreeModel.getRoot();

        // An empty tree has nothing to expand.
        if (!(root.getChildCount() > 0))
            return;

        // Expand the path to each leaf node.
        Enumeration<DefaultMutableTreeNode> nodes = root.depthFirstEnumeration();
        // Every node with no children, including an empty category, counts as a leaf. Expanding
        // the path to each leaf opens every category on it, so all categories end up expanded.
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = nodes.nextElement();

            if (node.isLeaf()) {
                TreePath treePath = new TreePath(node.getPath());
                spreadsheet.expandPath(treePath);
            }
        }
    }

    /**
     * Called by FenriRel to expand the parent categories of the node it passes.
     *
     * @param  node  the goal tree node for which parents are expanded.
     **/
    public void expandPathToNode(GoalTreeNode node) {

        if (node == null)
            return;

        // Expanding the node's path opens each of its ancestor categories so the node becomes
        // visible.
        TreePath treePath = new TreePath(node.getPath());
        spreadsheet.expandPath(treePath);
    }
    
    /**
     * Called to refresh the spreadsheet background.
     **/
    public void refreshBackground() {
        spreadsheet.repaint();
    }
    
    /**
     * private class that handles the table area.
     **/
    private class GoalRowModel implements RowModel {

        /**
         * Called to get the column class.
         *
         * @param  column  Column whose class is returned.
         *
         * @return  The column class.
         **/
        public Class<?> getColumnClass(int column) {
            // Every row-model column is reported as String.
            return String.class;
        }

        /**
         * Called to get the column count.
         *
         * @return  The number of columns in the outline.
         **/
        public int getColumnCount() {
            // This count excludes the tree column; the outline adds it as column 0.
            return 5;
        }

        /**
         * Called to get the name of a column based on the column's index.
         *
         * @param  column  The column index value whose name is retrieved.
         *
         * @return  The name of the column as it will appear on the outline's header.
         **/
        public String getColumnName(int column) {
            // Keep this order in step with getValueFor and with the outline column indices used in
            // the constructor, which are these plus one.
            switch (column) {
                case 0:
                    return "Priority";
                case 1:
                    return "Status";
                case 2:
                    return "Start Date";
                case 3:
                    return "Completion Date";
                case 4:
                    return "Description";
                default:
                    assert false;
                    return null;
            }
        }

        /**
         * Called to get the data stored in the given column of the row.
         *
         * @param node  The Node/Treepath whose data is returned.
         *
         * @param column  The column index value whose data is returned.
         *
         * @return  The data stored at the given row intersected with the given column.
         **/
        public Object getValueFor(Object node, int column) {
            // Categories show blank cells in every data column.
            if (node instanceof Category)
                return "";
            else if (node instanceof Goal) {

                Goal goalNode = (Goal) node;

                switch (column) {
                    case 0:
                        return goalNode.getPriority();
                    case 1:
                        return goalNode.getStatus();
                    case 2:
                        return goalNode.getStartDate();
                    case 3:
                        return goalNode.getCompletionDate();
                    case 4:
                        // Newlines become spaces so a multi-line description fits in one row.
                        return goalNode.getDescription().replaceAll("\n", " ");
                    default:
                        assert false;
                        break;
                }
            }
            else if (node instanceof DefaultMutableTreeNode)
                //Returning null for the node value will show root in the treeView.
                return null;
            else
                assert false;

            return null;
        }

        /**
         * Redundant method in this implementation.
         **/
        public boolean isCellEditable(Object node, int column) {
            // Every cell is read-only, so the outline never calls setValueFor.
            return false;
        }

        /**
         * Redundant method in this implementation.
         **/
        public void setValueFor(Object node, int column, Object value) {}
    }

    /**
     * GoalRenderDataProvider class to format tables appropriately with color, icons, etc.
     **/
    private class GoalRenderDataProvider implements RenderDataProvider {
        
        /**
         * Returns background color of the cell.
         **/
        public Color getBackground(Object o) {
            // A null return means the default background. Categories, and goals when highlighting
            // is off, always get null.
            if (FenriRel.ConfigData.Preferences.rowHighlightingOn && o instanceof Goal) {
                String status = ((Goal) o).getStatus();

                // Statuses other than these three also fall through to the default background.
                if (Constants.STATUS_OVERDUE.equals(status))
                    return Constants.OVERDUE_ROW_COLOR;
                else if (Constants.STATUS_COMPLETE.equals(status))
                    return Constants.COMPLETE_ROW_COLOR;
                else if (Constants.STATUS_NOT_STARTED.equals(status))
                    return Constants.NOT_STARTED_ROW_COLOR;
            }
            return null;
        }
        
        /**
         * Returns the display name of the cell.
         **/
        public String getDisplayName(Object o) {
            // Anything that is not a GoalTreeNode, such as the root, gets an empty name.
            String displayName = "";
            if (o instanceof GoalTreeNode) {
                displayName = ((GoalTreeNode) o).getName();
                // Category names are wrapped in HTML bold tags.
                if (o instanceof Category)
                    displayName = "<html><b>" + displayName + "</b></html>";
            }
            return displayName;
        }

        /**
         * Returns the foreground color of the cell.
         **/
        public Color getForeground(Object o) {
            return null;
        }
        
        /**
         * Returns the icon in the cell.
         **/
        public Icon getIcon(Object o) {
            // Every non-Category object, the root included, gets the goal icon. A new icon is
            // created on each call.
            if (o instanceof Category)
                return Utils.createImageIcon("/category.png");
            else
                return Utils.createImageIcon("/goal.png");
        }

        /**
         * Returns the tooltip of the cell.
         **/
        public String getTooltipText(Object o) {
            return null;
        }

        /**
         * Returns whether or not the display name of the cell is HTML.
         **/
        public boolean isHtmlDisplayName(Object o) {
            return false;
        }
    }
    
    /**
     * Right click popup menu for the goals spreadsheet.
     **/
    private class RightClickPopupMenu extends JPopupMenu {

        /**
         * Declare the context menu items.
         **/
        private JMenuItem editMenuItem = null;
        private JMenuItem deleteMenuItem = null;
        private JMenuItem cutMenuItem = null;
        private JMenuItem copyMenuItem = null;
        private JMenuItem pasteMenuItem = null;
        private JMenuItem completeGoalMenuItem = null;
        private JMenuItem markGoalNotCompleteMenuItem = null;

        /**
         * RightClickPopupMenu constructor.
         **/
        public RightClickPopupMenu() {

            // Add Goal.
            JMenuItem addGoalMenuItem = new JMenuItem("Add Goal", Utils.createImageIcon("/small/add_goal_small.png"));
            addGoalMenuItem.addActionListener(new ButtonListeners.AddGoalListener());
            add(addGoalMenuItem);

            // Separator.
            add(new Separator());

            // Edit.
            editMenuItem = new JMenuItem("Edit", Utils.createImageIcon("/small/edit_small.png"));
            editMenuItem.addActionListener(new ButtonListeners.EditListener());
            add(editMenuItem);

            // Delete.
            deleteMenuItem = new JMenuItem("Delete", Utils.createImageIcon("/small/delete_small.png"));
            deleteMenuItem.addActionListener(new ButtonListeners.DeleteListener());
            add(deleteMenuItem);

            // Separator.
            add(new Separator());

            // Cut.
            cutMenuItem = new JMenuItem("Cut", Utils.createImageIcon("/small/cut_small.png"));
            cutMenuItem.addActionListener(new ButtonListeners.CutListener());
            add(cutMenuItem);

            // Copy.
            copyMenuItem = new JMenuItem("Copy", Utils.createImageIcon("/small/copy_small.png"));
            copyMenuItem.addActionListener(new ButtonListeners.CopyListener());
            add(copyMenuItem);

            // Paste.
            pasteMenuItem = new JMenuItem("Paste", Utils.createImageIcon("/small/paste_small.png"));
            pasteMenuItem.addActionListener(new ButtonListeners.PasteListener());
            add(pasteMenuItem);

            // Separator.
            add(new Separator());

            // Complete Goal.
            completeGoalMenuItem = new JMenuItem("Complete Goal", Utils.createImageIcon("/small/complete_goal_small.png"));
            completeGoalMenuItem.addActionListener(new ButtonListeners.CompleteGoalListener());
            add(completeGoalMenuItem);

            // Mark Goal Not Complete.
            markGoalNotCompleteMenuItem = new JMenuItem("Mark Goal as Not Complete", Utils.createImageIcon("/small/mark_goal_not_complete_small.png"));
            markGoalNotCompleteMenuItem.addActionListener(new ButtonListeners.MarkGoalNotCompleteListener());
            add(markGoalNotCompleteMenuItem);
        }

        /**
         * Refreshes the enabled state of the menu items.
         **/
        public void refreshMenuItemsEnabledState() {

            // Determine whether or not a node is selected.
            boolean nodeIsSelected = (selectedNode != null);

            // Edit.
            editMenuItem.setEnabled(nodeIsSelected);

            // Delete.
            deleteMenuItem.setEnabled(nodeIsSelected);

            // Cut, Copy.
            cutMenuItem.setEnabled(nodeIsSelected);
            // Paste depends only on the clipboard, so it can be enabled even when nothing is
            // selected.
            copyMenuItem.setEnabled(nodeIsSelected);

            // Paste.
            pasteMenuItem.setEnabled(!FenriRel.instance.getGoalsSpreadsheet().getClipboard().isEmpty());

            // Complete Goal.
            completeGoalMenuItem.setEnabled(nodeIsSelected && selectedNode instanceof Goal && !((Goal) selectedNode).isComplete());

            // Mark Goal Not Complete.
            markGoalNotCompleteMenuItem.setEnabled(nodeIsSelected && selectedNode instanceof Goal && ((Goal) selectedNode).isComplete());
        }
    }
}
