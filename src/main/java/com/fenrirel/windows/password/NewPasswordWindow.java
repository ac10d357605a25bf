package com.fenrirel.windows.password;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.windows.FenriRelWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Prompts the user to enter a new file password.
 */
public class NewPasswordWindow
  extends FenriRelWindow
{
  private JPasswordField passwordTextField = null;
  private JPasswordField reenterPasswordTextField = null;
  private JTextField passwordHintTextField = null;
  private JButton okButton = null;

  //----------------------------------------------------------------------
  // Creates a new form (window) that looks like this:
  //
  //  _________________________________________________
  // |                                             [ ][x]
  // |   Password (optional):  ____________________
  // | Re-enter Password:  ____________________
  // | Password Hint (optional):  ____________________
  // |                       _______          ________
  // |                       |  OK |          | Cancel |
  // |                       -------          ----------
  // |
  //----------------------------------------------------------------------
  public NewPasswordWindow()
  {
    // Create the window.
    super(445, 210);

    // Set the window's icon (used in the title bar and when minimized).
    setIconImage(Utils.createImageIcon("/goal.png").getImage());

    // Remove the WindowClosingListener on this window that performs the
    // WindowAdapter event.  Replace it with NewPasswordWindowClosingListener.
    removeWindowListener(getWindowListeners()[0]);
    addWindowListener(new NewPasswordWindowClosingListener());

    // Add the components to the window.
    addComponents();
  }

  //----------------------------------------------------------------------
  // Adds components (such as text boxes, labels, and buttons) to the window.
  //----------------------------------------------------------------------
  protected void addComponents()
  {
    // Define the X location of the input fields.
    final int INPUT_FIELD_X = 165;                 // X location of input fields

    // Add the content pane (the window's primary container) to a JPanel
    // object because it provides a more full-featured container.
    JPanel panel = (JPanel) getContentPane();

    // Create a label for the password textbox and add it to the
    // content pane.
    JLabel passwordLabel = new JLabel("Password (optional):");
    passwordLabel.setBounds(20, -15, 200, 100);
    panel.add(passwordLabel);

    // Add the password text field.
    passwordTextField = new JPasswordField();
    passwordTextField.setBounds(INPUT_FIELD_X, 25, 250, 22);
    panel.add(passwordTextField);

    // Create a label for the "Re-enter Password" textbox and add it to
    // the content pane.
    JLabel reenterPasswordLabel = new JLabel("Re-enter Password:");
    reenterPasswordLabel.setBounds(20, 20, 200, 100);
    panel.add(reenterPasswordLabel);

    // Add the "Re-enter Password" text field.
    reenterPasswordTextField = new JPasswordField();
    reenterPasswordTextField.setBounds(INPUT_FIELD_X, 60, 250, 22);
    panel.add(reenterPasswordTextField);

    // Create a label for the password hint textbox and add it to the
    // content pane.
    final JLabel passwordHintLabel = new JLabel("Password Hint (optional):");
    passwordHintLabel.setBounds(20, 55, 200, 100);
    panel.add(passwordHintLabel);

    // Add the password hint text field.
    passwordHintTextField = new JTextField();
    passwordHintTextField.setBounds(INPUT_FIELD_X, 95, 250, 22);
    panel.add(passwordHintTextField);

    // Add an OK button to the content pane.
    okButton = new JButton("OK");
    okButton.setBounds(135, 135, 75, 28);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Get the inputs (strings) from the form.
        String password = new String(passwordTextField.getPassword());
        String reenterPassword = new String(reenterPasswordTextField.getPassword());

        // Verify the inputs are valid before saving them.  If not, display
        // an error dialog.
        boolean inputsAreValid = validateInputs(password, reenterPassword);

        // Only save the inputs if they are valid.
        if (inputsAreValid)
        {
          // If the password is blank, rename it to the
          // special "no password" marker.
          if ("".equals(password))
            password = Constants.NO_PASSWORD;

          // If the password hint is blank, rename it to
          // the special "no hint" marker.
          String passwordHint = passwordHintTextField.getText();
          if ("".equals(passwordHint))
            passwordHint = Constants.NO_PASSWORD_HINT;

          // Set the password and password hint.  These will be saved the
          // next time the file is saved.
          FenriRel.instance.setPassword(password);
          FenriRel.instance.setPasswordHint(passwordHint);

          // Save the password and password hint when closing the window by
          // calling closeWindow().
          closeWindow();
        }
      }
    });
    panel.add(okButton);

    // Add a Cancel button to the content pane.
    JButton cancelButton = new JButton("Cancel");
    cancelButton.setBounds(215, 135, 75, 28);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeWindow();
      }
    });
    panel.add(cancelButton);
  }

  //----------------------------------------------------------------------
  // Displays the window.
  //----------------------------------------------------------------------
  public void display()
  {
    // Clear the password and password hints so they can be set
    // by this window.
    FenriRel.instance.setPassword("");
    FenriRel.instance.setPasswordHint("");

    // Disable the main window and display its first tab in case it was
    // on a different tab.  While the main window is disabled, this window
    // will receive the focus.
    if (FenriRel.instance.isEnabled())
    {
      FenriRel.instance.setSelectedTab(Constants.GOALS_TAB);
      FenriRel.instance.setEnabled(false);
    }

    // Center the window on the screen.
    centerWindowOnScreen(getWidth(), getHeight());

    // Make "OK" the default button.  This will:
    // - Allow pressing the ENTER key to activate the button.
    // - Make the button appear bold.
    getRootPane().setDefaultButton(okButton);

    // Set the window's title.
    setTitle(Constants.NEW_PASSWORD_WINDOW_TITLE);

    // Display the window.
    setVisible(true);

    // Set the focus on the password text field so the user only needs
    // to type the password.
    passwordTextField.requestFocus();
  }

  //----------------------------------------------------------------------
  // Overrides closeWindow to finalize the password and password hint,
  // save the file, and re-enable the main window.
  //----------------------------------------------------------------------
  protected void closeWindow()
  {
    // Close the window.
    super.closeWindow();

    // Perform the remaining logic for closing this window.
    closeWindowEnd();
  }

  //----------------------------------------------------------------------
  // Performs the needed logic on closing this window.
  //----------------------------------------------------------------------
  private void closeWindowEnd()
  {
    // If the password and password hint are both still blank (nothing
    // was saved by the OK button), use the special markers.
    if ("".equals(FenriRel.instance.getPassword())
      && "".equals(FenriRel.instance.getPasswordHint()))
    {
      // Save the special note in the password and password
      // hint fields to indicate that the file should
      // not require a password when reading.
      FenriRel.instance.setPassword(Constants.NO_PASSWORD);
      FenriRel.instance.setPasswordHint(Constants.NO_PASSWORD_HINT);
    }

    // Save the file.
    FenriRel.instance.saveFile();

    // Enable the main window so the user can interact with it again.
    FenriRel.instance.setEnabled(true);

    // Refresh the suggested goal view.
    FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
  }

  //----------------------------------------------------------------------
  // Clears all of the prior input data in the form.
  //----------------------------------------------------------------------
  protected void clearInputs()
  {
    passwordTextField.setText("");
    reenterPasswordTextField.setText("");
    passwordHintTextField.setText("");
  }

  //----------------------------------------------------------------------
  // Ensures that the password entered by the user matches the password
  // entered in the Re-Enter Password field (if the password has a value).  If
  // the inputs are invalid, an error message dialog will be displayed.
  //
  // password - the password entered by the user.
  // reenterPassword - the re-entered password entered by the user.
  //
  // Returns a boolean indicating if the saved inputs are valid.
  //----------------------------------------------------------------------
  private boolean validateInputs(String password, String reenterPassword)
  {
    // Assume the inputs are valid.
    boolean isValid = true;

    // This string will contain any error message text that needs to be
    // displayed to the user.
    String errorMessage = "";

    // Verify the password field matches the re-entered password field.
    // If not, log an error.
    if (password != null)
    {
      if (!"".equals(password))
      {
        if (!password.equals(reenterPassword))
        {
          isValid = false;
          errorMessage = "Passwords do not match.";
        }
      }
    }

    // If the saved data is not valid, display an error dialog.
    if (!isValid)
    {
      JOptionPane.showMessageDialog(this, errorMessage, "Mismatching Passwords", JOptionPane.ERROR_MESSAGE);
    }

    // Return a boolean indicating if the data we just set from the user is valid.
    return isValid;
  }

  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  // CLASS NewPasswordWindowClosingListener
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  // The New Password window requires special window listening code that
  // is only used in this window.
  //----------------------------------------------------------------------
  private class NewPasswordWindowClosingListener
    extends WindowClosingListener
  {
    //----------------------------------------------------------------------
    // The NewPasswordWindow class must override the WindowClosing method
    // so the password and password hints can be set.  It could not perform
    // this action in closeWindow() since the [x] button calls
    // WindowClosing instead of closeWindow().
    //
    // e - the window-closing event
    //----------------------------------------------------------------------
    public void windowClosing(WindowEvent e)
    {
      // Close this window.
      super.windowClosing(e);

      // Perform the remaining logic for closing this window.
      closeWindowEnd();
    }
  }
}
