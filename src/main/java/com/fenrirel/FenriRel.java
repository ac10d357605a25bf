package com.fenrirel;

import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.GoalsSpreadsheet;
import com.fenrirel.goals.GoalsTab;
import com.fenrirel.goals.SuggestedGoalView;
import com.fenrirel.habitprograms.HabitProgramCalendarView;
import com.fenrirel.habitprograms.HabitProgramsSpreadsheet;
import com.fenrirel.habitprograms.HabitProgramsTab;
import com.fenrirel.topbars.FenriRelMenuBar;
import com.fenrirel.topbars.FenriRelToolBar;
import com.fenrirel.windows.AboutWindow;
import com.fenrirel.windows.CategoryWindow;
import com.fenrirel.windows.ConfirmSubGoalDeletionWindow;
import com.fenrirel.windows.GoalWindow;
import com.fenrirel.windows.HabitProgramWindow;
import com.fenrirel.windows.LicenseKeyWindow;
import com.fenrirel.windows.PreferencesWindow;
import com.fenrirel.windows.password.EnterPasswordWindow;
import com.fenrirel.windows.password.NewPasswordWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nl.jj.swingx.gui.modal.JModalFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FenriRel {
  /** Singleton instance of this class. */
  public static FenriRel instance = null;
  /** Holds information for the FenriRel.ini file. */
  public static class ConfigData {
    /** Date that FenriRel was installed. */
    public static GregorianCalendar installedDate = null;
    /** Registration key for FenriRel. */
    public static String licenseKey = "";
    /** True if the suggested goal view is open; false otherwise. */
    public static boolean suggestedGoalViewOpen = true;

    /** Holds information for the Preferences window. */
    public static class Preferences {
      /** If true, get confirmation to delete sub-goals; false, delete the
       *  sub-goals automatically (without confirmation) when the parent goal is
       *  completed. */
      public static boolean confirmSubgoalDeletion = true;
      /** If true, goal rows are color-coded; false, normal white background for
       *  every row. */
      public static boolean rowHighlightingOn = true;
    }
  }
  /** Menu bar for the application. */
  private FenriRelMenuBar menuBar = null;
  /** Tool bar for the application. */
  private FenriRelToolBar toolBar = null;
  /** Tabbed view pane for the application. */
  private JTabbedPane tabbedPane = null;
  /** Goal Planner tab of the program. */
  private GoalsTab goalsTab = null;
  /** Habit Programs tab of the program. */
  private HabitProgramsTab habitProgramsTab = null;
  /** Main window of the application. */
  private JModalFrame applicationFrame = null;
  /** Window to create/edit a goal category. */
  private CategoryWindow categoryWindow = null;
  /** Window to create/edit a goal. */
  private GoalWindow goalWindow = null;
  /** Window to create/edit a habit program. */
  private HabitProgramWindow habitProgramWindow = null;
  /** Window to set the password for a newly-created file. */
  private NewPasswordWindow newPasswordWindow = null;
  /** Window to enter the password on an existing file. */
  private EnterPasswordWindow enterPasswordWindow = null;
  /** Window to set user-modifiable preferences. */
  private PreferencesWindow preferencesWindow = null;
  /** Window with information about the program. */
  private AboutWindow aboutWindow = null;
  /** Window to confirm deletion of sub-goals. */
  private ConfirmSubGoalDeletionWindow confirmSubGoalDeletionWindow = null;
  /** File that is loaded at startup. */
  private File openedFile = null;
  /** Configuration data file. */
  private File configFile = null;
  /** Password for the opened file. */
  private String password = "";
  /** Password hint for the opened file. */
  private String passwordHint = "";
  /** Whether the application is enabled. */
  private boolean isEnabled = true;
  /** Whether the application is registered. */
  private boolean isRegistered = false;
  /** Whether the trial period has expired. */
  private boolean trialExpired = false;

  /**
   * Loads system look-and-feel and creates the GUI.
   */
  public FenriRel() {
    FenriRel.instance = this;
    try {
      String systemLookAndFeelName =
        UIManager.getSystemLookAndFeelClassName();
      // If running on windows, use jgoodies look & feel to set default font.
      if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
            systemLookAndFeelName)) {
        systemLookAndFeelName =
          "com.jgoodies.looks.windows.WindowsLookAndFeel";
      }
      // Configure the application to use the native look & feel:
      UIManager.setLookAndFeel(systemLookAndFeelName);

    } catch (Exception e) {
      e.printStackTrace();
    }
    this.menuBar = new FenriRelMenuBar();
    this.toolBar = new FenriRelToolBar();
    this.initTabs();
    this.initApplicationFrame();
    this.categoryWindow = new CategoryWindow();
    this.goalWindow = new GoalWindow();
    this.habitProgramWindow = new HabitProgramWindow();
    this.newPasswordWindow = new NewPasswordWindow();
    this.enterPasswordWindow = new EnterPasswordWindow();
    this.preferencesWindow = new PreferencesWindow();
    this.aboutWindow = new AboutWindow();
    this.confirmSubGoalDeletionWindow = new ConfirmSubGoalDeletionWindow();

    File configDir =
      new File(System.getenv("APPDATA") + "\\" + "FenriRel");
    configDir.mkdir();
    this.configFile =
      new File(System.getenv("APPDATA") + "\\" + "FenriRel\\" +
          Constants.CONFIG_FILENAME);
    this.createConfigFile();
    this.loadConfigFile();
    // If a license key was entered in the configuration file, check it.
    if (!"".equals(ConfigData.licenseKey)) {
      String[] keyParts = ConfigData.licenseKey.split("-");
      this.isRegistered = Utils.validateKey(keyParts[0], keyParts[1],
          keyParts[2], keyParts[3]);
      // If the key is valid, remove the purchase menu item.
      if (this.isRegistered) {
        this.menuBar.removePurchaseMenuItem();
      }
    }
  }

  /**
   * Initializes the tabs in the application window.
   */
  private void initTabs() {
    this.tabbedPane = new JTabbedPane();
    this.goalsTab = new GoalsTab();
    this.habitProgramsTab = new HabitProgramsTab();
    this.tabbedPane.addTab("Goals", this.goalsTab);
    this.tabbedPane.addTab("Habit Establishing Programs",
        this.habitProgramsTab);
    this.tabbedPane.addChangeListener(new ChangeListener() {
      /**
       * Called when a tab is selected.
       */
      @Override
      public void stateChanged(ChangeEvent e) {
        FenriRelMenuBar menuBar =
          FenriRel.instance.getMenuBar();
        FenriRelToolBar toolBar =
          FenriRel.instance.getToolBar();
        if (menuBar != null) {
          // If Goals tab is selected.
          if (FenriRel.this.tabbedPane.getSelectedIndex() ==
              Constants.GOALS_TAB) {
            // Menu bar:
            menuBar.setAddGoalMenuItemEnabled(true);
            menuBar.setAddCategoryMenuItemEnabled(true);
            menuBar.setAddProgramMenuItemEnabled(false);
            menuBar.setPasteMenuItemEnabled(
                !FenriRel.instance.getGoalsSpreadsheet().
                getClipboard().isEmpty());
            menuBar.setSuggestedGoalEnabled(true);
            menuBar.setShowAllMenuItemEnabled(false);
            menuBar.setShowCompletedMenuItemEnabled(false);
            menuBar.setShowNotCompletedMenuItemEnabled(false);
            menuBar.refreshButtonsEnabledState(FenriRel.instance.
                getGoalsSpreadsheet().getSelectedNode());
            // Tool bar:
            toolBar.setAddCategoryButtonEnabled(true);
            toolBar.setAddGoalButtonEnabled(true);
            toolBar.setAddProgramButtonEnabled(false);
            toolBar.setPasteButtonEnabled(
                !FenriRel.instance.getGoalsSpreadsheet().
                getClipboard().isEmpty());
            toolBar.clearFilterButtonsSelection();
            toolBar.setShowAllButtonEnabled(false);
            toolBar.setShowCompletedButtonEnabled(false);
            toolBar.setShowNotCompletedButtonEnabled(false);
            toolBar.refreshButtonsEnabledState(FenriRel.instance.
                getGoalsSpreadsheet().getSelectedNode());

          } else if (FenriRel.this.tabbedPane.getSelectedIndex() ==
              Constants.HABIT_ESTABLISHING_PROGRAMS_TAB) {
            // Menu bar:
            menuBar.setAddGoalMenuItemEnabled(false);
            menuBar.setAddCategoryMenuItemEnabled(false);
            menuBar.setAddProgramMenuItemEnabled(true);
            menuBar.setCutMenuItemEnabled(false);
            menuBar.setCopyMenuItemEnabled(false);
            menuBar.setPasteMenuItemEnabled(false);
            menuBar.setCompleteGoalEnabled(false);
            menuBar.setMarkGoalNotCompleteEnabled(false);
            menuBar.setSuggestedGoalEnabled(false);
            menuBar.setShowAllMenuItemEnabled(true);
            menuBar.setShowCompletedMenuItemEnabled(true);
            menuBar.setShowNotCompletedMenuItemEnabled(true);
            menuBar.refreshButtonsEnabledState(FenriRel.instance.
                getHabitProgramsSpreadsheet().getSelectedRow());
            // Tool bar:
            toolBar.setAddCategoryButtonEnabled(false);
            toolBar.setAddGoalButtonEnabled(false);
            toolBar.setAddProgramButtonEnabled(true);
            toolBar.setCutButtonEnabled(false);
            toolBar.setCopyButtonEnabled(false);
            toolBar.setPasteButtonEnabled(false);
            toolBar.setCompleteGoalButtonEnabled(false);
            toolBar.setMarkGoalNotCompleteButtonEnabled(false);
            int filterState = FenriRel.this.
              getHabitProgramsSpreadsheet().getFilterState();
            toolBar.setShowAllButtonEnabled(true);
            toolBar.setShowAllButtonSelected(filterState == 1);
            toolBar.setShowCompletedButtonEnabled(true);
            toolBar.setShowCompletedButtonSelected(filterState == 2);
            toolBar.setShowNotCompletedButtonEnabled(true);
            toolBar.setShowNotCompletedButtonSelected(filterState == 3);
            toolBar.refreshButtonsEnabledState(FenriRel.instance.
                getHabitProgramsSpreadsheet().getSelectedRow());
          }
          menuBar.refreshViewTabSelection();
        }
      }
    });
  }

  /**
   * Initialize main window which contains a menu bar and the GUI components for
   * the application.
   */
  private void initApplicationFrame() {
    this.applicationFrame = new JModalFrame(Constants.PRODUCT_NAME);
    this.applicationFrame.setSize(
        new Dimension(640, 480));
    this.applicationFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    this.applicationFrame.setIconImage(Utils.createImageIcon(
          "/program_icon.png").getImage());
    JPanel applicationContentPane = new JPanel(new BorderLayout());
    applicationContentPane.add(this.toolBar, BorderLayout.PAGE_START);
    applicationContentPane.add(this.tabbedPane);
    this.applicationFrame.setContentPane(applicationContentPane);
    this.applicationFrame.setJMenuBar(this.menuBar);
    this.applicationFrame.addWindowListener(new WindowAdapter() {
      /**
       * Shuts down the application.
       */
      @Override
      public void windowClosing(WindowEvent e) {
        // If a file is opened, write the file name in the configuration
        // file.
        if (FenriRel.this.openedFile != null) {
          Utils.writeConfigFile(FenriRel.this.openedFile.getPath());
        }
        FenriRel.this.applicationFrame.dispose();
        System.exit(0);
      }
    });
  }

  /**
   * Show the application window.
   */
  public void showApplication() {
    if (this.applicationFrame != null) {
      this.applicationFrame.setVisible(true);
    }
  }

  /**
   * Returns the main application window.
   * @return The main application window.
   */
  public JModalFrame getApplicationFrame() {
    return this.applicationFrame;
  }

  /**
   * Returns true if the software is registered; false otherwise.
   * @return True if the software is registered; false otherwise.
   */
  public boolean isRegistered() {
    return this.isRegistered;
  }


  /**
   * Sets the registration status.
   * @param isRegistered True if the software is registered; false otherwise.
   */
  public void setRegistered(boolean isRegistered) {
    this.isRegistered = isRegistered;
  }

  /**
   * Gets the index of the currently selected tab.
   * @return The index of the currently selected tab.
   */
  public int getSelectedTab() {
    return this.tabbedPane.getSelectedIndex();
  }

  /**
   * Sets the currently selected tab.
   * @param selectedTab The index of the tab to select.
   */
  public void setSelectedTab(int selectedTab) {
    if (selectedTab >= 0 && selectedTab < this.tabbedPane.getTabCount()) {
      this.tabbedPane.setSelectedIndex(selectedTab);
    }
  }

  /**
   * Returns the window to create or edit a goal category.
   * @return The window to create or edit a goal category.
   */
  public CategoryWindow getCategoryWindow() {
    return this.categoryWindow;
  }

  /**
   * Returns the window to create or edit a goal.
   * @return The window to create or edit a goal.
   */
  public GoalWindow getGoalWindow() {
    return this.goalWindow;
  }

  /**
   * Returns the window to create or edit a habit program.
   * @return The window to create or edit a habit program.
   */
  public HabitProgramWindow getHabitProgramWindow() {
    return this.habitProgramWindow;
  }

  /**
   * Returns the new password window.
   * @return The new password window.
   */
  public NewPasswordWindow getNewPasswordWindow() {
    return this.newPasswordWindow;
  }

  /**
   * Returns the enter password window.
   * @return The enter password window.
   */
  public EnterPasswordWindow getEnterPasswordWindow() {
    return this.enterPasswordWindow;
  }

  /**
   * Returns the preferences window.
   * @return The preferences window.
   */
  public PreferencesWindow getPreferencesWindow() {
    return this.preferencesWindow;
  }

  /**
   * Returns the about window.
   * @return The about window.
   */
  public AboutWindow getAboutWindow() {
    return this.aboutWindow;
  }

  /**
   * Returns the confirm sub-goal deletion window.
   * @return The confirm sub-goal deletion window.
   */
  public ConfirmSubGoalDeletionWindow getConfirmDeletionWindow() {
    return this.confirmSubGoalDeletionWindow;
  }

  /**
   * Gets the goals spreadsheet.
   * @return The spreadsheet that holds the list of goals.
   */
  public GoalsSpreadsheet getGoalsSpreadsheet() {
    if (this.goalsTab != null) {
      return this.goalsTab.getGoalsSpreadsheet();
    }
    return null;
  }

  /**
   * Gets the habit programs spreadsheet.
   * @return The spreadsheet that holds the list of habit programs.
   */
  public HabitProgramsSpreadsheet getHabitProgramsSpreadsheet() {
    if (this.habitProgramsTab != null) {
      return this.habitProgramsTab.getHabitProgramsSpreadsheet();
    }
    return null;
  }

  /**
   * Gets the suggested goal view.
   * @return The suggested goal view which shows the suggested goal.
   */
  public SuggestedGoalView getSuggestedGoalView() {
    if (this.goalsTab != null) {
      return this.goalsTab.getSuggestedGoalView();
    }
    return null;
  }

  /**
   * Gets the habit programs calendar view.
   * @return The calendar view of the habit programs.
   */
  public HabitProgramCalendarView getHabitProgramCalendarView() {
    if (this.habitProgramsTab != null) {
      return this.habitProgramsTab.getHabitProgramCalendarView();
    }
    return null;
  }

  /**
  * Return the main menu bar.
  * @return The main menu bar.
  */
  public FenriRelMenuBar getMenuBar() {
    return this.menuBar;
  }

  /**
  * Return the tool bar.
  * @return The tool bar.
  */
  public FenriRelToolBar getToolBar() {
    return this.toolBar;
  }

  /**
   * Get the configuration file.
   * @return The configuration file.
   */
  public File getConfigFile() {
    return this.configFile;
  }

  /**
   * Get the file that is opened.
   * @return The opened file.
   */
  public File getOpenedFile() {
    return this.openedFile;
  }

  /**
   * Set the file that is opened.
   * @param openedFile The opened file.
   */
  public void setOpenedFile(File openedFile) {
    this.openedFile = openedFile;
  }

  /**
   * Returns true if the trial has expired; false otherwise.
   * @return True if the trial has expired; false otherwise.
   */
  public boolean isTrialExpired() {
    return this.trialExpired;
  }

  /**
   * Sets whether the trial has expired.
   * @param trialExpired True if the trial has expired; false otherwise.
   */
  public void setTrialExpired(boolean trialExpired) {
    this.trialExpired = trialExpired;
  }

  /**
   * Loads the existing file or displays the Set Password window if the file
   * is empty.
   */
  public void loadFile() {
    if (this.isEnabled()) {
      // Clear the spreadsheet so goals are not carried over into this new
      // file.
      this.getGoalsSpreadsheet().clear();
      this.getHabitProgramsSpreadsheet().clear();
    }
    // If this file opened is not an empty file (i.e. a new file).
    if (this.openedFile.length() > 0) {
      // If the opened file has an encrypted password (i.e. the method
      // load password does not fail and encounter verify errors on the
      // decryption)
      if (this.loadPasswordFromFile()) {
        // If there is a password on the file
        if (!Constants.NO_PASSWORD.equals(this.password)) {
          // Request the user to enter the file password.
          this.enterPasswordWindow.display();

        } else {
          // There is no password on the file, so load it without waiting
          // for a password.  A file whose data can't be read is closed, so
          // that no save overwrites it.
          if (!this.getGoalsSpreadsheet().loadFile() ||
              !this.getHabitProgramsSpreadsheet().loadFile()) {
            this.closeCorruptOrUnsupportedFile();
            return;
          }
          // Enable the program since the file is open.
          if (!this.isEnabled()) {
            this.setEnabled(true);
          }
          this.setSelectedTab(Constants.GOALS_TAB);
        }
      } else {
        // The file requested could not be loaded.  Inform the user and
        // close the file.
        this.closeCorruptOrUnsupportedFile();
      }
    } else {
      // This file opened is an empty (i.e. new) file.  Since there is no
      // data yet, request the user to set a password for the file.
      this.newPasswordWindow.display();
    }
    this.getSuggestedGoalView().refreshSuggestedGoal();
    this.getGoalsSpreadsheet().expandAll();
  }

  /**
   * Informs the user that the opened file could not be loaded and closes it.
   */
  public void closeCorruptOrUnsupportedFile() {
    JOptionPane.showMessageDialog(this.applicationFrame,
        "Could not load " + this.openedFile.getName() + ".  The file " +
        "may be corrupt or is unsupported by this program.",
        "Error",
        JOptionPane.ERROR_MESSAGE);
    Utils.writeConfigFile("$#$corrupt_or_unsupported_file$#$");
    this.closeFile();
  }

  /**
   * Saves the data from the spreadsheets and the password info into the
   * opened file and encrypts it.
   */
  public void saveFile() {
    // The password info is written again in the file along with the data.
    if (this.openedFile != null) {
      // Create the document holding the information to save.
      try {
        DocumentBuilderFactory documentBuilderFactory =
          DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder =
          documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        Element dataElement = document.createElement(Constants.DATA_TAG);
        document.appendChild(dataElement);
        // Add the goal tree to the document.
        Element goalTreeElement =
          this.getGoalsSpreadsheet().getXmlData(document);
        dataElement.appendChild(goalTreeElement);
        // Add the programs to the document.
        Element habitProgramsSetElement =
          this.getHabitProgramsSpreadsheet().getXmlData(document);
        dataElement.appendChild(habitProgramsSetElement);
        // Add the password info to the document.
        Element passwordInfoElement =
          this.getPasswordXmlData(document);
        dataElement.appendChild(passwordInfoElement);
        // Write the file to disk.
        TransformerFactory transformerFactory =
          TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(this.openedFile);
        transformer.transform(source, result);
        Utils.encryptFile();
      } catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this.applicationFrame,
            "Could not save " + this.openedFile.getName() + ".", "Error",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Close the currently opened file, update the frame title, and disable the
   * application.
   */
  public void closeFile() {
    this.openedFile = null;
    this.updateFrameTitle();
    this.setSelectedTab(Constants.GOALS_TAB);
    this.setEnabled(false);
  }

  /**
   * Builds an element holding the password and password hint.
   * @return An element containing the password info, or null if the document
   * is null.
   */
  private Element getPasswordXmlData(Document document) {
    Element passwordInfoElement = null;
    if (document != null) {
      // Add the password info to the document.
      passwordInfoElement = document.createElement(Constants.PASSWORD_INFO_TAG);
      Element passwordElement = document.createElement(Constants.PASSWORD_TAG);
      passwordElement.appendChild(document.createTextNode(this.password));
      passwordInfoElement.appendChild(passwordElement);
      Element passwordHintElement =
        document.createElement(Constants.PASSWORD_HINT_TAG);
      passwordHintElement.appendChild(
          document.createTextNode(this.passwordHint));
      passwordInfoElement.appendChild(passwordHintElement);
    }
    return passwordInfoElement;
  }

  /**
   * Create configuration file for application if it doesn't already exist.
   */
  private void createConfigFile() {
    try {
      boolean created = this.configFile.createNewFile();
      if (created) {
        FileWriter writer = new FileWriter(this.configFile);
        writer.write(Constants.CONFIG_VERSION + "=" + Constants.VERSION + "\n");
        writer.write(Constants.CONFIG_OPENED_FILE + "=\n");
        GregorianCalendar today = new GregorianCalendar();
        writer.write("CREATED=" + Utils.getDateString(today) + " " +
            today.get(GregorianCalendar.HOUR_OF_DAY) + ":" +
            today.get(GregorianCalendar.MINUTE) + ":" +
            today.get(GregorianCalendar.SECOND) + "\n");
        writer.write(Constants.CONFIG_CONFIRM_SUBGOAL_DELETION + "=" +
            Constants.CONFIG_TRUE + "\n");
        writer.write(Constants.CONFIG_ROW_HIGHLIGHTING_ON + "=" +
            Constants.CONFIG_TRUE + "\n");
        writer.write(Constants.CONFIG_SUGGESTED_GOAL_VIEW_OPEN + "=" +
            Constants.CONFIG_TRUE + "\n");
        writer.write("LICENSE_KEY=" + "\n");
        writer.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Create a new data file, set the frame title, and update the configuration
   * file.
   * @return True if a new file is successfully created; false otherwise.
   */
  public boolean createNewOpenedFile() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Create New File");
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setFileFilter(Constants.FILE_EXTENSION_FILTER);
    boolean createSuccess = false;
    int fileChooserResult = -1;
    do {
      fileChooserResult = fileChooser.showDialog(
          this.applicationFrame, "Create");
      if (fileChooserResult == JFileChooser.APPROVE_OPTION) {
        File newOpenedFile = fileChooser.getSelectedFile();
        FileFilter fileFilter = fileChooser.getFileFilter();
        if (fileFilter == Constants.FILE_EXTENSION_FILTER &&
            !newOpenedFile.getName().matches(
              ".*\\." + Constants.FILE_EXTENSION)) {
          newOpenedFile = new File(newOpenedFile.getPath() + "." +
              Constants.FILE_EXTENSION);
        }
        try {
          createSuccess = newOpenedFile.createNewFile();
          if (!createSuccess) {
            // The file requested already exists.
            JOptionPane.showMessageDialog(fileChooser,
                "Please specify a file name that does not exist.", "Error",
                JOptionPane.ERROR_MESSAGE);
          } else {
            // The file does not already exist.  Write the information in
            // the configuration file.
            this.openedFile = newOpenedFile;
            this.createConfigFile();
            Utils.writeConfigFile(this.openedFile.getPath());
            this.updateFrameTitle();
            return true;
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } while (fileChooserResult == JFileChooser.APPROVE_OPTION &&
        !createSuccess);
    return false;
  }

  /**
   * Enables or disables the program components.
   * @param enabled True to enable the components; false to disable them.
   */
  public void setEnabled(boolean enabled) {
    this.isEnabled = enabled;
    this.getToolBar().setEnabled(enabled);
    this.getMenuBar().setEnabled(enabled);
    this.tabbedPane.setEnabled(enabled);
    // If the application is enabled, show or hide the suggested goal view
    // depending on whether it is selected; otherwise hide it.
    if (enabled) {
      this.goalsTab.getSuggestedGoalView().setVisible(
          this.getMenuBar().suggestedGoalIsSelected());
    } else {
      this.goalsTab.getSuggestedGoalView().setVisible(false);
    }
  }

  /**
   * Return whether the application is enabled.
   * @return True if the application is enabled; false otherwise.
   */
  public boolean isEnabled() {
    return this.isEnabled;
  }

  /**
   * Handler for when the user clicks the file > open menu item.
   */
  public void onFileOpenClick() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileFilter(Constants.FILE_EXTENSION_FILTER);
    boolean fileExists = false;
    int result = -1;
    do {
      result = fileChooser.showOpenDialog(this.applicationFrame);
      if (result == JFileChooser.APPROVE_OPTION) {
        File fileToOpen = fileChooser.getSelectedFile();
        fileExists = fileToOpen.exists();
        if (fileExists) {
          this.openedFile = fileToOpen;
          this.createConfigFile();
          Utils.writeConfigFile(this.openedFile.getPath());
          this.updateFrameTitle();
          this.loadFile();
        } else {
          JOptionPane.showMessageDialog(fileChooser,
              "The file does not exist.", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    } while (result == JFileChooser.APPROVE_OPTION && !fileExists);
  }

  /**
   * Handler for when the user clicks the file > save as menu item.
   */
  public void onFileSaveAsClick() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Save As");
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setFileFilter(Constants.FILE_EXTENSION_FILTER);
    // If the file already exists, ask for confirmation to overwrite.
    int confirmResult = JOptionPane.NO_OPTION;
    int result = -1;
    File newFile = null;
    do {
      confirmResult = JOptionPane.YES_OPTION;
      result = fileChooser.showDialog(this.applicationFrame, "Save");
      if (result == JFileChooser.APPROVE_OPTION) {
        newFile = fileChooser.getSelectedFile();
        FileFilter fileFilter = fileChooser.getFileFilter();
        if (fileFilter == Constants.FILE_EXTENSION_FILTER &&
            !newFile.getName().matches(
              ".*\\." + Constants.FILE_EXTENSION)) {
          newFile = new File(newFile.getPath() + "." +
              Constants.FILE_EXTENSION);
        }
        boolean fileAlreadyExists = false;
        try {
          // Check to see that the file does not already exist.
          fileAlreadyExists = !newFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (fileAlreadyExists) {
          // Check to confirm that the file can be overwritten.
          confirmResult = JOptionPane.showConfirmDialog(fileChooser,
              "The file already exists.  Overwrite?",
              "File Exists",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);
        }
      }
    } while (result == JFileChooser.APPROVE_OPTION &&
        confirmResult != JOptionPane.YES_OPTION);
    if (result == JFileChooser.APPROVE_OPTION &&
        confirmResult == JOptionPane.YES_OPTION) {
      try {
        // Copy the data from the current file to the new file.
        FileReader reader = new FileReader(this.openedFile);
        String fileData = "";
        int c = reader.read();
        while (c != -1) {
          fileData = fileData + (char)c;
          c = reader.read();
        }
        reader.close();

        FileWriter writer = new FileWriter(newFile);
        writer.write(fileData);
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
        // The copy failed, so the current file stays open.
        return;
      }
      this.openedFile = newFile;
      this.createConfigFile();
      Utils.writeConfigFile(this.openedFile.getPath());
      this.updateFrameTitle();
    }
  }

  /**
   * Update the title of the main frame.
   */
  public void updateFrameTitle() {
    if (this.openedFile != null) {
      this.applicationFrame.setTitle(
          Constants.PRODUCT_NAME + " - " + this.openedFile.getName());
    } else {
      this.applicationFrame.setTitle(Constants.PRODUCT_NAME);
    }
  }

  /**
   * Gets the password to the file that is currently opened.
   * @return The current file's password.
   */
  public String getPassword() {
    return this.password;
  }

  /**
   * Set a new password for the currently opened file.
   * @param password The new password for the opened file.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Gets the password hint to the file that is currently opened.
   * @return The current file's password hint.
   */
  public String getPasswordHint() {
    return this.passwordHint;
  }

  /**
   * Set a new password hint for the currently opened file.
   * @param passwordHint The new password hint for the opened file.
   */
  public void setPasswordHint(String passwordHint) {
    this.passwordHint = passwordHint;
  }


  /**
   * Loads the password for the file opened from the file itself.
   * @return True if the load was successful; false otherwise.
   */
  private boolean loadPasswordFromFile() {
    if (this.openedFile != null) {
      boolean decryptSuccess = Utils.decryptFile();
      if (decryptSuccess) {
        // Create the document.
        DocumentBuilderFactory documentBuilderFactory =
          DocumentBuilderFactory.newInstance();
        try {
          // Refuse document type declarations so no external entities are
          // resolved.
          documentBuilderFactory.setFeature(
              "http://apache.org/xml/features/disallow-doctype-decl", true);
          DocumentBuilder documentBuilder =
            documentBuilderFactory.newDocumentBuilder();
          Document document = documentBuilder.parse(this.openedFile);
          Element documentElement = document.getDocumentElement();
          // Parse the password info from the document.
          Element passwordInfoElement = (Element)(documentElement.
              getElementsByTagName(Constants.PASSWORD_INFO_TAG).item(0));
          if (passwordInfoElement != null) {
            this.password =
              Utils.getTagValue(passwordInfoElement, Constants.PASSWORD_TAG);
            this.passwordHint =
              Utils.getTagValue(passwordInfoElement,
                  Constants.PASSWORD_HINT_TAG);
          }
        } catch (Exception e) {
          e.printStackTrace();
          Utils.encryptFile();
          return false;
        }
        Utils.encryptFile();
      }
      return decryptSuccess;
    } else {
      return false;
    }
  }

  /**
   * Load the information from the configuration file.
   */
  private void loadConfigFile() {
    String fileData = "";
    try {
      FileReader reader = new FileReader(this.configFile);
      int c = reader.read();
      while (c != -1) {
        fileData = fileData + (char)c;
        c = reader.read();
      }
      reader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    fileData = fileData.replaceAll("\r", "");
    String[] entries = fileData.split("\n");
    // Read each key=value entry.
    for (int i = 0; i < entries.length; i ++) {
      String[] entry = entries[i].split("=");
      if (Constants.CONFIG_OPENED_FILE.equals(entry[0])) {
        if (entry.length > 1) {
          // The path itself may hold '=' signs.
          this.openedFile = new File(entries[i].split("=", 2)[1]);
        }
      } else if (Constants.CONFIG_CONFIRM_SUBGOAL_DELETION.equals(entry[0])) {
        ConfigData.Preferences.confirmSubgoalDeletion =
          Constants.CONFIG_TRUE.equals(entry[1]);
      } else if (Constants.CONFIG_ROW_HIGHLIGHTING_ON.equals(entry[0])) {
        ConfigData.Preferences.rowHighlightingOn =
          Constants.CONFIG_TRUE.equals(entry[1]);
      } else if (Constants.CONFIG_SUGGESTED_GOAL_VIEW_OPEN.equals(entry[0])) {
        ConfigData.suggestedGoalViewOpen =
          Constants.CONFIG_TRUE.equals(entry[1]);
        this.getSuggestedGoalView().setVisible(
            Constants.CONFIG_TRUE.equals(entry[1]));
        this.menuBar.setSuggestedGoalSelected(
            Constants.CONFIG_TRUE.equals(entry[1]));
      } else if ("CREATED".equals(entry[0])) {
        String[] dateParts = entry[1].split(" ");
        String date = dateParts[0];
        String[] timeParts = dateParts[1].split(":");
        int hourOfDay = Integer.valueOf(timeParts[0]).intValue();
        int minute = Integer.valueOf(timeParts[1]).intValue();
        int second = Integer.valueOf(timeParts[2]).intValue();
        ConfigData.installedDate = Utils.toCalendar(date);
        ConfigData.installedDate.set(GregorianCalendar.HOUR_OF_DAY,
            hourOfDay);
        ConfigData.installedDate.set(GregorianCalendar.MINUTE, minute);
        ConfigData.installedDate.set(GregorianCalendar.SECOND, second);
      } else if ("LICENSE_KEY".equals(entry[0])) {
        if (entry.length > 1) {
          ConfigData.licenseKey = entry[1];
        }
      }
    }
  }

  /**
   * The Goals spreadsheet is ready to be displayed.  Perform some
   * last-minute stuff before showing it.
   * @param fenriRel FenriRel.instance
   */
  public static void startApplication(FenriRel fenriRel) {
    fenriRel.showApplication(); 
    fenriRel.setEnabled(false);
    // If there is no opened file.  Prompt user to create a new file.
    if (fenriRel.getOpenedFile() == null) {
      JOptionPane.showMessageDialog(fenriRel.applicationFrame,
          "Welcome to " + Constants.PRODUCT_NAME + "!  Please start by " +
          "creating a new file which will store your goals.", "Welcome",
          JOptionPane.INFORMATION_MESSAGE);
      boolean fileCreated = fenriRel.createNewOpenedFile();
      // If the file was created, ask for the password.
      if (fileCreated) {
        fenriRel.newPasswordWindow.display();
      }
    } else if (!fenriRel.openedFile.exists()) {
      // The file in the FenriRel.ini file does not exist.  Ask user
      // to open a valid file.
      fenriRel.onFileOpenClick();
    } else {
      // There is a file opened, so just update the frame title and load the
      // file.
      fenriRel.updateFrameTitle();
      fenriRel.loadFile();
    }
  }

  /**
   * Creates the application.
   * @param args Arguments from the command line.  Not used.
   */
  public static void main(String[] args) {
    FenriRel fenriRel = new FenriRel();
    Object[] options = {"Buy Now", "Enter Key", "OK"};
    GregorianCalendar installedDate = ConfigData.installedDate;
    GregorianCalendar trialExpiryDate = (GregorianCalendar)
      installedDate.clone();
    trialExpiryDate.add(GregorianCalendar.DAY_OF_MONTH, 30);
    GregorianCalendar today = (GregorianCalendar)
      new GregorianCalendar();
    fenriRel.setTrialExpired(today.after(trialExpiryDate));
    // If the trial expired.
    if (!fenriRel.isRegistered() && fenriRel.isTrialExpired()) {
      int optionChosen = JOptionPane.showOptionDialog(
        fenriRel.applicationFrame,
        "The trial period has expired.  Click \"Buy Now\" to use " +
        "Goal Planner Plus" + " for an unlimited time.",
        "Trial Expired", JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE,
        null, options, options[0]);
      switch (optionChosen) {
      case JOptionPane.CLOSED_OPTION:
      case JOptionPane.CANCEL_OPTION:
        System.exit(0);
        break;
      case JOptionPane.YES_OPTION:
        Utils.browsePurchaseWebPage();
        System.exit(0);
      case JOptionPane.NO_OPTION:
        // Bring up register window.
        LicenseKeyWindow licenseKeyWindow = new LicenseKeyWindow();
        licenseKeyWindow.display();
        return;
      default:
        break;
      }
      assert(false);
      System.exit(0);
    // If the trial has not expired and user has not purchased the
    // program yet.
    } else if (!fenriRel.isRegistered() &&
        !fenriRel.isTrialExpired()) {
      long timeDifference = trialExpiryDate.getTimeInMillis() -
        today.getTimeInMillis();
      int daysLeftInTrial = (int)(Math.ceil(
          timeDifference / 1000. / 60. / 60. / 24.));
      String days = "days";
      if (daysLeftInTrial == 1) {
        days = "day";
      }
      int optionChosen = JOptionPane.showOptionDialog(
        fenriRel.applicationFrame,
        "You have " + daysLeftInTrial + " " + days + " left in the trial " +
        "period.  Click \"Buy Now\" to use " + "Goal Planner Plus" +
        " for an unlimited time.",
        "Trial Period", JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null, options, options[2]);
      switch (optionChosen) {
      case JOptionPane.CLOSED_OPTION:
      case JOptionPane.CANCEL_OPTION:
        FenriRel.startApplication(fenriRel);
        return;
      case JOptionPane.YES_OPTION:
        Utils.browsePurchaseWebPage();
        System.exit(0);
        break;
      case JOptionPane.NO_OPTION:
        break;
      default:
        assert(false);
        return;
      }
      // Bring up register window.
      LicenseKeyWindow licenseKeyWindow = new LicenseKeyWindow();
      licenseKeyWindow.display();
    // Program has been registered.
    } else {
      FenriRel.startApplication(fenriRel);
    }
  }
}
