package com.belbelio.warehouse.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/** Finds a component of a window in the Swing tests. */
public class ComponentSearch {

	/** The first showing component of the type under c; a button also with the text, unless text is null. */
	public static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing() && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			Component found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
