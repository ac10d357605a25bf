package com.fenrirel.windows;

import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutWindow extends FenriRelWindow {
	
	private JButton okButton = null;
	
	public AboutWindow() {
		super(315, 180);
		this.setIconImage(Utils.createImageIcon("/goal.png").getImage());
		addComponents();		
	}
	
	/**
	 * Components are placed with absolute bounds because the base class gives the content pane a
	 * null layout.
	 */
	protected void addComponents() {
		JPanel panel = (JPanel) this.getContentPane();
		
		JLabel versionLabel = new JLabel(Constants.PRODUCT_NAME + " " + String.valueOf(Constants.VERSION));
		versionLabel.setBounds(15, 0, 300, 50);
		panel.add(versionLabel);
		JLabel copyrightLabel = new JLabel("Copyright \u00a9 2010 Jane Example.  All rights reserved.");
		copyrightLabel.setBounds(15, 30, 300, 50);
		panel.add(copyrightLabel);
		
		JLabel support = new JLabel("Support:");
		support.setBounds(15, 60, 150, 50);
		panel.add(support);
		JButton supportLink = new JButton("<html><a href=\"http://www.fenrirel.example/support\">http://www.fenrirel.example/support</html>");
		supportLink.setBounds(55, 72, 250, 25);
		// Border, fill and focus painting are turned off so the button draws only its
		// hyperlink-styled text.
		supportLink.setBorderPainted(false);
		supportLink.setContentAreaFilled(false);
		supportLink.setFocusPainted(false);
		supportLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any failure to open the browser, such as a platform without Desktop support, is
				// printed and otherwise ignored, and the dialog stays open.
				try {
					Desktop.getDesktop().browse(new URI("http://www.fenrirel.example/support/"));
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		panel.add(supportLink);
		
		okButton = new JButton("OK");
		okButton.setBounds(115, 110, 75, 28);
		okButton.addActionListener(new ActionListener() {         
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(okButton);
		
	}
	
	/**
	 * Nothing to reset, since the dialog has no inputs.
	 */
	protected void clearInputs() {}
	
	public void display() {
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle(Constants.ABOUT_WINDOW_TITLE);
		this.setVisible(true);	
	}
}
