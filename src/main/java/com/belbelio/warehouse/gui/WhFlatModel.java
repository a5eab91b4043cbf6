/*
 * Gives every variety an empty path, so inherited add and remove act directly under the root node.
 */
package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;

import javax.swing.tree.TreeNode;

public class WhFlatModel extends WhDefaultTreeModel {
  WhFlatModel(TreeNode n) {
    super(n);
  }

  public WhFlatModel() {
  }
  
  Object[] getStringPath(ProductVariety pv) {
    return new Object[]{};
  }
}
