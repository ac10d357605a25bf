package com.fenrirel.goals;

import com.fenrirel.common.Utils;

import java.util.Enumeration;

/**
 * Stores data necessary to represent an item in the goals spreadsheet which
 * is a category.  
 * 
 */
public class Category extends GoalTreeNode implements Cloneable {
	private GoalTreeNodeData categoryData = null;
	
	/**
	 * The Category's name is specified upon initialization, and will serve
	 * to distinguish the category from others.
	 * @param id
	 * @param name
	 */
	public Category(String id, String name) {
		categoryData = new GoalTreeNodeData(id, name);
		this.setUserObject(categoryData);
	}
	
	public String getId() {
		return categoryData.id;
	}
	
	public String getName() {
		return categoryData.name;
	}
	
	public void setName(String name) {
		categoryData.name = name;
	}
	
	/**
	 * Creates a complete copy of this Category and all of its Goals 
	 * and subgoals, with different IDs.
	 */
	public Object clone() {
		Category clonedCategory =
			new Category(Utils.generateUniqueID(), this.getName());
		
		@SuppressWarnings("unchecked")
		Enumeration<Goal> categoryGoalEnum = this.children();
		while (categoryGoalEnum.hasMoreElements()) {
			Goal originalGoal = categoryGoalEnum.nextElement();
			Goal clonedGoal = (Goal) originalGoal.clone();
			clonedGoal.setParentId(clonedCategory.getId());
			clonedCategory.add(clonedGoal);
		}
		
		return clonedCategory;
	}
}
