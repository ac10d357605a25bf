package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the four parts of a license key. Once the window closes the program starts, unless
 * it is unregistered and the trial has expired, in which case it exits.
 */
public class LicenseKeyWindow extends FenriRelWindow {
	
	private JTextField[] keyPartTextFields = new JTextField[4];
	private JButton okButton = null;
	
	public LicenseKeyWindow() {
		super(340, 140);
		this.setIconImage(Utils.createImageIcon("/program_icon.png").getImage());
		addComponents();
	}
	
	protected void addComponents() {
		JPanel panel = (JPanel) this.getContentPane();
		
		JLabel keyLabel = new JLabel("Key:");
		keyLabel.setBounds(20, -15, 100, 100);
		panel.add(keyLabel);
		for (int i = 0; i < keyPartTextFields.length; i++) {
			keyPartTextFields[i] = new JTextField();
			keyPartTextFields[i].setBounds(60 + i * 65, 25, 55, 22);
			panel.add(keyPartTextFields[i]);
		}
		
		okButton = new JButton("OK");
		okButton.setBounds(90, 65, 75, 28);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] parts = new String[keyPartTextFields.length];
				for (int i = 0; i < parts.length; i++) {
					parts[i] = keyPartTextFields[i].getText();
				}
				if (Utils.validateKey(parts[0], parts[1], parts[2], parts[3])) {
					FenriRel.ConfigData.licenseKey = parts[0] + "-" + parts[1] + "-" + parts[2] + "-" + parts[3];
					FenriRel.instance.setRegistered(true);
					FenriRel.instance.getMenuBar().removePurchaseMenuItem();
					// The configuration keeps the opened file, or none when no file is open.
					String openedFilePath = "";
					if (FenriRel.instance.getOpenedFile() != null) {
						openedFilePath = FenriRel.instance.getOpenedFile().getPath();
					}
					Utils.writeConfigFile(openedFilePath);
					closeWindow();
				} else {
					JOptionPane.showMessageDialog(LicenseKeyWindow.this, "The key is not valid.", "Invalid Key",
						JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		panel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setBounds(170, 65, 75, 28);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(cancelButton);
	}
	
	protected void clearInputs() {
		for (int i = 0; i < keyPartTextFields.length; i++) {
			keyPartTextFields[i].setText("");
		}
	}
	
	/**
	 * Shows the window and waits until it is closed by OK, Cancel or its close button. Then the
	 * program starts, or exits when the trial has expired and no valid key was entered.
	 */
	public void display() {
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle("Enter Key");
		this.setVisible(true);
		if (!FenriRel.instance.isRegistered() && FenriRel.instance.isTrialExpired()) {
			System.exit(0);
		}
		FenriRel.startApplication(FenriRel.instance);
	}
}
