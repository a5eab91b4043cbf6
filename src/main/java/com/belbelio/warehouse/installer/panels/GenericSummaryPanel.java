/*
 * Summary panel that lists the install target and the chosen components, and keeps Next disabled
 * until components are selected and, for an installer, there is enough disk space. loadContent
 * rebuilds the HTML and recomputes enoughSpace and somethingSelected. entered shows it and, in an
 * installer with a graphical UI, starts a Monitor thread that polls free space and refreshes the
 * text and Next button. exited stops that thread, and queryExit copies the Ascot choices into
 * State and repeats the space and selection check. In console mode the Windows
 * environment-variable choice is prompted for instead.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.gui.AscotPanel;
import com.belbelio.warehouse.installer.State;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GenericSummaryPanel extends com.belbelio.warehouse.installer.panels.GenericDisplay
{
     boolean enoughSpace;  // true if we have enough space for the relevant packages
     boolean somethingSelected;
     /**
      * Set by loadContent from getChosenProductVarietys; may be null, which counts as nothing
      * selected.
      */
     Vector chosenProductVarietys;
     /**
      * Destination shown under the target heading; it is refreshed from getDestination only in an
      * installer, otherwise it keeps its last value, starting empty.
      */
     String myDestination = new String();

     /**
      * Background poller started from entered; one instance per visit, stopped by exited.
      */
     class Monitor implements Runnable
    {
          /**
           * Volatile because exited() clears it from another thread. It starts true, so an exit
           * before the thread runs still stops it.
           */
          volatile boolean needed = true;
	
	public void run()
	{
	    try
	    {
		    long spaceFree = getSpaceFree();	    
		    while(needed)
		    {
			boolean oldEnoughSpace = enoughSpace;
			long oldSpaceFree = spaceFree;
			// Polls once a second until free space differs from the last value seen or the monitor
			// is stopped.
			while(needed && spaceFree == oldSpaceFree)
			{
			    spaceFree = getSpaceFree();
			    Thread.sleep(1000);
			}
			
			// Example: needing 100 with free space moving from 50 to 60, enoughSpace stays false
			// but the value changed, so the text is refreshed to show the new figures; moving from
			// 150 to 160 keeps enoughSpace true, and the condition below skips the refresh.
			enoughSpace = getSpaceFree() >= getSpaceNeeded();
			
			if((!enoughSpace && spaceFree != oldSpaceFree)  || enoughSpace != oldEnoughSpace)
			{
			    updateJEditorPane();
			    
			    
			    // Only touches Next while a summary panel is the current bean, so a late poll does
			    // not enable Next on another panel.
			    if((getWizard().getCurrentBean() instanceof com.belbelio.warehouse.installer.panels.GenericSummaryPanel) && (getWizard().getUI() instanceof com.installshield.wizard.awt.AWTWizardUI))
			    {
				ui = (com.installshield.wizard.awt.AWTWizardUI)getWizard().getUI();
				
				ui.getNavigationController().next().setEnabled(enoughSpace && somethingSelected);
			    }
			}
		    }
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }	
	}
    }

    Monitor monitor;

    public boolean entered(WizardBeanEvent event)
    {
	if(getWizard().getUI() instanceof com.installshield.wizard.awt.AWTWizardUI)
	{
	    updateJEditorPane();
	    
	    ui = (com.installshield.wizard.awt.AWTWizardUI)getWizard().getUI();
	    
	    ui.getNavigationController().next().setEnabled(enoughSpace && somethingSelected);
	
	    if(isInstaller())
	    {
		// Starts at most one monitor per visit; exited clears the field so the next entry starts a
		// fresh one.
		if(monitor == null)
		{
		    monitor = new Monitor();
		    new Thread(monitor).start();
		}
	    }
	}
	else
	{
	    // Console mode only rebuilds the text; there is no Next button to manage and no monitor.
	    loadContent();
	}
	return true;
    }
    com.installshield.wizard.awt.AWTWizardUI ui;


    
    public void loadContent()
    {
	StringBuffer summary = new StringBuffer();
	myResources = ResourceBundle.getBundle("com.belbelio.warehouse.installer.locale.GenericInstallerResource",Locale.getDefault());
	myDestination = (isInstaller() ? getDestination(): myDestination);
	chosenProductVarietys = getChosenProductVarietys();

	// An uninstaller always counts as having enough space.
	enoughSpace = !isInstaller() || (getSpaceFree() >= getSpaceNeeded());
	somethingSelected = (chosenProductVarietys != null) && (chosenProductVarietys.size() > 0);
	
	summary.append("<HTML><FONT POINT-SIZE=12>");

	summary.append(myResources.getString(isInstaller() ? "GenericSummaryTextI" : "GenericSummaryTextU") + " ");
	    
	if(enoughSpace && somethingSelected)
	{
	    summary.append(myResources.getString("GenericSummaryContinue") + "<BR>");
	}
	else if(isInstaller())
	{
	    if(!enoughSpace)
	    {
		String warning = myResources.getString("GenericSummaryNoSpceI")+"<BR>";
		String msg = "Internationalization Error (Please contact ARM)<BR>You need "+com.belbelio.warehouse.installer.InstallerMechanism.getSpaceString(getSpaceNeeded())+" but only have "+com.belbelio.warehouse.installer.InstallerMechanism.getSpaceString(getSpaceFree());
		// If the resource string has fewer than two '#' marks, indexOf gives -1, substring throws,
		// and the English fallback msg above is appended instead.
		try
		{
		    // The two '#' marks in the warning are replaced by the space needed and the space free
		    int bl = warning.indexOf("#");
		    int br = warning.indexOf("#",bl+1);
		    msg = warning.substring(0,bl)+com.belbelio.warehouse.installer.InstallerMechanism.getSpaceString(getSpaceNeeded())+warning.substring(bl+1,br)+com.belbelio.warehouse.installer.InstallerMechanism.getSpaceString(getSpaceFree())+warning.substring(br+1);
		    
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		summary.append(msg);
	    }
	    else
	    {
		summary.append(myResources.getString("GenericSummaryNoCompI") + "<BR>");
	    }
	}
	else
	{
	    summary.append(myResources.getString("GenericSummaryNoCompU") + "<BR>");
	}
	if(isInstaller())
	{
	    summary.append("<BR></FONT><B>" + myResources.getString("GenericSummaryTarget") + "</B>");
	    summary.append("<UL TYPE=CIRCLE COMPACT>");
	    summary.append("<LI>" + myDestination);
	    summary.append("</UL>");
	}	    
	if(somethingSelected)
	{
	    summary.append("<BR><B>" + myResources.getString("GenericSummaryComponents") + "</B>");
	    summary.append("<UL TYPE=CIRCLE COMPACT>");
	    
	    for (int i=0; i<chosenProductVarietys.size(); i++)
	    {
		summary.append("<li>  " + chosenProductVarietys.elementAt(i));
	    }
	    summary.append("<BR></UL>");
	}
	summary.append("</HTML>");
	if(!summary.equals(content))
	{
	    content = summary;
	}
    }

    /**
     * Created only on Windows in createUI; elsewhere it stays null, which queryExit treats as no
     * registry options requested.
     */
    AscotPanel ap;

      /**
       * This is where the UI is created.
       */
      protected void  createUI( WizardBeanEvent eve )
      {
	  super.createUI(eve);
	  
	  if (com.belbelio.util.HostInfo.isWindows()) 
	  {
	      final JButton advanced = new JButton("Advanced...");
	      advanced.setAlignmentX(Component.LEFT_ALIGNMENT);
	      JPanel panel = new JPanel();
	      panel.setBorder(BorderFactory.createEmptyBorder(0,8,0,0));
	      panel.add(advanced);

	      ap = new AscotPanel(isInstaller(), isShared());

	      advanced.addActionListener( new ActionListener()
			   {
			       public void actionPerformed(ActionEvent e)
			       {
				   // The same AscotPanel instance is shown each time, so its choices persist
				   // between openings and are read in queryExit.
				   JOptionPane.showMessageDialog(getFrame(), ap, "Advanced setup options", JOptionPane.PLAIN_MESSAGE); 
			       }
			   } 
			   );
	      
	      getContentPane().add(panel, BorderLayout.SOUTH);
	  } 
      }

    public boolean queryExit(WizardBeanEvent event) 
    {
	// Ascot is enabled only outside shared mode; the registry options come from the dialog only in
	// graphical mode, since consoleInteraction sets them directly.
	State.getState(getWizard()).setAscotEnableEnabled(!State.getState(getWizard()).isSharedMode());
	if(!isConsoleInteraction())
	{
	    State.getState(getWizard()).setAscotEnvInRegistryEnabled(ap != null && ap.isEnvInRegistryRequested());
	    State.getState(getWizard()).setAscotEnvSYSTEMRegistryEnabled(ap != null && ap.isSYSTEMRequested());
	}

	// Leaving is allowed when something is selected and, for an installer, free space is at least
	// the space needed.
	return ((isUninstaller()) || (getSpaceFree() >= getSpaceNeeded())) && somethingSelected;
    }

    public void exited(WizardBeanEvent event)
    {
	if(monitor != null)
	{
	    monitor.needed = false;
	    monitor = null;
	}
    }

    public void consoleInitialize( WizardBeanEvent event )
    {
	super.consoleInitialize(event);
    }

    public void consoleInteraction( WizardBeanEvent event )
    {
	super.consoleInteraction(event);
	if(com.belbelio.util.HostInfo.isWindows())
	{
	    TTYDisplay tty = getTTYDisplay();
	    tty.printLine("\nEnvironment Variable Settings:");
	    tty.printLine("    [0] Update Environment Variables in SYSTEM registry");
	    tty.printLine("    [1] Update Environment Variables in USER registry");
	    tty.printLine("    [2] Do not update Environment Variables");
	    try
	    {
		// Default 0, range 0 to 2: 0 writes to the SYSTEM registry, 1 to the user registry only,
		// and 2 turns both flags off.
		int response = tty.promptInt("Please select an option for Environment Variables settings", 0, 0, 2, "");
		switch(response)
		{
		case 0:
		    State.getState(getWizard()).setAscotEnvInRegistryEnabled(true);
		    State.getState(getWizard()).setAscotEnvSYSTEMRegistryEnabled(true);
		    break;
		case 1:
		    State.getState(getWizard()).setAscotEnvInRegistryEnabled(true);
		    State.getState(getWizard()).setAscotEnvSYSTEMRegistryEnabled(false);
		    break;
		case 2:
		    State.getState(getWizard()).setAscotEnvInRegistryEnabled(false);
		    State.getState(getWizard()).setAscotEnvSYSTEMRegistryEnabled(false);
		    break;

		}
					  
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }		  
	}
    }
}
