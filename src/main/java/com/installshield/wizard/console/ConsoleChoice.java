/*
 * Presents a numbered list of options on a text console, lets the user toggle them by number, and
 * finishes when the user enters 0 while every required option is still selected. In
 * consoleInteraction, createTable draws each option with an [X] or [ ] mark, promptInt reads a
 * number, deselectingRequired refuses to drop a required option, and updateSelected toggles the
 * choice in multi-select mode or replaces the selection in single-select mode. The selected,
 * required and multiSelect fields are shared by that loop and the public setters. setRequired with
 * two or more indexes forces multi-select, and setMultiSelect then refuses to turn it off.
 */
package com.installshield.wizard.console;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYTable;

import java.util.Vector;

public class ConsoleChoice {

	/**
	 * YES and NO are the values confirm returns and the numbers shown for them in its prompt.
	 */
	public static final int YES = 1;
	public static final int NO = 2;

	private boolean multiSelect = false;
	private String[] options;
	private String[] optionDescriptions;
	private int optionsIndent = 0;
	/**
	 * Option indexes in the order they were chosen; getSelectedIndex reads only the first entry.
	 */
	private int[] selected = new int[0];
	private boolean initialized = false;
	/**
	 * While false, entering 0 does not end consoleInteraction, so the table is shown again.
	 */
	private boolean canContinue = true;
	/**
	 * Option indexes that must stay selected; confirmRequired ignores entries outside the options
	 * range.
	 */
	private int[] required = new int[0];
	private String caption = "";

	public ConsoleChoice() {
		this(new String[0]);
	}

	public ConsoleChoice(String[] options) {
		this(options, false);
	}

	public ConsoleChoice(String[] options, boolean multiSelect) {
		this(options, multiSelect, new int[0]);
	}

	/**
	 * The selected array is stored as given, even several entries with multiSelect false; only
	 * setSelected(int[]) trims it. Descriptions start as all nulls, so createTable prints no
	 * description rows.
	 */
	public ConsoleChoice(String[] options, boolean multiSelect, int[] selected) {
		caption = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ChoiceComponent.caption");
		this.options = options;
		this.optionDescriptions = new String[options.length];
		this.multiSelect = multiSelect;
		this.selected = selected;
	}

	public boolean canContinue() {
		return canContinue;
	}

