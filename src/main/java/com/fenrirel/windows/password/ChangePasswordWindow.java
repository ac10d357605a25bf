package com.fenrirel.windows.password;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.windows.FenriRelWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Presents a form (window) for changing the file password.
 */
public class ChangePasswordWindow
  extends FenriRelWindow
{
  private JPasswordField oldPasswordTextField = null;
  private JPasswordField newPasswordTextField = null;
  private JPasswordField reenterPasswordTextField = null;
  private JTextField passwordHintTextField = null;
  private JButton okButton = null;

  //----------------------------------------------------------------------
  // Creates a new form (window) that looks like this:
  //
  //  _________________________________________________
  // |                                             [ ][x]
  // |      Old Password:  ____________________
  // | New Password (blank for none):  ____________________
  // |    Re-enter Password:  ____________________
  // | Password Hint (optional):  ____________________
  // |                       _______          ________
  // |                       |  OK |          | Cancel |
  // |                       -------          ----------
  // |
  //----------------------------------------------------------------------
  public ChangePasswordWindow()
  {
    // Create the window.
    super(480, 245);

    // Set the window's icon (used in the title bar and when minimized).
    setIconImage(Utils.createImageIcon("/goal.png").getImage());

    // Add the components to the window.
    addComponents();
  }

  //----------------------------------------------------------------------
  // Adds components (such as text boxes, labels, and buttons) to the window.
  //----------------------------------------------------------------------
  protected void addComponents()
  {
    // Define the x location of the input fields.
    final int INPUT_FIELD_X = 200;                 // X location of input fields

    // Add the content pane (the window's primary container) to a JPanel
    // object because it provides a more full-featured container.
    JPanel panel = (JPanel) getContentPane();

    // Create a label for the old password input field and add it to the
    // content pane.
    JLabel oldPasswordLabel = new JLabel("Old Password:");
    oldPasswordLabel.setBounds(20, -20, 200, 100);
    panel.add(oldPasswordLabel);

    // Add a password text field for capturing the old password.
    oldPasswordTextField = new JPasswordField();
    oldPasswordTextField.setBounds(INPUT_FIELD_X, 20, 250, 22);
    panel.add(oldPasswordTextField);

    // Create a label for the new password input field and add it to the
    // content pane.
    JLabel newPasswordLabel = new JLabel("New Password (blank for none):");
    newPasswordLabel.setBounds(20, 15, 200, 100);
    panel.add(newPasswordLabel);

    // Add a password text field for capturing the new password.
    newPasswordTextField = new JPasswordField();
    newPasswordTextField.setBounds(INPUT_FIELD_X, 55, 250, 22);
    panel.add(newPasswordTextField);

    // Create a label for the re-entered password input field and add it to the
    // content pane.
    JLabel reenterPasswordLabel = new JLabel("Re-enter Password:");
    reenterPasswordLabel.setBounds(20, 50, 200, 100);
    panel.add(reenterPasswordLabel);

    // Add a password text field for capturing the re-entered password.
    reenterPasswordTextField = new JPasswordField();
    reenterPasswordTextField.setBounds(INPUT_FIELD_X, 90, 250, 22);
    panel.add(reenterPasswordTextField);

    // Create a label for the password hint input field and add it to the
    // content pane.
    final JLabel passwordHintLabel = new JLabel("Password Hint (optional):");
    passwordHintLabel.setBounds(20, 85, 200, 100);
    panel.add(passwordHintLabel);

    // Add a text field for capturing the optional password hint.
    passwordHintTextField = new JTextField();
    passwordHintTextField.setBounds(INPUT_FIELD_X, 125, 250, 22);
    panel.add(passwordHintTextField);

    // Add an OK (save) button to the content pane.
    okButton = new JButton("OK");
    okButton.setBounds(156, 170, 75, 28);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Get the inputs (strings) from the form.
        String oldPassword = new String(oldPasswordTextField.getPassword());
        String newPassword = new String(newPasswordTextField.getPassword());
        String reenterPassword = new String(reenterPasswordTextField.getPassword());

        // Verify the inputs are valid before saving them.  If not, display
        // an error dialog.
        boolean inputsAreValid = validateInputs(oldPassword, newPassword, reenterPassword);

        // Only save the inputs if they are valid.
        if (inputsAreValid)
        {
          // If the password is blank, rename it to the
          // special "no password" marker.
          if ("".equals(newPassword))
            newPassword = Constants.NO_PASSWORD;

          // If the password hint is blank, rename it to
          // the special "no hint" marker.
          String passwordHint = passwordHintTextField.getText();
          if ("".equals(passwordHint))
            passwordHint = Constants.NO_PASSWORD_HINT;

          // Save the password and the password hint.
          FenriRel.instance.setPassword(newPassword);
          FenriRel.instance.setPasswordHint(passwordHint);

          // Save the changes to the file.
          FenriRel.instance.saveFile();

          // Close the window.
          closeWindow();
        }
      }
    });
    panel.add(okButton);

    // Add a Cancel button to the content pane.
    JButton cancelButton = new JButton("Cancel");
    cancelButton.setBounds(236, 170, 75, 28);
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
    // If the file has no password, disable the Old Password field.
    oldPasswordTextField.setEnabled(!Constants.NO_PASSWORD.equals(FenriRel.instance.getPassword()));

    // If available, set the input fields with the current saved password
    // hint value from the main application.
    if (!Constants.NO_PASSWORD_HINT.equals(FenriRel.instance.getPasswordHint()))
      passwordHintTextField.setText(FenriRel.instance.getPasswordHint());

    // Center the window on the screen.
    centerWindowOnScreen(getWidth(), getHeight());

    // Make "OK" the default button.  This will:
    // - Allow pressing the ENTER key to activate the button.
    // - Make the button appear bold.
    getRootPane().setDefaultButton(okButton);

    // Set the window's title.
    setTitle(Constants.CHANGE_PASSWORD_WINDOW_TITLE);

    // Display the window.
    setVisible(true);
  }

  //----------------------------------------------------------------------
  // Clears all of the prior input data in the form.
  //----------------------------------------------------------------------
  protected void clearInputs()
  {
    oldPasswordTextField.setText("");
    newPasswordTextField.setText("");
    reenterPasswordTextField.setText("");
    passwordHintTextField.setText("");
  }

  //----------------------------------------------------------------------
  // Ensures that the inputs from the user are valid.  If the inputs are invalid, an
  // error message dialog will be displayed.  Validation rules:
  //   Old Password must match the current password for the file.
  //   New Password must match Re-entered Password.
  //   Password Hint is optional.
  //
  // oldPassword - the old password entered by the user.
  // newPassword - the new password entered by the user.
  // reenterPassword - the re-entered password entered by the user.
  //
  // Returns a boolean indicating if the saved inputs are valid.
  //----------------------------------------------------------------------
  private boolean validateInputs(String oldPassword, String newPassword, String reenterPassword)
  {
    boolean isValid = true;   // indicates if the saved data is valid
    String errorMessage = ""; // contains an error message

    // Only verify the old password if its field is enabled.  It is disabled
    // when the file has no password (the "no password" marker).
    // Verify the old password matches the file password.  If not,
    // log an error.
    if (oldPasswordTextField.isEnabled() && (oldPassword != null)
      && !oldPassword.equals(FenriRel.instance.getPassword()))
    {
      isValid = false;
      errorMessage = "Old password is incorrect.";
    }

    // Otherwise, if a new password was entered, verify it matches the re-entered password field.
    // If not, log an error.
    else if ((newPassword != null) && !"".equals(newPassword) && !newPassword.equals(reenterPassword))
    {
      isValid = false;
      errorMessage = "New password does not match the re-entered password.";
    }

    // If the saved data is not valid, display an error dialog.
    if (!isValid)
      JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);

    // Return a boolean indicating if the saved data is valid.
    return isValid;
  }
}
