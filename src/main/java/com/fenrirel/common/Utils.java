package com.fenrirel.common;

import com.fenrirel.FenriRel;
import com.fenrirel.goals.Category;
import com.fenrirel.goals.Goal;
import com.fenrirel.goals.GoalTreeNode;
import com.fenrirel.goals.GoalsSpreadsheet;

import java.awt.Desktop;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.jasypt.util.text.BasicTextEncryptor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains utility methods for encrypting/decrypting 
 * the main data files, and formatting dates properly.
 */
public class Utils {
	
	/**
	 * A globally unique id, not already used in the goal tree and never "-1".
	 * @return
	 */
	public static String generateUniqueID() {
		GoalsSpreadsheet goalsSpreadsheet = FenriRel.instance.getGoalsSpreadsheet();
		String uniqueId = null;
		do {
			uniqueId = UUID.randomUUID().toString();
		} while (goalsSpreadsheet.goalTreeHasId(uniqueId) ||
			Constants.ID_NO_PARENT.equals(uniqueId));
		return uniqueId;
	}
	
	/**
	 * Encrypts the opened data file.
	 */
	public static void encryptFile() {
		File file = FenriRel.instance.getOpenedFile();
		try {
			FileReader fileReader = new FileReader(file);
			String fileData = "";
			int charInt = fileReader.read();
			char charChar;
			while (charInt != -1) {
				charChar = (char) charInt;
				fileData += charChar;
				charInt = fileReader.read();
			}
			fileReader.close();

			BasicTextEncryptor encryptor = new BasicTextEncryptor();
			encryptor.setPassword("<encryption-password>");
			String encryptedData = encryptor.encrypt(fileData);
			
			FileWriter fileWriter = new FileWriter(file, false);
			fileWriter.write(encryptedData);
			fileWriter.close();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Decrypts the opened data file.
	 * @return true if the file was decrypted, false otherwise
	 */
	public static boolean decryptFile() {
		File file = FenriRel.instance.getOpenedFile();
		try {
			FileReader fileReader = new FileReader(file);
			String encryptedFileData = "";
			int charInt = fileReader.read();
			char charChar;
			while (charInt != -1) {
				charChar = (char) charInt;
				encryptedFileData += charChar;
				charInt = fileReader.read();
			}

			fileReader.close();
			
			BasicTextEncryptor encryptor = new BasicTextEncryptor();
			encryptor.setPassword("<encryption-password>");
			String decryptedData = encryptor.decrypt(encryptedFileData);
			
			FileWriter fileWriter = new FileWriter(file, false);
			fileWriter.write(decryptedData);
			fileWriter.close();
			
			return true;
		} catch (EncryptionOperationNotPossibleException e) {
			return false;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Format a calendar into a yyyy-MM-dd date string.
	 * @param calendar
	 * @return formatted date string
	 */
	public static String getDateString(GregorianCalendar calendar) {
		String dateString = "";

		if (calendar != null) {
			dateString += calendar.get(GregorianCalendar.YEAR);
			dateString += "-";
			String month = Integer.toString(calendar.get(GregorianCalendar.MONTH) + 1);
			if (month.length() == 1) {
				month = "0" + month;
			}
			dateString += month;
			dateString += "-";
			String day = Integer.toString(calendar.get(GregorianCalendar.DAY_OF_MONTH));
			if (day.length() == 1) {
				day = "0" + day;
			}
			dateString += day;
		}
		
		return dateString;
	}
	
	/**
	 * Retrieves the value of the first instance of <tt>tagName</tt> in the
	 * parent element.  It is assumed that <tt>tagName</tt> only appears once in
	 * the <tt>parent</tt>.
	 * @param parent
	 * @param tagName
	 * @return
	 */
	public static String getTagValue(Element parent, String tagName) {
		String tagValue = "";
		if (parent != null && tagName != null && tagName != "") {
			NodeList elementList = parent.getElementsByTagName(tagName);
			if (elementList != null && elementList.getLength() > 0) {
			    Element element = (Element)elementList.item(0);
			    if (element.getFirstChild() != null) {
			    	tagValue = element.getFirstChild().getNodeValue();
			    }
			}
		}
		return tagValue;
	}
	
	/**
	 * Convert a yyyy-MM-dd String to a GregorianCalendar.
	 * @param date
	 * @return GregorianCalendar representation
	 */
	public static GregorianCalendar
		toCalendar(String date) {
		String[] dateComponents = date.split("-");
		int year = Integer.valueOf(dateComponents[0]);
		int month = Integer.valueOf(dateComponents[1]) - 1;
		int dayOfMonth = Integer.valueOf(dateComponents[2]);
		return new GregorianCalendar(year, month, dayOfMonth);
	}

	/**
	 * Write a configuration file for the current session.
	 * @param openedFileName
	 */
	public static void writeConfigFile(String openedFileName) {
		try {
			FileWriter fileWriter = new FileWriter(FenriRel.instance.getConfigFile());
			
			fileWriter.write(Constants.CONFIG_VERSION+"="+Constants.VERSION+"\n");
			
			fileWriter.write(Constants.CONFIG_OPENED_FILE+"="+openedFileName+"\n");
			
			GregorianCalendar installedDate = FenriRel.ConfigData.installedDate;
			String installedDateString = getDateString(installedDate);
			installedDateString += " "+installedDate.get(GregorianCalendar.HOUR_OF_DAY)+
			":"+installedDate.get(GregorianCalendar.MINUTE)+":"+
			installedDate.get(GregorianCalendar.SECOND);
			fileWriter.write("CREATED="+installedDateString+"\n");
			
			if (FenriRel.ConfigData.Preferences.confirmSubgoalDeletion) {
				fileWriter.write(Constants.CONFIG_CONFIRM_SUBGOAL_DELETION+"="+Constants.CONFIG_TRUE+"\n");				
			} else {
				fileWriter.write(Constants.CONFIG_CONFIRM_SUBGOAL_DELETION+"="+Constants.CONFIG_FALSE+"\n");				
			}
			if (FenriRel.ConfigData.Preferences.rowHighlightingOn) {
				fileWriter.write(Constants.CONFIG_ROW_HIGHLIGHTING_ON+"="+Constants.CONFIG_TRUE+"\n");				
			} else {
				fileWriter.write(Constants.CONFIG_ROW_HIGHLIGHTING_ON+"="+Constants.CONFIG_FALSE+"\n");				
			}
			if (FenriRel.ConfigData.suggestedGoalViewOpen) {
				fileWriter.write(Constants.CONFIG_SUGGESTED_GOAL_VIEW_OPEN+"="+Constants.CONFIG_TRUE+"\n");				
			} else {
				fileWriter.write(Constants.CONFIG_SUGGESTED_GOAL_VIEW_OPEN+"="+Constants.CONFIG_FALSE+"\n");				
			}
			
			fileWriter.write("LICENSE_KEY="+FenriRel.ConfigData.licenseKey+"\n");
			
			fileWriter.close();
		} catch (IOException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Open the help file using the default file handler
	 */
	public static void openHelpFile() {
		try {
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler FenriRel.chm");
		} catch (IOException e) {
			e.printStackTrace();	
		}		
	}
	
	/**
	 * Returns an ImageIcon, or null if the path was invalid.
	 * @param path
	 * @return
	 */
	public static ImageIcon createImageIcon(String path) {
	    URL imgURL = Utils.class.getResource(path);
	    if (imgURL != null) {
	        return new ImageIcon(imgURL);
	    } else {
	        System.err.println("Couldn't find file: " + path);
	        return null;
	    }
	}

	/**
	 * Returns true if the four parts form a valid 16-digit license key,
	 * and false otherwise.  
	 * @param part1
	 * @param part2
	 * @param part3
	 * @param part4
	 * @return
	 */
	public static boolean validateKey(String part1, String part2, String part3, String part4) {
		if (part1.length() == 4 && part2.length() == 4 && part3.length() == 4 && part4.length() == 4) {
			try {
				int part1Sum = sumOfDigits(Integer.valueOf(part1));
				int part2Sum = sumOfDigits(Integer.valueOf(part2));
				int part3Sum = sumOfDigits(Integer.valueOf(part3));
				int part4Sum = sumOfDigits(Integer.valueOf(part4));
				if (part1Sum == 10 && part2Sum == 25 && part3Sum == 14 && part4Sum == 20) {
					return true;
				}
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		return false;
	}

	private static int sumOfDigits(int part) {
		int sum = 0;
		while (part > 0) {
			sum += part % 10;
			part = part / 10;
		}
		return sum;
	}
	
	public static void browsePurchaseWebPage() {
		try {
			Desktop.getDesktop().browse(new URI(
					"http://www.shop-site.example/buy/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Simple class for copying, cutting, and pasting Goals and Categories.
	 */
	public static class Clipboard {
		private GoalTreeNode copiedNode = null;
		
		/**
		 * Copy a GoalTreeNode.
		 * @param node The node to copy.
		 */
		public void copy(GoalTreeNode node) {
			if (node != null) {
				copiedNode = (GoalTreeNode) node.clone();
			}
		}
		
		/**
		 * Cut a GoalTreeNode. The difference between this method and copy() is that
		 * cut() deletes the node.
		 */
		public void cut(GoalTreeNode node) {
			if (node != null) {
				copy(node);
				FenriRel.instance.getGoalsSpreadsheet().delete(node);
			}
		}
		
		/**
		 * Paste a copy or cut GoalTreeNode that is maintained within the scope
		 * of this Clipboard.
		 * @param selectedNode The node to paste into.
		 */
		public void paste(DefaultMutableTreeNode selectedNode) {
			if (copiedNode != null) {
				Hashtable<String, GoalTreeNode> idNodeMap = FenriRel.instance.
					getGoalsSpreadsheet().getGoalTreeModel().getAllTreeNodes();
				
				Enumeration<GoalTreeNode> allDescendantNodes = copiedNode.breadthFirstEnumeration();
				while (allDescendantNodes.hasMoreElements()) {
					GoalTreeNode node = allDescendantNodes.nextElement();
					idNodeMap.put(node.getId(), node);
				}
				
				if (selectedNode == null || copiedNode instanceof Category) {
					selectedNode = (DefaultMutableTreeNode) 
						FenriRel.instance.getGoalsSpreadsheet().
						getGoalTreeModel().getRoot();
				} else if (selectedNode instanceof GoalTreeNode) {
					((Goal) copiedNode).setParentId(
							((GoalTreeNode) selectedNode).getId());
				}
				
				selectedNode.add(copiedNode);
				FenriRel.instance.getGoalsSpreadsheet().
						getGoalTreeModel().reload(selectedNode);
				GoalTreeNode newSelectedNode = FenriRel.instance.getGoalsSpreadsheet().
					updateSelectedNode();
				FenriRel.instance.getMenuBar().refreshButtonsEnabledState(newSelectedNode);
				FenriRel.instance.getToolBar().refreshButtonsEnabledState(newSelectedNode);
				FenriRel.instance.saveFile();
				FenriRel.instance.getSuggestedGoalView().refreshSuggestedGoal();
				copy(copiedNode); // Allows the pasted node to be pasted again if necessary
			}
		}
		
		/**
		 * Check if the clipboard is empty or not.
		 * @return
		 */
		public boolean isEmpty() {
			if (copiedNode == null)
				return true;
			else
				return false;
		}
	}

}
