/*
 * Walks a JTree's model depth first, printing each node with a running number, its text and the
 * list of the node and all its descendants. It records each number's node so getNode can fetch it
 * later. Numbers are recorded only by toString, so getNode returns null for every number until
 * toString has run.
 */
package com.belbelio.swing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTree;

  public class TreeModelConsole
  {
    TreeModelConsole(JTree tree)
    {
      this.tree = tree;
      int2node = new HashMap();
    }
    JTree tree;
    Map int2node;
    public String toString()
    {
      StringBuffer result = new StringBuffer();
      toString_inner(result, tree.getModel().getRoot(), "", "   ", 0);
      return result.toString();
    }

    /**
     * Returns the next unused number, so each subtree continues from where the previous sibling's
     * subtree stopped: root 0, its first child 1, that child's first child 2.
     */
    private int toString_inner(final StringBuffer result, Object o, String ws, String dws, int count)
    {
      System.out.println(ws+(count++) + " " + o + "   " + complete(o));
      // count has already been incremented here, so the node printed as n is stored under count-1.
      int2node.put(new Integer(count-1), o);
      for(int i = 0; i < tree.getModel().getChildCount(o); i++)
      {
        count = toString_inner(result, tree.getModel().getChild(o, i), ws+dws, dws, count);
      }
      return count;
    }

    public static void main(String[] arg) throws Exception
    {
      JFrame frame = new JFrame("TreeModelConsole");
      JTree tree = new JTree();
      TreeModelConsole console = new TreeModelConsole(tree);
      frame.getContentPane().add(tree);
      frame.pack();
      frame.show();
      System.out.println(console);
    }

    /**
     * Pre-order list of o followed by all of its descendants.
     */
    public List complete(Object o)
    {
      List result = new ArrayList();
      result.add(o);
      for(int i = 0; i < tree.getModel().getChildCount(o); i++)
      {
        result.addAll(
          complete(tree.getModel().getChild(o, i)));
      }
      return result;
    }

    public Object getNode(int i)
    {
      return int2node.get(new Integer(i));
    }
  }
