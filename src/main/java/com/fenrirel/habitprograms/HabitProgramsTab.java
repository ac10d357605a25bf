package com.fenrirel.habitprograms;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * JPanel that holds the HabitProgramsSpreadsheet (the list of habit programs) and the
 * HabitProgramCalendarView (the two-month calendar of the selected program).
 **/
public class HabitProgramsTab extends JPanel {

	/**
	 * HabitProgramsSpreadsheet JPanel that holds the table of programs.
	 **/
	private HabitProgramsSpreadsheet habitProgramsSpreadsheet = null;

	/**
	 * HabitProgramCalendarView JPanel that shows the selected program's check marks.
	 **/
	private HabitProgramCalendarView habitProgramCalendarView = null;

	/**
	 * HabitProgramsTab constructor.
	 **/
	public HabitProgramsTab() {

		// The spreadsheet takes all space the calendar view does not use.
		super(new BorderLayout());

		habitProgramsSpreadsheet = new HabitProgramsSpreadsheet();
		add(habitProgramsSpreadsheet, BorderLayout.CENTER);

		// The calendar view has a fixed layout taller than most screens, so it scrolls.
		habitProgramCalendarView = new HabitProgramCalendarView();
		add(new JScrollPane(habitProgramCalendarView), BorderLayout.EAST);
	}

	public HabitProgramsSpreadsheet getHabitProgramsSpreadsheet() {
		return habitProgramsSpreadsheet;
	}

	public HabitProgramCalendarView getHabitProgramCalendarView() {
		return habitProgramCalendarView;
	}
}
