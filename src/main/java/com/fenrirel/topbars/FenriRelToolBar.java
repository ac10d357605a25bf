/*
 * Builds the application's fixed horizontal toolbar and keeps its buttons' enabled and selected
 * states in step with what the user has selected. The constructor lays out every button once
 * through addButtons. Only the add-category, add-goal and help buttons start enabled; callers then
 * change states through the refresh and setter methods. The three filter toggles share one
 * ButtonGroup, so selecting one deselects the others. Each click goes to a listener from
 * ButtonListeners, except help, which calls Utils.openHelpFile directly.
 */
package com.fenrirel.topbars;

import com.fenrirel.common.ButtonListeners;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class FenriRelToolBar extends JToolBar {
	
	private JButton addCategoryButton = null;
	private JButton addGoalButton = null;
	private JButton addProgramButton = null;
	private JButton editButton = null;
	private JButton deleteButton = null;
	private JButton cutButton = null;
	private JButton copyButton = null;
	private JButton pasteButton = null;
	private JButton completeButton = null;
	private JButton notCompleteButton = null;
	private JButton helpButton = null;
	
	/**
	 * Holds the filter toggles so at most one is selected at a time; clearFilterButtonsSelection
	 * empties it.
	 */
	private ButtonGroup filtersButtonGroup = null;
	private JToggleButton showAllButton = null;
	private JToggleButton showCompletedButton = null;
	private JToggleButton showNotCompletedButton = null;
	
	public FenriRelToolBar() {
		super(SwingConstants.HORIZONTAL);
		this.setFloatable(false);
		addButtons();
	}

	/**
	 * Adds the buttons in display order, with a separator between the add, edit/delete, clipboard,
	 * completion, filter and help clusters. The fields must be assigned here before any refresh
	 * method or setEnabled runs, since those use them without null checks.
	 */
	private void addButtons() {
		addCategoryButton = makeButton(Utils.createImageIcon("/add_category.png"), "Add Category", new ButtonListeners.AddCategoryListener());
		add(addCategoryButton);
		addGoalButton = makeButton(Utils.createImageIcon("/add_goal.png"), "Add Goal", new ButtonListeners.AddGoalListener());
		add(addGoalButton);
		addProgramButton = makeButton(Utils.createImageIcon("/add_habit_program.png"), "Add Program", new ButtonListeners.AddProgramListener());
		addProgramButton.setEnabled(false);
		add(addProgramButton);
		addSeparator();
		
		editButton = makeButton(Utils.createImageIcon("/edit.png"), "Edit", new ButtonListeners.EditListener());
		editButton.setEnabled(false);
		add(editButton);
		deleteButton = makeButton(Utils.createImageIcon("/delete.png"), "Delete", new ButtonListeners.DeleteListener());
		deleteButton.setEnabled(false);
		add(deleteButton);
		addSeparator();
		
		cutButton = makeButton(Utils.createImageIcon("/cut.png"), "Cut", new ButtonListeners.CutListener());
		cutButton.setEnabled(false);
		add(cutButton);
		copyButton = makeButton(Utils.createImageIcon("/copy.png"), "Copy", new ButtonListeners.CopyListener());
		copyButton.setEnabled(false);
		add(copyButton);
		pasteButton = makeButton(Utils.createImageIcon("/paste.png"), "Paste", new ButtonListeners.PasteListener());
		pasteButton.setEnabled(false);
		add(pasteButton);
		addSeparator();
		
		completeButton = makeButton(Utils.createImageIcon("/complete_goal.png"), "Complete Goal", new ButtonListeners.CompleteGoalListener());
		completeButton.setEnabled(false);
		add(completeButton);
		notCompleteButton = makeButton(Utils.createImageIcon("/mark_goal_not_complete.png"), "Mark Goal as Not Complete",
				new ButtonListeners.MarkGoalNotCompleteListener());
		notCompleteButton.setEnabled(false);
		add(notCompleteButton);
		addSeparator();
		
		// The filter toggles are built by hand instead of through makeButton because they are
		// JToggleButtons, and each joins filtersButtonGroup before it is added to the bar.
		filtersButtonGroup = new ButtonGroup();
		showAllButton = new JToggleButton(Utils.createImageIcon("/show_all.png"));
		showAllButton.setToolTipText("Show All");
		showAllButton.addActionListener(new ButtonListeners.ShowAllListener());
		showAllButton.setEnabled(false);
		filtersButtonGroup.add(showAllButton);
		add(showAllButton);
		
		showCompletedButton = new JToggleButton(Utils.createImageIcon("/show_completed.png"));
		showCompletedButton.setToolTipText("Show Completed");
		showCompletedButton.addActionListener(new ButtonListeners.ShowCompletedListener());
		showCompletedButton.setEnabled(false);
		filtersButtonGroup.add(showCompletedButton);
		add(showCompletedButton);
		
		showNotCompletedButton = new JToggleButton(Utils.createImageIcon("/show_not_completed.png"));
		showNotCompletedButton.setToolTipText("Show Not Completed");
		showNotCompletedButton.addActionListener(new ButtonListeners.ShowNotCompletedListener());
		showNotCompletedButton.setEnabled(false);
		filtersButtonGroup.add(showNotCompletedButton);
		add(showNotCompletedButton);
		
		addSeparator();
		
		helpButton = makeButton(Utils.createImageIcon("/help.png"), "Help", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utils.openHelpFile();
			}
		});
		add(helpButton);
	}
	
	/**
	 * Creates an icon-only button; a null tooltip or listener is skipped, leaving the button
	 * without one.
	 */
	private JButton makeButton(Icon icon, String tooltip, ActionListener actionListener) {
		JButton button = new JButton(icon);
		if (tooltip != null) {
			button.setToolTipText(tooltip);
		}
		if (actionListener != null) {
			button.addActionListener(actionListener);
		}
		return button;
	}
	
	/**
	 * A selected node enables edit, delete, copy and cut, and null disables them. The completion
	 * pair stays off for a Category; any other node is cast to Goal and exactly one of the pair is
	 * enabled. For example, an incomplete goal enables Complete and disables Mark Not Complete.
	 * Paste and the add buttons are left unchanged.
	 */
	public void refreshButtonsEnabledState(GoalTreeNode forSelectedNode) {
		if (forSelectedNode == null) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			completeButton.setEnabled(false);
			notCompleteButton.setEnabled(false);
			copyButton.setEnabled(false);
			cutButton.setEnabled(false);
		}
		else {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
			copyButton.setEnabled(true);
			cutButton.setEnabled(true);
			if (forSelectedNode instanceof Category) {
				completeButton.setEnabled(false);
				notCompleteButton.setEnabled(false);
			}
			else {
				completeButton.setEnabled(!((Goal) forSelectedNode).isComplete());
				notCompleteButton.setEnabled(((Goal) forSelectedNode).isComplete());
			}
		}
	}
	
	/**
	 * Variant for the habit-program table: a row index of -1 means no row is selected and disables
	 * edit and delete, and any other index enables both; other buttons keep their state.
	 */
	public void refreshButtonsEnabledState(int selectedHabitProgramRow) {
		editButton.setEnabled(selectedHabitProgramRow != -1);
		deleteButton.setEnabled(selectedHabitProgramRow != -1);
	}
	
	/**
	 * This setter and the ones below check their field for null first, so an unassigned button is
	 * skipped instead of throwing.
	 */
	public void setPasteButtonEnabled(boolean isEnabled) {
		if (pasteButton != null) {
			pasteButton.setEnabled(isEnabled);
		}
	}
	
	public void setAddCategoryButtonEnabled(boolean isEnabled) {
		if (addCategoryButton != null) {
			addCategoryButton.setEnabled(isEnabled);
		}
	}
	
	public void setAddGoalButtonEnabled(boolean isEnabled) {
		if (addGoalButton != null) {
			addGoalButton.setEnabled(isEnabled);
		}
	}
	
	public void setAddProgramButtonEnabled(boolean isEnabled) {
		if (addProgramButton != null) {
			addProgramButton.setEnabled(isEnabled);
		}
	}
	
	public void setCutButtonEnabled(boolean isEnabled) {
		if (cutButton != null) {
			cutButton.setEnabled(isEnabled);
		}
	}
	
	public void setCopyButtonEnabled(boolean isEnabled) {
		if (copyButton != null) {
			copyButton.setEnabled(isEnabled);
		}
	}
	
	public void setCompleteGoalButtonEnabled(boolean isEnabled) {
		if (completeButton != null) {
			completeButton.setEnabled(isEnabled);
		}
	}
	
	public void setMarkGoalNotCompleteButtonEnabled(boolean isEnabled) {
		if (notCompleteButton != null) {
			notCompleteButton.setEnabled(isEnabled);
		}
	}
	
	public void setShowAllButtonEnabled(boolean isEnabled) {
		if (showAllButton != null) {
			showAllButton.setEnabled(isEnabled);
		}
	}
	
	public void setShowCompletedButtonEnabled(boolean isEnabled) {
		if (showCompletedButton != null) {
			showCompletedButton.setEnabled(isEnabled);
		}
	}
	
	public void setShowNotCompletedButtonEnabled(boolean isEnabled) {
		if (showNotCompletedButton != null) {
			showNotCompletedButton.setEnabled(isEnabled);
		}
	}
	
	/**
	 * setSelected does not fire an ActionEvent, so the filter listener is not run; because the
	 * toggles are grouped, selecting one clears the other two.
	 */
	public void setShowAllButtonSelected(boolean selected) {
		if (showAllButton != null) {
			showAllButton.setSelected(selected);
		}
	}
	
	public void setShowCompletedButtonSelected(boolean selected) {
		if (showCompletedButton != null) {
			showCompletedButton.setSelected(selected);
		}
	}
	
	public void setShowNotCompletedButtonSelected(boolean selected) {
		if (showNotCompletedButton != null) {
			showNotCompletedButton.setSelected(selected);
		}
	}
	
	/**
	 * Clearing through the group is the way to leave no filter selected, because
	 * setSelected(false) on a grouped toggle leaves it selected.
	 */
	public void clearFilterButtonsSelection() {	
		if (filtersButtonGroup != null) {
			filtersButtonGroup.clearSelection();
		}
	}
	
	/**
	 * Overrides JComponent.setEnabled to switch only the add-category, add-goal and help buttons;
	 * the other buttons keep whatever the refresh and setter methods last set.
	 */
	public void setEnabled(boolean enabled) {
		addCategoryButton.setEnabled(enabled);
		addGoalButton.setEnabled(enabled);
		helpButton.setEnabled(enabled);
	}
}
