/*
 * Builds a fixed-layout Swing dialog that both adds a new goal and edits the goal selected in the
 * spreadsheet. displayAdd and displayEdit fill the Parent combo box from the goal tree model's
 * node table, preselect a parent, set the window title and show the window. When OK is pressed,
 * that title decides which handler runs. Each handler validates the inputs, writes a new or
 * updated Goal through the shared FenriRel.instance, closes the window, saves, and refreshes the
 * views. Each date chooser, on its own action, limits its selectable range by the other chooser's
 * current date, and a popup listener widens the parent drop-down to fit its longest entry.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeModel;
import com.fenrirel.goals.GoalTreeNode;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeNode;

/**
 * A pop-up window for the goal-related functions (e.g., add, edit).
 *
 */
public class GoalWindow extends ItemWindow {

    /**
     * Width of the Parent and Priority combo boxes; DropDownWidthListener shrinks the parent box
     * back to this width after its popup opens.
     */
    private final int COMBO_BOX_WIDTH = 140;

    /**
     * Holds this window so the anonymous OK listener can read the title, since inside that
     * listener "this" refers to the listener.
     */
    private GoalWindow instance = null;
    private JTextField nameTextField = null;
    private JComboBox priorityComboBox = null;
    private JTextArea descriptionTextArea = null;
    
    private JDateChooser startDateChooser = null;
    private JDateChooser completionDateChooser = null;
    
    private JCheckBox specificCheckBox = null;
    private JCheckBox measurableCheckBox = null;
    private JCheckBox attainableCheckBox = null;
    private JCheckBox realisticCheckBox = null;
    private JCheckBox timeBoundCheckBox = null;
    
    /**
     * Holds the PARENT_NONE string as its first entry, then GoalTreeNode objects; the OK handlers
     * tell them apart with instanceof.
     */
    private JComboBox parentComboBox = null;
    
    private JButton okButton = null;

    /**
     * Create a new instance of this class.
     */
    public GoalWindow() {
        
        super(790, 470);
        
        instance = this;
        
        setIconImage(Utils.createImageIcon("/goal.png").getImage());
        
        // The components are built once here; later uses reset their values through clearInputs
        // and the display methods rather than rebuilding them.
        addComponents();
    }

    /* (non-Javadoc)
     * @see com.fenrirel.windows.ItemWindow#addComponents()
     */
    protected void addComponents() {
        
        // INPUT_FIELD_X is the left edge of every left-column input; DATE_FORMAT matches the
        // pattern displayEdit uses to parse stored dates.
        final int INPUT_FIELD_X = 130;
        final String DATE_FORMAT = "yyyy-MM-dd";
        
        JPanel panel = (JPanel)this.getContentPane();
        
        JLabel nameLabel = new JLabel("Name:");
        // Labels are 100 pixels tall and placed 40 pixels above their field, so the text centres
        // on the field: label centre -15+50=35 against field centre 25+11=36.
        nameLabel.setBounds(20, -15, 100, 100);
        panel.add(nameLabel);
        
        nameTextField = new JTextField();
        nameTextField.setBounds(INPUT_FIELD_X, 25, 630, 22);
        panel.add(nameTextField);
        
        JLabel parentLabel = new JLabel("Parent:");
        parentLabel.setBounds(20, 20, 100, 100);
        panel.add(parentLabel);
        
        parentComboBox = new JComboBox();
        parentComboBox.setBounds(INPUT_FIELD_X, 60, COMBO_BOX_WIDTH, 22);
        // Lets the drop-down list grow wider than the fixed 140-pixel box when parent names are
        // long.
        parentComboBox.addPopupMenuListener(new DropDownWidthListener());
        panel.add(parentComboBox);
        
        JLabel priorityLabel = new JLabel("Priority:");
        priorityLabel.setBounds(20, 55, 100, 100);
        panel.add(priorityLabel);
        
        priorityComboBox = new JComboBox();
        priorityComboBox.setBounds(INPUT_FIELD_X, 95, COMBO_BOX_WIDTH, 22);
        priorityComboBox.addItem("A");
        priorityComboBox.addItem("B");
        priorityComboBox.addItem("C");
        priorityComboBox.addItem("D");
        priorityComboBox.addItem("E");
        // Priorities are the letters A to E; index 0 selects "A", which clearInputs also restores.
        priorityComboBox.setSelectedIndex(0);
        panel.add(priorityComboBox);
        
        JLabel startDateLabel = new JLabel("Start Date:");
        startDateLabel.setBounds(20, 90, 100, 100);
        panel.add(startDateLabel);
        
        // After the normal chooser handling, caps the start date at the current completion date,
        // or lifts the cap if no completion date is set; completionDateChooser is assigned further
        // down, so the null check covers an action fired before then.
        startDateChooser = new JDateChooser() {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                if (completionDateChooser != null) {
                    Date completionDate = completionDateChooser.getDate();
                    if (completionDate == null) {
                        // allow anything
                        startDateChooser.setMaxSelectableDate(null);
                    } else {
                        // allow dates on/before completion date
                        startDateChooser.setMaxSelectableDate(completionDate);
                    }
                }
            }
        };
        startDateChooser.setDateFormatString(DATE_FORMAT);
        startDateChooser.setBounds(INPUT_FIELD_X, 130, 140, 22);
        // Start defaults to the current moment; completion is left empty, so the user must pick
        // one before validation passes.
        startDateChooser.setDate(new Date());
        ((JTextFieldDateEditor) startDateChooser.getDateEditor()).setEditable(false);
        panel.add(startDateChooser);
        
