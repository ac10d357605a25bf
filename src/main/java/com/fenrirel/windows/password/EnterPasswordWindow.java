package com.fenrirel.windows.password;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.windows.FenriRelWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Prompts the user to enter a file password.
 */
public class EnterPasswordWindow
  extends FenriRelWindow
{
  private EnterPasswordWindow instance = null;
  private JPasswordField passwordTextField = null;
  private JButton okButton = null;
  private JButton cancelButton = null;
  private JLabel passwordHintLabel = null;
  private JLabel passwordHintValueLabel = null;

  // Record the dialog width and height to use when the window is displayed.
  private static final int DIALOG_WIDTH = 365;
  private static final int DIALOG_NO_HINT_HEIGHT = 140;
  private static final int DIALOG_EXISTING_HINT_HEIGHT = 175;

  // Record the OK and Cancel button positions to use when the window is displayed.
  private static final int BUTTONS_NO_HINT_HEIGHT = 65;
  private static final int BUTTONS_EXISTING_HINT_HEIGHT = 95;

  //----------------------------------------------------------------------
  // Creates a new form (window) that looks like this:
  //
  //  _________________________________________________
  // |                                             [ ][x]
  // |     Password:  ____________________
  // |          Hint:  ____________________
  // |                       _______          ________
  // |                       |  OK |          | Cancel |
  // |                       -------          ----------
  // |
  //----------------------------------------------------------------------
  public EnterPasswordWindow()
  {
    // Create the window.
    super(DIALOG_WIDTH, DIALOG_NO_HINT_HEIGHT);

    // Get a reference to this object so it can be used in other methods.
    instance = this;

    // Set the window's icon (used in the title bar and when minimized).
    setIconImage(Utils.createImageIcon("/goal.png").getImage());

    // Remove the WindowClosingListener on this window that performs the
    // WindowAdapter event.  Replace it with EnterPasswordWindowClosingListener.
    removeWindowListener(getWindowListeners()[0]);
    addWindowListener(new EnterPasswordWindowClosingListener());

    // Add the components to the window.
    addComponents();
  }

  //----------------------------------------------------------------------
  // Creates a root pane for the window.  This allows the ESC key to close
  // and cancel the window.
  //----------------------------------------------------------------------
  protected JRootPane createRootPane()
  {
    JRootPane rootPane = new JRootPane();

    // Get the stroke for the ESC key.
    KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    // Create an action to perform when the ESC key is pressed.  This
    // action's logic is basically the same that occurs when the user
    // presses the Cancel button or closes the window (both call
    // closeWindow()).
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancel();
        closeWindow();
      }
    };

    rootPane.registerKeyboardAction(actionListener, escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
  }

  //----------------------------------------------------------------------
  // Adds components (such as text boxes, labels, and buttons) to the window.
  //----------------------------------------------------------------------
  protected void addComponents()
  {
    // Define the x location of the input fields.
    final int INPUT_FIELD_X = 85;                 // X location of input fields

    // Add the content pane (the window's primary container) to a JPanel
    // object because it provides a more full-featured container.
    JPanel panel = (JPanel) getContentPane();

    // Create a label for the password textbox and add it to the
    // content pane.
    JLabel passwordLabel = new JLabel("Password:");
    passwordLabel.setBounds(20, -15, 200, 100);
    panel.add(passwordLabel);

    // Add the password text field.
    passwordTextField = new JPasswordField();
    passwordTextField.setBounds(INPUT_FIELD_X, 25, 250, 22);
    panel.add(passwordTextField);

    // Create a label for the password hint value and add it to the
    // content pane.  This will not contain the value -- it will only
    // contain the label "Hint".
    passwordHintLabel = new JLabel("Hint:");
    passwordHintLabel.setBounds(20, 20, 200, 100);
    panel.add(passwordHintLabel);

    // Create a label that will contain the password hint value.
    passwordHintValueLabel = new JLabel();
    passwordHintValueLabel.setBounds(INPUT_FIELD_X, 60, 250, 22);
    panel.add(passwordHintValueLabel);

    // Add an OK button to the content pane.
    okButton = new JButton("OK");
    okButton.setBounds(105, 65, 75, 28);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean passwordIsValid = verifyPassword();

        // If the password is valid, load the spreadsheets and close this window.
        if (passwordIsValid)
        {
          // Load the goals spreadsheet, then the habit programs spreadsheet.
          // A file whose data can't be read is closed, so that no save
          // overwrites it.
          if (!FenriRel.instance.getGoalsSpreadsheet().loadFile() ||
              !FenriRel.instance.getHabitProgramsSpreadsheet().loadFile())
          {
            closeWindow();
            FenriRel.instance.closeCorruptOrUnsupportedFile();
            return;
          }
          
          // Stop displaying this window.
          closeWindow();

          // If the FenriRel window is not enabled, enable it now that
          // it has been completely setup.
          if (!FenriRel.instance.isEnabled())
            FenriRel.instance.setEnabled(true);
        }

        // If the password was not valid, show an error.
        else
        {
          JOptionPane.showMessageDialog(instance, "Invalid password.", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    panel.add(okButton);

    // Add a Cancel button to the content pane.
    cancelButton = new JButton("Cancel");
    cancelButton.setBounds(185, 65, 75, 28);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancel();
        closeWindow();
      }
    });
    panel.add(cancelButton);
  }

  //----------------------------------------------------------------------
  // Clears all of the prior input data in the form.
  //----------------------------------------------------------------------
  protected void clearInputs()
  {
    passwordTextField.setText("");
  }

  //----------------------------------------------------------------------
  // Displays the window.
  //----------------------------------------------------------------------
  public void display()
  {
    // If the FenriRel window is active, set it to its initial
    // state by displaying its first tab, and disable it.
    if (FenriRel.instance.isEnabled())
    {
      FenriRel.instance.setSelectedTab(Constants.GOALS_TAB);
      FenriRel.instance.setEnabled(false);
    }

    // If no hints were entered when the file was last saved, hide
    // the hint label and value.
    if (Constants.NO_PASSWORD_HINT.equals(FenriRel.instance.getPasswordHint()))
    {
      // Set the size of the window.
      setSize(DIALOG_WIDTH, DIALOG_NO_HINT_HEIGHT);

      // Center the window on the screen.
      centerWindowOnScreen(getWidth(), getHeight());

      // Position the OK and Cancel buttons.
      okButton.setBounds(105, BUTTONS_NO_HINT_HEIGHT, 75, 28);
      cancelButton.setBounds(185, BUTTONS_NO_HINT_HEIGHT, 75, 28);

      // Hide the password hint label and value.
      passwordHintLabel.setVisible(false);
      passwordHintValueLabel.setVisible(false);
    }

    // If a hint was entered when the file was last saved, display
    // the hint label and its value.
    else
    {
      // Set the size of the window.
      setSize(DIALOG_WIDTH, DIALOG_EXISTING_HINT_HEIGHT);

      // Center the window on the screen.
      centerWindowOnScreen(getWidth(), getHeight());

      // Position the OK and Cancel buttons.
      okButton.setBounds(105, BUTTONS_EXISTING_HINT_HEIGHT, 75, 28);
      cancelButton.setBounds(185, BUTTONS_EXISTING_HINT_HEIGHT, 75, 28);

      // Set the password hint value text.
      passwordHintValueLabel.setText(FenriRel.instance.getPasswordHint());

      // Show the password hint label and value.
      passwordHintLabel.setVisible(true);
      passwordHintValueLabel.setVisible(true);
    }

    // Center the window on the screen.
    centerWindowOnScreen(getWidth(), getHeight());

    // Make "OK" the default button.  This will:
    // - Allow pressing the ENTER key to activate the button.
    // - Make the button appear bold.
    getRootPane().setDefaultButton(okButton);

    // Set the window's title.
    setTitle(Constants.ENTER_PASSWORD_WINDOW_TITLE);

    // Display the window.
    setVisible(true);

    // Set the focus on the password text field so the user only needs
    // to type the password.
    passwordTextField.requestFocus();
  }

  //----------------------------------------------------------------------
  // This method is called when the user cancels the process.
  //----------------------------------------------------------------------
  private void cancel()
  {
    // Close the file.
    FenriRel.instance.closeFile();
  }

  //----------------------------------------------------------------------
  // Ensures that the password entered by the user matches the current
  // password for the file.
  //
  // Returns a boolean indicating if the entered password is valid.
  //----------------------------------------------------------------------
  public boolean verifyPassword()
  {
    boolean isValid;               // indicates if the saved inputs are valid
    String userPassword;           // the current file password

    // Get the current password of the file.
    userPassword = FenriRel.instance.getPassword();

    // Verify the entered password matches the current file password.
    if (userPassword != null)
      isValid = (userPassword.equals(new String(passwordTextField.getPassword())));

    // If there is no current file password, then return false.  This is
    // a safety mechanism since this code should never be called when
    // there is no current file password.
    else
      isValid = false;

    // Return a boolean indicating if the user's password is valid.
    return isValid;
  }

  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  // CLASS EnterPasswordWindowClosingListener
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  // The Enter Password window requires special window listening code that
  // is only used in this window.
  //----------------------------------------------------------------------
  private class EnterPasswordWindowClosingListener
    extends WindowClosingListener
  {
    //----------------------------------------------------------------------
    // The EnterPasswordWindow class must override the WindowClosing method
    // so it can call closeFile.  This method can be called when the user
    // clicks the close button on the window (its [x] button).
    //
    // e - the window-closing event
    //----------------------------------------------------------------------
    public void windowClosing(WindowEvent e)
    {
      // Close this window.
      super.windowClosing(e);

      // Cancel the process.
      cancel();
    }
  }
}
