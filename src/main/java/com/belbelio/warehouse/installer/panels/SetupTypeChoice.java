/*
 * Lets the user choose a setup type from the Variety list returned by getSetupTypes(). The GUI
 * shows the types in a SetupTypePanel with a preselected default and stores the pick in exited();
 * the console lists numbered entries and stores the pick in consoleInteraction(). exited() also
 * reloads the "Summary_8" display panel so it reflects the choice.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.gui.SetupTypePanel;
import com.belbelio.warehouse.gui.virtual.Variety;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class SetupTypeChoice extends ARMGenericPanel
{
    Vector choice;
    SetupTypePanel stp;

	protected void initialize() {
            super.initialize();
	    // Loaded once here; createUI() and consoleInteraction() both read this list.
	    choice = getSetupTypes();
	}

    public void exited(WizardBeanEvent event) {
	if (event.getUserInterface() instanceof AWTWizardUI) {
	    // Only the GUI reads the panel here; in console mode the type was already set during
	    // consoleInteraction().
	    setSetupType((Variety)stp.getSelected().userdata);
	}

	String[] beanIds = { "Summary_8" };
	WizardTree wt = getWizard().getWizardTree();
	for (int i = 0;i < beanIds.length;i++) {
	    // Beans that are missing or are not a GenericDisplay are skipped.
	    WizardBean bean = wt.findWizardBean( beanIds[i] );
	    if ((bean != null) && (bean instanceof GenericDisplay)) {
		((GenericDisplay)bean).loadContent();
            }
	}
    }

	public void consoleInitialize(WizardBeanEvent event) {
            super.consoleInitialize(event);
	}

	public void consoleInteraction(WizardBeanEvent event) {
	    TTYDisplay tty = getTTYDisplay();
	    boolean unchosen=true;
	    int ask=-1;
	    // Repeats the list and prompt until the answer is a valid index from 0 to size-1.
	    while(unchosen) {
		for(int i=0;i<choice.size();++i) {
		    tty.printLine("["+i+"] "+((Variety)choice.elementAt(i)).getName());
                    String description=((Variety)choice.elementAt(i)).getDescription();
                    if (description!=null) tty.printLine("      "+description.trim());
                }
		ask=tty.promptInt(myResources.getString("SetupTypeChoose")+" ",-1,0,choice.size()-1,"");
		if (ask>=0 && ask<choice.size()) { unchosen=false; continue; }
		tty.printLine("Please enter a value between 0 and "+(choice.size()-1));
	    }
	    setSetupType((Variety)choice.elementAt(ask));
	}

	protected void createUI(WizardBeanEvent eve) {
            super.createUI(eve);
	    try {
		// One icon, loaded from the "RHino" resource, is shared by every entry; any exception
		// while building the panel is only printed.
		ImageIcon rhino=new ImageIcon(getWizard().getApplicationResource("RHino"));
		JPanel main=new JPanel(new BorderLayout(16,8));
		main.add(new JLabel(myResources.getString("SetupTypeChoose"), JLabel.LEFT),BorderLayout.NORTH);

		List setuptypes=new ArrayList();
		SetupTypePanel.SetupType st, defaultChoice=null;String descandidate;
                synchronized(choice) {
                    for(int i=0;i<choice.size();++i) {
			st = new SetupTypePanel.SetupType();
			st.name=((Variety)choice.get(i)).getName();
			descandidate=((Variety)choice.get(i)).getDescription();
			descandidate=(descandidate==null)?"":descandidate;
			st.description=descandidate;
			st.userdata=choice.get(i);
			st.icon=rhino;

			// The default is the first entry unless a name contains TYPICAL in any case; the last
			// such entry wins, e.g. "Minimal", "Typical", "Custom" selects "Typical".
			if (i==0) defaultChoice=st;

			if (st.name.toUpperCase().indexOf("TYPICAL")!=-1)
			    defaultChoice=st;

			setuptypes.add(st);
                    }
		}

		stp=new SetupTypePanel(setuptypes);
		stp.setSelected(defaultChoice);

		JScrollPane jsp = new JScrollPane(stp);
		jsp.setViewportBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		jsp.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// This border replaces the empty one set just before: 8 pixels of space around a lowered
		// etched line.
		jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8,8,8,8), BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
		main.add(jsp,BorderLayout.CENTER);
		getContentPane().add(main);

	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}

}
