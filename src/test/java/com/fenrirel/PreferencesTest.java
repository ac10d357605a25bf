/*
 * Tests the Preferences dialog: turning off row colouring and sub-goal confirmation must take
 * effect at once, be written to the settings file and be read back by a new program instance. It
 * also checks the password rules when changing the password and when reopening the saved data
 * file.
 */
package com.fenrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrirel.common.Constants;
import com.fenrirel.goals.Goal;

import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Test;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.RenderDataProvider;

public class PreferencesTest extends GuiTestBase {

  @Test
  public void rowColouringAndSubGoalConfirmationAreStoredAndSurviveARestart() throws Exception {
    GregorianCalendar past = new GregorianCalendar(2020, 0, 1);
    // The dates are long past, so the goal is overdue, and its sub-goal Part gives it a child to
    // delete.
    Goal late = new Goal("late", "-1", "Late", "A", "", past, past);
    onEdt(() -> {
      app.getGoalsSpreadsheet().addGoal(late);
      app.getGoalsSpreadsheet().addGoal(new Goal("part", "late", "Part", "A", "", past, past), late);
    });
    RenderDataProvider rows = components(app.getApplicationFrame().getContentPane(), Outline.class)
        .get(0).getRenderDataProvider();
    // The row colouring that starts on gives the overdue goal the overdue colour.
    assertEquals(Constants.OVERDUE_ROW_COLOR, rows.getBackground(late));

    menu("Preferences");
    JDialog preferences = dialog("Preferences");
    // Every checkbox starts ticked because the settings written at startup turn both options on.
    assertTrue(onEdt(() -> components(preferences, JCheckBox.class).stream().allMatch(JCheckBox::isSelected)));
    click(preferences, "Confirm deletion of sub-goals");
    click(preferences, "Color goal rows by status");
    click(preferences, "OK");
    waitFor(() -> !preferences.isShowing());
    // With colouring off the row gets no background of its own.
    assertNull(rows.getBackground(late));
    String config = readConfig();
    assertTrue(config.contains("ROW_HIGHLIGHTING_ON=FALSE"));
    assertTrue(config.contains("CONFIRM_SUBGOAL_DELETION=FALSE"));

    selectRow(0, "Late");
    menu("Delete");
    // The goal is deleted with its sub-goal and no confirmation dialog.
    waitFor(() -> late.getParent() == null);
    assertFalse(isShowing("Delete"));

    // The static values are set to true before creating a new instance, so reading false
    // afterwards proves they came from the settings file.
    FenriRel.ConfigData.Preferences.rowHighlightingOn = true;
    FenriRel.ConfigData.Preferences.confirmSubgoalDeletion = true;
    app = create();
    assertFalse(FenriRel.ConfigData.Preferences.rowHighlightingOn);
    assertFalse(FenriRel.ConfigData.Preferences.confirmSubgoalDeletion);
  }

  @Test
  public void changePasswordNeedsTheOldPasswordAndAMatchingNewOne() {
    menu("Preferences");
    JDialog preferences = dialog("Preferences");
    click(preferences, "Change Password");
    JDialog password = dialog("Password");
    // The file has no password yet, so no old one is asked for.
    type(password, null, "first", "first", "");
    click(password, "OK");
    waitFor(() -> !password.isShowing());
    assertEquals("first", app.getPassword());

    click(preferences, "Change Password");
    // The earlier dialog reference is used again, so the same dialog object is expected to be
    // shown again.
    dialog("Password");
    type(password, "wrong", "second", "second");
    click(password, "OK");
    assertEquals("Old password is incorrect.", message("Error"));
    type(password, "first", "second", "other");
    click(password, "OK");
    assertEquals("New password does not match the re-entered password.", message("Error"));
    // The mismatch leaves the password unchanged.
    assertEquals("first", app.getPassword());
    type(password, "first", "second", "second");
    click(password, "OK");
    waitFor(() -> !password.isShowing());
    click(preferences, "Cancel");
    waitFor(() -> !preferences.isShowing());

    menu("Open");
    // The saved data file is reopened, which asks for its password; the old password is refused
    // and the new one accepted.
    chooseFile("Open", dataFile);
    JDialog enter = dialog("Enter Password");
    type(enter, "first");
    click(enter, "OK");
    message("Error");
    type(enter, "second");
    click(enter, "OK");
    waitFor(() -> !enter.isShowing());
    assertTrue(app.isEnabled());
  }
}
