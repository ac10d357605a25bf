/*
 * Collects a habit program's name, start date, number of days and description in a form of
 * fixed-position components, then either creates a program or rewrites the one selected in the
 * habit programs table. displayAdd or displayEdit fills the form, sets the title and shows the
 * window, and the single OK listener branches on that title. Both OK paths run validateInputs
 * first. They then change the table through the spreadsheet and save the data file. The edit path
 * also redraws and re-sorts the edited row and redraws the calendars before saving.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.habitprograms.HabitProgram;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A pop-up window to add or edit a habit program. The title set by displayAdd or displayEdit
 * decides which OK path runs.
 */
public class HabitProgramWindow extends ItemWindow {

    /**
     * Lets the OK listener, an anonymous class, read this window's title; it is set once in the
     * constructor.
     */
    private HabitProgramWindow instance = null;
    private JTextField nameTextField = null;
    private JDateChooser startDateChooser = null;
    private JTextField numberOfDaysTextField = null;
    private JTextArea descriptionTextArea = null;
    private JButton okButton = null;

    public HabitProgramWindow() {
        super(500, 330);
        instance = this;
        setIconImage(Utils.createImageIcon("/goal.png").getImage());
        addComponents();
    }

    protected void addComponents() {
        // Left edge of every input; labels start at x 20 and are 115 wide, so they end at 135,
        // just before it.
        final int INPUT_FIELD_X = 140;

        JPanel panel = (JPanel)this.getContentPane();

        JLabel nameLabel = new JLabel("Name:");
        // Each label is 100 tall and sits 40 pixels above its field, so its vertically centred
        // text lines up with the field: this label spans -15 to 85 and centres at 35, and the name
        // field spans 25 to 47 and centres at 36. Every row is 35 pixels below the one before.
        nameLabel.setBounds(20, -15, 115, 100);
        panel.add(nameLabel);
        nameTextField = new JTextField();
        nameTextField.setBounds(INPUT_FIELD_X, 25, 330, 22);
        panel.add(nameTextField);

        JLabel startDateLabel = new JLabel("Start Date:");
        startDateLabel.setBounds(20, 20, 115, 100);
        panel.add(startDateLabel);
        startDateChooser = new JDateChooser();
        startDateChooser.setDateFormatString("yyyy-MM-dd");
        startDateChooser.setBounds(INPUT_FIELD_X, 60, 140, 22);
        // The chooser starts on today, and its text editor is made read-only, so a date can only
        // be picked from the chooser's calendar.
        startDateChooser.setDate(new Date());
        ((JTextFieldDateEditor) startDateChooser.getDateEditor()).setEditable(false);
        panel.add(startDateChooser);

        JLabel numberOfDaysLabel = new JLabel("Number of Days:");
        numberOfDaysLabel.setBounds(20, 55, 115, 100);
        panel.add(numberOfDaysLabel);
        numberOfDaysTextField = new JTextField();
        numberOfDaysTextField.setBounds(INPUT_FIELD_X, 95, 140, 22);
        panel.add(numberOfDaysTextField);

        JLabel descriptionLabel = new JLabel("Description:");
        descriptionLabel.setBounds(20, 90, 115, 100);
        panel.add(descriptionLabel);
        descriptionTextArea = new JTextArea();
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
        scrollPane.setBounds(INPUT_FIELD_X, 130, 330, 100);
        panel.add(scrollPane);

        okButton = new JButton("OK");
        okButton.setBounds(315, 250, 75, 28);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A title matching neither constant runs neither branch, so OK then does nothing.
                if (Constants.ADD_HABIT_PROGRAM_WINDOW_TITLE.equals(instance.getTitle())) {
                    processOkActionForAddHabitProgram();
                } else if (Constants.EDIT_HABIT_PROGRAM_WINDOW_TITLE.equals(instance.getTitle())) {
                    processOkActionForEditHabitProgram();
                }
            }
        });
        panel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setBounds(395, 250, 75, 28);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
        panel.add(cancelButton);
    }

    /**
     * All inputs are read before closeWindow, and the save runs after the new row is in the table
     * model, which getXmlData reads, so the new program is written. Invalid input leaves the
     * window open with what was typed.
     */
    private void processOkActionForAddHabitProgram() {
        if (validateInputs()) {
            // The days text is trimmed because validateInputs tested the trimmed text; " 007"
            // passes and parses to 7.
            HabitProgram habitProgram = new HabitProgram(nameTextField.getText(),
                getStartDateCalendar(), Integer.parseInt(numberOfDaysTextField.getText().trim()),
                descriptionTextArea.getText());
            FenriRel.instance.getHabitProgramsSpreadsheet().addHabitProgram(habitProgram);
            closeWindow();
            FenriRel.instance.saveFile();
        }
    }

    private void processOkActionForEditHabitProgram() {
        HabitProgram selectedHabitProgram =
            FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedHabitProgram();
        // With no selection, validation is skipped: no message appears and the window stays open.
        if (selectedHabitProgram != null && validateInputs()) {
            selectedHabitProgram.setName(nameTextField.getText());
            // Check marks before the new start date are dropped by setStartDate.
            selectedHabitProgram.setStartDate(getStartDateCalendar());
            selectedHabitProgram.setNumberOfDays(Integer.parseInt(numberOfDaysTextField.getText().trim()));
            selectedHabitProgram.setDescription(descriptionTextArea.getText());
            // The row is redrawn and re-sorted, so an active filter drops or shows it at once. The
            // file is saved last, so it holds every change.
            closeWindow();
            FenriRel.instance.getHabitProgramsSpreadsheet().refreshSelectedHabitProgram();
            FenriRel.instance.getHabitProgramCalendarView().refreshCalendars();
            FenriRel.instance.saveFile();
        }
    }

    /**
     * The chosen start date at midnight, so it compares by day.
     */
    private GregorianCalendar getStartDateCalendar() {
        Date startDate = startDateChooser.getDate();
        // Date counts years from 1900 and months from 0, as the calendar constructor does for
        // months. A pick of 2026-01-05 15:30 gives getYear 126 and getMonth 0, so the result is
        // GregorianCalendar(2026, 0, 5) at 00:00.
        return new GregorianCalendar(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
    }

    protected void clearInputs() {
        nameTextField.setText("");
        startDateChooser.setDate(new Date());
        numberOfDaysTextField.setText("");
        descriptionTextArea.setText("");
    }

    public void displayAdd() {
        centerWindowOnScreen(this.getWidth(), this.getHeight());
        this.getRootPane().setDefaultButton(okButton);
        this.setTitle(Constants.ADD_HABIT_PROGRAM_WINDOW_TITLE);
        this.setVisible(true);
    }

    public void displayEdit() {
        HabitProgram selectedHabitProgram =
            FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedHabitProgram();
        if (selectedHabitProgram != null) {
            nameTextField.setText(selectedHabitProgram.getName());
            // The number of days comes back as text and is parsed again on OK. With nothing
            // selected, the form is left unchanged and not shown.
            startDateChooser.setDate(selectedHabitProgram.getStartDateCalendar().getTime());
            numberOfDaysTextField.setText(selectedHabitProgram.getNumberOfDays());
            descriptionTextArea.setText(selectedHabitProgram.getDescription());
            centerWindowOnScreen(this.getWidth(), this.getHeight());
            this.getRootPane().setDefaultButton(okButton);
            this.setTitle(Constants.EDIT_HABIT_PROGRAM_WINDOW_TITLE);
            this.setVisible(true);
        }
    }

    /**
     * A name, a start date and a whole number of days above 0 are required. Only the first
     * missing input is reported, and the window stays open.
     */
    private boolean validateInputs() {
        String errorMessage = null;
        if ("".equals(nameTextField.getText())) {
            errorMessage = "Please enter a name.";
        } else if (startDateChooser.getDate() == null) {
            errorMessage = "Please select a start date.";
        } else if (!numberOfDaysTextField.getText().trim().matches("0*[1-9][0-9]{0,8}")) {
            errorMessage = "Please enter a whole number of days greater than 0.";
        }
        if (errorMessage != null) {
            JOptionPane.showMessageDialog(this, errorMessage, "Missing Input", JOptionPane.ERROR_MESSAGE);
        }
        return errorMessage == null;
    }
}
