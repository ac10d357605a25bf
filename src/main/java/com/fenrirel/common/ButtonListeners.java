package com.fenrirel.common;

import com.fenrirel.FenriRel;
import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeNode;
import com.fenrirel.habitprograms.HabitProgramsSpreadsheet;
import com.fenrirel.windows.CategoryWindow;
import com.fenrirel.windows.GoalWindow;
import com.fenrirel.windows.HabitProgramWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RowFilter;

/**
 * Static nested listeners that all act through FenriRel.instance, so that instance must be
 * set before any of them fires.
 */
public class ButtonListeners
{
	public static class AddCategoryListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// A missing window or one already showing is left alone, so a repeated click does not
			// call displayAdd again.
			CategoryWindow categoryWindow = FenriRel.instance.getCategoryWindow();
			
			// Make sure the add category window is not already visible
			if (categoryWindow != null && categoryWindow.isVisible() == false)
			{
				categoryWindow.displayAdd();
			}
		}
	}
	
	public static class AddGoalListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			GoalWindow goalWindow = FenriRel.instance.getGoalWindow();
			
			// Make sure the add goal window is not already visible
			if (goalWindow != null && goalWindow.isVisible() == false)
			{
				goalWindow.displayAdd();
			}
		}
	}
	
	public static class AddProgramListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			HabitProgramWindow habitProgramWindow = FenriRel.instance.getHabitProgramWindow();
			
			// Make sure the add habit program window is not already visible
			if (habitProgramWindow != null && habitProgramWindow.isVisible() == false)
			{
				habitProgramWindow.displayAdd();
			}
		}
	}
	
	public static class EditListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Determine selected tab
			int selectedTab = FenriRel.instance.getSelectedTab();
			// Any tab other than goals or habit programs makes this a no-op.
			if (selectedTab == Constants.GOALS_TAB)
			{
				processEditGoalTreeNode();
			}
			else if (selectedTab == Constants.HABIT_ESTABLISHING_PROGRAMS_TAB)
			{
				processEditHabitProgram();
			}
		}
		
		private void processEditGoalTreeNode()
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
			
			if (selectedNode != null)
			{
				// Determine if node is Category or goal
				if (selectedNode instanceof Category)
				{
					CategoryWindow categoryWindow = FenriRel.instance.getCategoryWindow();
					
					// Make sure the Category editing window is not already visible
					if (categoryWindow != null && categoryWindow.isVisible() == false)
					{
						categoryWindow.displayEdit();
					}
				}
				else if (selectedNode instanceof Goal)
				{
					GoalWindow goalWindow = FenriRel.instance.getGoalWindow();
					
					// Make sure the goal editing window is not already visible
					if (goalWindow != null && goalWindow.isVisible() == false)
					{
						goalWindow.displayEdit();
					}
				}
			}
		}
		
		private void processEditHabitProgram()
		{
			// Get the current selected overview row
			int selectedRow = FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedRow();
			
			// -1 is taken as no row selected, and then nothing opens.
			if (selectedRow != -1)
			{
				HabitProgramWindow editHabitProgramWindow = FenriRel.instance.getHabitProgramWindow();
				
				// Make sure the habit program editing window is not already visible
				if (editHabitProgramWindow != null && editHabitProgramWindow.isVisible() == false)
				{
					editHabitProgramWindow.displayEdit();
				}
			}
		}
	}
	
	public static class DeleteListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Determine selected tab
			int selectedTab = FenriRel.instance.getSelectedTab();
			if (selectedTab == Constants.GOALS_TAB)
			{
				processDeleteGoalTreeNode();
			}
			else if (selectedTab == Constants.HABIT_ESTABLISHING_PROGRAMS_TAB)
			{
				processDeleteHabitProgram();
			}
		}
		
		private void processDeleteGoalTreeNode()
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
			
			if (selectedNode != null)
			{
				// Check if goal has subgoals and if user wants to confirm subgoal deletion
				if (FenriRel.ConfigData.Preferences.confirmSubgoalDeletion == true && selectedNode.getChildCount() > 0)
				{
					FenriRel.instance.getConfirmDeletionWindow().display();
				}
				else
				{
					FenriRel.instance.getGoalsSpreadsheet().delete(selectedNode);
				}
			}
		}
		
		private void processDeleteHabitProgram()
		{
			int overviewRow = FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedRow();
			
			if (overviewRow != -1)
			{
				FenriRel.instance.getHabitProgramsSpreadsheet().deleteHabitProgram(overviewRow);
			}
		}
	}
	
	public static class CompleteGoalListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();

			// Categories are never marked complete; only Goal nodes pass.
			if (selectedNode != null && selectedNode instanceof Goal)
			{
				((Goal)selectedNode).setComplete(true);
				
				// Set tree model as changed
				FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().reload(selectedNode);
				
				// Selected node has changed, so update it
				selectedNode = FenriRel.instance.getGoalsSpreadsheet().updateSelectedNode();
				
				// Refresh menu bar and tool bar buttons enabled state
				FenriRel.instance.getMenuBar().refreshButtonsEnabledState(selectedNode);
				// Both bars are refreshed with the updated node, because enabled states depend on
				// completion.
				FenriRel.instance.getToolBar().refreshButtonsEnabledState(selectedNode);
				
				// Save to data file
				FenriRel.instance.saveFile();
				
				// Runs after the save, once the new completion state is in place.
				FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
			}
		}
	}
	
	public static class MarkGoalNotCompleteListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();

			if (selectedNode != null && selectedNode instanceof Goal)
			{
				((Goal)selectedNode).setComplete(false);
				
				// Set tree model as changed
				FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().reload(selectedNode);
				
				// Selected node has changed, so update it
				selectedNode = FenriRel.instance.getGoalsSpreadsheet().updateSelectedNode();
				
				// Refresh menu bar and tool bar buttons enabled state
				FenriRel.instance.getMenuBar().refreshButtonsEnabledState(selectedNode);
				FenriRel.instance.getToolBar().refreshButtonsEnabledState(selectedNode);
				
				// Save to data file
				FenriRel.instance.saveFile();
				
				FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
			}
		}
	}
	
	public static class CutListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
			
			// Paste is enabled only when something was actually cut.
			if (selectedNode != null)
			{
				// Cut goal tree node
				FenriRel.instance.getGoalsSpreadsheet().getClipboard().cut(selectedNode);
				
				// Enable paste menu and tool bar item
				FenriRel.instance.getMenuBar().setPasteMenuItemEnabled(true);
				FenriRel.instance.getToolBar().setPasteButtonEnabled(true);
			}
		}
	}
	
	public static class CopyListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();

			// Paste is enabled only when something was actually copied.
			if (selectedNode != null)
			{
				// Copy goal tree node
				FenriRel.instance.getGoalsSpreadsheet().getClipboard().copy(selectedNode);
				
				// Enable paste menu and tool bar item
				FenriRel.instance.getMenuBar().setPasteMenuItemEnabled(true);
				FenriRel.instance.getToolBar().setPasteButtonEnabled(true);
			}
		}
	}
	
	public static class PasteListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Get current selected node
			GoalTreeNode selectedNode = FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
			
			// Paste goal tree node
			FenriRel.instance.getGoalsSpreadsheet().getClipboard().paste(selectedNode);
		}
	}
	
	public static class ShowAllListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Reset filters on table row sorter
			FenriRel.instance.getHabitProgramsSpreadsheet().getTableRowSorter().setRowFilter(null);
			
			// Update the selected states
			FenriRel.instance.getToolBar().setShowAllButtonSelected(true);
			// Tool bar and menu bar are both updated so their selected items stay in step.
			FenriRel.instance.getMenuBar().setShowAllMenuItemSelected(true);
			
			// Filter state 1 is all, 2 is completed and 3 is not completed, as set by these three
			// listeners.
			FenriRel.instance.getHabitProgramsSpreadsheet().setFilterState(1);
		}
	}
	
	/**
	 * Passes a habit program row only when its status matches one of the given strings exactly,
	 * case included.
	 */
	private static class HabitProgramStatusFilter extends RowFilter<HabitProgramsSpreadsheet.HabitProgramsTableModel, Object>
	{
		private String[] statuses;
		
		public HabitProgramStatusFilter(String[] statuses)
		{
			this.statuses = statuses;
		}
		
		public boolean include(Entry<? extends HabitProgramsSpreadsheet.HabitProgramsTableModel, ? extends Object> entry)
		{
			HabitProgramsSpreadsheet.HabitProgramsTableModel tableModel = entry.getModel();
			// For a table row sorter the identifier is the model row index, so the model lookup
			// below stays correct after sorting or filtering.
			int modelRow = (Integer)entry.getIdentifier();
			
			// Column 1 must hold the status as a String. Another type fails the cast, and a null
			// status throws on equals.
			String rowStatus = (String)tableModel.getValueAt(modelRow, 1);
			
			// An empty statuses array excludes every row.
			for (int i=0; i<statuses.length; i++)
			{
				if (rowStatus.equals(statuses[i]))
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	public static class ShowCompletedListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Set filter on table row sorter to only include the completed status
			String[] statusesToMatch = new String[] {Constants.STATUS_COMPLETE};
			FenriRel.instance.getHabitProgramsSpreadsheet().getTableRowSorter().setRowFilter(new HabitProgramStatusFilter(statusesToMatch));
			
			// Update the selected states
			FenriRel.instance.getToolBar().setShowCompletedButtonSelected(true);
			FenriRel.instance.getMenuBar().setShowCompletedMenuItemSelected(true);
			
			FenriRel.instance.getHabitProgramsSpreadsheet().setFilterState(2);
		}
	}
	
	public static class ShowNotCompletedListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Set filter on table row sorter to only include the not started and started statuses
			String[] statusesToMatch = new String[] {Constants.STATUS_NOT_STARTED, Constants.STATUS_STARTED};
			FenriRel.instance.getHabitProgramsSpreadsheet().getTableRowSorter().setRowFilter(new HabitProgramStatusFilter(statusesToMatch));
			
			// Update the selected states
			FenriRel.instance.getToolBar().setShowNotCompletedButtonSelected(true);
			FenriRel.instance.getMenuBar().setShowNotCompletedMenuItemSelected(true);
			
			FenriRel.instance.getHabitProgramsSpreadsheet().setFilterState(3);
		}
	}
}
