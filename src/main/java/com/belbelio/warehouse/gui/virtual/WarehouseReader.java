package com.belbelio.warehouse.gui.virtual;

import java.util.Vector;

/**
 * Any class that can be used to read the ProductVarietys in the
 * warehouse (either from a file or direcly from a warehouse on disk)
 * should implement this interface.
 */

public interface WarehouseReader {
	/**
	 * Fills the given warehouse; WhJTree calls this on the calling thread.
	 */
	public void readInto(VirtualWarehouse vw);

	public Vector readDirect();

	public String getName();
}
