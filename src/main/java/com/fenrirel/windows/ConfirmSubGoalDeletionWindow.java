/*
 * Asks the user to confirm a deletion that also removes all subgoals. OK deletes the spreadsheet's
 * selected node, records the "don't ask again" choice in the shared preferences, writes the config
 * file and closes the dialog. Cancel or Escape only closes it. Closing unticks the checkbox
 * through clearInputs, so each showing starts unchecked.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.GoalsSpreadsheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmSubGoalDeletionWindow extends FenriRelWindow {
	
	private JCheckBox dontAskAgainCheckBox = null;
	private JButton okButton = null;
	
	public ConfirmSubGoalDeletionWindow() {
		super(260, 165);
		this.setIconImage(Utils.createImageIcon("/small/delete_small.png").getImage());
		addComponents();		
	}
	
	protected void addComponents() {
		JPanel panel = (JPanel) this.getContentPane();
		
		JLabel messageLabel = new JLabel("All subgoals will be deleted.  Continue?");
		messageLabel.setBounds(20, -20, 250, 100);
		panel.add(messageLabel);
		
		dontAskAgainCheckBox = new JCheckBox("Don't ask me again");
		dontAskAgainCheckBox.setBounds(60, 50, 150, 25);
		panel.add(dontAskAgainCheckBox);
		
		okButton = new JButton("OK");
		okButton.setBounds(47, 90, 75, 28);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GoalsSpreadsheet goalSpreadsheet = FenriRel.instance.getGoalsSpreadsheet();
				goalSpreadsheet.delete(goalSpreadsheet.getSelectedNode());
				// A ticked box stores false in confirmSubgoalDeletion, and an unticked box stores
				// true.
				FenriRel.ConfigData.Preferences.confirmSubgoalDeletion = (dontAskAgainCheckBox.isSelected() ? false : true);
				// The preference is written at once, passing the path of the currently opened
				// file.
				Utils.writeConfigFile(FenriRel.instance.getOpenedFile().getPath());
				closeWindow();
			}
		});
		panel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setBounds(127, 90, 75, 28);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(cancelButton);
		
	}
	
	protected void clearInputs() {
		dontAskAgainCheckBox.setSelected(false);
	}
	
	public void display() {
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle("Delete");
		this.setVisible(true);	
	}
}
