/*
 * Modal dialog showing a DirectoryChoicePanel above an Ok button that disposes it; getDirectory
 * forwards to that panel.
 */
package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DirectoryChoiceDialog extends JDialog{

	DirectoryChoicePanel choicePanel;

	public DirectoryChoiceDialog(Frame parent, String def){

		// Being modal, showing this dialog blocks the caller until Ok disposes it, after which
		// getDirectory can be read.
		super(parent, "Directory Chooser", true);

		choicePanel = new DirectoryChoicePanel(parent, def, null, false);

		JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(choicePanel,BorderLayout.NORTH);
		panel.add(ok,BorderLayout.SOUTH);

		this.getContentPane().add(panel);
	}

	public String getDirectory() {
		return choicePanel.getDirectory();
	}

}
