/*
 * Swing panel with a checkbox to update environment variables in the registry, and below it a
 * SYSTEM/USER radio pair that is enabled only while the box is ticked. Callers read the choices
 * through isEnvInRegistryRequested and isSYSTEMRequested. main shows four instances in tabs, one
 * for each install or uninstall, shared or normal case.
 */
package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AscotPanel extends JPanel{

	JCheckBox writeReg;
	JCheckBox writeSYSTEM;

	JRadioButton system, user;

	/**
	 * GridBagLayout with one child under default constraints centres that child in the panel.
	 */
	static JComponent wrap(JComponent jc){
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jc);
		return panel;
	}

	public boolean isEnvInRegistryRequested(){
		return writeReg.isSelected();
	}

	/**
	 * Reflects the radio even while it is disabled, and SYSTEM is preselected, so this is true by
	 * default; it means something only when isEnvInRegistryRequested is true.
	 */
	public boolean isSYSTEMRequested(){
		return system.isSelected();
	}

	public AscotPanel(boolean isInstall, boolean isShared){

		super(new BorderLayout(0,0));

		this.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

		system = new JRadioButton("SYSTEM");
		system.setSelected(true);
		system.setAlignmentX(LEFT_ALIGNMENT);

		user = new JRadioButton("USER");
		user.setAlignmentX(LEFT_ALIGNMENT);

		ButtonGroup bg = new ButtonGroup();
		bg.add(system); bg.add(user);

		JPanel sysuser = new JPanel(); 
		sysuser.add(system);
		sysuser.add(user);
		// The 48 pixel left inset indents the radio row under the checkbox.
		sysuser.setBorder(BorderFactory.createEmptyBorder(0,48,0,0));
		sysuser.setAlignmentX(LEFT_ALIGNMENT);

		writeReg = new JCheckBox("Update environment variables in registry", true);
		writeReg.setAlignmentX(LEFT_ALIGNMENT);

		// Keeps both radios enabled only while the checkbox is ticked.
		writeReg.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ce){
				system.setEnabled(writeReg.isSelected());
				user.setEnabled(writeReg.isSelected());
			}			
		});

		// Set after the listener is attached so the radios follow it: with isShared true the box
		// goes from ticked to unticked, the listener fires and the radios are disabled; with false
		// nothing changes and they stay enabled.
		writeReg.setSelected(!isShared);

		JPanel north = new JPanel();
		// PAGE_AXIS stacks the rows top to bottom, and the LEFT_ALIGNMENT set on each child lines
		// them up at the left edge.
		north.setLayout(new BoxLayout(north, BoxLayout.PAGE_AXIS));

		north.add(writeReg); north.add(sysuser);

		add(north,BorderLayout.NORTH);

	}

	public static void main(String[] arg) throws Exception{

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		JFrame frame = new JFrame("AscotPanel");

		JTabbedPane jtb = new JTabbedPane();
		jtb.addTab("Windows install (shar)", null, new AscotPanel(true, true), null);
		jtb.addTab("Windows install (norm)", null, new AscotPanel(true, false), null);
		jtb.addTab("Windows uninstall (shar)", null, new AscotPanel(false, true), null);
		jtb.addTab("Windows uninstall (norm)", null, new AscotPanel(false, false), null);

		frame.getContentPane().add(jtb);
		frame.pack(); frame.setVisible(true);

	}

}
