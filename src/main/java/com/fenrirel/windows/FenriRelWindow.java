/*
 * Base for the application's modal dialogs, owned by the main application frame. It sets a null
 * layout, keeps the dialog on top and not resizable, hides it instead of disposing it on close,
 * and binds Escape to closeWindow. Subclasses supply addComponents and clearInputs. Both
 * closeWindow and the title-bar close run clearInputs, so a reused dialog opens empty.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import nl.jj.swingx.gui.modal.JModalDialog;

public abstract class FenriRelWindow extends JModalDialog {

	public FenriRelWindow(int width, int height) {
		super(FenriRel.instance.getApplicationFrame());
				
		JPanel panel = (JPanel) this.getContentPane();
		panel.setLayout(null);
		
		this.setAlwaysOnTop(true);
		this.setResizable(false);
		this.addWindowListener(new WindowClosingListener());
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		centerWindowOnScreen(width, height);
	}
	
	protected abstract void addComponents();

	/**
	 * Overridden so the Escape binding is installed on the root pane as it is created; it fires
	 * while focus is anywhere inside the dialog.
	 */
	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = super.createRootPane();
		// Escape closes the window
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		};
		rootPane.registerKeyboardAction(actionListener, escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
	
	protected void centerWindowOnScreen(int width, int height) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1280x800 screen, a 400x140 window gets x = 640 - 200 = 440 and y = 400 - 70 = 330.
		this.setBounds((screenSize.width / 2 - width / 2), (screenSize.height / 2 - height / 2), width, height);
	}
	
	protected void closeWindow() {
		clearInputs();
		this.setVisible(false);
	}
	
	protected abstract void clearInputs();
	
	/**
	 * Needed because HIDE_ON_CLOSE hides the window without calling closeWindow, so inputs would
	 * otherwise carry over to the next showing.
	 */
	protected class WindowClosingListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			clearInputs();
		}
	}
}
