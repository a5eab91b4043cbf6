package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A text field holding a directory path, with a Browse button that picks it with a directory
 * chooser.
 */
public class DirectoryChoicePanel extends JPanel implements ActionListener {

	Frame parent;
	FileFilter filter;
	JTextField field;

	/**
	 * @param parent owner of the chooser dialog
	 * @param def the initial directory, may be null
	 * @param ff the filter offered by the chooser, or null for none
	 * @param editable whether the path can also be typed; otherwise only Browse sets it
	 */
	public DirectoryChoicePanel(Frame parent, String def, FileFilter ff, boolean editable) {
		super(new BorderLayout(5, 5));
		this.parent = parent;
		this.filter = ff;
		field = new JTextField(def == null ? "" : def, 30);
		field.setEditable(editable);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(this);
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (filter != null)
			chooser.setFileFilter(filter);
		File current = new File(getDirectory());
		// The chooser opens in the directory already chosen, or in the nearest one that exists.
		while (current != null && !current.isDirectory())
			current = current.getParentFile();
		if (current != null)
			chooser.setCurrentDirectory(current);
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
			setDirectory(chooser.getSelectedFile().getAbsolutePath());
	}

	public String getDirectory() {
		return field.getText().trim();
	}

	public void setDirectory(String dir) {
		field.setText(dir);
	}
}
