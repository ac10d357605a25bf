package com.fenrirel.goals;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * JPanel that holds GoalsSpreadsheet JPanel (that panel displays treeTable) and SuggestedGoalView JPanel (that panel
 * displays the most urgent goal).
 **/
public class GoalsTab extends JPanel {

	/**
	 * GoalsSpreadsheet JPanel that holds the treeTable.
	 **/
	private GoalsSpreadsheet goalsSpreadsheet = null;
	
	/**
	 * SuggestedGoalView JPanel that displays the most urgent goal.
	 **/
	private SuggestedGoalView suggestedGoalView = null;

	/**
	 * GoalsTab constructor.
	 **/
	public GoalsTab() {
		
		// BorderLayout lets the spreadsheet take all space the suggestion panel does not use.
		super(new BorderLayout());
		
		// Initialize the goalsSpreadsheet and add it to be centered.
		goalsSpreadsheet = new GoalsSpreadsheet();
		add(goalsSpreadsheet, BorderLayout.CENTER);
		
		// Initialize the suggestedGoalView and add it to be south-center.
		suggestedGoalView = new SuggestedGoalView();
		// The south region uses the panel's preferred height, which is 75 pixels.
		add(suggestedGoalView, BorderLayout.SOUTH);
	}
	
	/**
	 * Called to get the goals spreadsheet held by the tab.
	 *
	 * @return  GoalsSpreadsheet JPanel.
	 **/
	public GoalsSpreadsheet getGoalsSpreadsheet() {
		return goalsSpreadsheet;
	}

	/**
	 * Called to get the suggested goal view held by the tab.
	 *
	 * @return  SuggestedGoalView JPanel.
	 **/
	public SuggestedGoalView getSuggestedGoalView() {
		return suggestedGoalView;
	}
}
