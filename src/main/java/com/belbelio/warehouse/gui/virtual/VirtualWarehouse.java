/*
 * Keeps a warehouse's product varieties in a set and mirrors each change to registered listeners.
 * A variety moves between PRESENT, SELECTED_PRESENT and SELECTED_NEW: adding an equal PRESENT one
 * selects it, adding an unknown one stores it, and removal reverts a SELECTED_PRESENT one to
 * PRESENT or drops a SELECTED_NEW one. Listeners whose isToInstall is false hear only about stored
 * or dropped varieties, never about selection changes of present ones.
 */
package com.belbelio.warehouse.gui.virtual;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A object of this class should be injected directly from the
 * WarehouseReader, when it acquires a file (for example), and
 * it represents all the tooltypes and the products inside it.
 * 
 */
public class VirtualWarehouse implements Serializable {
  String base;
  HashSet pvs;
  Vector listeners;

  public VirtualWarehouse(String base) {
    this.base = base;
    pvs = new HashSet();
    listeners = new Vector();
  }
  
  public String toString() {
    return "VirtualWarehouse[" + base + "]";
  }

  public Iterator getIterator() {
    return pvs.iterator();
  }

  public String getBase() {
    return base;
  }
  
  /**
   * Linear scan using equals, which compares full string paths (category, name, version, revision,
   * variety name); returns the stored instance, not the argument, or null when nothing matches.
   */
  private ProductVariety find(ProductVariety pv) {
    ProductVariety result = null;
    Iterator i = pvs.iterator();
    while (i.hasNext() && result==null) {
      if ( !( (result = (ProductVariety) i.next()).equals(pv) ) ) 
        result = null;
    }
    return result;
  }

  public void addProductVariety(ProductVariety pv) {
    ProductVariety already = null;
    // An equal variety that is already SELECTED_PRESENT or SELECTED_NEW makes this call a no-op;
    // only a PRESENT one is upgraded.
    if ( ( already = find(pv) ) != null ) {
      if (already.getType() == ProductVariety.PRESENT) {
        already.setType(ProductVariety.SELECTED_PRESENT);
          for (int i = 0; i < listeners.size(); i++) {
            already.productVariety = pv.productVariety;
            VirtualWarehouseListener vwl = (VirtualWarehouseListener) listeners
                .elementAt(i);
            if (vwl.isToInstall())
              vwl.addProductVariety(already);
          }
      }
    } else {
      pvs.add(pv);
      for (int i = 0; i < listeners.size(); i++) {
        ((VirtualWarehouseListener) listeners.elementAt(i))
            .addProductVariety(pv);
      }
    }
  }

  public void removeProductVariety(ProductVariety pv) {
    ProductVariety already = null;
    if ( ( already = find(pv) ) != null) {
      if (already.getType() == ProductVariety.SELECTED_PRESENT) {
        already.setType(ProductVariety.PRESENT);
        
        // Installing listeners get a fresh SELECTED_NEW copy rather than the stored instance,
        // which stays in the set as PRESENT.
        ProductVariety npv = new ProductVariety(already);
        npv.setType(ProductVariety.SELECTED_NEW);
          for (int i = 0; i < listeners.size(); i++) {
            VirtualWarehouseListener vwl = (VirtualWarehouseListener) listeners
                .elementAt(i);
            if (vwl.isToInstall())
              vwl.removeProductVariety(npv);
          }
      } else if (already.getType() == ProductVariety.SELECTED_NEW) {
        // Removal goes by equality, so pv may be any variety with the same path, not only the
        // stored one.
        pvs.remove(pv);
        for (int i = 0; i < listeners.size(); i++) {
          ((VirtualWarehouseListener) listeners.elementAt(i))
              .removeProductVariety(pv);
        }
      }
    }
  }

  public void addVirtualWarehouseListener(VirtualWarehouseListener listener) {
    // The listener is given the warehouse and base name before build is called on it.
    listeners.add(listener);
    listener.setVirtualWarehouse(this);
    listener.setName(base);
    listener.build(this);
  }

  public Vector getSelectedProductVarietys() {
    Vector result = new Vector();
    Iterator i = pvs.iterator();
    while (i.hasNext()) {
      ProductVariety pv = (ProductVariety) i.next();
      if (pv.getType() != ProductVariety.PRESENT)
        result.add(pv);
    }
    return result;
  }
}
