package com.fenrirel.topbars;

import com.fenrirel.FenriRel;
import com.fenrirel.common.ButtonListeners;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeNode;
import com.fenrirel.goals.SuggestedGoalView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Top menu bar of the application.
 */
public class FenriRelMenuBar extends JMenuBar
{
    //Menu items for the menu bar
    private JMenu fileMenu = null;
    private JMenu editMenu = null;
    private JMenu viewMenu = null;
    private JMenu helpMenu = null;

    //JMenuItems for the "File" menu
    private JMenuItem saveAsMenuItem = null;

    //JMenuItems for the "Edit" menu
    private JMenuItem addCategoryMenuItem = null;
    private JMenuItem addGoalMenuItem = null;
    private JMenuItem addProgramMenuItem = null;

    private JMenuItem editMenuItem = null;
    private JMenuItem deleteMenuItem = null;

    private JMenuItem cutMenuItem = null;
    private JMenuItem copyMenuItem = null;
    private JMenuItem pasteMenuItem = null;

    private JMenuItem completeGoalMenuItem = null;
    private JMenuItem markGoalNotCompleteMenuItem = null;

    //JMenuItems for the "View" menu
    private JCheckBoxMenuItem suggestedGoalMenuItem = null;

    private JRadioButtonMenuItem goalsMenuItem = null;
    private JRadioButtonMenuItem habitEstablishingProgramsMenuItem = null;

    private JRadioButtonMenuItem showAllMenuItem = null;
    private JRadioButtonMenuItem showCompletedMenuItem = null;
    private JRadioButtonMenuItem showNotCompletedMenuItem = null;

    //JMenuItems for the "Help" menu
    private JMenuItem purchaseMenuItem = null;

    //Constructors
    /**
     * Default constructor
     */
    public FenriRelMenuBar()
    {
        // The init calls run in the left-to-right order of the menus. setEnabled, the refresh
        // methods and suggestedGoalIsSelected dereference fields these calls create, so they must
        // not run before construction finishes.
        super();

        initFileMenu();
        initEditMenu();
        initViewMenu();
        initHelpMenu();
    }


