/*
 * Holds the shared constants that the rest of the program reads: product and file naming, XML
 * element names for saved goal, habit program and password data, window titles, tab indexes,
 * status strings, config-file keys and row colours. These values are only named here; the code
 * that reads them decides what each one means. The button listeners, for example, compare the
 * selected tab with the tab indexes and filter habit program rows by the status strings.
 */
package com.fenrirel.common;

import java.awt.Color;

import javax.swing.filechooser.FileNameExtensionFilter;

public class Constants
{
	// Version number of the program
	public static final double VERSION = 1.0;
	
	public static final String PRODUCT_NAME = "Goal Planner Plus";
	
	/**
	 * Given without a leading dot, which is the form FileNameExtensionFilter expects for the
	 * extensions it matches.
	 */
	public static final String FILE_EXTENSION = "gpp";
	
	public static final FileNameExtensionFilter FILE_EXTENSION_FILTER = new FileNameExtensionFilter("Goal Planner Plus Files (*.gpp)", FILE_EXTENSION);
	
	public static final int TRIAL_PERIOD_DAYS = 30;
	
	// XML tags for goal/category data
	public static final String DATA_TAG = "Data";
	public static final String GOAL_TREE_TAG = "GoalTree";
	public static final String GOAL_TAG = "Goal";
	public static final String ID_TAG = "ID";
	public static final String PARENT_ID_TAG = "ParentID";
	public static final String NAME_TAG = "Name";
	public static final String PRIORITY_TAG = "Priority";
	public static final String START_DATE_TAG = "StartDate";
	public static final String COMPLETION_DATE_TAG = "CompletionDate";
	public static final String DESCRIPTION_TAG = "Description";
	public static final String IS_COMPLETE_TAG = "IsComplete";
	public static final String CATEGORY_TAG = "Category";
	
	// XML tags for habit program data
	public static final String HABIT_PROGRAMS_SET_TAG = "HabitProgramsSet";
	public static final String HABIT_PROGRAM_TAG = "HabitProgram";
	public static final String NUMBER_OF_DAYS_TAG = "NumberOfDays";
	public static final String CHECKMARK_TAG = "Checkmark";
	
	// XML tags for password information
	public static final String PASSWORD_INFO_TAG = "PasswordInfo";
	public static final String PASSWORD_TAG = "Password";
	public static final String PASSWORD_HINT_TAG = "PasswordHint";

	/**
	 * A string rather than an int, so it can be compared directly with a parent ID read as XML
	 * text.
	 */
	public static final String ID_NO_PARENT = "-1";
	public static final String PARENT_NONE = "-- None --";
	
	// Window titles
	public static final String ADD_GOAL_WINDOW_TITLE = "Add Goal";
	public static final String EDIT_GOAL_WINDOW_TITLE = "Edit Goal";
	public static final String ADD_CATEGORY_WINDOW_TITLE = "Add Category";
	public static final String EDIT_CATEGORY_WINDOW_TITLE = "Edit Category";
	public static final String ADD_HABIT_PROGRAM_WINDOW_TITLE = "Add Habit Program";
	public static final String EDIT_HABIT_PROGRAM_WINDOW_TITLE = "Edit Habit Program";
	public static final String NEW_PASSWORD_WINDOW_TITLE = "Set Password (Optional)";
	public static final String ENTER_PASSWORD_WINDOW_TITLE = "Enter Password";
	public static final String CHANGE_PASSWORD_WINDOW_TITLE = "Password";
	public static final String PREFERENCES_WINDOW_TITLE = "Preferences";
	public static final String ABOUT_WINDOW_TITLE = "About Goal Planner Plus";
	
	// Internal password
	public static final String ENCRYPTION_PASSWORD = "ENCRYPTION_PASSWORD_PLACEHOLDER";
	
	/**
	 * The edit and delete listeners compare FenriRel.instance.getSelectedTab() with these two
	 * values; a tab index that matches neither makes those listeners do nothing.
	 */
	public static final int GOALS_TAB = 0;
	public static final int HABIT_ESTABLISHING_PROGRAMS_TAB = 1;
	
	public static final String IMAGE_PATH = "/";
	public static final String SMALL_IMAGES_FOLDER = "small/";
	
	// Statuses
	public static final String STATUS_NOT_STARTED = "Not Started";
	public static final String STATUS_STARTED = "Started";
	/**
	 * Neither the show-completed nor the show-not-completed listener lists this status, so rows
	 * with it stay visible only after show-all clears the row filter.
	 */
	public static final String STATUS_OVERDUE = "Overdue";
	public static final String STATUS_COMPLETE = "Complete";
	
	// Name of the configuration data file
	public static final String CONFIG_FILENAME = "FenriRel.ini";
	
	// Config file keywords
	public static final String CONFIG_TRUE = "TRUE";
	public static final String CONFIG_FALSE = "FALSE";
	public static final String CONFIG_VERSION = "VERSION";
	public static final String CONFIG_OPENED_FILE = "OPENED_FILE";
	/**
	 * The key text is CREATED, not a copy of the field name, so a search for the name will not
	 * find it in the config file.
	 */
	public static final String CONFIG_INSTALLED_ON = "CREATED";
	public static final String CONFIG_CONFIRM_SUBGOAL_DELETION = "CONFIRM_SUBGOAL_DELETION";
	public static final String CONFIG_ROW_HIGHLIGHTING_ON = "ROW_HIGHLIGHTING_ON";
	public static final String CONFIG_SUGGESTED_GOAL_VIEW_OPEN = "SUGGESTED_GOAL_VIEW_OPEN";
	public static final String CONFIG_LICENSE_KEY = "LICENSE_KEY";
	
	/**
	 * Colour components are red, green, blue, each from 0 to 255.
	 */
	public static final Color COMPLETE_ROW_COLOR = new Color(198, 255, 179);
	public static final Color NOT_STARTED_ROW_COLOR = new Color(216, 216, 216);
	public static final Color OVERDUE_ROW_COLOR = new Color(255, 179, 181);
	
	public static final String NO_PASSWORD = "$#NO_PASSWORD#$";
	public static final String NO_PASSWORD_HINT = "$#NO_HINT#$";
}
