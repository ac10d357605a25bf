package com.fenrirel.windows;

/**
 * Base for the windows that add or edit one item (a category, a goal or a
 * habit program).
 */
public abstract class ItemWindow extends FenriRelWindow {

	public ItemWindow(int width, int height) {
		super(width, height);
	}

	public abstract void displayAdd();

	public abstract void displayEdit();
}
