/*
 * Tests the goals tab by driving the running program through its menus and dialogs with the
 * helpers inherited from GuiTestBase, then inspecting the nodes held by the goals spreadsheet's
 * GoalTreeModel. Each test starts on its own empty data file, so node names are unique within a
 * test and node() can find nodes by name. A few tests build Goal or GoalTreeModel objects directly
 * to check status rules and tree rebuilding without the windows. Tests that change the static
 * preferences set them back at the end so later tests in the same JVM start from the defaults.
 */
package com.fenrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeModel;
import com.fenrirel.goals.GoalTreeNode;
import com.toedter.calendar.JDateChooser;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Test;

public class GoalsTest extends GuiTestBase {

  /**
   * Scans every node in the model's node table and returns the first whose name matches, or null
   * when none does; tests use the null result to wait for a deletion to finish.
   */
  private GoalTreeNode node(String name) {
    for (GoalTreeNode node : app.getGoalsSpreadsheet().getGoalTreeModel().getAllTreeNodes().values()) {
      if (name.equals(node.getName())) {
        return node;
      }
    }
    return null;
  }

  /** Adds a goal through the Add Goal window under the selected node, or none. */
  private void addGoal(String name, int startDaysFromToday, int completionDaysFromToday) {
    // The dialog adds the goal under whatever row is selected at this moment, so callers select
    // the parent row first.
    menu("Add Goal");
    JDialog window = dialog("Add Goal");
    type(window, name);
    // The date choosers are Swing components and are set on the event thread: index 0 takes the
    // start date and index 1 the completion date.
    onEdt(() -> {
      components(window, JDateChooser.class).get(0).setDate(day(startDaysFromToday));
      components(window, JDateChooser.class).get(1).setDate(day(completionDaysFromToday));
    });
    click(window, "OK");
    // click() only queues the press, so this waits for the dialog to close before the caller looks
    // for the new node.
    waitFor(() -> !window.isShowing());
  }

  private static Date day(int daysFromToday) {
    // The 24L makes the product long, so large offsets cannot overflow: 3 days gives 259,200,000
    // ms, while in int arithmetic anything beyond about 24.8 days would wrap past 2,147,483,647.
    return new Date(System.currentTimeMillis() + daysFromToday * 24L * 3600 * 1000);
  }

  @Test
  public void categoryIsAddedAndRenamedAndAnEmptyNameIsRefused() {
    menu("Add Category");
    JDialog window = dialog("Add Category");
    // Pressing OK with the name field empty must raise the Missing Input message and leave the
    // dialog open; message() also dismisses that message.
    click(window, "OK");
    assertEquals("Please enter a name.", message("Missing Input"));
    // The root still having no children proves the refused entry was not added.
    assertEquals(0, (int) onEdt(() -> root().getChildCount()));
    // The same Add Category window is still open after the refusal, so it is filled in and
    // confirmed again.
    type(window, "Work");
    click(window, "OK");
    waitFor(() -> !window.isShowing());
    assertTrue(node("Work") instanceof Category);

    selectRow(0, "Work");
    menu("Edit");
    JDialog edit = dialog("Edit Category");
    // Clearing the name field checks that Edit refuses an empty name just as Add does.
    type(edit, "");
    click(edit, "OK");
    assertEquals("Please enter a name.", message("Missing Input"));
    type(edit, "Job");
    click(edit, "OK");
    waitFor(() -> !edit.isShowing());
    // The category node's toString is what the tree and table show, so it must carry the new name.
    assertEquals("Job", onEdt(() -> root().getChildAt(0).toString()));
  }

