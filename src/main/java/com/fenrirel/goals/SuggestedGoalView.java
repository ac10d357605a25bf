package com.fenrirel.goals;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * SuggestedGoalView JPanel displays the most urgent goal.
 * 	- Exception is if all goals are completed (or not started), or if there are no goals at all. In that case,
 *	  it displays a message stating so.
 **/
public class SuggestedGoalView extends JPanel {
	
	/**
	 * Suggested goal text displayed on the panel before the goal's name.
	 **/
	private final String SUGGESTED_TEXT = "Suggested goal to work on now:";
	
	/**
	 * An instance of this class.
	 **/
	private SuggestedGoalView instance = null;
	
	/**
	 * JLabel that displays the suggested goal text and suggested goal.
	 **/
	private JLabel suggestedLabel = null;
	
	/**
	 * SuggestedGoalView constructor.
	 **/
	public SuggestedGoalView() {
		// The close button's listener uses this reference to hide this panel.
		instance = this;
		initPanel();
		addComponents();
	}
	
	/**
	 * Called to initialize the panel.
	 **/
	private void initPanel() {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		// In the tab's south region only the height, 75, matters; the width stretches.
		setPreferredSize(new Dimension(100, 75));
	}
	
	/**
	 * Called to add suggestedLabel and close button to the panel.
	 **/
	private void addComponents() {
		
		// Add suggestedLabel to the west.
		suggestedLabel = new JLabel(SUGGESTED_TEXT);
		suggestedLabel.setFont(new Font(suggestedLabel.getFont().getName(), Font.PLAIN, 15));
		add(suggestedLabel, BorderLayout.WEST);
		
		// Create a panel and add it to the north.
		JPanel xButtonPanel = new JPanel();
		xButtonPanel.setLayout(new BorderLayout());
		xButtonPanel.setBackground(Color.WHITE);
		xButtonPanel.setPreferredSize(new Dimension(25, 20));
		add(xButtonPanel, BorderLayout.NORTH);
		
		// Add the close button to the east.
		JButton xButton = new JButton("x");
		xButton.setFont(new Font(xButton.getFont().getName(), Font.BOLD, 16));
		xButton.setBorderPainted(false);
		xButton.setContentAreaFilled(false);
		xButton.setFocusPainted(false);
		xButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Close the SuggestedGoalView and deselect the suggested goal on the menu.
				instance.setVisible(false);
				// Keep the menu's toggle in step with the panel's visibility.
				FenriRel.instance.getMenuBar().setSuggestedGoalSelected(false);
				
				// Set the preference so that the SuggestedGoalView will be hidden when the application is started.
				FenriRel.ConfigData.suggestedGoalViewOpen = false;
				// The closed state is persisted right away for the currently opened file, so
				// getOpenedFile must not be null here.
				Utils.writeConfigFile(FenriRel.instance.getOpenedFile().getPath());
			}
		});
		xButtonPanel.add(xButton, BorderLayout.EAST);
		
		// Create a spacer panel and add it to the south.
		JPanel spacePanel = new JPanel();
		spacePanel.setBackground(Color.WHITE);
		spacePanel.setPreferredSize(new Dimension(25, 20));
		add(spacePanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Called to refresh the suggested goal displayed on the panel.
	 **/
	public void refreshSuggestedGoal() {
		
		// Constants.
		final String NO_SUGGESTED_GOAL = "All goals are completed, not started, or no goals exist.";
		final int LEFT_INDENT_SPACES = 3;
		
		// Get the root node on the tree.
		GoalTreeModel goalTreeModel = FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) goalTreeModel.getRoot();
		
		// All Goals that are tied for "most urgent".
		HashSet<Goal> mostUrgentGoals = new HashSet<Goal>();
		
		// Alias to the most urgent goals' completion date.
		GregorianCalendar earliestCompletionDate = null;
		
		// Cycle through the tree and find a goal that needs to be completed the soonest.
		Enumeration<DefaultMutableTreeNode> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {

			DefaultMutableTreeNode node = nodes.nextElement();

			// If an item in the tree is a Goal, perform the following:
			if (node instanceof Goal) {
			
				// Get the goal.
				Goal goal = (Goal) node;
				
				// Date.getYear counts from 1900, hence the offset. Building the calendar from
				// year, month and day drops the time of day, so a goal whose start date is today
				// passes the check below.
				Date date = new Date();
				GregorianCalendar today = new GregorianCalendar(date.getYear() + 1900, date.getMonth(), date.getDate());
				
				// If the goal is not complete...
				if (!(goal.isComplete()) &&
				    (today.compareTo(goal.getStartDateCalendar()) >= 0)) { // ...and today's date >= start date...
					
					// ...then get the completion date.
					GregorianCalendar completionDate = goal.getCompletionDateCalendar();
					
					// If the goal's completion date is before the most urgent completion date (or if the most urgent
					// completion date has't been set yet), then make the goal the most urgent (earliest completion
					// date) goal.
					if (earliestCompletionDate == null || completionDate.before(earliestCompletionDate)) {
						earliestCompletionDate = completionDate;
						mostUrgentGoals.clear();
						mostUrgentGoals.add(goal);
					}
					// Might have multiple goals that have to be completed the soonest.
					else if (completionDate.compareTo(earliestCompletionDate) == 0) {
						mostUrgentGoals.add(goal);
					}
				}
			}
		}

		String htmlLeftIndent = "";
		// HTML collapses plain spaces, so the three-space indent is made of &nbsp; entities.
		for (int i = 0; i < LEFT_INDENT_SPACES; i++) {
			htmlLeftIndent += "&nbsp;";
		}
		
		// If no goals are not complete or not started, or if no goals exist, display the nothing suggested string.
		if (mostUrgentGoals.size() == 0) {
			suggestedLabel.setText("<html>" + htmlLeftIndent + SUGGESTED_TEXT + " <b>"
					+ NO_SUGGESTED_GOAL + "</b></html>");

			return;
		}
		
		Goal suggestedGoal = null;
		// "Z" is a ceiling: a goal wins only if its priority sorts strictly before it as a string,
		// and lower strings rank higher. If no tied goal qualifies, suggestedGoal stays null and
		// the label keeps its previous text.
		String highestPriority = "Z";
		// HashSet order is unspecified. Among tied goals with equal priority, whichever is met
		// first wins.
		for (Goal g : mostUrgentGoals) {
			if (g.getPriority().compareTo(highestPriority) < 0) {
				highestPriority = g.getPriority();
				suggestedGoal = g;
			}
		}
		
		if (suggestedGoal != null) {
			suggestedLabel.setText("<html>" + htmlLeftIndent + SUGGESTED_TEXT + " <b>"
				+ suggestedGoal.getName() + "</b></html>");
		}
	}
}
