/*
 * Lets a user run a single Shortcut, Setenv or Java recipe element by hand from three tabbed
 * forms. Each form's button builds the element from the current field texts and combo selections
 * and calls perform() with the panel's JavaExtensionSupport; any exception is only written to the
 * user log. In console mode the panel just prints that it cannot be used.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.installer.recipe.Java;
import com.belbelio.warehouse.installer.recipe.Setenv;
import com.belbelio.warehouse.installer.recipe.Shortcut;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

    /**
     * This panel lets recipe elements (shortcut, setenv, java) be run by hand.
     */
public class RecipeElementTester extends ARMGenericPanel {

    /**
     * Built in createUI(); entered() relies on it existing.
     */
    JTabbedPane tabs;
     
    protected void initialize() {
	super.initialize();
    }

    public void consoleInitialize(WizardBeanEvent event) {
	super.consoleInitialize(event);

    }

    public void consoleInteraction(WizardBeanEvent event) {
        TTYDisplay tty = getTTYDisplay();
        tty.printLine("Service Tester   cannot be used  in      console mode");
    }

    /**
     * Each visit starts on the first tab, which is the "Verify XML" note under the AWT UI and the
     * Shortcut form otherwise.
     */
    public boolean entered(WizardBeanEvent event) {
        tabs.setSelectedIndex(0);
        return true;
    }
     
    protected void createUI(WizardBeanEvent eve) {
        super.createUI(eve);

	// Under the AWT UI the wizard frame is raised so the tester is visible.
	if (getWizard().getUI() instanceof AWTWizardUI) {
	    AWTWizardUI awui = (AWTWizardUI)getWizard().getUI();
	    awui.getFrame().toFront();
	}

	JPanel shortcut, setenv, java1;

	shortcut = new JPanel();
	shortcut = new JPanel(new GridLayout(0,1));
	
	// Fields start with their own names as text; an unedited field passes that text literally to
	// the element.
	final JTextField s_name = new JTextField("name");
	final JTextField s_program = new JTextField("program");
	final JTextField s_args = new JTextField("args");
	final JTextField s_icon = new JTextField("icon");
	final JTextField s_folder = new JTextField("folder");
	Object[] s_op_vals = { "FORCECREATE","CREATE", "DELETE"};
	final JComboBox s_op = new JComboBox(s_op_vals);
	final JTextField s_workdir = new JTextField("workdir");
	// Editable, so an operation not in the list can be typed and is passed to Shortcut as is.
	s_op.setEditable(true);
	shortcut.add(s_name);
	shortcut.add(s_program);
	shortcut.add(s_args);
	shortcut.add(s_icon);
	shortcut.add(s_folder);
	shortcut.add(s_op);
	shortcut.add(s_workdir);
			     
	JButton shortcutPerform= new JButton("  Shortcut test  ");
	shortcutPerform.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    try {
			// Failures are caught and logged, so a failed test leaves the panel usable for the
			// next try.
			Shortcut s= new Shortcut(s_name.getText(), s_program.getText(), s_args.getText(),
						 s_icon.getText(), s_folder.getText(), (String)s_op.getSelectedItem(), s_workdir.getText());
			s.perform(getJavaExtensionSupport());
		    }
		    catch(Exception e) { log.logUser("Shortcut test failed - "+e); };
		}});
	shortcut.add(shortcutPerform);
			     
	setenv = new JPanel(new GridLayout(0,1));
	Object[] eops = { "FORCEAPPEND", "FORCEPREPEND", "DELETE", "SET", "APPEND", "PREPEND", "UNPREPEND", "UNAPPEND" } ;
	final JComboBox e_op = new JComboBox(eops);
	final JTextField e_name = new JTextField("name");
	final JTextField e_value = new JTextField("value");
	// The context choice is passed to Setenv as the string "USER" or "ALL".
	final JComboBox e_context = new JComboBox( new Object[] {"USER", "ALL"});
	
	setenv.add(e_op);
	setenv.add(e_name);
	setenv.add(e_value);
	setenv.add(e_context);
	
	JButton setenvPerform =new JButton("Setenv test");
	setenvPerform.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    try {
			Setenv s=new Setenv((String)e_op.getSelectedItem(), e_name.getText(), e_value.getText(), (String)e_context.getSelectedItem());
			s.perform(getJavaExtensionSupport());
		    }
		    catch(Exception e) { log.logUser("Setenv test failed - "+e); };
		}});
	setenv.add(setenvPerform);
			     
	java1 = new JPanel(new GridLayout(0,1));
	final JTextField j_name = new JTextField("name");
	final JTextField j_entry = new JTextField("entry");
	final JTextField j_location = new JTextField("location");
	java1.add(j_name);
	java1.add(j_entry);
	java1.add(j_location);
			     
	JButton javaPerform =new JButton("Java test");
	javaPerform.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    try {
			// The Java element is run with an empty argument array.
			Java j=new Java(j_name.getText(), j_entry.getText(), j_location.getText(), new String[0]);
			j.perform(getJavaExtensionSupport());
		    }
		    catch(Exception e) { log.logUser("Java test failed - "+e); };
		}});
	java1.add(javaPerform);
			     
	tabs = new JTabbedPane();
	WizardUI wizardui = getWizard().getUI();
	// The placeholder tab is added only under the AWT UI, so tab indexes shift by one between
	// modes.
	if (wizardui instanceof AWTWizardUI) {
	    tabs.addTab("Verify XML", new JLabel("Moved to separate application"));
	}

	tabs.addTab("Shortcut", shortcut);
	tabs.addTab("Setenv", setenv);
	tabs.addTab("Java", java1);

	tabs.setSelectedIndex(0);			     
	getContentPane().add(tabs);

    }
}