  @Test
  public void goalsAreAddedUnderNoParentACategoryOrAGoalAndMovedByEdit() {
    menu("Add Goal");
    JDialog window = dialog("Add Goal");
    // The dialog checks the name first and the completion date second; a start date is never set
    // here.
    click(window, "OK");
    assertEquals("Please enter a name.", message("Missing Input"));
    type(window, "Alone");
    click(window, "OK");
    assertEquals("Please select a completion date.", message("Missing Input"));
    // Only the completion date chooser (index 1) is set, which is enough for the goal to be
    // accepted.
    onEdt(() -> components(window, JDateChooser.class).get(1).setDate(day(3)));
    click(window, "OK");
    waitFor(() -> !window.isShowing());
    Goal alone = (Goal) node("Alone");
    // A goal added with nothing selected gets the parent id "-1" and hangs directly under the
    // root.
    assertEquals("-1", alone.getParentId());
    assertEquals(root(), alone.getParent());

    addCategory("Home");
    selectRow(0, "Home");
    addGoal("Paint", 0, 5);
    Goal paint = (Goal) node("Paint");
    assertEquals(node("Home").getId(), paint.getParentId());
    assertEquals(node("Home"), paint.getParent());

    // Selecting Paint makes the next goal a sub-goal of a goal rather than of a category.
    selectRow(0, "Paint");
    addGoal("Buy brushes", 0, 1);
    Goal brushes = (Goal) node("Buy brushes");
    assertEquals(paint.getId(), brushes.getParentId());
    assertEquals(paint, brushes.getParent());

    // Moving a goal takes its sub-goals along.
    selectRow(0, "Paint");
    menu("Edit");
    JDialog edit = dialog("Edit Goal");
    onEdt(() -> {
      JComboBox<?> parents = components(edit, JComboBox.class).get(0);
      // The goal itself and its sub-goals can't be chosen as its parent.
      for (int i = 0; i < parents.getItemCount(); i++) {
        assertNotEquals(brushes, parents.getItemAt(i));
      }
      // Choosing the none entry moves the goal to the top level, which the asserts below expect as
      // parent id "-1" and the root as parent.
      parents.setSelectedItem("-- None --");
    });
    type(edit, "Paint walls");
    click(edit, "OK");
    waitFor(() -> !edit.isShowing());
    assertEquals("Paint walls", paint.getName());
    assertEquals("-1", paint.getParentId());
    assertEquals(root(), paint.getParent());
    // Buy brushes keeps Paint as its parent, so the whole subtree moved and Home is left empty.
    assertEquals(paint, brushes.getParent());
    assertEquals(0, node("Home").getChildCount());
    // The rebuilt tree's highlight, not the moved goal, is what Edit and Delete act on.
    assertEquals(onEdt(() -> {
      // Both sides are read on the event thread: the first cell of the table's selected row, or
      // null when no row is selected, must match the spreadsheet's selected node.
      JTable table = components(app.getApplicationFrame().getContentPane(), JTable.class).get(0);
      return table.getSelectedRow() == -1 ? null : table.getValueAt(table.getSelectedRow(), 0);
    }), onEdt(() -> app.getGoalsSpreadsheet().getSelectedNode()));
  }

  @Test
  public void rebuildingTheTreeFromTheTableDropsRemovedGoalsAndTellsTheViews() {
    // This model is built without the windows, so only the JTree below listens to it.
    GoalTreeModel model = new GoalTreeModel();
    Category home = new Category("c", "Home");
    model.insertNode(home);
    GregorianCalendar today = new GregorianCalendar();
    model.insertNode(new Goal("g", "c", "Paint", "A", "", today, today), home);
    JTree tree = new JTree(model);
    // With the root shown, expanding row 1 (Home) gives three rows: root, Home and Paint.
    tree.expandRow(1);
    assertEquals(3, tree.getRowCount());
    // Removing the goal only from the node table leaves the tree itself untouched until the
    // rebuild.
    model.getAllTreeNodes().remove("g");
    model.rebuildTreeFromHashtable();
    assertEquals(0, home.getChildCount());
    // The JTree dropping to two rows shows that the rebuild sent change events to its listeners,
    // not just changed the nodes.
    assertEquals(2, tree.getRowCount());
  }

  @Test
  public void deletingAGoalIsImmediateAndACategoryWithGoalsAsksFirst() throws Exception {
    addCategory("Trip");
    selectRow(0, "Trip");
    addGoal("Pack", 0, 2);
    addGoal("Book", 0, 2);
    selectRow(0, "Book");
    // Deleting a goal with no sub-goals shows no confirmation, so the test just waits for its node
    // to disappear.
    menu("Delete");
    waitFor(() -> node("Book") == null);
    assertEquals(1, node("Trip").getChildCount());

    selectRow(0, "Trip");
    menu("Delete");
    // A category that still holds a goal asks first, and Cancel keeps it.
    click(dialog("Delete"), "Cancel");
    waitFor(() -> !isShowing("Delete"));
    assertTrue(node("Trip") != null);

    menu("Delete");
    JDialog confirm = dialog("Delete");
    // The checkbox is an AbstractButton, so click() finds it by its text like any button.
    click(confirm, "Don't ask me again");
    click(confirm, "OK");
    waitFor(() -> !confirm.isShowing());
    assertEquals(null, node("Trip"));
    assertEquals(null, node("Pack"));
    // Ticking the checkbox turns the static preference off and writes it to the settings file as
    // well.
    assertFalse(FenriRel.ConfigData.Preferences.confirmSubgoalDeletion);
    assertTrue(readConfig().contains("CONFIRM_SUBGOAL_DELETION=FALSE"));
    // The preference is static, so it is reset here or it would leak into later tests run in the
    // same JVM.
    FenriRel.ConfigData.Preferences.confirmSubgoalDeletion = true;
  }

