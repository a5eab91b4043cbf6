package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.gui.TreeStyleChooser;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Lets the user choose the product varieties to install or uninstall: for a custom setup type,
 * for a warehouse without setup types and for every uninstall.
 */
public class ComponentChoice extends ARMGenericPanel
{
    TreeStyleChooser chooser;
    JLabel space = new JLabel();

    /**
     * Makes a chooser over the current source and destination readers. Without a source reader
     * no setup type was chosen, so all components are offered; an uninstall always offers all
     * components of the source last chosen (State keeps the old reader when it has setup types).
     */
    private void makeChooser(boolean isConsoleMode)
    {
	if (getSourceReader() == null || isUninstaller())
	    setSetupType(null);
	chooser = new TreeStyleChooser(isInstaller(),
				       new ImageIcon(getWizard().getApplicationResource("ARMicon")),
				       new ImageIcon(getWizard().getApplicationResource("WHicon")),
				       myResources, isConsoleMode,
				       getSourceReader().getName(), getDestinationReader().getName());
	chooser.setSourceReader(getSourceReader());
	chooser.setDestinationReader(getDestinationReader());
    }

    /** Hands the selection on and returns the space figures for it (installer only). */
    private String update()
    {
	setChosenProductVarietys(chooser.getSelectedProductVarietys());
	return isInstaller() ? myResources.getString("SpaceNeeded") + ": " + getSpaceString(getSpaceNeeded()) + "    "
	    + myResources.getString("SpaceAvailable") + ": " + getSpaceString(getSpaceFree()) : "";
    }

    public boolean entered(WizardBeanEvent event)
    {
	makeChooser(false);
	chooser.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    space.setText(update());
		}
	    });
	space.setText(update());
	getContentPane().removeAll();
	getContentPane().add(new JLabel(myResources.getString(isInstaller() ? "TC_HelpI" : "TC_HelpU")), BorderLayout.NORTH);
	getContentPane().add(chooser, BorderLayout.CENTER);
	getContentPane().add(space, BorderLayout.SOUTH);
	getContentPane().validate();
	return true;
    }

    public void consoleInitialize(WizardBeanEvent event)
    {
	super.consoleInitialize(event);
	makeChooser(true);
    }

    /**
     * Shows both lists and takes numbers: one of the left list selects it, one of the right list
     * deselects it, until the user is done.
     */
    public void consoleInteraction(WizardBeanEvent event)
    {
	TTYDisplay tty = getTTYDisplay();
	tty.printLine(myResources.getString(isInstaller() ? "PVC_General" : "PVC_GeneralU"));
	int action = 0;
	while (action != 3)
	{
	    tty.printLine(chooser.toString());
	    tty.printLine(update());
	    action = tty.promptInt("Press 1 to select from the first list, 2 to deselect from the second list, 3 when done", 3, 1, 3, "");
	    if (action != 3)
	    {
		int number = tty.promptInt("Number", 0, 0, Integer.MAX_VALUE, "");
		boolean done = (action == 1) ? chooser.selectByNumber(number) : chooser.deselectByNumber(number);
		if (!done)
		    tty.printLine("No component with number " + number);
	    }
	}
    }

    public void exited(WizardBeanEvent event)
    {
	setChosenProductVarietys(chooser.getSelectedProductVarietys());
    }
}
