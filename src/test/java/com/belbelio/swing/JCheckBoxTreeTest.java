/*
 * Left and right arrows must have no action in a JCheckBoxTree, yet keep one in a plain JTree.
 */
package com.belbelio.swing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.junit.Test;

public class JCheckBoxTreeTest {
	@Test
	public void arrowKeysAreOffInThisTreeOnly() {
		JTree checkBoxTree = new JCheckBoxTree();
		JTree other = new JTree();
		for (int key : new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT}) {
			KeyStroke ks = KeyStroke.getKeyStroke(key, 0);
			assertNull(action(checkBoxTree, ks));
			assertNotNull(action(other, ks));
		}
	}

	/**
	 * Resolves the key through the input map, then the action map; an unbound key gives null.
	 */
	static Object action(JTree tree, KeyStroke ks) {
		Object name = tree.getInputMap().get(ks);
		return name == null ? null : tree.getActionMap().get(name);
	}
}
