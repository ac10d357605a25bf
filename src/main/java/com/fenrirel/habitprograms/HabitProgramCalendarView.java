/*
 * Shows two consecutive months of the selected habit program stacked vertically, the earlier month
 * on top, with previous and next buttons that shift both calendars by one month. The view starts
 * in a "no program selected" state. `showCalendars` picks the bottom month and sets the top month
 * one earlier, then reveals the controls. `refreshCalendars` redraws both grids, and each grid
 * reads the selected program from the spreadsheet, not from this view.
 */
package com.fenrirel.habitprograms;

import com.fenrirel.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class HabitProgramCalendarView extends JPanel implements Scrollable {
	private HabitProgramCalendar habitProgramCalendarTop = null;
	private HabitProgramCalendar habitProgramCalendarBottom = null;
	private JButton previousMonthButton = null;
	private JButton nextMonthButton = null;
	private JLabel noProgramSelectedLabel = null;
	
	public HabitProgramCalendarView() {
		super();
		
		// With a null layout, every child is placed by `setBounds`. The 875-pixel preferred height
		// leaves room for the bottom calendar, which ends at y = 850.
		setLayout(null);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(400, 875));
		
		this.habitProgramCalendarTop = new HabitProgramCalendar();
		this.habitProgramCalendarTop.setBounds(25, 100, 350, 350);
		add(this.habitProgramCalendarTop);
		
		this.habitProgramCalendarBottom = new HabitProgramCalendar();
		this.habitProgramCalendarBottom.setBounds(25, 500, 350, 350);
		add(this.habitProgramCalendarBottom);
		
		this.previousMonthButton = new JButton(Utils.createImageIcon(
			"/left_arrow.png"));
		this.previousMonthButton.setBounds(140, 50, 50, 35);
		this.previousMonthButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each calendar is shifted on its own, so they stay one month apart only because
				// `showCalendars` set them that way. For example, month 0 of year Y becomes month
				// 11 of year Y-1.
				int topMonth = habitProgramCalendarTop.getMonth();
				int topYear = habitProgramCalendarTop.getYear();
				topMonth--;
				if (topMonth < 0) {
					topYear--;
					topMonth = 11;
				}
				habitProgramCalendarTop.setMonth(topMonth);
				habitProgramCalendarTop.setYear(topYear);
				
				int bottomMonth = habitProgramCalendarBottom.getMonth();				
				int bottomYear = habitProgramCalendarBottom.getYear();
				bottomMonth--;
				if (bottomMonth < 0) {
					bottomYear--;
					bottomMonth = 11;
				}
				habitProgramCalendarBottom.setMonth(bottomMonth);
				habitProgramCalendarBottom.setYear(bottomYear);
				
				refreshCalendars();
			}
		});
		
		add(this.previousMonthButton);
		
		this.nextMonthButton = new JButton(Utils.createImageIcon(
			"/right_arrow.png"));
		this.nextMonthButton.setBounds(200, 50, 50, 35);
		this.nextMonthButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int topMonth = habitProgramCalendarTop.getMonth();
				int topYear = habitProgramCalendarTop.getYear();
				// Month 11 of year Y wraps to month 0 of year Y+1.
				topMonth++;
				if (topMonth > 11) {
					topYear++;
					topMonth = 0;
				}
				habitProgramCalendarTop.setMonth(topMonth);
				habitProgramCalendarTop.setYear(topYear);
				
				int bottomMonth = habitProgramCalendarBottom.getMonth();				
				int bottomYear = habitProgramCalendarBottom.getYear();
				bottomMonth++;
				if (bottomMonth > 11) {
					bottomYear++;
					bottomMonth = 0;
				}
				habitProgramCalendarBottom.setMonth(bottomMonth);
				habitProgramCalendarBottom.setYear(bottomYear);
				
				refreshCalendars();
			}
		});
		
		add(this.nextMonthButton);
		
		this.noProgramSelectedLabel = new JLabel("No habit program selected.");
		this.noProgramSelectedLabel.setBounds(100, 25, 300, 50);
		this.noProgramSelectedLabel.setFont(new Font(
			this.noProgramSelectedLabel.getFont().getName(), Font.PLAIN, 16));
		add(this.noProgramSelectedLabel);
		
		// The buttons stay hidden until `showCalendars` runs, so the month and year of -1 are
		// never stepped by them.
		hideCalendars();
	}
	
	public void hideCalendars() {
		this.habitProgramCalendarTop.setVisible(false);
		this.habitProgramCalendarBottom.setVisible(false);
		this.previousMonthButton.setVisible(false);
		this.nextMonthButton.setVisible(false);
		this.noProgramSelectedLabel.setVisible(true);
	}
	
	public void showCalendars(HabitProgram forHabitProgram) {
		GregorianCalendar displayedMonth = null;
		
		if (forHabitProgram != null) {
			// This is non-null only when the program's status is complete. In that case the latest
			// checkmark date is used, so a finished program opens on the month it ended.
			displayedMonth = forHabitProgram.getCompletedDate();
		}
		if (displayedMonth == null) {
			displayedMonth = new GregorianCalendar();
		}
		
		this.habitProgramCalendarBottom.setMonth(displayedMonth.get(
			GregorianCalendar.MONTH));
		this.habitProgramCalendarBottom.setYear(displayedMonth.get(
			GregorianCalendar.YEAR));
		
		// `previousMonth` is the same object as `displayedMonth`, and `add` changes it in place.
		// The bottom calendar must therefore be set before this step, or it would show the earlier
		// month.
		GregorianCalendar previousMonth = displayedMonth;
		// `add` rolls the year when needed, so month 0 becomes month 11 of the year before. Only
		// the month and year are read afterwards, so any change to the day of month does not
		// matter here.
		previousMonth.add(GregorianCalendar.MONTH, -1);
		this.habitProgramCalendarTop.setMonth(previousMonth.get(
			GregorianCalendar.MONTH));
		this.habitProgramCalendarTop.setYear(previousMonth.get(
			GregorianCalendar.YEAR));
					
		// This runs before the calendars are made visible. If no program is selected in the
		// spreadsheet, both grids return early and keep their last contents.
		refreshCalendars();
		
		this.habitProgramCalendarTop.setVisible(true);
		this.habitProgramCalendarBottom.setVisible(true);
		this.previousMonthButton.setVisible(true);
		this.nextMonthButton.setVisible(true);
		this.noProgramSelectedLabel.setVisible(false);
	}
	
	/**
	 * This is also called after a date square toggles a checkmark, so both months show the change.
	 */
	public void refreshCalendars() {
		this.habitProgramCalendarTop.refreshCalendarDisplay();
		this.habitProgramCalendarBottom.refreshCalendarDisplay();
	}
	
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}
	
	/**
	 * Scrolling moves 20 pixels per unit on either axis and in either direction.
	 */
	public int getScrollableUnitIncrement(Rectangle r, int axis, int dir) {
		return 20;
	}
	
	public int getScrollableBlockIncrement(Rectangle r, int axis, int dir) {
		return 200;
	}
	
	/**
	 * Returning false here and below keeps the view at its 400x875 preferred size, so the viewport
	 * scrolls instead of stretching or squeezing it.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