  @Test
  public void cutCopyAndPasteGiveNewIdsAndSetParentIds() {
    addCategory("Sport");
    selectRow(0, "Sport");
    addGoal("Swim", 0, 4);
    Goal swim = (Goal) node("Swim");
    // Paste stays disabled until something has been copied or cut.
    assertFalse(menuEnabled("Paste"));

    selectRow(0, "Swim");
    menu("Copy");
    waitFor(() -> menuEnabled("Paste"));
    selectRow(0, "Sport");
    menu("Paste");
    // The copy is appended after the original, so it is the Sport category's second child.
    waitFor(() -> node("Sport").getChildCount() == 2);
    Goal copy = (Goal) node("Sport").getChildAt(1);
    assertEquals("Swim", copy.getName());
    assertNotEquals(swim.getId(), copy.getId());
    assertEquals(node("Sport").getId(), copy.getParentId());

    // The reference is kept so its id can be compared with the pasted category's after the cut.
    Category sport = (Category) node("Sport");
    selectRow(0, "Sport");
    menu("Cut");
    waitFor(() -> node("Sport") == null);
    // The category is pasted back at the top level with a new id and both of its goals.
    menu("Paste");
    waitFor(() -> node("Sport") != null);
    Category pasted = (Category) node("Sport");
    assertNotEquals(sport.getId(), pasted.getId());
    assertEquals(root(), pasted.getParent());
    assertEquals(2, pasted.getChildCount());
    // Both goals must point at the pasted category's new id and have ids different from the
    // original Swim.
    for (int i = 0; i < 2; i++) {
      Goal goal = (Goal) pasted.getChildAt(i);
      assertEquals(pasted.getId(), goal.getParentId());
      assertNotEquals(swim.getId(), goal.getId());
    }
  }

  @Test
  public void completeGoalAndMarkAsNotCompleteChangeItsStatus() {
    // A goal starting today and due in two days begins as Started.
    addGoal("Finish", 0, 2);
    Goal goal = (Goal) node("Finish");
    assertEquals("Started", goal.getStatus());
    selectRow(0, "Finish");
    // Exactly one of the two completion items is enabled, depending on whether the selected goal
    // is complete.
    assertTrue(menuEnabled("Complete Goal"));
    assertFalse(menuEnabled("Mark Goal as Not Complete"));
    menu("Complete Goal");
    waitFor(() -> goal.isComplete());
    assertEquals("Complete", goal.getStatus());
    assertTrue(menuEnabled("Mark Goal as Not Complete"));
    assertFalse(menuEnabled("Complete Goal"));
    menu("Mark Goal as Not Complete");
    waitFor(() -> !goal.isComplete());
    assertEquals("Started", goal.getStatus());
  }

  @Test
  public void goalStatusFollowsTheDates() {
    GregorianCalendar now = new GregorianCalendar();
    // Today is built from year, month and day only, so it is midnight and date comparisons are by
    // whole days.
    GregorianCalendar today = new GregorianCalendar(now.get(GregorianCalendar.YEAR),
        now.get(GregorianCalendar.MONTH), now.get(GregorianCalendar.DAY_OF_MONTH));
    GregorianCalendar yesterday = (GregorianCalendar) today.clone();
    yesterday.add(GregorianCalendar.DAY_OF_MONTH, -1);
    GregorianCalendar tomorrow = (GregorianCalendar) today.clone();
    tomorrow.add(GregorianCalendar.DAY_OF_MONTH, 1);
    // Status follows the dates: a start tomorrow gives Not Started, today gives Started, a
    // completion yesterday gives Overdue, and the complete flag outranks the dates.
    assertEquals("Not Started", new Goal("1", "-1", "a", "A", "", tomorrow, tomorrow).getStatus());
    assertEquals("Started", new Goal("2", "-1", "b", "A", "", today, today).getStatus());
    assertEquals("Overdue", new Goal("3", "-1", "c", "A", "", yesterday, yesterday).getStatus());
    Goal done = new Goal("4", "-1", "d", "A", "", yesterday, yesterday);
    done.setComplete(true);
    assertEquals("Complete", done.getStatus());
  }

  private String suggestion() {
    // The view is refreshed before its first label is read, and both happen on the event thread.
    return onEdt(() -> {
      app.getSuggestedGoalView().refreshSuggestedGoal();
      return components(app.getSuggestedGoalView(), JLabel.class).get(0).getText();
    });
  }

