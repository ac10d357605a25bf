/*
 * Drives program startup through the settings file, the trial dialog and the key dialog, checking
 * what gets written to settings and whether the main window appears. Each trial test writes
 * settings with a creation date some days back, runs FenriRel.main on its own thread, finds
 * dialogs by title and clicks their buttons, then joins that thread before checking the frame. The
 * counts give 29 days → 1 day left, 10 → 20 left, 31 → expired.
 */
package com.fenrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class StartTest extends GuiTestBase {

  /**
   * The days argument becomes the CREATED date that the trial check counts from.
   */
  private Thread startMain(int daysSinceCreated) throws Exception {
    writeConfig("OPENED_FILE=" + dataFile.getPath(), "CREATED=" + daysAgo(daysSinceCreated));
    return async(() -> FenriRel.main(new String[0]));
  }

  private static String text(JDialog dialog) {
    // Reads the first option pane's message on the event thread; String.valueOf turns the Object
    // message into text.
    return String.valueOf(onEdt(() -> components(dialog, JOptionPane.class).get(0).getMessage()));
  }

  @Test
  public void aFreshSettingsFileIsWrittenWhenNoneExists() throws Exception {
    // Deleting the settings file forces create() to write the defaults.
    assertTrue(configFile().delete());
    app = create();
    String config = readConfig();
    assertTrue(config.contains("OPENED_FILE=\n"));
    assertTrue(config.contains("CREATED=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    // Both flags are matched as adjacent lines, so their order is part of the expectation.
    assertTrue(config.contains("CONFIRM_SUBGOAL_DELETION=TRUE\nROW_HIGHLIGHTING_ON=TRUE\n"));
    assertTrue(config.contains("LICENSE_KEY=\n"));
    assertNull(app.getOpenedFile());
  }

  @Test
  public void theTrialCountsDaysLeftFromTheFirstStartAndOkStartsTheProgram() throws Exception {
    Thread main = startMain(29);
    JDialog trial = dialog("Trial Period");
    assertTrue(text(trial).startsWith("You have 1 day left in the trial period."));
    click(trial, "OK");
    join(main);
    assertTrue(FenriRel.instance.getApplicationFrame().isShowing());
    assertTrue(FenriRel.instance.isEnabled());
  }

  @Test
  public void duringTheTrialAWrongKeyIsRefusedAndCancelStartsTheProgram() throws Exception {
    Thread main = startMain(10);
    JDialog trial = dialog("Trial Period");
    assertTrue(text(trial).startsWith("You have 20 days left"));
    click(trial, "Enter Key");
    JDialog key = dialog("Enter Key");
    type(key, "1111", "2222", "3333", "4444");
    click(key, "OK");
    assertEquals("The key is not valid.", message("Invalid Key"));
    // A refused key leaves the key dialog open, stores nothing under LICENSE_KEY and keeps the
    // frame hidden.
    assertTrue(key.isShowing());
    assertFalse(FenriRel.instance.isRegistered());
    assertTrue(readConfig().contains("LICENSE_KEY=\n"));
    assertFalse(FenriRel.instance.getApplicationFrame().isShowing());
    click(key, "Cancel");
    join(main);
    assertTrue(FenriRel.instance.getApplicationFrame().isShowing());
    assertTrue(FenriRel.instance.isEnabled());
  }

  @Test
  public void afterTheTrialCancelAtTheKeyWindowEndsTheProgram() throws Exception {
    AtomicReference<Integer> exitStatus = new AtomicReference<Integer>();
    // checkPermission allows everything else; checkExit records the status and throws so
    // System.exit cannot end the test JVM.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        exitStatus.set(status);
        throw new SecurityException("exit");
      }
    });
    try {
      Thread main = startMain(31);
      JDialog expired = dialog("Trial Expired");
      assertTrue(text(expired).startsWith("The trial period has expired."));
      click(expired, "Enter Key");
      click(dialog("Enter Key"), "Cancel");
      join(main);
    } finally {
      // Resetting in finally stops the exit interception leaking into other tests when an
      // assertion fails.
      System.setSecurityManager(null);
    }
    assertEquals(Integer.valueOf(0), exitStatus.get());
    assertFalse(FenriRel.instance.getApplicationFrame().isShowing());
  }
}
