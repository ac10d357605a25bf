/*
 * Tests the habit programs tab (tab 1) by adding programs through their dialog, checking days on
 * the calendar view, and using the filters, Edit and Delete. Table contents are read one column at
 * a time as semicolon-separated text: column 0 holds the name, 1 the status, 3 the checked days
 * and 4 the days left. Days are checked by calling the mouse listeners of the bottom calendar's
 * day squares directly. The last test works on a HabitProgram object alone to check how the
 * unbroken run of check marks is counted.
 */
package com.fenrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrirel.habitprograms.HabitProgram;
import com.fenrirel.habitprograms.HabitProgramCalendar;
import com.fenrirel.habitprograms.HabitProgramsSpreadsheet;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class HabitProgramsTest extends GuiTestBase {

  private HabitProgramsSpreadsheet spreadsheet() {
    return app.getHabitProgramsSpreadsheet();
  }

  private JTable table() {
    // The spreadsheet holds one JTable, taken as the first one found.
    return components(spreadsheet(), JTable.class).get(0);
  }

  /** The shown rows' cells in one column. */
  private String column(int column) {
    // Each cell is followed by a semicolon, so two rows give "Run;Read;" and an empty table gives
    // "".
    return onEdt(() -> {
      StringBuilder cells = new StringBuilder();
      for (int row = 0; row < table().getRowCount(); row++) {
        cells.append(table().getValueAt(row, column)).append(";");
      }
      return cells.toString();
    });
  }

  private void addProgram(String name, int startDaysFromToday, String days) {
    menu("Add Program");
    JDialog window = dialog("Add Habit Program");
    // The three texts fill the name, days and description fields in that order.
    type(window, name, days, "About " + name);
    // Only the start date chooser is set, from a millisecond offset to today.
    onEdt(() -> components(window, JDateChooser.class).get(0).setDate(
        new Date(System.currentTimeMillis() + startDaysFromToday * 24L * 3600 * 1000)));
    click(window, "OK");
    waitFor(() -> !window.isShowing());
  }

  private HabitProgramCalendar calendar(int index) {
    // Index 0 is the earlier month and index 1 the current month, as the first test checks.
    return components(app.getHabitProgramCalendarView(), HabitProgramCalendar.class).get(index);
  }

  /** Clicks a day of the month the bottom calendar shows. */
  private void clickDay(int day) {
    onEdt(() -> {
      // Every label showing this day number counts; its parent is the day's square, whose mouse
      // listeners are called directly with a release event.
      for (JLabel label : components(calendar(1), JLabel.class)) {
        if (String.valueOf(day).equals(label.getText())) {
          Component square = label.getParent();
          for (java.awt.event.MouseListener listener : square.getMouseListeners()) {
            listener.mouseReleased(new MouseEvent(square, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 5, 5, 1, false));
          }
        }
      }
    });
  }

  @Test
  public void programsAreListedAndDaysAreCheckedOnTheCalendar() {
    // Switches to the habit programs tab first, since Add Program is only enabled there.
    onEdt(() -> app.setSelectedTab(1));
    addProgram("Run", 0, "3");
    addProgram("Read", -5, "10");
    assertEquals("Run;Read;", column(0));
    assertEquals("Started;Started;", column(1));
    // A new program has no checked days, and its days left equal the number of days it was given.
    assertEquals("0;0;", column(3));
    assertEquals("3;10;", column(4));
    // Edit stays disabled until a program row is selected.
    assertFalse(menuEnabled("Edit"));

    selectRow(1, "Run");
    assertTrue(menuEnabled("Edit"));
    GregorianCalendar today = new GregorianCalendar();
    assertTrue(calendar(1).isVisible());
    assertEquals(today.get(GregorianCalendar.MONTH), calendar(1).getMonth());
    // Adding 11 before taking the remainder gives the previous month and wraps January (0) to
    // December (11).
    assertEquals((today.get(GregorianCalendar.MONTH) + 11) % 12, calendar(0).getMonth());

    // The arrows move both months.
    click(app.getHabitProgramCalendarView(), "");
    waitFor(() -> calendar(1).getMonth() == (today.get(GregorianCalendar.MONTH) + 11) % 12);
    assertEquals((today.get(GregorianCalendar.MONTH) + 10) % 12, calendar(0).getMonth());
    // Showing the calendars again for the selected program brings back the current month before
    // days are clicked.
    onEdt(() -> app.getHabitProgramCalendarView().showCalendars(spreadsheet().getSelectedHabitProgram()));

    // The mark has a one-based month and no zero padding: the third day of January gives year-1-3.
    String todayMark = today.get(GregorianCalendar.YEAR) + "-" + (today.get(GregorianCalendar.MONTH) + 1)
        + "-" + today.get(GregorianCalendar.DAY_OF_MONTH);
    clickDay(today.get(GregorianCalendar.DAY_OF_MONTH));
    assertTrue(spreadsheet().getSelectedHabitProgram().getCheckmarksSet().contains(todayMark));
    assertEquals("1;0;", column(3));
    assertEquals("2;10;", column(4));
    // Clicking the same day a second time removes the check mark again.
    clickDay(today.get(GregorianCalendar.DAY_OF_MONTH));
    assertTrue(spreadsheet().getSelectedHabitProgram().getCheckmarksSet().isEmpty());
    assertEquals("0;0;", column(3));
    // Days after today can't be checked.
    if (today.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) > today.get(GregorianCalendar.DAY_OF_MONTH)) {
      clickDay(today.get(GregorianCalendar.DAY_OF_MONTH) + 1);
      assertTrue(spreadsheet().getSelectedHabitProgram().getCheckmarksSet().isEmpty());
    }
  }

  @Test
  public void theFiltersShowCompletedAndNotCompletedPrograms() {
    onEdt(() -> app.setSelectedTab(1));
    // Done needs a single day, so checking today completes it; Future only starts in three days.
    addProgram("Done", 0, "1");
    addProgram("Going", 0, "5");
    addProgram("Future", 3, "5");
    selectRow(1, "Done");
    clickDay(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
    assertEquals("Complete;Started;Not Started;", column(1));

    menu("Show Completed");
    // Filter state 1 shows all programs, 2 the completed ones and 3 those not completed.
    waitFor(() -> spreadsheet().getFilterState() == 2);
    assertEquals("Done;", column(0));
    menu("Show Not Completed");
    waitFor(() -> spreadsheet().getFilterState() == 3);
    assertEquals("Going;Future;", column(0));
    // Coming back to the tab selects the filter's tool bar button again.
    onEdt(() -> app.setSelectedTab(0));
    onEdt(() -> app.setSelectedTab(1));
    // The third toggle button in the tool bar is expected to be selected again after leaving and
    // coming back to the tab.
    assertTrue(onEdt(() -> components(app.getToolBar(), javax.swing.JToggleButton.class).get(2).isSelected()));
    menu("Show All");
    waitFor(() -> spreadsheet().getFilterState() == 1);
    assertEquals("Done;Going;Future;", column(0));
    // Taking off the check mark that completed a program takes it off the completed list.
    menu("Show Completed");
    waitFor(() -> spreadsheet().getFilterState() == 2);
    selectRow(1, "Done");
    clickDay(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
    assertEquals("", column(0));
    // The table is resized to the rows left, with no stale row drawn.
    waitFor(() -> table().getHeight() == table().getRowCount() * table().getRowHeight());
  }

  @Test
  public void editChangesTheProgramAndAWrongNumberOfDaysIsRefused() {
    onEdt(() -> app.setSelectedTab(1));
    menu("Add Program");
    JDialog window = dialog("Add Habit Program");
    // The name is checked before the number of days.
    click(window, "OK");
    assertEquals("Please enter a name.", message("Missing Input"));
    type(window, "Walk", "abc");
    click(window, "OK");
    assertEquals("Please enter a whole number of days greater than 0.", message("Missing Input"));
    // The null keeps the name already typed; 0 days is refused with the same message.
    type(window, null, "0");
    click(window, "OK");
    message("Missing Input");
    // Nothing was added by the refused attempts.
    assertEquals("", column(0));
    type(window, null, "4");
    click(window, "OK");
    waitFor(() -> !window.isShowing());
    assertEquals("Walk;", column(0));

    selectRow(1, "Walk");
    // Today is checked before the edit, so lowering the days to 1 leaves the program Complete with
    // 0 days left.
    clickDay(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
    menu("Edit");
    JDialog edit = dialog("Edit Habit Program");
    assertEquals("Walk", onEdt(() -> components(edit, javax.swing.JTextField.class).get(0).getText()));
    type(edit, "Walk far", "1");
    click(edit, "OK");
    waitFor(() -> !edit.isShowing());
    assertEquals("Walk far;", column(0));
    assertEquals("Complete;", column(1));
    assertEquals("0;", column(4));
  }

  @Test
  public void deleteRemovesTheSelectedProgram() {
    onEdt(() -> app.setSelectedTab(1));
    addProgram("Stay", 0, "2");
    addProgram("Go", 0, "2");
    selectRow(1, "Go");
    menu("Delete");
    waitFor(() -> table().getRowCount() == 1);
    assertEquals("Stay;", column(0));
    // Deleting also clears the selection, hides the bottom calendar and disables Delete.
    assertEquals(null, spreadsheet().getSelectedHabitProgram());
    assertFalse(calendar(1).isVisible());
    assertFalse(menuEnabled("Delete"));
  }

  @Test
  public void onlyTheUnbrokenRunOfCheckMarksCounts() {
    // The program starts on the first day of January and needs 3 days; the marks use a one-based
    // month while GregorianCalendar's month 0 is January.
    HabitProgram program = new HabitProgram("p", new GregorianCalendar(2026, 0, 1), 3, "");
    program.getCheckmarksSet().add("2026-1-1");
    program.getCheckmarksSet().add("2026-1-3");
    program.getCheckmarksSet().add("2026-1-4");
    // With days 1, 3 and 4 checked, only the latest unbroken run (days 3 and 4) counts, giving 2
    // done and 1 left.
    assertEquals("2", program.getDaysCompleted());
    assertEquals("1", program.getDaysLeft());
    program.getCheckmarksSet().add("2026-1-2");
    // Checking day 2 joins days 1 to 4 into one run of 4, and days left stop at 0 instead of going
    // below it.
    assertEquals("4", program.getDaysCompleted());
    assertEquals("0", program.getDaysLeft());
    assertEquals("Complete", program.getStatus());
    // The completed date is the last checked day of the run, day 4.
    assertEquals(new GregorianCalendar(2026, 0, 4), program.getCompletedDate());
    program.setStartDate(new GregorianCalendar(2026, 0, 3));
    // Moving the start to day 3 drops the marks before it, leaving the marks for days 3 and 4.
    assertEquals(2, program.getCheckmarksSet().size());
  }
}