  @Test
  public void suggestedGoalIsTheStartedGoalDueFirstThenByPriority() throws Exception {
    assertTrue(suggestion().contains("no goals exist"));
    addGoal("Later", 0, 9);
    // Not yet is due before Later (day 3 against day 9) but has not started, so Later stays the
    // suggestion.
    addGoal("Not yet", 2, 3);
    assertTrue(suggestion().contains("<b>Later</b>"));
    // Soon started two days ago and is due on day 4, earlier than Later's day 9, so it takes over.
    addGoal("Soon", -2, 4);
    assertTrue(suggestion().contains("<b>Soon</b>"));
    // A goal due the same day wins by its higher priority.
    menu("Add Goal");
    JDialog window = dialog("Add Goal");
    type(window, "Urgent");
    onEdt(() -> {
      // Combo box index 1 is set to B for the new goal, and completion date chooser index 1 to day
      // 4, the same day as Soon.
      components(window, JComboBox.class).get(1).setSelectedItem("B");
      components(window, JDateChooser.class).get(1).setDate(day(4));
    });
    click(window, "OK");
    waitFor(() -> !window.isShowing());
    assertTrue(suggestion().contains("<b>Soon</b>"));
    ((Goal) node("Urgent")).setPriority("A");
    ((Goal) node("Soon")).setPriority("C");
    assertTrue(suggestion().contains("<b>Urgent</b>"));
    ((Goal) node("Urgent")).setComplete(true);
    ((Goal) node("Soon")).setComplete(true);
    // Once both goals due on day 4 are complete, Later is the only started goal left and becomes
    // the suggestion again.
    assertTrue(suggestion().contains("<b>Later</b>"));

    // Closing the view through its x button is written to the settings file, and reopening it from
    // the menu writes it back as open.
    click(app.getSuggestedGoalView(), "x");
    waitFor(() -> !app.getSuggestedGoalView().isVisible());
    assertTrue(readConfig().contains("SUGGESTED_GOAL_VIEW_OPEN=FALSE"));
    menu("Suggested Goal");
    waitFor(() -> app.getSuggestedGoalView().isVisible());
    assertTrue(readConfig().contains("SUGGESTED_GOAL_VIEW_OPEN=TRUE"));
  }

  @Test
  public void switchingTabsEnablesThatTabsItems() {
    addGoal("Anything", 0, 1);
    // A goal is selected first, so the selection-based items would be enabled on the goals tab.
    selectRow(0, "Anything");
    // Tab 1 is the habit programs tab, where the goal-only menu items and tool bar buttons must be
    // disabled.
    onEdt(() -> app.setSelectedTab(1));
    assertTrue(menuEnabled("Add Program"));
    assertTrue(menuEnabled("Show Completed"));
    assertFalse(menuEnabled("Add Goal"));
    assertFalse(menuEnabled("Add Category"));
    assertFalse(menuEnabled("Copy"));
    assertFalse(menuEnabled("Complete Goal"));
    assertFalse(menuEnabled("Suggested Goal"));
    assertFalse(menuEnabled("Edit"));
    // Tool bar buttons are looked up by their tool tips, which is what toolEnabled() matches.
    assertTrue(toolEnabled("Add Program"));
    assertFalse(toolEnabled("Add Goal"));
    assertFalse(toolEnabled("Copy"));
    assertTrue(toolEnabled("Show All"));
    // Going back to tab 0 must restore the goal items, while the goal selected earlier is still
    // there.
    onEdt(() -> app.setSelectedTab(0));
    assertFalse(menuEnabled("Add Program"));
    assertFalse(menuEnabled("Show Completed"));
    assertTrue(menuEnabled("Add Goal"));
    assertTrue(menuEnabled("Copy"));
    assertTrue(menuEnabled("Complete Goal"));
    assertTrue(menuEnabled("Suggested Goal"));
    assertTrue(menuEnabled("Edit"));
    assertFalse(toolEnabled("Add Program"));
    assertTrue(toolEnabled("Add Goal"));
    assertTrue(toolEnabled("Copy"));
    assertFalse(toolEnabled("Show All"));
  }

  private boolean toolEnabled(String toolTip) {
    // Matches buttons by tool tip because tool bar buttons are identified by that rather than by
    // text; the AssertionError for an unknown tip fails the test.
    return onEdt(() -> {
      for (AbstractButton button : components(app.getToolBar(), AbstractButton.class)) {
        if (toolTip.equals(button.getToolTipText())) {
          return button.isEnabled();
        }
      }
      throw new AssertionError(toolTip);
    });
  }
}
