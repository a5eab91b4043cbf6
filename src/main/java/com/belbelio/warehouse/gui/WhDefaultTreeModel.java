package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouse;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouseListener;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * One branch node per path segment, with ProductVariety leaves under the last segment. Siblings
 * are kept sorted by toString.
 */
public class WhDefaultTreeModel extends DefaultTreeModel implements VirtualWarehouseListener {
  private DefaultMutableTreeNode root;
  private VirtualWarehouse myVirtualWarehouse;

  private boolean showVirtual;
  private boolean showActual;

  WhDefaultTreeModel(TreeNode n) {
    super(n);
    root=(DefaultMutableTreeNode)n;
    showVirtual=true;
    showActual=true;
  }
  
  public WhDefaultTreeModel() {
    this(new DefaultMutableTreeNode("New Warehouse"));
  }

  /**
   * True only when virtual entries are shown and actual ones are hidden.
   */
  public boolean isToInstall() {
    return showVirtual&&!showActual;
  }

  /**
   * The filters apply only to later add and remove calls. Nodes already in the tree are not
   * touched.
   */
  public void setShowVirtual(boolean b) {
    showVirtual=b;
  }

  public void setShowActual(boolean b) {
    showActual=b;
  }

  public void setVirtualWarehouse(VirtualWarehouse whv) {
    myVirtualWarehouse=whv;
  }

  public VirtualWarehouse getVirtualWarehouse() {
    return myVirtualWarehouse;
  }

  public void setName(String s) {
    ((DefaultMutableTreeNode)getRoot()).setUserObject(s);
  }

  public void addProductVariety(ProductVariety pv) {
    // only varieties passing the actual/virtual filters are shown
    if((showActual||pv.getType()!=ProductVariety.PRESENT)&&
       (showVirtual||pv.getType()==ProductVariety.PRESENT))
      treeAdd(pv,getStringPath(pv),0,root);
  }

  /**
   * Uses the same filter as addProductVariety, so removal only looks for nodes that adding would
   * have created.
   */
  public void removeProductVariety(ProductVariety pv) {
    // only varieties passing the actual/virtual filters are shown
    if((showActual||pv.getType()!=ProductVariety.PRESENT)&&
       (showVirtual||pv.getType()==ProductVariety.PRESENT))
      treeRemove(pv,getStringPath(pv),0,root);
  }

  public void build(VirtualWarehouse whv) {
    for(Iterator i=whv.getIterator(); i.hasNext(); ) {
      addProductVariety((ProductVariety)i.next());
    }
  }

  // subclasses override this to lay the tree out differently
  Object[] getStringPath(ProductVariety pv) {
    return pv.getCNVRStringPath();
  }

  protected void treeRemove(ProductVariety pv, Object[] path, int level, DefaultMutableTreeNode parent) {
    if(level==path.length) { // reached the end of the path, so remove
      DefaultMutableTreeNode child=null;
      // If several children match, the last one found is removed.
      for(int j=0; j<parent.getChildCount(); j++) {
	if(((DefaultMutableTreeNode)parent.getChildAt(j)).getUserObject().equals(pv)) {
	  child=(DefaultMutableTreeNode)parent.getChildAt(j);
	}
      }
      // A missing node means the tree and the warehouse disagree, and this ends the whole process.
      if(child==null) {
	System.out.println("child is null: "+pv+" under "+parent.getUserObject());
	System.exit(1);
      }
      removeNodeFromParent(child);
    } else if(level<path.length) {
      DefaultMutableTreeNode child=null;
      for(int j=0; j<parent.getChildCount(); j++) {
	if(((DefaultMutableTreeNode)parent.getChildAt(j)).getUserObject().equals(path[level])) {
	  child=(DefaultMutableTreeNode)parent.getChildAt(j);
	}
      }
      if(child==null) {
	System.out.println("child is null: "+path[level]+" under "+parent.getUserObject());
	System.exit(1);
      }
      treeRemove(pv,path,level+1,child);
      
      // Prunes branches left empty, so removing a lone leaf clears its chain up to the first
      // ancestor with other children.
      if(child.getChildCount()==0) {
	removeNodeFromParent(child);
      }
    }
  }
  
  protected void treeAdd(ProductVariety pv, Object[] path, int level, DefaultMutableTreeNode parent) {
    if(level==path.length) { // reached the end of the path, so add it to the list of siblings
      alphaAdd(parent,new DefaultMutableTreeNode(pv),this);
    } else if(level<path.length) { // path longer than branch length
      // Placeholder only: it is replaced on both paths below and never inserted.
      DefaultMutableTreeNode newChild=new DefaultMutableTreeNode("severe");
      boolean exists=false;
      for(int i=0; i<parent.getChildCount(); i++) {
	if(((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject().equals(path[level])) {
	  newChild=(DefaultMutableTreeNode)parent.getChildAt(i);
	  exists=true;
	}
      }

      if(!exists) {
	newChild=new DefaultMutableTreeNode(path[level]);
	alphaAdd(parent, newChild, this); // create the missing branch
      }
      
      treeAdd(pv,path,level+1,newChild);
    }
  }

  /**
   * @param parent will get another child, in alpha order
   * @param child will be added as its new child
   * @param dtm model to operate on
   */
  public void alphaAdd(DefaultMutableTreeNode parent, DefaultMutableTreeNode child,
                       DefaultTreeModel dtm) {
    int dest_index=0;
    // Inserts after every child whose label is equal or smaller, so equal labels keep insertion
    // order. E.g. children "a","c" plus "b" gives index 1.
    if(parent.getChildCount()>0) {
      while(dest_index<parent.getChildCount() &&
            (parent.getChildAt(dest_index).toString().compareTo(child.toString())<=0)) {
	dest_index++;
      }
    }

    dtm.insertNodeInto(child,parent,dest_index);

    // insertNodeInto has told dtm's listeners; this model's are told, with the parent's path,
    // only when dtm is another model.
    if(dtm!=this)
      fireTreeNodesInserted(this, getPathToRoot(parent),
                            new int[] { dest_index },
                            new Object[] { child }) ;
  }
}
