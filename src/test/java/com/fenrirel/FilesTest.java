/*
 * Drives the running application through its menus, file choosers and dialogs to test data-file
 * handling end to end. The tests cover creating a password-protected file and reopening it,
 * refusing files that cannot be loaded, Save As, and an encrypted save that loads back after a
 * restart. Work on application state is wrapped in onEdt, while dialogs are answered from the test
 * itself. dataFileHolding builds encrypted input files by pointing the application at each one for
 * a single call.
 */
package com.fenrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrirel.common.Utils;
import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.habitprograms.HabitProgram;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FilesTest extends GuiTestBase {

  /**
   * Reads the raw bytes with the default charset; the tests compare whole files or search them for
   * plain text.
   */
  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  /** A data file that the program encrypts, holding these elements and this password. */
  private File dataFileHolding(String elements, String password) throws Exception {
    File file = newFile();
    try (FileWriter writer = new FileWriter(file)) {
      writer.write("<Data>" + elements + "<PasswordInfo><Password>" + password
          + "</Password><PasswordHint>$#NO_HINT#$</PasswordHint></PasswordInfo></Data>");
    }
    // Utils.encryptFile takes no file argument, so the opened file is switched to the new one for
    // the call and then restored, leaving the application as it was.
    onEdt(() -> {
      File opened = app.getOpenedFile();
      app.setOpenedFile(file);
      Utils.encryptFile();
      app.setOpenedFile(opened);
    });
    return file;
  }

  @Test
  public void newFileTakesAPasswordAndOpeningItAsksForIt() throws Exception {
    addCategory("First");
    File file = newFile();
    menu("New");
    // The path is chosen without its extension, yet the opened file must equal the .gpp path, so
    // New adds the extension.
    chooseFile("Create New File", new File(file.getPath().replace(".gpp", "")));
    JDialog password = dialog("Set Password (Optional)");
    assertEquals(0, (int) onEdt(() -> root().getChildCount()));
    type(password, "secret", "other", "my hint");
    click(password, "OK");
    // A mismatch is reported and the dialog stays open for a second try.
    assertEquals("Passwords do not match.", message("Mismatching Passwords"));
    type(password, "secret", "secret", "my hint");
    click(password, "OK");
    waitFor(() -> !password.isShowing());
    assertEquals(file, app.getOpenedFile());
    assertTrue(readConfig().contains("OPENED_FILE=" + file.getPath()));
    addCategory("Second");
    // The save holds the new category, but the typed password must not appear in the bytes on
    // disk.
    assertFalse(read(file).contains("secret"));

    menu("Open");
    // Reopening the first data file shows its one category, First, so Second went only into the
    // new file.
    chooseFile("Open", dataFile);
    waitFor(() -> root().getChildCount() == 1);
    assertEquals("First", onEdt(() -> root().getChildAt(0).toString()));

    menu("Open");
    chooseFile("Open", file);
    JDialog enter = dialog("Enter Password");
    assertTrue(onEdt(() -> components(enter, JLabel.class).stream().anyMatch(
        label -> label.isVisible() && "my hint".equals(label.getText()))));
    type(enter, "wrong");
    click(enter, "OK");
    assertEquals("Invalid password.", message("Error"));
    // A wrong password loads nothing and leaves the prompt open for another try.
    assertEquals(0, (int) onEdt(() -> root().getChildCount()));
    type(enter, "secret");
    click(enter, "OK");
    waitFor(() -> !enter.isShowing());
    assertEquals("Second", onEdt(() -> root().getChildAt(0).toString()));
    assertTrue(app.isEnabled());
  }

  @Test
  public void aFileThatIsNotADataFileIsReportedAndClosed() throws Exception {
    File file = newFile();
    try (FileWriter writer = new FileWriter(file)) {
      writer.write("not a data file");
    }
    menu("Open");
    chooseFile("Open", file);
    // The error names the file, the file is closed, the title loses its file name and the
    // application stays disabled.
    assertTrue(message("Error").startsWith("Could not load " + file.getName()));
    waitFor(() -> app.getOpenedFile() == null);
    assertEquals("Goal Planner Plus", app.getApplicationFrame().getTitle());
    assertFalse(app.isEnabled());

    // So is one whose goals or programs can't be read, before a save can overwrite it.
    File orphan = dataFileHolding("<GoalTree><Goal><ID>g</ID><ParentID>gone</ParentID><Name>Orphan</Name>"
        + "<StartDate>2026-01-01</StartDate><CompletionDate>2026-01-02</CompletionDate></Goal></GoalTree>",
        "$#NO_PASSWORD#$");
    // The orphan's only goal names a parent ID that no element has. No password prompt is answered
    // before the error is expected.
    menu("Open");
    chooseFile("Open", orphan);
    assertTrue(message("Error").startsWith("Could not load " + orphan.getName()));
    waitFor(() -> app.getOpenedFile() == null);

    // This file has a password, so the prompt is answered first. Its program's start date has no
    // day and it has no description, and the whole load fails.
    File badProgram = dataFileHolding("<GoalTree/><HabitProgramsSet><HabitProgram><Name>Walk</Name>"
        + "<StartDate>2026-12</StartDate><NumberOfDays>3</NumberOfDays></HabitProgram></HabitProgramsSet>", "pw");
    menu("Open");
    chooseFile("Open", badProgram);
    JDialog enter = dialog("Enter Password");
    type(enter, "pw");
    click(enter, "OK");
    assertTrue(message("Error").startsWith("Could not load " + badProgram.getName()));
    waitFor(() -> app.getOpenedFile() == null);
    assertFalse(app.isEnabled());
  }

  @Test
  public void saveAsCopiesTheDataToTheNewFileWhichIsOpened() throws Exception {
    addCategory("Copied");
    File file = newFile();
    menu("Save As");
    chooseFile("Save As", file);
    waitFor(() -> file.equals(app.getOpenedFile()));
    // Save As writes bytes identical to the current file's, then opens the copy and records it in
    // the configuration and the title.
    assertEquals(read(dataFile), read(file));
    assertTrue(readConfig().contains("OPENED_FILE=" + file.getPath()));
    assertEquals("Goal Planner Plus - " + file.getName(), app.getApplicationFrame().getTitle());
  }

  @Test
  public void theDataFileIsEncryptedAndLoadsBackAtTheNextStart() throws Exception {
    addCategory("Health");
    onEdt(() -> {
      Category health = (Category) root().getChildAt(0);
      // Months count from 0, so month 2 and month 5 are March and June; they come back as
      // 2026-03-01 and 2026-06-30.
      GregorianCalendar start = new GregorianCalendar(2026, 2, 1);
      GregorianCalendar end = new GregorianCalendar(2026, 5, 30);
      Goal goal = new Goal("g1", health.getId(), "Run a race", "B", "10 km\nin spring", start, end);
      app.getGoalsSpreadsheet().addGoal(goal, health);
      app.getGoalsSpreadsheet().addGoal(new Goal("g2", "g1", "Train", "C", "", start, start), goal);
      goal.setComplete(true);
      HabitProgram program = new HabitProgram("Stretch", new GregorianCalendar(2026, 0, 5), 7, "daily");
      program.getCheckmarksSet().add("2026-1-5");
      program.getCheckmarksSet().add("2026-1-6");
      app.getHabitProgramsSpreadsheet().addHabitProgram(program);
      app.saveFile();
    });
    String saved = read(dataFile);
    assertFalse(saved.contains("Run a race"));
    // Neither the goal name nor a leading < appears, so the file on disk is not plain XML.
    assertFalse(saved.startsWith("<"));

    // The configuration names the saved file and turns two view settings off; the new instance
    // must read all of them back.
    writeConfig("OPENED_FILE=" + dataFile.getPath(), "CREATED=" + daysAgo(0), "ROW_HIGHLIGHTING_ON=FALSE",
        "SUGGESTED_GOAL_VIEW_OPEN=FALSE");
    app = create();
    assertEquals(dataFile, app.getOpenedFile());
    assertFalse(FenriRel.ConfigData.Preferences.rowHighlightingOn);
    assertFalse(app.getMenuBar().suggestedGoalIsSelected());
    // startApplication runs on its own thread, and the test waits for it to end before checking
    // the loaded tree.
    Thread start = async(() -> FenriRel.startApplication(app));
    join(start);
    assertTrue(app.isEnabled());
    Category health = (Category) root().getChildAt(0);
    assertEquals("Health", health.getName());
    Goal goal = (Goal) health.getChildAt(0);
    assertEquals("Run a race", goal.getName());
    assertEquals(health.getId(), goal.getParentId());
    assertEquals("B", goal.getPriority());
    assertEquals("10 km\nin spring", goal.getDescription());
    assertEquals("2026-03-01", goal.getStartDate());
    assertEquals("2026-06-30", goal.getCompletionDate());
    assertTrue(goal.isComplete());
    assertEquals("Train", ((Goal) goal.getChildAt(0)).getName());
    // Column 0 of a program row holds the HabitProgram object itself, so row 0 gives the loaded
    // program.
    HabitProgram program = onEdt(() -> {
      app.setSelectedTab(1);
      return (HabitProgram) components(app.getHabitProgramsSpreadsheet(), javax.swing.JTable.class)
          .get(0).getValueAt(0, 0);
    });
    assertEquals("Stretch", program.getName());
    assertEquals("2026-01-05", program.getStartDate());
    assertEquals("7", program.getNumberOfDays());
    assertEquals("daily", program.getDescription());
    assertEquals(2, program.getCheckmarksSet().size());
    assertTrue(program.getCheckmarksSet().contains("2026-1-6"));

    // A save that can't be written, here into a folder that is gone, is reported.
    app.setOpenedFile(new File(newFile(), "gone.gpp"));
    // Posted with invokeLater, which does not wait, so the test is free to read the error message
    // the failed save shows.
    SwingUtilities.invokeLater(() -> app.saveFile());
    assertEquals("Could not save gone.gpp.", message("Error"));
  }
}
