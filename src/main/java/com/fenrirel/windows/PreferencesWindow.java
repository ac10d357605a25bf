/*
 * Edits two preferences held in FenriRel.ConfigData.Preferences: whether deleting a sub-goal asks
 * for confirmation, and whether goal rows are coloured by status. display copies the stored values
 * into the check boxes. OK copies the boxes back, rewrites the configuration file and recolours
 * the goal rows, while Cancel only closes. Password changes go through a separate window that this
 * one opens.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.windows.password.ChangePasswordWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Lets the user set the preferences kept in the configuration file, and opens the window that
 * changes the opened file's password.
 */
public class PreferencesWindow extends FenriRelWindow {
	
	private JCheckBox confirmSubgoalDeletionCheckBox = null;
	private JCheckBox rowHighlightingCheckBox = null;
	private JButton okButton = null;
	/**
	 * Built once in the constructor and reused on every Change Password click.
	 */
	private ChangePasswordWindow changePasswordWindow = null;
	
	public PreferencesWindow() {
		super(340, 200);
		this.setIconImage(Utils.createImageIcon("/goal.png").getImage());
		this.changePasswordWindow = new ChangePasswordWindow();
		addComponents();
	}
	
	protected void addComponents() {
		JPanel panel = (JPanel) this.getContentPane();
		
		confirmSubgoalDeletionCheckBox = new JCheckBox("Confirm deletion of sub-goals");
		confirmSubgoalDeletionCheckBox.setBounds(20, 15, 300, 25);
		panel.add(confirmSubgoalDeletionCheckBox);
		
		rowHighlightingCheckBox = new JCheckBox("Color goal rows by status");
		rowHighlightingCheckBox.setBounds(20, 45, 300, 25);
		panel.add(rowHighlightingCheckBox);
		
		JButton changePasswordButton = new JButton("Change Password");
		changePasswordButton.setBounds(20, 85, 180, 28);
		changePasswordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changePasswordWindow.display();
			}
		});
		panel.add(changePasswordButton);
		
		okButton = new JButton("OK");
		okButton.setBounds(90, 125, 75, 28);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Preferences change only here; after ticking a box and pressing Cancel they keep
				// their old values, and the next display shows the stored values again.
				FenriRel.ConfigData.Preferences.confirmSubgoalDeletion = confirmSubgoalDeletionCheckBox.isSelected();
				FenriRel.ConfigData.Preferences.rowHighlightingOn = rowHighlightingCheckBox.isSelected();
				// The configuration file is rewritten with the opened file's path and the new
				// preferences. The goal table background is then refreshed, so row colouring takes
				// effect without a restart.
				Utils.writeConfigFile(FenriRel.instance.getOpenedFile().getPath());
				FenriRel.instance.getGoalsSpreadsheet().refreshBackground();
				closeWindow();
			}
		});
		panel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setBounds(170, 125, 75, 28);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(cancelButton);
	}
	
	/**
	 * The check boxes are set from the preferences each time the window opens.
	 */
	protected void clearInputs() {}
	
	public void display() {
		confirmSubgoalDeletionCheckBox.setSelected(FenriRel.ConfigData.Preferences.confirmSubgoalDeletion);
		rowHighlightingCheckBox.setSelected(FenriRel.ConfigData.Preferences.rowHighlightingOn);
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle(Constants.PREFERENCES_WINDOW_TITLE);
		this.setVisible(true);
	}
}
