/*
 * Modal dialog that either adds a new category or renames the selected one, using one name field
 * and one OK button for both. displayAdd or displayEdit sets the window title, and the OK listener
 * compares that title with the constants to choose the add or edit path. Both paths validate the
 * name, update the goals spreadsheet held by FenriRel.instance, close the window and then save the
 * file.
 */
package com.fenrirel.windows;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;
import com.fenrirel.goals.Category;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CategoryWindow extends ItemWindow {
	
	/**
	 * Lets the anonymous OK listener read this window's title.
	 */
	private CategoryWindow instance = null;
	
	private JTextField nameTextField = null;
	private JButton okButton = null;
	
	public CategoryWindow() {
		super(400, 140);
		this.instance = this;
		this.setIconImage(Utils.createImageIcon("/category.png").getImage());
		addComponents();		
	}
	
	protected void addComponents() {
		JPanel panel = (JPanel) this.getContentPane();
		
		JLabel nameLabel = new JLabel("Name:");
		nameLabel.setBounds(20, -15, 100, 100);
		panel.add(nameLabel);
		nameTextField = new JTextField();
		nameTextField.setBounds(70, 25, 300, 22);
		panel.add(nameTextField);
		
		okButton = new JButton("OK");
		okButton.setBounds(120, 65, 75, 28);
		okButton.addActionListener(new ActionListener() {         
			public void actionPerformed(ActionEvent e) {
				// The window title tells whether it was opened for adding or editing
				if (Constants.ADD_CATEGORY_WINDOW_TITLE.equals(instance.getTitle())) {
					processOkActionForAddCategory();
				}
				else if (Constants.EDIT_CATEGORY_WINDOW_TITLE.equals(instance.getTitle())) {
					processOkActionForEditCategory();
				}
			}
		});
		panel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setBounds(200, 65, 75, 28);
		cancelButton.addActionListener(new ActionListener() {         
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(cancelButton);
		
	}
	
	/**
	 * The name is read before closeWindow, which empties the field through clearInputs. The new
	 * category gets a fresh ID from Utils.generateUniqueID and is added to the spreadsheet before
	 * the file is saved.
	 */
	private void processOkActionForAddCategory() {
		String name = nameTextField.getText();
		
		boolean inputsAreValid = validateInputs(name);
		if (inputsAreValid) {
			Category category = new Category(Utils.generateUniqueID(), nameTextField.getText());				
			FenriRel.instance.getGoalsSpreadsheet().addCategory(category);
			closeWindow();
			FenriRel.instance.saveFile();
		}
	}
	
	/**
	 * Renames the spreadsheet's selected node, cast to Category. If nothing is selected, OK does
	 * nothing and the window stays open. After closing, the tree model reloads from that category
	 * so the new name is displayed, and then the file is saved.
	 */
	private void processOkActionForEditCategory() {
		Category selectedCategory = (Category) FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
		if (selectedCategory != null) {
			String name = nameTextField.getText();
			
			boolean inputsAreValid = validateInputs(name);
			if (inputsAreValid) {
				selectedCategory.setName(name);
				closeWindow();
				FenriRel.instance.getGoalsSpreadsheet().getGoalTreeModel().reload(selectedCategory);
				FenriRel.instance.saveFile();
			}
		}
	}
	
	public void displayAdd() {
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle(Constants.ADD_CATEGORY_WINDOW_TITLE);
		this.setVisible(true);
		nameTextField.requestFocus();
	}
	
	/**
	 * Expects a Category to be selected, because the selected node is cast and dereferenced
	 * without a null check; its current name prefills the field.
	 */
	public void displayEdit() {
		Category selectedCategory = (Category) FenriRel.instance.getGoalsSpreadsheet().getSelectedNode();
		nameTextField.setText(selectedCategory.getName());
		
		centerWindowOnScreen(this.getWidth(), this.getHeight());
		this.getRootPane().setDefaultButton(okButton);
		this.setTitle(Constants.EDIT_CATEGORY_WINDOW_TITLE);
		this.setVisible(true);
		nameTextField.requestFocus();
	}
	
	protected void clearInputs() {
		nameTextField.setText("");
	}
	
	/**
	 * Rejects only a null or empty name, showing an error dialog and keeping the window open; the
	 * text is not trimmed, so a name of only spaces passes.
	 */
	private boolean validateInputs(String name) {
		boolean isValid = true;
		
		if (name == null || "".equals(name)) {
			isValid = false;
			JOptionPane.showMessageDialog(this, "Please enter a name.", "Missing Input", JOptionPane.ERROR_MESSAGE);
		}				
		
		return isValid;
	}
}
