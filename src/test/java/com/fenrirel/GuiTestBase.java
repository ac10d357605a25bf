/*
 * Starts the real FenriRel program on a new, empty data file and gives subclasses helpers that
 * drive its windows as a user does. Before each test it writes a settings file pointing at that
 * data file, creates the program on the event thread, starts it on a separate thread and answers
 * the password prompt. All Swing reads and changes go through onEdt(); button and menu presses are
 * queued with invokeLater so a modal dialog opened by a press cannot block the test thread, and
 * callers then use dialog() or waitFor() to wait for the result. Every wait polls for at most ten
 * seconds. After each test every open window is disposed.
 */
package com.fenrirel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the real program on a new data file and drives its windows the way a user does.
 */
public abstract class GuiTestBase {
  /**
   * A relative path, so the data files are created under the working directory the tests run in.
   */
  protected static final File DIR = new File("target/test-files");
  /**
   * Added to the nanoTime stamp so two files made within the same tick still get different names.
   */
  private static int fileCount = 0;
  protected FenriRel app;
  protected File dataFile;

  @Before
  public void startOnNewFile() throws Exception {
    dataFile = newFile();
    dataFile.createNewFile();
    // The settings are written before the program is created, so the OPENED_FILE line points it at
    // the new data file.
    writeConfig("OPENED_FILE=" + dataFile.getPath(), "CREATED=" + daysAgo(0));
    app = create();
    // Started on its own thread so this thread stays free to answer the password dialog; join()
    // then waits up to ten seconds for the start to finish.
    Thread start = async(() -> FenriRel.startApplication(app));
    click(dialog("Set Password (Optional)"), "OK");
    join(start);
  }

