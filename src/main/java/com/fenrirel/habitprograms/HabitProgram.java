package com.fenrirel.habitprograms;

import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A habit program runs for numberOfDays days from startDate. Checkmarks are stored as date strings
 * in the form year-month-day, with a 1-based month and no zero padding. For example, day 7 of
 * March is written as "...-3-7".
 */
public class HabitProgram {
	private String name = null;
	private GregorianCalendar startDate = null;
	private int numberOfDays = 0;
	private String description = null;
	private HashSet<String> checkmarksSet = null;
	
	public HabitProgram(String name, GregorianCalendar startDate,
		int numberOfDays, String description) {
	
		this.name = name;
		this.startDate = startDate;
		this.numberOfDays = numberOfDays;
		this.description = description;
		
		this.checkmarksSet = new HashSet<String>();
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getStatus() {
		String status = "";
		
		// Complete is tested before the start date is checked. A program whose checkmark count has
		// reached numberOfDays is Complete even if today is before its start date.
		if (Integer.valueOf(getDaysLeft()) <= 0) {
			status = Constants.STATUS_COMPLETE;
		}
		else {
			GregorianCalendar tempDate = new GregorianCalendar();
			// Today is rebuilt at midnight so it compares by day with startDate. On the start date
			// itself, today is not before startDate, so the status is Started.
			GregorianCalendar today = new GregorianCalendar(
				tempDate.get(GregorianCalendar.YEAR),
				tempDate.get(GregorianCalendar.MONTH),
				tempDate.get(GregorianCalendar.DATE));
			if (today.before(this.startDate)) {
				status = Constants.STATUS_NOT_STARTED;
			}
			else {
				status = Constants.STATUS_STARTED;
			}
		}
		
		return status;
	}
	
	public String getStartDate() {
		return Utils.getDateString(this.startDate);
	}
	
	public GregorianCalendar getStartDateCalendar() {
		return this.startDate;
	}
	
	/**
	 * Only the unbroken run counts: the checkmarks after the latest gap. For example, with a start
	 * on day 1 and checkmarks on days 1, 3 and 4, the gap is day 2 and the result is 2.
	 */
	public String getDaysCompleted() {
		int daysCompleted = 0;
		
		// Count the number of checkmarks since the last date gap.
		
		GregorianCalendar dateGap = getDateGap();
		if (dateGap != null) {
			Iterator<String> iter = this.checkmarksSet.iterator();
			while (iter.hasNext()) {
				String checkmarkDateString = iter.next();						
				GregorianCalendar checkmarkDate = Utils.toCalendar(checkmarkDateString);
				if (checkmarkDate.after(dateGap)) {
					daysCompleted++;
				}
			}
		}
		else {
			daysCompleted = this.checkmarksSet.size();
		}
		
		return Integer.toString(daysCompleted);
	}
	
	public String getDaysLeft() {
		// The result is clamped at 0, so extra checkmarks never make the days left negative.
		int daysLeft = this.numberOfDays - Integer.valueOf(getDaysCompleted());
		if (daysLeft < 0) daysLeft = 0;
		
		return String.valueOf(daysLeft);
	}		
	
	public String getNumberOfDays() {
		return Integer.toString(this.numberOfDays);
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public Object[] getRowData() {
		Object[] result = {
		this,
		getStatus(),
		getStartDate(),
		getDaysCompleted(),
		getDaysLeft(),
		getNumberOfDays(),
		getDescription().replaceAll("\n", " ") };
		
		return result;
	}
	
	public HashSet<String> getCheckmarksSet() {
		return this.checkmarksSet;
	}
	
	/**
	 * Returns null unless the status is Complete. If it is, returns the date of the latest
	 * checkmark.
	 */
	public GregorianCalendar getCompletedDate() {
		GregorianCalendar result = null;
		
		if (Constants.STATUS_COMPLETE.equals(getStatus())) {
			result = getMaxCheckmarkDate();
		}
		
		return result;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStartDate(GregorianCalendar startDate) {
		this.startDate = startDate;
		// Checkmarks before the new start date are dropped, so the counts and the gap walk stay
		// inside the program.
		removeCheckmarksBeforeStartDate();
	}
	
	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String toString() {
		return getName();
	}
	
	private void removeCheckmarksBeforeStartDate() {
		// Matches are collected first and removed after the loop. Removing from the set while its
		// iterator is running would throw ConcurrentModificationException.
		ArrayList<String> checkmarksToRemove = new ArrayList<String>();
		
		Iterator<String> iter = this.checkmarksSet.iterator();
		while (iter.hasNext()) {
			String checkmarkDateString = iter.next();						
			GregorianCalendar checkmarkDate = Utils.toCalendar(checkmarkDateString);
			if (checkmarkDate.before(this.startDate)) {
				checkmarksToRemove.add(checkmarkDateString);
			}
		}
		
		for (int i = 0; i < checkmarksToRemove.size(); i++) {
			this.checkmarksSet.remove(checkmarksToRemove.get(i));
		}
	}
	
	/**
	 * A date gap is a day that was missed which breaks a checkmark block for 
	 * the habit program. For example, if the user got daily checkmarks 
	 * for days 2 and 3 of a program starting on the 1st day of the month, the
	 * getDateGap() function returns the 1st day of the month.
	 * 
	 * This getDateGap() function returns null if there are
	 * no checkmarks or no gap between the start date and the last checkmark.
	 */
	
	public GregorianCalendar getDateGap() {
		GregorianCalendar result = null;
		
		if (this.checkmarksSet != null && this.checkmarksSet.size() > 0) {
			GregorianCalendar date = getMaxCheckmarkDate();
			// The walk starts the day before the last checkmark, because the last checkmark itself
			// is always in the set.
			date.add(GregorianCalendar.DAY_OF_MONTH, -1);
	
			// Walk backwards from the last check mark to the start date to find a gap.
			
			while (date.compareTo(this.startDate) >= 0) {
				// This must build the same string format as the calendar. A zero-padded month or
				// day would never match a stored checkmark.
				String dateString =
					Integer.toString(date.get(GregorianCalendar.YEAR)) + "-" +
					Integer.toString(date.get(GregorianCalendar.MONTH) + 1) + "-" +
					Integer.toString(date.get(GregorianCalendar.DATE));
				if (!this.checkmarksSet.contains(dateString)) {
					result = date;
					break;
				}
				
				date.add(GregorianCalendar.DAY_OF_MONTH, -1);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the latest date that the user marked off a checkmark. Returns null
	 * if no checkmarks exist.
	 */
	
	private GregorianCalendar getMaxCheckmarkDate() {
		GregorianCalendar result = null;
		
		if (this.checkmarksSet != null && this.checkmarksSet.size() > 0) {
			// This sentinel is earlier than any real checkmark, so the first parsed date always
			// replaces it.
			GregorianCalendar maxCheckmarkDate = new GregorianCalendar(-100000, 0, 1);
			
			Iterator<String> iter = this.checkmarksSet.iterator();
			while (iter.hasNext()) {
				String checkmarkDateString = iter.next();						
				GregorianCalendar checkmarkDate = Utils.toCalendar(checkmarkDateString);
				if (checkmarkDate.after(maxCheckmarkDate)) {
					maxCheckmarkDate = checkmarkDate;
				}
			}
			
			result = maxCheckmarkDate;
		}
		
		return result;
	}
}
