package com.fenrirel.habitprograms;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * JPanel that holds the JScrollPane with the table of habit programs, one row per program.
 **/
public class HabitProgramsSpreadsheet extends JPanel {

	/**
	 * Table model whose rows are HabitProgram.getRowData(): column 0 is the program itself and
	 * column 1 its status.
	 **/
	public static class HabitProgramsTableModel extends AbstractTableModel {
		private static final String[] COLUMN_NAMES = {"Name", "Status", "Start Date",
			"Days Completed", "Days Left", "Number of Days", "Description"};

		private ArrayList<HabitProgram> habitPrograms = new ArrayList<HabitProgram>();

		public int getRowCount() {
			return habitPrograms.size();
		}

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}

		public Object getValueAt(int row, int column) {
			return habitPrograms.get(row).getRowData()[column];
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public HabitProgram getHabitProgram(int row) {
			return habitPrograms.get(row);
		}

		public void addHabitProgram(HabitProgram habitProgram) {
			habitPrograms.add(habitProgram);
			fireTableRowsInserted(habitPrograms.size() - 1, habitPrograms.size() - 1);
		}

		public void removeHabitProgram(int row) {
			habitPrograms.remove(row);
			fireTableRowsDeleted(row, row);
		}

		public void clear() {
			habitPrograms.clear();
			fireTableDataChanged();
		}
	}

	private JTable table = null;
	private HabitProgramsTableModel tableModel = null;
	private TableRowSorter<HabitProgramsTableModel> tableRowSorter = null;

	/**
	 * 1 shows all programs, 2 the completed ones and 3 the ones not completed.
	 **/
	private int filterState = 1;

	public HabitProgramsSpreadsheet() {
		super(new BorderLayout());

		tableModel = new HabitProgramsTableModel();
		table = new JTable(tableModel);
		tableRowSorter = new TableRowSorter<HabitProgramsTableModel>(tableModel);
		table.setRowSorter(tableRowSorter);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.getColumnModel().getColumn(6).setPreferredWidth(300);

		// Every change of selection shows or hides the calendars and refreshes the bars.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					refreshSelection();
				}
			}
		});

		add(new JScrollPane(table));
	}

	private void refreshSelection() {
		HabitProgramCalendarView calendarView = FenriRel.instance.getHabitProgramCalendarView();
		HabitProgram selectedHabitProgram = getSelectedHabitProgram();
		// The view does not exist yet while the tab is being built.
		if (calendarView != null) {
			if (selectedHabitProgram != null) {
				calendarView.showCalendars(selectedHabitProgram);
			} else {
				calendarView.hideCalendars();
			}
		}
		if (FenriRel.instance.getMenuBar() != null) {
			FenriRel.instance.getMenuBar().refreshButtonsEnabledState(getSelectedRow());
		}
		if (FenriRel.instance.getToolBar() != null) {
			FenriRel.instance.getToolBar().refreshButtonsEnabledState(getSelectedRow());
		}
	}

	public TableRowSorter<HabitProgramsTableModel> getTableRowSorter() {
		return tableRowSorter;
	}

	public int getFilterState() {
		return filterState;
	}

	public void setFilterState(int filterState) {
		this.filterState = filterState;
	}

	/**
	 * Returns the selected view row, or -1 when nothing is selected.
	 **/
	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	/**
	 * Returns the selected program, or null when nothing is selected.
	 **/
	public HabitProgram getSelectedHabitProgram() {
		int selectedRow = getSelectedRow();
		if (selectedRow == -1) {
			return null;
		}
		return tableModel.getHabitProgram(table.convertRowIndexToModel(selectedRow));
	}

	public void addHabitProgram(HabitProgram habitProgram) {
		tableModel.addHabitProgram(habitProgram);
	}

	/**
	 * Deletes the program in the given view row and saves the file.
	 **/
	public void deleteHabitProgram(int row) {
		// Removing the selected row clears the selection, whose listener refreshes the calendar
		// and the buttons.
		tableModel.removeHabitProgram(table.convertRowIndexToModel(row));
		FenriRel.instance.saveFile();
	}

	/**
	 * Re-reads the selected program's row after its check marks or fields changed.
	 **/
	public void refreshSelectedHabitProgram() {
		int selectedRow = getSelectedRow();
		if (selectedRow != -1) {
			int modelRow = table.convertRowIndexToModel(selectedRow);
			tableModel.fireTableRowsUpdated(modelRow, modelRow);
			// A program whose status changes leaves or joins the filtered list at once.
			tableRowSorter.sort();
		}
	}

	public void clear() {
		table.clearSelection();
		tableModel.clear();
	}

	/**
	 * Fills the table from the opened file. The file is decrypted only while it is read.
	 * @return false if the programs could not be read from the file.
	 **/
	public boolean loadFile() {
		boolean loaded = true;
		Utils.decryptFile();
		tableModel.clear();
		File file = FenriRel.instance.getOpenedFile();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities or DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(file);
			NodeList habitProgramNodes = document.getDocumentElement().getElementsByTagName(
				Constants.HABIT_PROGRAM_TAG);
			for (int i = 0; i < habitProgramNodes.getLength(); i++) {
				Element habitProgramElement = (Element) habitProgramNodes.item(i);
				HabitProgram habitProgram = new HabitProgram(
					Utils.getTagValue(habitProgramElement, Constants.NAME_TAG),
					Utils.toCalendar(Utils.getTagValue(habitProgramElement, Constants.START_DATE_TAG)),
					Integer.parseInt(Utils.getTagValue(habitProgramElement, Constants.NUMBER_OF_DAYS_TAG)),
					Utils.getTagValue(habitProgramElement, Constants.DESCRIPTION_TAG));
				NodeList checkmarkNodes = habitProgramElement.getElementsByTagName(Constants.CHECKMARK_TAG);
				for (int j = 0; j < checkmarkNodes.getLength(); j++) {
					habitProgram.getCheckmarksSet().add(checkmarkNodes.item(j).getTextContent());
				}
				tableModel.addHabitProgram(habitProgram);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			loaded = false;
		}
		Utils.encryptFile();
		return loaded;
	}

	/**
	 * Builds a HabitProgramsSet element holding one HabitProgram element per program.
	 **/
	public Element getXmlData(Document document) {
		Element habitProgramsSetElement = document.createElement(Constants.HABIT_PROGRAMS_SET_TAG);
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			HabitProgram habitProgram = tableModel.getHabitProgram(i);
			Element habitProgramElement = document.createElement(Constants.HABIT_PROGRAM_TAG);
			appendTextElement(document, habitProgramElement, Constants.NAME_TAG, habitProgram.getName());
			appendTextElement(document, habitProgramElement, Constants.START_DATE_TAG,
				habitProgram.getStartDate());
			appendTextElement(document, habitProgramElement, Constants.NUMBER_OF_DAYS_TAG,
				habitProgram.getNumberOfDays());
			appendTextElement(document, habitProgramElement, Constants.DESCRIPTION_TAG,
				habitProgram.getDescription());
			Iterator<String> checkmarks = habitProgram.getCheckmarksSet().iterator();
			while (checkmarks.hasNext()) {
				appendTextElement(document, habitProgramElement, Constants.CHECKMARK_TAG, checkmarks.next());
			}
			habitProgramsSetElement.appendChild(habitProgramElement);
		}
		return habitProgramsSetElement;
	}

	private void appendTextElement(Document document, Element parent, String tagName, String text) {
		Element element = document.createElement(tagName);
		element.appendChild(document.createTextNode(text));
		parent.appendChild(element);
	}
}
