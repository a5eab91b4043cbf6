package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Each branch node holds a PVector of consecutive path segments, so chains of single-child levels
 * collapse into one node. ProductVariety leaves sit under branches.
 */
public class WhCollapsingTreeModel extends WhDefaultTreeModel {
  WhCollapsingTreeModel(TreeNode n) {
    super(n);
  }

  public WhCollapsingTreeModel() {
  }

  /**
   * The root label becomes a one-element PVector, so it renders through PVector.toString like the
   * other branches.
   */
  public void nameRoot(String s) {
    PVector n=new PVector(this);
    n.add(s);
    ((DefaultMutableTreeNode)getRoot()).setUserObject(n);
  }

  /**
   * path holds only the segments still below parent. level is unused here, and recursive calls
   * pass -1.
   */
  protected void treeRemove(ProductVariety pv, Object[] path, int level, DefaultMutableTreeNode parent) {
    if(path.length==0) {
      DefaultMutableTreeNode child=null;
      for(int j=0; j<parent.getChildCount(); j++) {
	if(((DefaultMutableTreeNode)parent.getChildAt(j)).getUserObject().equals(pv)) {
	  child=(DefaultMutableTreeNode)parent.getChildAt(j);
	}
      }
      if(child==null) {
	System.out.println("child is null: "+pv+" under "+parent.getUserObject());
	System.exit(1);
      }
      removeNodeFromParent(child);
    } else {
      DefaultMutableTreeNode child=null;
      PVector cpath=null;
      int j=0;
      // Stops at the first child whose PVector starts with path[0]. j ends as the length of the
      // shared prefix.
      for(int i=0; j==0 && i<parent.getChildCount(); i++) { // find the first child sharing a common head with path
	child=(DefaultMutableTreeNode)parent.getChildAt(i);
	cpath=(PVector)child.getUserObject();
	for(j=0; j<cpath.size() && cpath.elementAt(j).equals(path[j]); j++) {
	}
      }
      if(j!=0) { // if found
	if(j!=cpath.size())
	  System.out.println("j!=cpath.size()");  // common head now j in length
	
	// Segments after the shared prefix, e.g. path [a,b,c] with j=2 gives [c].
	PVector vtailpath=new PVector(this, path,j,path.length-1);
	treeRemove(pv,vtailpath.toArray(),-1,child);
	
	if(child.getChildCount()==0) {
	  removeNodeFromParent(child);
	} else if(child.getChildCount()==1) { // collapse
	  PVector childPath=(PVector)child.getUserObject();
	  DefaultMutableTreeNode childchild=(DefaultMutableTreeNode)child.getChildAt(0);
	  Object userObject=childchild.getUserObject();
	  
	  if(userObject instanceof PVector) {
	    childPath.addAll((PVector)userObject);
	    nodeChanged(child);
	    while(childchild.getChildCount()!=0) {
	      DefaultMutableTreeNode childchildchild=(DefaultMutableTreeNode)childchild.getChildAt(0);
	      removeNodeFromParent(childchildchild);
	      alphaAdd(child, childchildchild, this);
	    }
	    removeNodeFromParent(childchild);
	  }
	}
      }
    }
  }
  
  protected void treeAdd(ProductVariety pv, Object[] path, int level, DefaultMutableTreeNode parent) {
    if(path.length==0) {
      alphaAdd(parent,new DefaultMutableTreeNode(pv),this);
    } else {
      DefaultMutableTreeNode child=null;
      PVector cpath=null;
      
      int j=0;
      for(int i=0; j==0 && i<parent.getChildCount(); i++) { // find the first child sharing a common head with path
	child=(DefaultMutableTreeNode)parent.getChildAt(i);
	cpath=(PVector)child.getUserObject();
	for(j=0; j<cpath.size() && cpath.elementAt(j).equals(path[j]); j++) {
	}
      }
      if(j!=0) { // has >=1 common head with path: line up those <j with me, line up those >=j with cpath	// recurse
	PVector vtailpath=new PVector(this, path,j,path.length-1); // make child path tail
	if(j==cpath.size()) {  // treeAdd tail...
	  treeAdd(pv, vtailpath.toArray(), -1, child);
	} else { // child currently has a vector too long: split it
	  DefaultMutableTreeNode childLeft=
	    new DefaultMutableTreeNode(new PVector(this,cpath.toArray(),0,j-1));
	  DefaultMutableTreeNode childRight=
	    new DefaultMutableTreeNode(new PVector(this,cpath.toArray(),j,cpath.size()-1));
	  
	  // common head goes under the parent
	  alphaAdd(parent, childLeft, this);
	  
	  // remainder of the old child's path goes under the common head
	  alphaAdd(childLeft, childRight, this);
	  
	  // point the former children to the new node's (childRight's) children [links]
	  while(child.getChildCount()!=0) {
	    DefaultMutableTreeNode childchild=(DefaultMutableTreeNode)child.getChildAt(0);
	    removeNodeFromParent(childchild);
	    alphaAdd(childRight, childchild, this);
	  }
	  
	  // delete the child
	  removeNodeFromParent(child);
	  
	  // The tail node starts with no leaves. The recursion below matches it fully and hangs pv
	  // under it.
	  alphaAdd(childLeft, new DefaultMutableTreeNode(vtailpath), this);
	  
	  treeAdd(pv, vtailpath.toArray(), -1, childLeft);
	}
      } else { // no common head with any child: add the whole path as a new line
	DefaultMutableTreeNode line=new DefaultMutableTreeNode(new PVector(this,path));

        alphaAdd(parent, line, this);
	alphaAdd(line, new DefaultMutableTreeNode(pv), this);
      }
    }
  }
  
  Object[] getStringPath(ProductVariety pv) {
    return pv.getCNVRStringPath();
  }

  /**
   * A Vector of path segments whose toString joins them with spaces, e.g. [a,b] gives "a b". That
   * string is also the alphaAdd sort key.
   */
  static class PVector extends Vector {
    private final WhCollapsingTreeModel model;

    public PVector(WhCollapsingTreeModel model) {
      this.model = model;
    }

    public PVector(WhCollapsingTreeModel model, Object[] items) {
      this.model = model;

      for(int i=0; i<items.length; i++)
        add(items[i]);
    }

    /**
     * Copies items[element1..elementN] inclusive. elementN = element1-1 gives an empty vector.
     */
    public PVector(WhCollapsingTreeModel model, Object[] items, int element1, int elementN) {
      this.model = model;

      for(int i=0; i<(elementN-element1)+1; i++)
        add(items[i+element1]);
    }

    public String toString() {
      String result=new String();
      for(int i=0; i<size(); i++)
	result+=(String)elementAt(i)+(i+1<size() ? " ":"");
      return result;
    }
  }
}
