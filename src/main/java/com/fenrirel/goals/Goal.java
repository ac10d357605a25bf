/*
 * Goal is a tree node whose fields live in an inner GoalData object, which is also set as the
 * node's user object, so the getters and setters read and write that object. getStatus derives a
 * status from the completion flag and today's date compared with the start and completion dates.
 * The Date setters store calendars built from year, month and day only. clone deep-copies the goal
 * and its subgoals with fresh ids from Utils.generateUniqueID; the copied root has
 * Constants.ID_NO_PARENT until a caller such as Clipboard.paste reparents it.
 */
package com.fenrirel.goals;

import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;

import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

/**
 * Represents a goal and all of the data necessary to store and retrieve it
 * from the goals spreadsheet.
 * 
 * @see java.util.GregorianCalendar
 */
public class Goal extends GoalTreeNode implements Cloneable {
	/**
	 * Extends GoalTreeNodeData with the goal-only fields; the inherited id and name are read
	 * directly by the getters below.
	 */
	private class GoalData extends GoalTreeNodeData {
		private String parentId = null;
		private boolean isComplete = false;
		private String priority = null;
		private String description = null;
		private GregorianCalendar startDate = null;
		private GregorianCalendar completionDate = null;		
		
		public GoalData(String id, String parentId, String name, String priority, String description,
					GregorianCalendar startDate, GregorianCalendar completionDate) {
			super(id, name);
			this.parentId = parentId;
			this.priority = priority;
			this.description = description;
			this.startDate = startDate;
			this.completionDate = completionDate;
		}
	}
	/**
	 * This same object is passed to setUserObject, so setter changes show up in whatever the tree
	 * node carries.
	 */
	private GoalData goalData = null;
	
	public Goal(String id, String parentId, String name, String priority, String description, 
			GregorianCalendar startDate, GregorianCalendar completionDate) {
		goalData = new GoalData(id, parentId, name, priority, description, 
				startDate, completionDate);
		this.setUserObject(goalData);
	}

	public String getId() {
		return goalData.id;
	}
	
	public String getParentId() {
		return goalData.parentId;
	}
	
	public String getName() {
		return goalData.name;
	}
	
	public String getPriority() {
		return goalData.priority;
	}
	
	/**
	 * Return the status of the Goal, as one of:
	 * - "Not Started"
	 * - "Started"
	 * - "Complete"
	 * - "Overdue"
	 * @return goal status
	 */
	public String getStatus() {
		String status = "";
		if (this.isComplete()) {
			status = Constants.STATUS_COMPLETE;
		} else {
			Date sysDate = new Date();
			// Date.getYear counts from 1900 and getMonth is 0-based like GregorianCalendar, so
			// adding 1900 gives a midnight calendar for today; a goal starting today is therefore
			// not "before" its start and counts as Started.
			GregorianCalendar currentDate = new GregorianCalendar(
					sysDate.getYear() + 1900, sysDate.getMonth(), 
					sysDate.getDate());
			
			// The start date is tested first, so a goal whose completion date precedes its start
			// date shows Not Started until the start date and Overdue after it.
			if (currentDate.before(goalData.startDate)) {
				status = Constants.STATUS_NOT_STARTED;
			} else if (currentDate.after(goalData.completionDate)) {
				status = Constants.STATUS_OVERDUE;
			} else {
				status = Constants.STATUS_STARTED;
			}
		}
		return status;
	}
	
	public String getStartDate() {
		return Utils.getDateString(goalData.startDate);
	}
	
	public GregorianCalendar getStartDateCalendar() {
		return goalData.startDate;
	}
	
	public String getCompletionDate() {
		return Utils.getDateString(goalData.completionDate);
	}
	
	public GregorianCalendar getCompletionDateCalendar() {
		return goalData.completionDate;
	}
	
	public String getDescription() {
		return goalData.description;
	}
	
	public void setName(String name) {
		goalData.name = name;
	}
	
	public void setParentId(String id) {
		goalData.parentId = id;
	}
	
	public void setPriority(String priority) {
		goalData.priority = priority;
	}
	
	public void setStartDate(Date date) {
		// A null date leaves the stored start date unchanged.
		if (date != null) {
			goalData.startDate = new GregorianCalendar(
					date.getYear() + 1900, date.getMonth(),
					date.getDate());
		}
	}
	
	public void setCompletionDate(Date date) {
		if (date != null) {

			goalData.completionDate = new GregorianCalendar(
					date.getYear() + 1900, date.getMonth(),
					date.getDate());
		}
	}
	
	public void setDescription(String desc) {
		goalData.description = desc;
	}
	
	public boolean isComplete() {
		return goalData.isComplete;
	}

	public void setComplete(boolean flag) {
		goalData.isComplete = flag;
	}
	
	/**
	 * Returns a copy of this goal and subgoals only.
	 */
	public Object clone() {
		Goal clonedGoal = new Goal(Utils.generateUniqueID(), Constants.ID_NO_PARENT, this.getName(),
				this.getPriority(), this.getDescription(),
				(GregorianCalendar) this.getStartDateCalendar().clone(),
				(GregorianCalendar) this.getCompletionDateCalendar().clone());
		// The completion flag is not a constructor parameter, so it is copied separately.
		clonedGoal.setComplete(this.isComplete());
		
		@SuppressWarnings("unchecked")
		Enumeration<Goal> subgoalEnum = this.children();
		// Each child is cloned recursively, getting its own fresh id, and is pointed at the new
		// parent's id.
		while (subgoalEnum.hasMoreElements()) {
			Goal childGoal = subgoalEnum.nextElement();			
			Goal subgoalClone = (Goal) childGoal.clone();
			subgoalClone.setParentId(clonedGoal.getId());
			clonedGoal.add(subgoalClone);
		}
		
		return clonedGoal;
	}
}