    //Initializers
    /**
     * Initializes the "File" menu
     */
    private void initFileMenu()
    {
        // These strings are the visible labels; mnemonics and accelerators are set separately on
        // each item.
        final String FILE = "File";
        final String NEW = "New";
        final String OPEN = "Open";
        final String SAVE_AS = "Save As";

        fileMenu = new JMenu(FILE);
        fileMenu.setMnemonic(KeyEvent.VK_F);
        add(fileMenu);

        JMenuItem newMenuItem = new JMenuItem(NEW, KeyEvent.VK_N);
        newMenuItem.setIcon(Utils.createImageIcon("/new.png"));
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

        newMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Everything below runs only when createNewOpenedFile returns true. On false, the
                // spreadsheets, enabled state and password are left as they were.
                boolean fileCreated = FenriRel.instance.createNewOpenedFile();

                if(fileCreated)
                {
                    // A disabled main window only needs to be switched on and has nothing to
                    // clear. An already enabled one still holds goal and habit program rows, and
                    // both are cleared before the password window opens. That window opens in both
                    // cases.
                    if(!FenriRel.instance.isEnabled())
                    {
                        FenriRel.instance.setEnabled(true);
                    }
                    else
                    {
                        FenriRel.instance.getGoalsSpreadsheet().clear();
                        FenriRel.instance.getHabitProgramsSpreadsheet().clear();
                    }

                    //Create the password that's associated with this file
                    FenriRel.instance.getNewPasswordWindow().display();
                }
            }
        });

        fileMenu.add(newMenuItem);

        JMenuItem openMenuItem = new JMenuItem(OPEN, KeyEvent.VK_O);
        openMenuItem.setIcon(Utils.createImageIcon("/open.png"));
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));

        openMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FenriRel.instance.onFileOpenClick();
            }
        });

        fileMenu.add(openMenuItem);

        saveAsMenuItem = new JMenuItem(SAVE_AS, KeyEvent.VK_A);
        saveAsMenuItem.setIcon(Utils.createImageIcon("/save_as.png"));

        saveAsMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FenriRel.instance.onFileSaveAsClick();
            }
        });

        fileMenu.add(saveAsMenuItem);
    }

    /**
     * Initializes the "Edit" menu
     */
    private void initEditMenu()
    {
        final String ADD_CATEGORY = "Add Category";
        final String ADD_GOAL = "Add Goal";
        final String ADD_PROGRAM = "Add Program";
        final String EDIT = "Edit";
        final String DELETE = "Delete";
        final String CUT = "Cut";
        final String COPY = "Copy";
        final String PASTE = "Paste";
        final String COMPLETE_GOAL = "Complete Goal";
        final String MARK_GOAL_AS_NOT_COMPLETE = "Mark Goal as Not Complete";
        final String PREFERENCES = "Preferences";

        editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        add(editMenu);

        addCategoryMenuItem = new JMenuItem(ADD_CATEGORY, KeyEvent.VK_C);
        addCategoryMenuItem.setIcon(Utils.createImageIcon("/small/add_category_small.png"));
        // The mnemonic is C but the accelerator is Ctrl+T. Cut, Copy and Paste set no accelerator,
        // so this bar binds none of Ctrl+C, Ctrl+X or Ctrl+V.
        addCategoryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));

        addCategoryMenuItem.addActionListener(new ButtonListeners.AddCategoryListener());
        editMenu.add(addCategoryMenuItem);

        addGoalMenuItem = new JMenuItem(ADD_GOAL, KeyEvent.VK_G);
        addGoalMenuItem.setIcon(Utils.createImageIcon("/small/add_goal_small.png"));
        addGoalMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));

        addGoalMenuItem.addActionListener(new ButtonListeners.AddGoalListener());
        editMenu.add(addGoalMenuItem);

        addProgramMenuItem = new JMenuItem(ADD_PROGRAM, KeyEvent.VK_P);
        addProgramMenuItem.setIcon(Utils.createImageIcon("/small/add_habit_program_small.png"));
        addProgramMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        // Starts disabled; only setAddProgramMenuItemEnabled turns it on.
        addProgramMenuItem.setEnabled(false);

        addProgramMenuItem.addActionListener(new ButtonListeners.AddProgramListener());
        editMenu.add(addProgramMenuItem);

        editMenu.addSeparator();

        editMenuItem = new JMenuItem(EDIT, KeyEvent.VK_E);
        editMenuItem.setIcon(Utils.createImageIcon("/small/edit_small.png"));
        editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        // Edit, Delete, Cut, Copy and the goal completion items start disabled until a
        // refreshButtonsEnabledState overload or their own setter turns them on.
        editMenuItem.setEnabled(false);

        editMenuItem.addActionListener(new ButtonListeners.EditListener());
        editMenu.add(editMenuItem);

        deleteMenuItem = new JMenuItem(DELETE, KeyEvent.VK_D);
        deleteMenuItem.setIcon(Utils.createImageIcon("/small/delete_small.png"));
        // The plain Delete key, with no modifier.
        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        deleteMenuItem.setEnabled(false);

        deleteMenuItem.addActionListener(new ButtonListeners.DeleteListener());
        editMenu.add(deleteMenuItem);

        editMenu.addSeparator();

        // Mnemonics in the Edit menu must stay distinct. C belongs to Add Category and E to Edit,
        // so Cut uses T and Copy uses Y.
        cutMenuItem = new JMenuItem(CUT, KeyEvent.VK_T);
        cutMenuItem.setIcon(Utils.createImageIcon("/small/cut_small.png"));
        cutMenuItem.setEnabled(false);

        cutMenuItem.addActionListener(new ButtonListeners.CutListener());
        editMenu.add(cutMenuItem);

        copyMenuItem = new JMenuItem(COPY, KeyEvent.VK_Y);
        copyMenuItem.setIcon(Utils.createImageIcon("/small/copy_small.png"));
        copyMenuItem.setEnabled(false);

        copyMenuItem.addActionListener(new ButtonListeners.CopyListener());
        editMenu.add(copyMenuItem);

        pasteMenuItem = new JMenuItem(PASTE, KeyEvent.VK_A);
        pasteMenuItem.setIcon(Utils.createImageIcon("/small/paste_small.png"));
        // Starts disabled; only setPasteMenuItemEnabled turns it on, and neither refresh overload
        // changes it.
        pasteMenuItem.setEnabled(false);

        pasteMenuItem.addActionListener(new ButtonListeners.PasteListener());
        editMenu.add(pasteMenuItem);

        editMenu.addSeparator();

        completeGoalMenuItem = new JMenuItem(COMPLETE_GOAL, KeyEvent.VK_M);
        completeGoalMenuItem.setIcon(Utils.createImageIcon("/small/complete_goal_small.png"));
        completeGoalMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        completeGoalMenuItem.setEnabled(false);

        completeGoalMenuItem.addActionListener(new ButtonListeners.CompleteGoalListener());
        editMenu.add(completeGoalMenuItem);

        markGoalNotCompleteMenuItem = new JMenuItem(MARK_GOAL_AS_NOT_COMPLETE, KeyEvent.VK_K);
        markGoalNotCompleteMenuItem.setIcon(Utils.createImageIcon("/small/mark_goal_not_complete_small.png"));
        markGoalNotCompleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
        markGoalNotCompleteMenuItem.setEnabled(false);

        markGoalNotCompleteMenuItem.addActionListener(new ButtonListeners.MarkGoalNotCompleteListener());
        editMenu.add(markGoalNotCompleteMenuItem);

        editMenu.addSeparator();

        JMenuItem preferencesMenuItem = new JMenuItem(PREFERENCES, KeyEvent.VK_F);

        preferencesMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FenriRel.instance.getPreferencesWindow().display();
            }
        });

        editMenu.add(preferencesMenuItem);
    }

    /**
     * Initializes the "View" menu
     */
    private void initViewMenu()
    {
        final String VIEW = "View";
        final String GOALS = "Goals";
        final String HABIT_ESTABLISHING_PROGRAMS = "Habit Establishing Programs";
        final String SUGGESTED_GOAL = "Suggested Goal";
        final String SHOW_ALL = "Show All";
        final String SHOW_COMPLETED = "Show Completed";
        final String SHOW_NOT_COMPLETED = "Show Not Completed";

        viewMenu = new JMenu(VIEW);
        viewMenu.setMnemonic(KeyEvent.VK_V);
        add(viewMenu);

        // Keeps exactly one of the two tab items selected.
        ButtonGroup tabsButtonGroup = new ButtonGroup();

        goalsMenuItem = new JRadioButtonMenuItem(GOALS);
        goalsMenuItem.setMnemonic(KeyEvent.VK_G);
        // Goals, tab index 0, is the initial selection. refreshViewTabSelection realigns the items
        // when the tab is changed some other way.
        goalsMenuItem.setSelected(true);

        goalsMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // This index must match the tab order that getSelectedTab reports;
                // refreshViewTabSelection relies on the same mapping.
                FenriRel.instance.setSelectedTab(Constants.GOALS_TAB);
            }
        });

        tabsButtonGroup.add(goalsMenuItem);
        viewMenu.add(goalsMenuItem);

        habitEstablishingProgramsMenuItem = new JRadioButtonMenuItem(HABIT_ESTABLISHING_PROGRAMS);
        habitEstablishingProgramsMenuItem.setMnemonic(KeyEvent.VK_H);

        habitEstablishingProgramsMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FenriRel.instance.setSelectedTab(Constants.HABIT_ESTABLISHING_PROGRAMS_TAB);
            }
        });

        tabsButtonGroup.add(habitEstablishingProgramsMenuItem);
        viewMenu.add(habitEstablishingProgramsMenuItem);

        viewMenu.addSeparator();

        // Starts checked. setSuggestedGoalSelected changes the mark without firing an ActionEvent,
        // so that call neither shows or hides the view nor writes the config.
        suggestedGoalMenuItem = new JCheckBoxMenuItem(SUGGESTED_GOAL, true);
        suggestedGoalMenuItem.setMnemonic(KeyEvent.VK_S);

        suggestedGoalMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                SuggestedGoalView suggestedGoalView = FenriRel.instance.getSuggestedGoalView();

                // With no suggested goal view, a click only flips the check mark and no config is
                // written.
                if(suggestedGoalView != null)
                {
                    // Swing toggles the check mark before firing the action, so isSelected already
                    // holds the new state. The view and the config file change only when
                    // visibility differs from it, so a click that matches the current visibility
                    // writes nothing.
                    if(suggestedGoalMenuItem.isSelected() && !suggestedGoalView.isVisible())
                    {
                        suggestedGoalView.setVisible(true);
                        FenriRel.ConfigData.suggestedGoalViewOpen = true;
                        // The config is written under the path of the currently opened file, so
                        // getOpenedFile() is expected to return one whenever this item fires.
                        Utils.writeConfigFile(FenriRel.instance.getOpenedFile().getPath());
                    }
                    else if(!suggestedGoalMenuItem.isSelected() && suggestedGoalView.isVisible())
                    {
                        suggestedGoalView.setVisible(false);
                        FenriRel.ConfigData.suggestedGoalViewOpen = false;
                        Utils.writeConfigFile(FenriRel.instance.getOpenedFile().getPath());
                    }
                }
            }
        });

        viewMenu.add(suggestedGoalMenuItem);

        viewMenu.addSeparator();

        // The three filter items are mutually exclusive. They start disabled with Show All
        // selected, and only their setters change that.
        ButtonGroup filtersButtonGroup = new ButtonGroup();

        showAllMenuItem = new JRadioButtonMenuItem(SHOW_ALL);
        showAllMenuItem.setMnemonic(KeyEvent.VK_A);
        showAllMenuItem.setEnabled(false);
        showAllMenuItem.setSelected(true);

        showAllMenuItem.addActionListener(new ButtonListeners.ShowAllListener());
        filtersButtonGroup.add(showAllMenuItem);
        viewMenu.add(showAllMenuItem);

        showCompletedMenuItem = new JRadioButtonMenuItem(SHOW_COMPLETED);
        showCompletedMenuItem.setMnemonic(KeyEvent.VK_C);
        showCompletedMenuItem.setEnabled(false);

        showCompletedMenuItem.addActionListener(new ButtonListeners.ShowCompletedListener());
        filtersButtonGroup.add(showCompletedMenuItem);
        viewMenu.add(showCompletedMenuItem);

        showNotCompletedMenuItem = new JRadioButtonMenuItem(SHOW_NOT_COMPLETED);
        showNotCompletedMenuItem.setMnemonic(KeyEvent.VK_N);
        showNotCompletedMenuItem.setEnabled(false);

        showNotCompletedMenuItem.addActionListener(new ButtonListeners.ShowNotCompletedListener());
        filtersButtonGroup.add(showNotCompletedMenuItem);
        viewMenu.add(showNotCompletedMenuItem);
    }

    /**
     * Initializes the "Help" menu
     */
    private void initHelpMenu()
    {
        final String HELP = "Help";
        final String PRODUCT_NAME_HELP = "Goal Planner Plus Help";
        final String PURCHASE_PRODUCT_NAME = "Purchase Goal Planner Plus";
        final String ABOUT_PRODUCT_NAME = "About Goal Planner Plus";

        helpMenu = new JMenu(HELP);
        helpMenu.setMnemonic(KeyEvent.VK_H);
        add(helpMenu);

        JMenuItem helpMenuItem = new JMenuItem(PRODUCT_NAME_HELP, KeyEvent.VK_H);
        helpMenuItem.setIcon(Utils.createImageIcon("/small/help_small.png"));

        helpMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Utils.openHelpFile();
            }
        });

        helpMenu.add(helpMenuItem);

        purchaseMenuItem = new JMenuItem(PURCHASE_PRODUCT_NAME, KeyEvent.VK_P);

        purchaseMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Utils.browsePurchaseWebPage();
            }
        });

        helpMenu.add(purchaseMenuItem);

        JMenuItem aboutMenuItem = new JMenuItem(ABOUT_PRODUCT_NAME, KeyEvent.VK_A);

        aboutMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FenriRel.instance.getAboutWindow().display();
            }
        });

        helpMenu.add(aboutMenuItem);
    }


    //Public methods
    /**
     * Refreshes the enabled state of buttons in this menu bar based on the currently selected goal tree node
     * @param forSelectedNode Reference to the currently selected goal tree node
     */
    public void refreshButtonsEnabledState(GoalTreeNode forSelectedNode)
    {
        // Null means no node is selected. Paste and the add items are not touched by either
        // overload; they change only through their own setters.
        if(forSelectedNode == null)
        {
            editMenuItem.setEnabled(false);
            deleteMenuItem.setEnabled(false);
            completeGoalMenuItem.setEnabled(false);
            markGoalNotCompleteMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
            cutMenuItem.setEnabled(false);
        }
        else
        {
            editMenuItem.setEnabled(true);
            deleteMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(true);
            cutMenuItem.setEnabled(true);

            if(forSelectedNode instanceof Category)
            {
                completeGoalMenuItem.setEnabled(false);
                markGoalNotCompleteMenuItem.setEnabled(false);
            }
            else
            {
                // Any node that is not a Category is cast to Goal, so the selected node must be
                // one of those two types. Complete and Mark Not Complete are always set to
                // opposite states, so a goal never has both enabled.
                completeGoalMenuItem.setEnabled(!((Goal)forSelectedNode).isComplete());
                markGoalNotCompleteMenuItem.setEnabled(((Goal)forSelectedNode).isComplete());
            }
        }
    }

    /**
     * Refreshes the enabled state of buttons in this menu bar based on which habit program is selected
     * @param selectedHabitProgramRow Row that contains the selected habit program
     */
    public void refreshButtonsEnabledState(int selectedHabitProgramRow)
    {
        // Only -1 counts as no selection; any other value, including other negatives, enables Edit
        // and Delete. Cut, Copy and the goal completion items keep whatever state they had.
        editMenuItem.setEnabled(selectedHabitProgramRow != -1);
        deleteMenuItem.setEnabled(selectedHabitProgramRow != -1);
    }

    /**
     * @return True if the suggested goal menu item is selected
     */
    public boolean suggestedGoalIsSelected()
    {
        return suggestedGoalMenuItem.isSelected();
    }

    /**
     * Selects/Deselects the suggested goal menu item
     * @param isSelected If true the menu item will be selected, if false the menu item will be deselected
     */
    public void setSuggestedGoalSelected(boolean isSelected)
    {
        // Fields are assigned in the constructor and never reset to null in this class, so this
        // check always passes on a fully constructed bar.
        if(suggestedGoalMenuItem != null)
        {
            suggestedGoalMenuItem.setSelected(isSelected);
        }
    }

    /**
     * Sets if the suggested goal menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setSuggestedGoalEnabled(boolean isEnabled)
    {
        if(suggestedGoalMenuItem != null)
        {
            suggestedGoalMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the paste menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setPasteMenuItemEnabled(boolean isEnabled)
    {
        if(pasteMenuItem != null)
        {
            pasteMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the add goal menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setAddGoalMenuItemEnabled(boolean isEnabled)
    {
        if(addGoalMenuItem != null)
        {
            addGoalMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the add category menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setAddCategoryMenuItemEnabled(boolean isEnabled)
    {
        if(addCategoryMenuItem != null)
        {
            addCategoryMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the add program menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setAddProgramMenuItemEnabled(boolean isEnabled)
    {
        if(addProgramMenuItem != null)
        {
            addProgramMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the complete goal menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setCompleteGoalEnabled(boolean isEnabled)
    {
        if(completeGoalMenuItem != null)
        {
            completeGoalMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the mark goal not complete menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setMarkGoalNotCompleteEnabled(boolean isEnabled)
    {
        if(markGoalNotCompleteMenuItem != null)
        {
            markGoalNotCompleteMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the cut menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setCutMenuItemEnabled(boolean isEnabled)
    {
        if(cutMenuItem != null)
        {
            cutMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the copy menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setCopyMenuItemEnabled(boolean isEnabled)
    {
        if(copyMenuItem != null)
        {
            copyMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the show all menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setShowAllMenuItemEnabled(boolean isEnabled)
    {
        if(showAllMenuItem != null)
        {
            showAllMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the show completed menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setShowCompletedMenuItemEnabled(boolean isEnabled)
    {
        if(showCompletedMenuItem != null)
        {
            showCompletedMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the show not completed menu item is enabled or not
     * @param isEnabled If true the menu item will be enabled, if false the menu item will be disabled
     */
    public void setShowNotCompletedMenuItemEnabled(boolean isEnabled)
    {
        if(showNotCompletedMenuItem != null)
        {
            showNotCompletedMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Sets if the show all menu item is selected or not
     * @param selected If true the menu item will be selected, if false the menu item will be deselected
     */
    public void setShowAllMenuItemSelected(boolean selected)
    {
        if(showAllMenuItem != null)
        {
            showAllMenuItem.setSelected(selected);
        }
    }

    /**
     * Sets if the show completed menu item is selected or not
     * @param selected If true the menu item will be selected, if false the menu item will be deselected
     */
    public void setShowCompletedMenuItemSelected(boolean selected)
    {
        if(showCompletedMenuItem != null)
        {
            showCompletedMenuItem.setSelected(selected);
        }
    }

    /**
     * Sets if the show not completed menu item is selected or not
     * @param selected If true the menu item will be selected, if false the menu item will be deselected
     */
    public void setShowNotCompletedMenuItemSelected(boolean selected)
    {
        if(showNotCompletedMenuItem != null)
        {
            showNotCompletedMenuItem.setSelected(selected);
        }
    }

    /**
     * Refresh the selection of the tab items under the view menu to match the currently selected tab.
     */
    public void refreshViewTabSelection()
    {
        // Index 0 is the goals tab and 1 the habit programs tab, the same values the View items
        // pass to setSelectedTab. Any other index reaches the assert, which fails only when
        // assertions are enabled; otherwise neither item changes.
        int selectedTab = FenriRel.instance.getSelectedTab();

        if(selectedTab == Constants.GOALS_TAB)
        {
            // Both items share one ButtonGroup, so selecting one already clears the other.
            goalsMenuItem.setSelected(true);
            habitEstablishingProgramsMenuItem.setSelected(false);
        }
        else if(selectedTab == Constants.HABIT_ESTABLISHING_PROGRAMS_TAB)
        {
            goalsMenuItem.setSelected(false);
            habitEstablishingProgramsMenuItem.setSelected(true);
        }
        else
        {
            assert(false);
        }
    }

    /**
     * Changes the enabled state of the components in the menu bar
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // This override does not call super, so the bar's own enabled flag never changes. The File
        // menu is left alone, so New and Open stay usable while Save As, Edit, View and Help are
        // switched on or off.
        saveAsMenuItem.setEnabled(enabled);

        editMenu.setEnabled(enabled);
        viewMenu.setEnabled(enabled);
        helpMenu.setEnabled(enabled);
    }

    /**
     * Removes the purchase menu item
     */
    public void removePurchaseMenuItem()
    {
        // This takes the item off the Help menu only; the field still refers to it. Calling again
        // has no further effect, since the item is no longer a child of the menu.
        helpMenu.remove(purchaseMenuItem);
    }
}
