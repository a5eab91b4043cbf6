/*
 * Stand-in for the installer host's MessageDialog: a modal dialog with a message and a row of
 * buttons; any button closes it.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDialog extends JDialog implements ActionListener {
	public MessageDialog(Frame parent, String message, String title, String[] buttons) {
		super(parent, title, true);
		JLabel label = new JLabel("<html>" + message + "</html>");
		label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		getContentPane().add(label, BorderLayout.CENTER);
		JPanel row = new JPanel(new FlowLayout());
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(buttons[i]);
			button.addActionListener(this);
			row.add(button);
		}
		getContentPane().add(row, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
