/*
 * Abstract AWT Panel contract for choosing product varieties. Implementations take source and
 * destination WarehouseReaders and return selections as a Vector. They select or deselect by
 * number, reporting the outcome as a boolean, and notify ActionListeners.
 */
package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.WarehouseReader;

import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Vector;

public abstract class ProductVarietyChooser extends Panel {

	public abstract void setSourceReader(WarehouseReader wr); 

	public abstract void setDestinationReader(WarehouseReader wr); 

	public abstract Vector getSelectedProductVarietys(); 

	public abstract boolean selectByNumber(int number);

	public abstract boolean deselectByNumber(int number);

	public abstract void addActionListener(ActionListener al);

}