	/**
	 * Any defaultChoice other than YES defaults to NO, e.g. 0 makes 2 the default, and any answer
	 * other than YES returns NO.
	 */
	public static int confirm(TTYDisplay display, String message, int defaultChoice) {
		display.printLine();
		display.printLine(message);
		display.printLine();

		String yesText = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "yes");
		String noText = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "no");
		int choice = display.promptInt(
				LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayTwoOptions", new String[] { "1", yesText, "2", noText }),
				defaultChoice == YES ? YES : NO, YES, NO);

		return (choice == YES ? YES : NO);
	}

	/**
	 * Prints the message and returns false at the first in-range required index that is not
	 * selected.
	 */
	private boolean confirmRequired(TTYDisplay display) {
		for (int i = 0; i < required.length; i++) {
			if ((required[i] >= 0) && (required[i] < options.length)) {
				if (!isSelected(required[i])) {
					display.printLine();
					display.printLine(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ConsoleChoice.couldNotUnselect"));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Entering k from 1 to options.length acts on option index k-1; entering 0 tries to finish.
	 * Each redraw after the first is preceded by a blank line.
	 */
	public void consoleInteraction(TTYDisplay display) {
		boolean repeat = false;
		boolean done = false;
		while (!done) {
			if (repeat)
				display.printLine();
			repeat = true;
			display.printTable(createTable());
			display.printLine();
			// The range 0..options.length makes the displayed numbers 1-based, with 0 as the
			// default.
			int choice = display.promptInt(caption, 0, 0, options.length);
			display.printLine();
			if (choice == 0) {
				done = confirmRequired(display) && canContinue;
			}
			else if (deselectingRequired(choice - 1)) {
				display.printLine();
				display.printLine(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ConsoleChoice.couldNotUnselect"));
			}
			else {
				updateSelected(choice - 1);
				// Accessibility output cannot rely on the redrawn marks, so the current choice is
				// spoken back before asking for confirmation.
				if (!multiSelect && display.isAccessibilityEnabled()) {
					String tmp = "";
					if (getSelectedIndex() >= 0) {
						tmp = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ConsoleChoice.currentChoice", new String[] { options[getSelectedIndex()] });
					}
					else {
						tmp = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ConsoleChoice.currentChoiceEmpty");
					}
					// With accessibility on, a single-select choice can end the loop directly when
					// this prompt returns 0, on the same conditions as entering 0.
					done = display.promptInt(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ConsoleChoice.confirmChoice"), 0, 0, 1, tmp) == 0 && confirmRequired(display) && canContinue;
				}
			}
		}
	}

	private TTYTable createTable() {
		TTYTable table = new TTYTable();
		table.setIndent(optionsIndent);
		for (int i = 0; i < options.length; i++) {
			// Row columns are mark, 1-based number, dash and text, e.g. a selected index 2 gives
			// "[X]", "3", "-".
			table.addRow(new String[] { (isSelected(i) ? "[X]" : "[ ]"), String.valueOf((i + 1)), "-", options[i] });
			if (optionDescriptions[i] != null) {
				// A blank description still takes a row unless it belongs to the last option; a
				// non-blank one is followed by a spacer row except after the last option.
				if ((optionDescriptions[i].trim().length() > 0) || (i < (options.length - 1)))
					table.addRow(new String[] { "", "", "", optionDescriptions[i] });
				if ((optionDescriptions[i].trim().length() > 0) && (i < (options.length - 1)))
					table.addRow(new String[] { "" });
			}
		}

		table.setColWeight(3, 1);
		return table;
	}

	/**
	 * In multi-select mode, picking a selected required option would deselect it. In single-select
	 * mode only required[0] counts: with required {2} and selected {2}, entering 5 gives choice 4,
	 * which would replace 2, so it is refused.
	 */
	private boolean deselectingRequired(int choice) {
		if (multiSelect) {
			return (isRequired(choice) && isSelected(choice));
		}
		else {
			return ((required.length > 0) && (required[0] != choice) && isSelected(required[0]));
		}
	}

	public String getCaption() {
		return caption;
	}

	private int getItemIndex(String itemText) {
		for (int i = 0; i < options.length; i++) {
			if (itemText.equals(options[i])) {
				return i;
			}
		}
		return -1;
	}

	public String[] getOptionDescriptions() {
		return optionDescriptions;
	}

	public String[] getOptions() {
		return options;
	}

	public int getOptionsIndent() {
		return optionsIndent;
	}

	public int[] getRequired() {
		return required;
	}

	public int[] getSelected() {
		return selected;
	}

	public int getSelectedIndex() {
		// single selection list - the first item in the list is the selected one
		int[] items = getSelected();
		if (items.length > 0) {
			return items[0];
		}
		return -1;
	}

	public String getSelectedItem() {
		int selectedIndex = getSelectedIndex();
		if ((options.length > 0) && (selectedIndex != -1)) {
			return options[selectedIndex];
		}
		else {
			return null;
		}
	}

	public String[] getSelectedItems() {
		int[] indexList = getSelected();
		String[] selectionValues = new String[indexList.length];

		for (int selectionIndex = 0; selectionIndex < indexList.length; selectionIndex++) {
			selectionValues[selectionIndex] = options[indexList[selectionIndex]];
		}
		return selectionValues;
	}

	public Object[] getSelectedObjects() {
		int[] indexList = getSelected();
		Object[] selectionValues = new Object[indexList.length];

		for (int selectionIndex = 0; selectionIndex < indexList.length; selectionIndex++) {
			selectionValues[selectionIndex] = options[indexList[selectionIndex]];
		}
		return selectionValues;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	private boolean isRequired(int choice) {
		for (int i = 0; i < required.length; i++) {
			if (required[i] == choice) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelected(int choice) {
		for (int i = 0; i < selected.length; i++) {
			if (choice == selected[i]) {
				return true;
			}
		}
		return false;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setContinue(boolean canContinue) {
		this.canContinue = canContinue;
	}

	/**
	 * With zero or one required index the flag is simply set; with more, it stays unchanged and
	 * asking for single-select throws Error.
	 */
	public void setMultiSelect(boolean multiSelect) {
		if (required.length <= 1) {
			this.multiSelect = multiSelect;
		}

		if ((!multiSelect) && (required.length > 1)) {
			throw new Error();
		}
	}

	/**
	 * The array is stored, not copied, and must match the current options length.
	 */
	public void setOptionDescriptions(String[] optionDescriptions) {
		if (optionDescriptions == null) {
			throw new IllegalArgumentException("optionDescriptions cannot be null");
		}

		if (optionDescriptions.length != options.length) {
			throw new IllegalArgumentException("optionDescriptions must be the same size as options");
		}

		this.optionDescriptions = optionDescriptions;
	}

	/**
	 * Resets descriptions to nulls of the new length; selected and required are left unchanged.
	 */
	public void setOptions(String[] options) {
		this.options = options;
		this.optionDescriptions = new String[options.length];
	}

	public void setOptionsIndent(int indent) {
		this.optionsIndent = indent;
	}

	/**
	 * Two or more required indexes cannot all stay selected in single-select mode, so multi-select
	 * is switched on.
	 */
	public void setRequired(int[] required) {
		this.required = required;
		if (required.length > 1) {
			this.multiSelect = true;
		}
	}

	public void setSelected(int value) {
		setSelected(new int[] { value });
	}

	/**
	 * With on true, every entry is kept and value is appended only if absent; with on false, every
	 * entry equal to value is dropped. From {1,3}, (3,false) gives {1} and (4,true) gives {1,3,4}.
	 * multiSelect is not consulted.
	 */
	public void setSelected(int value, boolean on) {
		Vector v = new Vector();
		boolean add = on;
		int len = selected.length;
		for (int i = 0; i < len; i++) {
			if ((selected[i] != value) || on) {
				v.addElement(new Integer(selected[i]));
				if (selected[i] == value)
					add = false;
			}
		}

		if (add)
			v.addElement(new Integer(value));

		synchronized (selected) {
			selected = new int[v.size()];
			for (int i = 0; i < v.size(); i++)
				selected[i] = ((Integer) v.elementAt(i)).intValue();
		}
	}

	/**
	 * In single-select mode only the first index is kept, e.g. {4,2} becomes {4}; an empty array
	 * is stored as is.
	 */
	public void setSelected(int[] selected) {
		if (multiSelect || selected.length == 0)
			this.selected = selected;
		else
			this.selected = new int[] { selected[0] };
	}

	// private method to update selected values when there are multiple
	// selections
	private void updateSelected(int choice) {
		// In multi-select mode, choosing an index already present removes it and any other index
		// is appended, so {0,2} choosing 2 gives {0}. In single-select mode the loop is skipped,
		// so {0} choosing 2 gives {2}.
		Vector v = new Vector();
		boolean add = true;

		if (multiSelect)
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] == choice)
					add = false;
				else
					v.addElement(new Integer(selected[i]));
			}

		if (add)
			v.addElement(new Integer(choice));

		selected = new int[v.size()];

		for (int i = 0; i < v.size(); i++)
			selected[i] = ((Integer) v.elementAt(i)).intValue();
	}
}
