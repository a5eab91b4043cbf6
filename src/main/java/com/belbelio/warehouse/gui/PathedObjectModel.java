/*
 * Tree model that files data objects under a chain of folder nodes named by a path array. Folder
 * nodes are created on demand, and siblings are kept in toString order. add walks the path from
 * the root, reusing a child whose user object equals each element, then inserts the data as a
 * leaf. remove walks the same path, removes the given node, and on the way back up prunes folders
 * left empty. Each insertion is made visible in the JTree passed to the constructor.
 */
package com.belbelio.warehouse.gui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class PathedObjectModel extends DefaultTreeModel{

	private DefaultMutableTreeNode root;
	private JTree tree;
	PathedObjectModel(JTree tree, String s){
	
		super(new DefaultMutableTreeNode(s));
		this.tree = tree; 
		root = (DefaultMutableTreeNode) getRoot();

	}

	public void add(Object[] path, Object data){
		treeAdd(data, path, 0, root);
	}

	public void remove(Object[] path, Object data){
		treeRemove(data, path, 0, root);
	}

	/**
	 * Here data must be the node itself, unlike add, which wraps data in a new node; every path
	 * element must match an existing child.
	 */
	protected void treeRemove(Object data, Object[] path, int level, DefaultMutableTreeNode parent){

		if (level == path.length)
		{
			 removeNodeFromParent((MutableTreeNode) data);
		}
		else if (level < path.length)
		{
			DefaultMutableTreeNode child = null;

			for(int j = 0; j< parent.getChildCount(); j++)
			{
				// No break, so if several children match, the last one is used.
				if(((DefaultMutableTreeNode) parent.getChildAt(j)).getUserObject().equals(path[level])) child = (DefaultMutableTreeNode) parent.getChildAt(j);
			}

			treeRemove(data, path, level + 1, child);

			// Pruning runs from the deepest level upward, e.g. removing the only leaf under
			// ["a","b"] drops "b" and then "a"; the root is never removed.
			if(child.getChildCount() == 0) removeNodeFromParent(child);
		}

	}

	protected void treeAdd(Object data, Object[] path, int level, DefaultMutableTreeNode parent)
	{

		if (level == path.length)
		{
			 alphaAdd(new DefaultMutableTreeNode(data), parent);
		}
		else if (level < path.length)
		{
			DefaultMutableTreeNode newChild = null;

			for(int j = 0; j< parent.getChildCount(); j++) {
				if(((DefaultMutableTreeNode) parent.getChildAt(j)).getUserObject().equals(path[level])) newChild = (DefaultMutableTreeNode) parent.getChildAt(j);
			}

			// A missing folder is created and sorted in, e.g. add(["x","y"], d) on an empty tree
			// builds root→x→y→d.
			if(newChild == null) alphaAdd(newChild = new DefaultMutableTreeNode(path[level]), parent);
			
			treeAdd(data, path, level + 1, newChild);
		}

	}

	public void alphaAdd(DefaultMutableTreeNode child, DefaultMutableTreeNode parent){

		int dest_index = 0;	

		if (parent.getChildCount() > 0){
	
			while(dest_index < parent.getChildCount() && parent.getChildAt(dest_index).toString().compareTo(child.toString()) <= 0) dest_index++;
	
		}

		insertNodeInto(child, parent, dest_index);
	
		// Expands the ancestors so the new node is shown.
		tree.makeVisible(new TreePath(getPathToRoot(child)));

	}

}
