/*
 * Stand-in for JModalFrame of the nl.jj.swingx modal window library, which no
 * package registry serves. Only the members the program calls are here.
 */
package nl.jj.swingx.gui.modal;

import javax.swing.JFrame;

/**
 * The application's main window.
 */
public class JModalFrame extends JFrame {

	public JModalFrame(String title) {
		super(title);
	}
}
