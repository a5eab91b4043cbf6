/*
 * Adds c then a under the root with alphaAdd. Each add must fire exactly one insertion event, and
 * the second must name the root as parent, index 0 and node a.
 */
package com.belbelio.warehouse.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class WhDefaultTreeModelTest {
	@Test
	public void alphaAddAnnouncesTheInsertionOnceUnderTheParent() {
		WhDefaultTreeModel model = new WhDefaultTreeModel();
		final List<TreeModelEvent> inserted = new ArrayList<TreeModelEvent>();
		// Only insertions are recorded; the other events are ignored.
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesInserted(TreeModelEvent e) { inserted.add(e); }
			public void treeNodesChanged(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) {}
			public void treeStructureChanged(TreeModelEvent e) {}
		});
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		model.alphaAdd(root, new DefaultMutableTreeNode("c"), model);
		model.alphaAdd(root, new DefaultMutableTreeNode("a"), model);
		assertEquals(2, inserted.size());
		assertEquals(root, inserted.get(1).getTreePath().getLastPathComponent());
		// Index 0 because a sorts ahead of the c already present.
		assertEquals(0, inserted.get(1).getChildIndices()[0]);
		assertEquals("a", inserted.get(1).getChildren()[0].toString());
	}
}
