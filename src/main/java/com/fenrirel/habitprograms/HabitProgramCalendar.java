package com.fenrirel.habitprograms;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.GregorianCalendar;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Shows one month of the selected habit program as a 6 x 7 grid, one column per weekday from
 * Sunday. Six rows are enough for a 31-day month that starts on a Friday or Saturday.
 */
public class HabitProgramCalendar extends JPanel {
	private static final int NUM_ROWS = 6;
	private static final int NUM_COLUMNS = 7;
	private JPanel calendarDateSquaresPanel = null;
	private CalendarDateSquare[][] calendarDateSquares = null;
	private JLabel monthYearLabel = null;
	private int month = -1;
	private int year = -1;
	
	public HabitProgramCalendar() {
		super();
		
		setLayout(new BorderLayout());
		setBackground(Color.GRAY);
				
		// Create the calendar grid.
		
		this.calendarDateSquaresPanel = new JPanel(new GridLayout(NUM_ROWS, NUM_COLUMNS));
		this.calendarDateSquaresPanel.setBackground(Color.WHITE);
		// getWidth() is still 0 during construction. The grid's width comes from the BorderLayout,
		// and only the height of 280 takes effect.
		this.calendarDateSquaresPanel.setPreferredSize(new Dimension(getWidth(), 280));
		
		this.calendarDateSquares = new CalendarDateSquare[NUM_ROWS][NUM_COLUMNS];
		for (int i = 0; i < this.calendarDateSquares.length; i++) {
			for (int j = 0; j < this.calendarDateSquares[i].length; j++) {
				// Only the first column draws a left line. The other squares draw bottom and right
				// lines, so neighbouring squares share a single line.
				if (j == 0) {
					this.calendarDateSquares[i][j] = new CalendarDateSquare(
						new LeftBottomRightLineBorder());
				}
				else {
					this.calendarDateSquares[i][j] = new CalendarDateSquare(
						new BottomRightLineBorder());
				}
				
				// Every square starts out clickable. refreshCalendarDisplay later removes
				// listeners from inactive squares and adds one back to squares that become active.
				this.calendarDateSquares[i][j].addMouseListener(
					new CalendarDateSquareMouseListener());
				
				this.calendarDateSquaresPanel.add(this.calendarDateSquares[i][j]);
			}
		}
		
		add(this.calendarDateSquaresPanel, BorderLayout.SOUTH);
		
		// Create the day-of-week header.
		
		JPanel daysOfWeekPanel = new JPanel(new GridLayout(1, NUM_COLUMNS));
		daysOfWeekPanel.setBackground(new Color(97, 97, 97));
		Border border = new LeftBottomRightLineBorder();
		daysOfWeekPanel.setBorder(border);
		
		daysOfWeekPanel.add(createDayLabel("Sun"));
		daysOfWeekPanel.add(createDayLabel("Mon"));
		daysOfWeekPanel.add(createDayLabel("Tue"));
		daysOfWeekPanel.add(createDayLabel("Wed"));
		daysOfWeekPanel.add(createDayLabel("Thu"));
		daysOfWeekPanel.add(createDayLabel("Fri"));
		daysOfWeekPanel.add(createDayLabel("Sat"));
		
		add(daysOfWeekPanel, BorderLayout.CENTER);
		
		// Create the month/year label.
		
		JPanel monthYearPanel = new JPanel(new BorderLayout());
		monthYearPanel.setBackground(Color.WHITE);
		monthYearPanel.setPreferredSize(new Dimension(getWidth(), 55));
		monthYearPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		this.monthYearLabel = new JLabel("", SwingConstants.CENTER);
		this.monthYearLabel.setFont(
			new Font(this.monthYearLabel.getFont().getName(), Font.BOLD, 22));
		
		monthYearPanel.add(this.monthYearLabel, BorderLayout.CENTER);
		
		add(monthYearPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Sets the month that this calendar will display.
	 * @param month The month to display where 0 = january, 1 = february, etc.
	 */
	
	public void setMonth(int month) {
		// Values outside 0 to 11 are ignored and the previous month is kept. Until a valid month
		// is set, month stays at -1 and refreshCalendarDisplay draws nothing.
		if (month >= 0 && month <= 11) {
			this.month = month;
		}
	}
	
	/**
	 * Sets the year that this calendar will display.
	 * @param year The year to display, in the form "yyyy".
	 */
	
	public void setYear(int year) {
		this.year = year;
	}
	
	/**
	 * Gets the month that this calendar is displaying.
	 * @return month The month currently displaying, where 0 = january, 1 = february, etc.
	 */
	
	public int getMonth() {
		return this.month;
	}
	
	/**
	 * Gets the year that this calendar is displaying.
	 * @return year The year currently displaying, in the form "yyyy".
	 */
	
	public int getYear() {
		return this.year;
	}

	/**
	 * Refreshes the calendar using the selected habit program.
	 */
	
	public void refreshCalendarDisplay() {
		HabitProgram selectedHabitProgram = FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedHabitProgram();
		if (selectedHabitProgram == null || this.month < 0 || this.month > 11) {
			return;
		}
		
		String[] monthStrings = {
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"September",
			"October",
			"November",
			"December" };
		
		int[] numberOfDaysInMonth = {
			31, // January
			28, // February
			31, // March
			30, // April
			31, // May
			30, // June
			31, // July
			31, // August
			30, // September
			31, // October
			30, // November
			31 }; // December
		
		if (new GregorianCalendar().isLeapYear(this.year)) {
			// Set February to 29 if it is a leap year.
			
			numberOfDaysInMonth[1] = 29;
		}
		
		this.monthYearLabel.setText(monthStrings[this.month] + " " +
			Integer.toString(this.year));
		
		// Start the first day of the month at the position matching
		// the day of the week.
		
		GregorianCalendar firstDateOfMonth = new GregorianCalendar();
		// Only the date fields are set, which is enough for DAY_OF_WEEK. Sunday is 1, so
		// subtracting 1 gives column 0, matching the Sun-first header.
		firstDateOfMonth.set(this.year, this.month, 1);
		int startingDayOfMonth = firstDateOfMonth.get(GregorianCalendar.DAY_OF_WEEK) - 1;
		
		HashSet<String> checkmarksSet = selectedHabitProgram.getCheckmarksSet();
		// The gap is computed once per refresh and shared by every square.
		GregorianCalendar dateGap = selectedHabitProgram.getDateGap();

		int dateNumber = 1;
		
		for (int i = 0; i < this.calendarDateSquares.length; i++) {
			for (int j = 0; j < this.calendarDateSquares[i].length; j++) {
				// dateNumber advances only on active squares, so the first active square shows 1.
				// Every square after the month's last day is blank.
				if ((i == 0 && j < startingDayOfMonth) ||
					dateNumber > numberOfDaysInMonth[this.month]) {
					
					// This is an inactive blank square (i.e. could be either at the
					// beginning where the month does not start on Sunday or
					// at the end where the month doesn't have enough days to fill the square).
					
					this.calendarDateSquares[i][j].setDateNumber("");
					this.calendarDateSquares[i][j].setBackground(Color.GRAY);
					// Blank squares become unclickable. setNoCheckmark hides any checkmark left
					// over from the month shown before.
					this.calendarDateSquares[i][j].removeAllMouseListeners();
					this.calendarDateSquares[i][j].setNoCheckmark();
				}
				else {
					this.calendarDateSquares[i][j].setDateNumber(Integer.toString(dateNumber));
														
					GregorianCalendar tempDate = new GregorianCalendar();
					// Both today and squareDate are at midnight, so compareTo returns 0 only for
					// today's square.
					GregorianCalendar today = new GregorianCalendar(
						tempDate.get(GregorianCalendar.YEAR),
						tempDate.get(GregorianCalendar.MONTH),
						tempDate.get(GregorianCalendar.DATE));					
					GregorianCalendar squareDate = new GregorianCalendar(this.year, this.month, dateNumber);
					
					// Turn today's date number red.
					
					if (squareDate.compareTo(today) == 0) {
						this.calendarDateSquares[i][j].setDateNumberColor(Color.RED);
					}
					else {
						this.calendarDateSquares[i][j].setDateNumberColor(Color.BLACK);
					}
					
					// Set the day to be grayed out if it is after the habit program
					// completed date, if one exists, or after today's date otherwise,
					// or if it is before the start date of the habit program.
					
					GregorianCalendar completedDate = selectedHabitProgram.getCompletedDate();
					GregorianCalendar endRangeDate = null; 
					if (completedDate != null) {
						endRangeDate = completedDate;
					}
					else {
						endRangeDate = today;
					}
					
					// The clickable range runs from the start date to the completed date, or to
					// today while the program is incomplete. Days outside it are greyed out and
					// lose their listener.
					if (squareDate.after(endRangeDate) || 
						squareDate.before(selectedHabitProgram.getStartDateCalendar())) {
						this.calendarDateSquares[i][j].setBackground(Color.LIGHT_GRAY);
						this.calendarDateSquares[i][j].removeAllMouseListeners();
					}
					else {
						// Display no background color for days that the habit program
						// tracks (i.e. days between the habit program start date and
						// the completed vs. today's date).
						
						this.calendarDateSquares[i][j].setBackground(Color.WHITE);
						
						// Listeners are added only when none exist, so repeated refreshes keep at
						// most one listener per square.
						if (this.calendarDateSquares[i][j].getMouseListeners().length == 0) {
							// Activate this mouse listener to indicate that this date
							// is a relevant date for this habit program and that the
							// checkmark can be toggled from here.
							
							this.calendarDateSquares[i][j].addMouseListener(
								new CalendarDateSquareMouseListener());
						}
					}
					
					// Display a checkmark on the labeled date if checkmark has
					// been reached.
					
					String squareDateString = Integer.toString(this.year) + "-" +
						Integer.toString(this.month + 1) + "-" +
						this.calendarDateSquares[i][j].getDateNumber();
					if (checkmarksSet.contains(squareDateString)) {
						// Only paint the checkmarks after the date gap as checkmarks.
						// Paint the ones up to the date gap as transparent checkmarks. If
						// the date gap is null, then paint all checkmarks as valid checkmarks.
							
						if (dateGap != null && !squareDate.after(dateGap)) {
							this.calendarDateSquares[i][j].setTransparentCheckmark();
						}
						else {
							this.calendarDateSquares[i][j].setOpaqueCheckmark();
						}
					}
					else {
						this.calendarDateSquares[i][j].setNoCheckmark();
					}					
					
					dateNumber++;
				}
			}
		}
	}
	
	private JLabel createDayLabel(String day) {
		JLabel dayLabel = new JLabel(day, SwingConstants.CENTER);
		dayLabel.setForeground(Color.WHITE);
		
		return dayLabel;
	}
	
	private static class CalendarDateSquare extends JPanel {
		private static final Icon CHECKMARK_ICON = Utils.createImageIcon(
			"/checkmark.png");
		private static final Icon CHECKMARK_TRANSPARENT_ICON = Utils.createImageIcon(
			"/checkmark_transparent.png");
		
		private JLabel dateNumberLabel = null;
		private JLabel checkmark = null;
		
		public CalendarDateSquare(Border border) {
			super();
			
			// With no layout manager, the date number sits at the top left and the checkmark is
			// placed at fixed offsets below and to the right of it.
			setLayout(null);
			
			setBackground(Color.WHITE);
			setBorder(border);
						
			this.dateNumberLabel = new JLabel();
			this.dateNumberLabel.setBounds(1, -5, 30, 25);
			add(this.dateNumberLabel);
			
			this.checkmark = new JLabel();
			this.checkmark.setBounds(16, 10, 20, 25);
			this.checkmark.setVisible(false);
			add(this.checkmark);
		}
		
		public void setOpaqueCheckmark() {
			this.checkmark.setIcon(CHECKMARK_ICON);
			this.checkmark.setVisible(true);
		}
		
		public void setTransparentCheckmark() {
			this.checkmark.setIcon(CHECKMARK_TRANSPARENT_ICON);
			this.checkmark.setVisible(true);
		}
		
		public void setNoCheckmark() {
			this.checkmark.setVisible(false);
		}
		
		/**
		 * The checkmark label's visibility is the square's displayed state. The mouse listener
		 * compares it with the checkmark set before toggling.
		 */
		public boolean hasCheckmark() {
			return this.checkmark.isVisible();
		}
		
		public void setDateNumber(String dateNumber) {
			if (this.dateNumberLabel != null) {
				this.dateNumberLabel.setText(dateNumber);
			}
		}
		
		public String getDateNumber() {
			if (this.dateNumberLabel != null) {
				return this.dateNumberLabel.getText();
			}
			
			return null;
		}
		
		public void setDateNumberColor(Color color) {
			this.dateNumberLabel.setForeground(color);
		}
		
		public void removeAllMouseListeners() {
			MouseListener[] mouseListeners = getMouseListeners();
			for (int i = 0; i < mouseListeners.length; i++) {
				removeMouseListener(mouseListeners[i]);
			}
		}
	}
	
	/**
	 * Sets up a border to draw on the bottom and right side of the box.
	 */
	
	private class BottomRightLineBorder extends AbstractBorder {
		public BottomRightLineBorder() {
			super();
		}
		
		public Insets getBorderInsets(Component c) {
			return new Insets(1, 1, 1, 1);
		}
		
		/**
		 * All insets are 1 on both border classes, so every square has the same content area
		 * whichever sides are drawn.
		 */
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.left = 1;
			insets.right = 1;
			insets.top = 1;
			insets.bottom = 1;
			
			return insets;
		}
		
		public void paintBorder(Component c, Graphics g,
			int x, int y, int width, int height) {
			
			Color oldColor = g.getColor();
			g.setColor(Color.BLACK);
			
			// Bottom line.
			
			g.drawLine(x, y + height - 1, width - 1, y + height - 1);
		
			// Right line.
			
			g.drawLine(width - 1, y, width - 1, y + height - 1);
			
			g.setColor(oldColor);
		}
	}
	
	/* Sets up a border to draw on the left, bottom, and right side of the box. */
	
	private class LeftBottomRightLineBorder extends BottomRightLineBorder {
		public LeftBottomRightLineBorder() {
			super();
		}
		
		public void paintBorder(Component c, Graphics g,
			int x, int y, int width, int height) {
			
			super.paintBorder(c, g, x, y, width, height);
			
			Color oldColor = g.getColor();
			g.setColor(Color.BLACK);
			
			// Left line.
			
			g.drawLine(x, y, x, y + height - 1);
			
			g.setColor(oldColor);
		}
	}
	
	/**
	 * Toggles the clicked day's checkmark, then redraws both calendars, refreshes the spreadsheet
	 * row and saves the file.
	 */
	private class CalendarDateSquareMouseListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			HabitProgram selectedHabitProgram = FenriRel.instance.getHabitProgramsSpreadsheet().getSelectedHabitProgram();
			CalendarDateSquare calendarDateSquare = (CalendarDateSquare)(e.getSource());
			
			if (selectedHabitProgram == null || calendarDateSquare == null) {
				return;
			}
			
			// The date is built from this calendar's own month and year, so each of the two
			// calendars maps clicks to its own month.
			String squareDate = Integer.toString(HabitProgramCalendar.this.year) + "-" +
				Integer.toString(HabitProgramCalendar.this.month + 1) + "-" +
				calendarDateSquare.getDateNumber();
						
			HashSet<String> checkmarksSet = selectedHabitProgram.getCheckmarksSet();
			
			// The set changes only when the square's display and the set agree. Otherwise nothing
			// is added or removed, but everything is still redrawn and saved.
			if (calendarDateSquare.hasCheckmark() && checkmarksSet.contains(squareDate)) {
				// Remove the checkmark context on this cell.
				
				checkmarksSet.remove(squareDate);
			}
			else if (!calendarDateSquare.hasCheckmark() && !checkmarksSet.contains(squareDate)) {
				// Add the checkmark context on this cell.
				
				checkmarksSet.add(squareDate);
			}
			
			FenriRel.instance.getHabitProgramCalendarView().refreshCalendars();
			FenriRel.instance.getHabitProgramsSpreadsheet().refreshSelectedHabitProgram();
			FenriRel.instance.saveFile();
		}
	}
}
