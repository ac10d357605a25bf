/*
 * Stand-in for JModalDialog of the nl.jj.swingx modal window library, which no
 * package registry serves. Only the members the program calls are here.
 */
package nl.jj.swingx.gui.modal;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog modal to its owner: setVisible(true) returns once the dialog is
 * hidden. It registers no window listener of its own.
 */
public class JModalDialog extends JDialog {

	public JModalDialog(Frame owner) {
		super(owner, true);
	}
}
