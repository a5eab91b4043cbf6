package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DirectoryChoiceDialog extends JDialog{

	public DirectoryChoiceDialog(Frame parent, String def){

		// Modal, so showing it blocks the caller until the dialog closes.
		super(parent, "Directory Chooser", true);

		// The dialog's panel goes in the north and the Ok button in the south.
		DirectoryChoicePanel dlf = new DirectoryChoicePanel(parent, def, null, false);

		JButton ok = new JButton("Ok");

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(dlf,BorderLayout.NORTH);
		panel.add(ok,BorderLayout.SOUTH);

		this.getContentPane().add(panel);
	}

}