  @After
  public void closeWindows() {
    onEdt(() -> {
      // Disposes every window the JVM knows, including those left over from program instances made
      // during the test.
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  protected static File configFile() {
    return new File(System.getenv("APPDATA") + "\\FenriRel\\FenriRel.ini");
  }

  protected static void writeConfig(String... lines) throws Exception {
    // Creates the FenriRel folder under APPDATA first, since the FileWriter cannot create missing
    // folders.
    new File(System.getenv("APPDATA") + "\\FenriRel").mkdirs();
    try (FileWriter writer = new FileWriter(configFile())) {
      // The defaults are written first and the caller's lines are appended after them.
      writer.write("VERSION=1.0\nCONFIRM_SUBGOAL_DELETION=TRUE\nROW_HIGHLIGHTING_ON=TRUE\n"
          + "SUGGESTED_GOAL_VIEW_OPEN=TRUE\nLICENSE_KEY=\n");
      for (String line : lines) {
        writer.write(line + "\n");
      }
    }
  }

  protected static String readConfig() throws Exception {
    return new String(Files.readAllBytes(configFile().toPath()));
  }

  protected static File newFile() {
    DIR.mkdirs();
    // Names look like "<nanoTime>-0.gpp"; the absolute path is returned so the settings line does
    // not depend on the program's working directory.
    return new File(DIR, System.nanoTime() + "-" + (fileCount++) + ".gpp").getAbsoluteFile();
  }

  /** The settings file's form of the moment the given number of days ago. */
  protected static String daysAgo(int days) {
    // Hours, minutes and seconds are not zero-padded, so five past nine and three seconds comes
    // out as 9:5:3.
    return new SimpleDateFormat("yyyy-MM-dd H:m:s").format(
        new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
  }

  protected static FenriRel create() {
    // Created on the event thread because the program builds Swing components.
    return onEdt(() -> new FenriRel());
  }

  protected static Thread async(Runnable runnable) {
    Thread thread = new Thread(runnable);
    thread.start();
    return thread;
  }

  protected static void join(Thread thread) throws InterruptedException {
    thread.join(10000);
    // Fails the test if the thread is still alive once the ten seconds are up.
    assertFalse("still running", thread.isAlive());
  }

  protected static void onEdt(Runnable runnable) {
    onEdt(() -> {
      runnable.run();
      return null;
    });
  }

  protected static <T> T onEdt(Callable<T> callable) {
    // Runs the call in place when already on the event thread, because invokeAndWait throws an
    // Error when called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      try {
        return callable.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    // Carries the result from the event thread back to the caller; checked exceptions come back
    // wrapped in RuntimeException.
    AtomicReference<T> result = new AtomicReference<T>();
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(callable.call());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result.get();
  }

  protected static void waitFor(BooleanSupplier condition) {
    // The condition is read on the event thread every 50 ms, and the test fails once it is still
    // false after ten seconds.
    long end = System.currentTimeMillis() + 10000;
    while (!onEdt(() -> condition.getAsBoolean())) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** Waits for a shown dialog with this title. */
  protected static JDialog dialog(String title) {
    waitFor(() -> shown(title) != null);
    // Looked up again after the wait because waitFor() only returns whether a matching dialog
    // exists.
    return onEdt(() -> shown(title));
  }

  protected static boolean isShowing(String title) {
    return onEdt(() -> shown(title) != null);
  }

  private static JDialog shown(String title) {
    // Returns the first showing JDialog with that exact title in Window.getWindows() order, or
    // null; it must run on the event thread.
    for (Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isShowing()
          && title.equals(((Dialog) window).getTitle())) {
        return (JDialog) window;
      }
    }
    return null;
  }

  protected static <T extends Component> List<T> components(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Searches depth first and lists a component before its own children, so index 0, 1 and so on
    // follow the on-screen nesting order that tests rely on.
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(components((Container) component, type));
      }
    }
    return found;
  }

  /** Clicks the button with this text later on the event thread, as a user's click does. */
  protected static void click(Container container, String text) {
    AbstractButton button = onEdt(() -> {
      // Takes the first button whose text matches exactly; the test fails if there is none.
      for (AbstractButton candidate : components(container, AbstractButton.class)) {
        if (text.equals(candidate.getText())) {
          return candidate;
        }
      }
      return null;
    });
    assertTrue("no button " + text, button != null);
    // Queued rather than run in place, so a modal dialog the click opens does not block the test
    // thread.
    SwingUtilities.invokeLater(() -> button.doClick());
  }

  /** Fills the text fields of a window, in their order, skipping those of date choosers. */
  protected static void type(Container container, String... texts) {
    onEdt(() -> {
      int i = 0;
      for (JTextComponent field : components(container, JTextComponent.class)) {
        // Texts go to the non-date fields in order; a null text skips its field and keeps the text
        // already there, and fields beyond the given texts are left untouched.
        if (SwingUtilities.getAncestorOfClass(JDateChooser.class, field) == null && i < texts.length) {
          if (texts[i] != null) {
            field.setText(texts[i]);
          }
          i++;
        }
      }
    });
  }

  /** Waits for a message with this title, returns its text and presses its first button. */
  protected static String message(String title) {
    JDialog dialog = dialog(title);
    // Reads the first JOptionPane's message, then presses its first button, which closes a
    // one-button message.
    JOptionPane pane = onEdt(() -> components(dialog, JOptionPane.class).get(0));
    String text = String.valueOf(pane.getMessage());
    AbstractButton button = onEdt(() -> components(pane, AbstractButton.class).get(0));
    SwingUtilities.invokeLater(() -> button.doClick());
    waitFor(() -> !dialog.isShowing());
    return text;
  }

  protected static void chooseFile(String title, File file) {
    // Waits for the dialog with that title, then sets and approves the file later on the event
    // thread so this thread is never blocked.
    JFileChooser chooser = onEdt(() -> components(dialog(title), JFileChooser.class).get(0));
    SwingUtilities.invokeLater(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** Clicks a menu item of the main window by its text. */
  protected void menu(String text) {
    // The test fails if no item has this text.
    JMenuItem item = onEdt(() -> findMenuItem(app.getMenuBar(), text));
    assertTrue("no menu item " + text, item != null);
    SwingUtilities.invokeLater(() -> item.doClick());
  }

  private static JMenuItem findMenuItem(MenuElement element, String text) {
    for (MenuElement child : element.getSubElements()) {
      // A JMenu is also a JMenuItem, so it is skipped as a match to avoid clicking a menu title,
      // but the search still goes down into it.
      if (child instanceof JMenuItem && !(child instanceof JMenu) && text.equals(((JMenuItem) child).getText())) {
        return (JMenuItem) child;
      }
      JMenuItem found = findMenuItem(child, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  protected boolean menuEnabled(String text) {
    // An unknown text makes findMenuItem return null and the test fail with an exception.
    return onEdt(() -> findMenuItem(app.getMenuBar(), text).isEnabled());
  }

  protected DefaultMutableTreeNode root() {
    return (DefaultMutableTreeNode) app.getGoalsSpreadsheet().getGoalTreeModel().getRoot();
  }

  protected void addCategory(String name) {
    menu("Add Category");
    JDialog window = dialog("Add Category");
    type(window, name);
    click(window, "OK");
    waitFor(() -> !window.isShowing());
  }

  /** Selects the table row whose first cell shows this text, then releases the mouse on it. */
  protected void selectRow(int tab, String name) {
    onEdt(() -> {
      app.setSelectedTab(tab);
      // Assumes the content pane's tables appear in the same order as the tabs, so table index
      // equals tab index.
      JTable table = components(app.getApplicationFrame().getContentPane(), JTable.class).get(tab);
      for (int row = 0; row < table.getRowCount(); row++) {
        if (name.equals(String.valueOf(table.getValueAt(row, 0)))) {
          table.setRowSelectionInterval(row, row);
          // The release is placed one pixel inside the row: for row 2 with a row height of 16 the
          // y position is 33.
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED,
              System.currentTimeMillis(), 0, 1, table.getRowHeight() * row + 1, 1, false));
          return;
        }
      }
      fail("no row " + name);
    });
  }
}
