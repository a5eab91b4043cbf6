/*
 * getNode must return the node printed with each number, numbered in depth-first preorder over the
 * default JTree model after toString has printed it, and null below zero.
 */
package com.belbelio.swing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class TreeModelConsoleTest {
	@Test
	public void getNodeReturnsTheNodePrintedWithThatNumber() {
		JTree tree = new JTree();
		TreeModel m = tree.getModel();
		TreeModelConsole console = new TreeModelConsole(tree);
		console.toString();
		Object root = m.getRoot();
		Object first = m.getChild(root, 0);
		assertSame(root, console.getNode(0));
		assertSame(first, console.getNode(1));
		assertSame(m.getChild(first, 0), console.getNode(2));
		// The second root child comes after the first child and its leaf children, so its number
		// is 2 plus their count.
		assertSame(m.getChild(root, 1), console.getNode(2 + m.getChildCount(first)));
		assertNull(console.getNode(-1));
	}
}
