package com.belbelio.warehouse.gui.virtual;

/**
 *
 * In order to be notified by the ProductVariety installed in a warehouse, it 
 * must implement such an interface.
 *
 */
public interface VirtualWarehouseListener {
  public void addProductVariety(ProductVariety pv);

  public void removeProductVariety(ProductVariety pv);

  /**
   * When false, the listener is not told about PRESENT entries being selected or deselected.
   */
  public boolean isToInstall();

  public VirtualWarehouse getVirtualWarehouse();

  public void setVirtualWarehouse(VirtualWarehouse w);

  public void setName(String base);

  public void build(VirtualWarehouse w);
}