        JLabel completionDateLabel = new JLabel("Completion Date:");
        completionDateLabel.setBounds(20, 125, 100, 100);
        panel.add(completionDateLabel);
        
        // Mirrors the start chooser: after its own handling, it sets the earliest selectable
        // completion date to the current start date, or removes that limit when no start date is
        // set.
        completionDateChooser = new JDateChooser() {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                if (startDateChooser != null) {
                    Date startDate = startDateChooser.getDate();
                    if (startDate == null) {
                        // allow anything
                        completionDateChooser.setMinSelectableDate(null);
                    } else {
                        // allow dates on/after start date
                        completionDateChooser.setMinSelectableDate(startDate);
                    }
                }
            }
        };
        // No date is set here, so getDate returns null until the user picks one, and
        // validateInputs rejects that.
        completionDateChooser.setDateFormatString(DATE_FORMAT);
        completionDateChooser.setBounds(INPUT_FIELD_X, 165, 140, 22);
        ((JTextFieldDateEditor) completionDateChooser.getDateEditor()).setEditable(false);
        panel.add(completionDateChooser);
        
        JLabel checklistLabel = new JLabel("Well-Formed Checklist");
        checklistLabel.setBounds(20, 175, 150, 100);
        panel.add(checklistLabel);
        
        specificCheckBox = new JCheckBox("Specific");
        specificCheckBox.setBounds(20, 240, 100, 20);
        panel.add(specificCheckBox);
        
        measurableCheckBox = new JCheckBox("Measurable");
        measurableCheckBox.setBounds(20, 265, 100, 20);
        panel.add(measurableCheckBox);
        
        attainableCheckBox = new JCheckBox("Attainable");
        attainableCheckBox.setBounds(20, 290, 100, 20);
        panel.add(attainableCheckBox);
        
        realisticCheckBox = new JCheckBox("Realistic");
        realisticCheckBox.setBounds(20, 315, 100, 20);
        panel.add(realisticCheckBox);
        
        timeBoundCheckBox = new JCheckBox("Time-Bound");
        timeBoundCheckBox.setBounds(20, 340, 100, 20);
        panel.add(timeBoundCheckBox);
        
        JLabel descriptionLabel = new JLabel("Description:");
        descriptionLabel.setBounds(300, 20, 100, 100);
        panel.add(descriptionLabel);
        
        descriptionTextArea = new JTextArea();
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        // Word wrap keeps lines inside the area's width, so only a vertical scroll bar is ever
        // needed.
        JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBounds(300, 85, 460, 275);
        panel.add(scrollPane);
        
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        // The separator spans the window width as read at this point, just above the OK and Cancel
        // buttons.
        separator.setBounds(0, 390, this.getWidth(), 1);
        panel.add(separator);
        
        okButton = new JButton("OK");
        okButton.setBounds(605, 403, 75, 28);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode comes only from the title set by displayAdd or displayEdit; if the
                // title matches neither constant, OK does nothing.
                if (Constants.ADD_GOAL_WINDOW_TITLE.equals(instance.getTitle())) {
                    // add goal
                    processOkActionForAddGoal();
                } else if (Constants.EDIT_GOAL_WINDOW_TITLE.equals(instance.getTitle())) {
                    // edit goal
                    processOkActionForEditGoal();
                }
            }
        });
        panel.add(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setBounds(685, 403, 75, 28);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
        panel.add(cancelButton);
    }
    
    /**
     * Handle the OK button for add goal action.
     */
    private void processOkActionForAddGoal() {
        
        // generate a unique ID for this goal
        String id = Utils.generateUniqueID();
        
        // get the parent ID
        String parentId = Constants.ID_NO_PARENT;
        // Any selection that is not a GoalTreeNode, including PARENT_NONE, leaves parentId as
        // ID_NO_PARENT.
        Object parentItem = parentComboBox.getSelectedItem();
        if (parentItem instanceof GoalTreeNode) {
            parentId = ((GoalTreeNode)parentItem).getId();
        }
        
        // get the rest of the data
        String name = nameTextField.getText();
        String priority = (String)priorityComboBox.getSelectedItem();
        String description = descriptionTextArea.getText();
        
        Date startDate = startDateChooser.getDate();
        Date completionDate = completionDateChooser.getDate();
        
        // On failure validateInputs has already shown an error dialog, and the window stays open
        // with the inputs intact.
        boolean inputsAreValid = validateInputs(name, priority, startDate, completionDate);
        if (inputsAreValid) {
            
            // create a Goal
            GregorianCalendar startDateCalendar = new GregorianCalendar((startDate.getYear() + 1900), startDate.getMonth(), startDate.getDate());
            // Date.getYear counts years since 1900, hence the added 1900, and getMonth is
            // zero-based like GregorianCalendar's month argument; using only year, month and day
            // drops the time of day that the default start date carries.
            GregorianCalendar completionDateCalendar = new GregorianCalendar((completionDate.getYear() + 1900), completionDate.getMonth(), completionDate.getDate());
            Goal goal = new Goal(id, parentId, name, priority, description, startDateCalendar, completionDateCalendar);
            
            // add the goal
            if (parentItem instanceof GoalTreeNode) {
                // With a node parent, the overload taking that node is used; otherwise the goal is
                // added without one.
                FenriRel.instance.getGoalsSpreadsheet().addGoal(goal, (GoalTreeNode)parentItem);
            } else {
                FenriRel.instance.getGoalsSpreadsheet().addGoal(goal);
            }
            
            // close this Window
            closeWindow();
            
            // save
            FenriRel.instance.saveFile();
            
            // refresh
            FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
            // Runs after saving and the suggested-goal refresh so the tree opens down to the new
            // goal.
            FenriRel.instance.getGoalsSpreadsheet().expandPathToNode(goal);
        }
    }
    
    /**
     * Handle the OK button for edit goal action.
     */
    private void processOkActionForEditGoal() {
        
        // Edits whatever node is selected in the spreadsheet when OK is pressed, cast to Goal;
        // with no selection nothing happens and the window stays open.
        Goal selectedGoal = (Goal)FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
        if (selectedGoal != null) {
            
            // get the inputs
            String name = nameTextField.getText();
            String priority = (String)priorityComboBox.getSelectedItem();
            
            Date startDate = startDateChooser.getDate();
            Date completionDate = completionDateChooser.getDate();
            
            // validate the inputs
            boolean inputsAreValid = validateInputs(name, priority, startDate, completionDate);
            if (inputsAreValid) {
                
                // load a Goal with the new data
                selectedGoal.setName(name);
                // Unlike the add path, dates are passed as Date objects rather than calendars, and
                // the fields are written before the parent is resolved.
                selectedGoal.setPriority((String)priorityComboBox.getSelectedItem());
                selectedGoal.setStartDate(startDateChooser.getDate());
                selectedGoal.setCompletionDate(completionDateChooser.getDate());
                selectedGoal.setDescription(descriptionTextArea.getText());
                
                // get the parent ID
                String parentId = null;
                Object parentItem = parentComboBox.getSelectedItem();
                // PARENT_NONE maps to ID_NO_PARENT; any other selection is treated as a
                // GoalTreeNode.
                if (parentItem instanceof String && Constants.PARENT_NONE.equals(parentItem)) {
                    parentId = Constants.ID_NO_PARENT;
                } else {
                    parentId = ((GoalTreeNode)parentItem).getId();
                }
                // The comparison must happen before setParentId, or the change could never be
                // detected; only a changed parent triggers a tree rebuild.
                boolean parentChanged = !parentId.equals(selectedGoal.getParentId());
                selectedGoal.setParentId(parentId);
                if (parentChanged) {
                    FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().rebuildTreeFromHashtable();
                }
                
                // close this Window
                closeWindow();
                
                // save
                FenriRel.instance.saveFile();
                
                // refresh the suggested goal
                FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
                
                // refresh the goal tree, if necessary
                if (parentChanged) {
                    GoalTreeModel treeModel = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel();
                    // After the rebuild, listeners are told that the whole structure under the
                    // root has changed.
                    treeModel.nodeStructureChanged((TreeNode)treeModel.getRoot());
                    
                    // The rebuilt tree has its own highlighted row, so update the selected node
                    GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().updateSelectedNode();
                    // The menu and toolbar enable their buttons according to the node now selected
                    // in the rebuilt tree.
                    FenriRel.instance.getMenuBar().refreshButtonsEnabledState(selectedNode);
                    FenriRel.instance.getToolBar().refreshButtonsEnabledState(selectedNode);
                } else {
                    // Without a parent change only this node is reloaded, so its row shows the new
                    // values.
                    FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().reload(selectedGoal);
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.fenrirel.windows.ItemWindow#clearInputs()
     */
    protected void clearInputs() {
        // Restores the same defaults addComponents sets: empty text, priority "A", start now, no
        // completion date, all checklist boxes unticked.
        nameTextField.setText("");
        priorityComboBox.setSelectedIndex(0);
        descriptionTextArea.setText("");
        startDateChooser.setDate(new Date());
        completionDateChooser.setDate(null);
        specificCheckBox.setSelected(false);
        measurableCheckBox.setSelected(false);
        attainableCheckBox.setSelected(false);
        realisticCheckBox.setSelected(false);
        timeBoundCheckBox.setSelected(false);
    }
    
    /**
     * Refresh the list of items in the Parent combo box.
     */
    private void refreshParentComboBoxItems() {
        
        // Rebuilt on each display so the list reflects the current tree; the first item added,
        // PARENT_NONE, becomes the default selection.
        parentComboBox.removeAllItems();
        
        // special entry for no parent
        parentComboBox.addItem(Constants.PARENT_NONE);
        
        // add all the nodes
        GoalTreeModel goalTreeModel = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel();
        if (goalTreeModel != null) {
            // Hashtable enumeration order is unspecified, so parents are listed in hash order, not
            // tree order; each node is shown by its toString.
            Hashtable<String, GoalTreeNode> hashtable = goalTreeModel.getAllTreeNodes();
            if (hashtable != null) {
                GoalTreeNode node = null;
                Enumeration<GoalTreeNode> nodesEnumeration = hashtable.elements();
                while (nodesEnumeration.hasMoreElements()) {
                    node = nodesEnumeration.nextElement();
                    parentComboBox.addItem(node);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.fenrirel.windows.ItemWindow#displayAdd()
     */
    public void displayAdd() {
        
        // re-initialize the parent list
        refreshParentComboBoxItems();
        
        // select the selected goal, if possible
        GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
        // Preselects the spreadsheet's selected goal as parent, so by default the new goal goes
        // under it.
        if (selectedNode != null) {
            parentComboBox.setSelectedItem(selectedNode);
        }
        
        centerWindowOnScreen(this.getWidth(), this.getHeight());
        
        // Pressing Enter anywhere in the window triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        
        // The title must be set before the user can press OK, because the OK listener dispatches
        // on it.
        this.setTitle(Constants.ADD_GOAL_WINDOW_TITLE);
        
        this.setVisible(true);
        
        // Focus is requested after the window is visible so the name field gets the caret.
        nameTextField.requestFocus();
    }
    
    /* (non-Javadoc)
     * @see com.fenrirel.windows.ItemWindow#displayEdit()
     */
    public void displayEdit() {
        
        // With no selected goal the window is not shown at all.
        Goal selectedGoal = (Goal)FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
        if (selectedGoal != null) {
            
            nameTextField.setText(selectedGoal.getName());
            
            initParentComboBoxForEditGoal(selectedGoal);
            
            priorityComboBox.setSelectedItem(selectedGoal.getPriority());
            
            // Stored dates are strings in the same yyyy-MM-dd format as the choosers; if the start
            // date fails to parse, the completion date is not set either and both keep their
            // previous values.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                startDateChooser.setDate(dateFormat.parse(selectedGoal.getStartDate()));
                completionDateChooser.setDate(dateFormat.parse(selectedGoal.getCompletionDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            descriptionTextArea.setText(selectedGoal.getDescription());
            
            centerWindowOnScreen(this.getWidth(), this.getHeight());
            
            this.getRootPane().setDefaultButton(okButton);
            
            this.setTitle(Constants.EDIT_GOAL_WINDOW_TITLE);
            
            this.setVisible(true);
        }
    }
    
    /**
     * Initialize the Parent combo box for an Edit Goal operation.
     * @param goalBeingEdited -- The Goal being edited.
     */
    private void initParentComboBoxForEditGoal(Goal goalBeingEdited) {
        
        refreshParentComboBoxItems();
        
        // remove all descendants
        GoalTreeNode subtreeNode = null;
        // Removing the edited goal's subtree entries from the list keeps it from being made a
        // child of itself or of one of its descendants.
        Enumeration<GoalTreeNode> subtreeNodes = goalBeingEdited.breadthFirstEnumeration();
        while (subtreeNodes.hasMoreElements()) {
            subtreeNode = subtreeNodes.nextElement();
            
            // remove the node from the combo box
            parentComboBox.removeItem(subtreeNode);
        }
        
        // select the parent
        GoalTreeNode parentNode = null;
        Hashtable<String, GoalTreeNode> hashtable = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().getAllTreeNodes();
        // The parent is looked up by ID in the node table; when no node matches, PARENT_NONE stays
        // selected.
        parentNode = hashtable.get(goalBeingEdited.getParentId());
        if (parentNode != null) {
            parentComboBox.setSelectedItem(parentNode);
        }
    }
    
    /**
     * Validate the inputs.
     * @return boolean -- True if valid, false otherwise.
     */
    private boolean validateInputs(
        String name,
        String priority,
        Date startDate,
        Date completionDate) {
        
        boolean isValid = true;
        
        String errorMessage = "";
        
        // Checks run in order, and only the first missing input is reported; a whitespace-only
        // name passes.
        if (name == null || "".equals(name)) {
            isValid = false;
            errorMessage = "Please enter a name.";
        } else if (priority == null || "".equals(priority)) {
            isValid = false;
            errorMessage = "Please select a priority.";
        } else if (startDate == null) {
            isValid = false;
            errorMessage = "Please select a start date.";
        } else if (completionDate == null) {
            isValid = false;
            errorMessage = "Please select a completion date.";
        }
        
        if (!isValid) {
            // The error dialog is centred on this window.
            JOptionPane.showMessageDialog(this, errorMessage, "Missing Input", JOptionPane.ERROR_MESSAGE);
        }
        
        return isValid;
    }

    /**
     * Inner class for the popup listener for the drop-down combo box.
     *
     */
    private class DropDownWidthListener implements PopupMenuListener {

        /*
         * This method automatically resizes a fixed-width popup list to the length 
         * of the longest item.
         */
        
        boolean stateCmb = false;
        
        public DropDownWidthListener() {
        }
        
        /**
         * Widens the combo box to the longest item plus 22 pixels while the popup is laid out. On
         * the first call stateCmb is false, so a cancel is fired; popupMenuCanceled sets stateCmb
         * and reopens the popup, which re-enters here with the box still wide and skips the
         * cancel. The box then returns to 140 pixels, while the popup keeps the wider size. For
         * example, a 200-pixel item gives a 222-pixel popup.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            JComboBox cmb = (JComboBox)evt.getSource();
            
            int maxItemWidth = getMaxItemWidth(cmb);
            if (maxItemWidth + 22 > cmb.getWidth())
                cmb.setSize(maxItemWidth + 22, cmb.getHeight());
            
            if (!stateCmb){
                cmb.firePopupMenuCanceled();
            }
            stateCmb = false;
            // Clearing the flag and restoring COMBO_BOX_WIDTH keeps the visible field at its fixed
            // size and makes the next opening repeat the cancel-and-reopen cycle.
            cmb.setSize(COMBO_BOX_WIDTH, cmb.getHeight());
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            stateCmb = false;
        }

        /**
         * Sets the flag so the popup reopened here is not cancelled again.
         */
        public void popupMenuCanceled(PopupMenuEvent evt) {
            JComboBox cmb = (JComboBox)evt.getSource();
            stateCmb = true;
            cmb.showPopup();
        }

        /**
         * Measures each item's toString in the combo's current font; an empty combo gives 0.
         */
        private int getMaxItemWidth(JComboBox comboBox) {
            FontMetrics fontMetrics = comboBox.getFontMetrics(comboBox.getFont());
            
            int maxWidth = 0;
            String item = null;
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                item = comboBox.getItemAt(i).toString();
                if (fontMetrics.stringWidth(item) > maxWidth) {
                    maxWidth = fontMetrics.stringWidth(item);
                }
            }
            
            return maxWidth;
        }
    } // end inner class DropDownWidthListener
    
	
}
