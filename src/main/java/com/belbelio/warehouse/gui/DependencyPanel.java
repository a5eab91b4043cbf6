/*
 * An empty JPanel; the constructor only calls JPanel's default constructor and stores neither
 * argument.
 */
package com.belbelio.warehouse.gui;

import javax.swing.JPanel;

public class DependencyPanel extends JPanel{

	public DependencyPanel(String name, String value){
		super();
		
	}

}
