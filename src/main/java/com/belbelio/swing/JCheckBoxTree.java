/*
 * Shows a tree of CheckNode objects as check boxes with the root hidden, keeping each check flag
 * inside the node. A mouse click on a row sets that node and its whole subtree to the opposite of
 * the node's flag, ticks every unticked ancestor below the root, expands the node if now ticked or
 * collapses it if not, and tells the model the node changed. The space key only runs the
 * expand-or-collapse step for the lead path. One shared renderer check box is restyled for each
 * cell, and getDemoNodes builds the sample hierarchy used by the no-argument constructor and main.
 */
package com.belbelio.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree whose nodes are rendered as check boxes.
 */
public class JCheckBoxTree extends JTree
{
  /**
   * The node passed to the constructor; ensureParentSelected stops climbing here, so the hidden
   * root is never ticked by it.
   */
  CheckNode root;
  public JCheckBoxTree() 
  {
    // Element 0 is the Root node, which holds the whole demo hierarchy.
    this(getDemoNodes()[0]);
  }

  /**
   * Climbs from cn's parent, ticking each ancestor until it meets the root, a null parent or one
   * already ticked; stopping at a ticked ancestor assumes its own ancestors are ticked too.
   * Unticking a node never unticks its parents, and each tick is printed to standard output.
   */
  public void ensureParentSelected(CheckNode cn)
  {
    CheckNode parentNode = (CheckNode) cn.getParent();
    if(parentNode!=null && parentNode != root && !parentNode.isSelected())
    {
      System.out.println("Select " + parentNode.getUserObject());
      parentNode.setSelected(true);
      ensureParentSelected(parentNode);
    }
  }


  public JCheckBoxTree(CheckNode cn) {
    super(cn);
    root = cn;
    // Use the CheckRenderer class to render the nodes
    setCellRenderer(new CheckRenderer());
    // Single selection keeps one lead path, which the space key acts on.
    getSelectionModel().setSelectionMode
      (TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    putClientProperty("JTree.lineStyle", "Angled");
    // Toggle nodes on mouse click
    addMouseListener(new MouseAdapter()
      { 
        public void mouseClicked(MouseEvent e)
        {
          int x = e.getX(), y = e.getY();
          // getRowForLocation is -1 away from any row, and the null check below then skips the
          // click.
          int row = getRowForLocation(x, y);
          TreePath path = getPathForRow(row);
          if (path != null) {
            CheckNode node = (CheckNode)path.getLastPathComponent();
            // Example: clicking an unticked Program Files ticks it and its seven children, ticks
            // nothing above since its parent is the root, then expands it.
            node.setSelectedRecursive(!node.isSelected());
            ensureParentSelected(node);
            recursiveToggle(path);
            repaint();
          }

        }
      });      
    
    addKeyListener(new KeyAdapter()
      { 
        public void keyTyped(KeyEvent e)
        {
          char keyChar = e.getKeyChar();
          // Space changes no flag; it only expands or collapses the lead path to match that node's
          // current flag.
          if(keyChar == ' ')
          {
            recursiveToggle(getLeadSelectionPath());
          }
        }
      });

    // turn off the left/right arrow keys of this tree
    InputMap im = getInputMap();
    // "none" in the tree's own map hides the look-and-feel bindings in its parent maps, which
    // every tree shares and so are left as they are.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
    // Gives the space key a target before any click; with the root hidden, row 0 is the root's
    // first child.
    setLeadSelectionPath(getPathForRow(0));
  }


   /**
    * Expands a ticked node or collapses an unticked one, then reports the node to the model so its
    * check box is redrawn; a null path does nothing. The model must be a DefaultTreeModel, which
    * the JTree(TreeNode) constructor creates.
    */
   final void recursiveToggle(TreePath path)
   {
     if (path != null) 
     {
       CheckNode node = (CheckNode)path.getLastPathComponent();
       if(node.isSelected())
         expandPath(path);
       else
         collapsePath(path);
       ((DefaultTreeModel)getModel()).nodeChanged(node);
     }
   }


  public static void main(String[] args) 
  {
    JFrame frame = new JFrame("Test");
    final JCheckBoxTree cnte = new JCheckBoxTree();
    frame.addWindowListener(new WindowAdapter()
      { public void windowClosing(WindowEvent e) { System.exit(0); } });
    frame.getContentPane().add(cnte, BorderLayout.CENTER);
    frame.setSize(300, 200);
    frame.setVisible(true);
  }

  public static CheckNode[] getDemoNodes()
  {
    // Labels are addressed by position; the add calls below hang nodes by these indices, so
    // reordering the array changes the shape of the tree.
    String[] strs = 
      {
        "Root",
        "Program Files",
        "Executables",
        "C Libraries, big endian", 
        "C Libraries, little endian",
        "C++ Libraries, big endian",
        "C++ Libraries, little endian",
        "Include files",
        "Help files",
        "Example files",
        "Online documentation",
        "HTML documents",
        "DynaText documents",
        "PDF-Only documents", 
        "Extension kits",
        "ARMulator extension kit",
        "ARM FPA sources",
        "Application Library",
        "Source",
        "Documentation",
        "Documentation - PDF Version"
      };
    CheckNode[] nodes = new CheckNode[strs.length];
    for(int x = 0; x < strs.length; x++)
    {
      nodes[x] = new CheckNode(strs[x]);
    } 
    // Root gets six children; Program Files, Online documentation, Extension kits and Application
    // Library take the rest, and index 20 stays a leaf under Root.
    nodes[0].add(nodes[1]);
     nodes[0].add(nodes[9]);
     nodes[0].add(nodes[10]);
     nodes[0].add(nodes[14]);
     nodes[0].add(nodes[17]);
     nodes[0].add(nodes[20]);
     
     nodes[1].add(nodes[2]);
     nodes[1].add(nodes[3]);
     nodes[1].add(nodes[4]);
     nodes[1].add(nodes[5]);
     nodes[1].add(nodes[6]);
     nodes[1].add(nodes[7]);
     nodes[1].add(nodes[8]);
     
     nodes[10].add(nodes[11]);
     nodes[10].add(nodes[12]);
     nodes[10].add(nodes[13]);

     nodes[14].add(nodes[15]);
     nodes[14].add(nodes[16]);

     nodes[17].add(nodes[18]);
     nodes[17].add(nodes[19]);

     // The whole array is returned, not only the root, so callers can reach any node by its index.
     return nodes;
  }

  /**
   * One check box instance is returned for every cell, so each call resets its tick, text and
   * colors; for a value that is not a CheckNode only its class is printed and the previous cell's
   * tick, text and colors stay.
   */
  public static class CheckRenderer extends JCheckBox implements TreeCellRenderer 
  {
    public String valueToString(JTree tree, Object tn)
    {
      // Relies on the tree's own text conversion, which for DefaultMutableTreeNode values yields
      // the user object's text.
      return tree.convertValueToText(tn, false, false, false, 1, false);
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
      boolean isSelected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) 
    {
      String stringValue = this.valueToString(tree, value);
      setEnabled(tree.isEnabled());

      if(value instanceof CheckNode)
      {
        CheckNode cn = (CheckNode) value;
        setSelected(cn.isSelected());
        setText(stringValue);
        // Colors follow focus, not selection, so only the focused cell is highlighted.
        if (hasFocus) 
        {
          setBackground(UIManager.getColor("Tree.selectionBackground"));
          setForeground(UIManager.getColor("Tree.selectionForeground"));
        } 
        else 
        {
          setBackground(UIManager.getColor("Tree.background"));
          setForeground(UIManager.getColor("Tree.foreground"));
        }
      }
      else
      {
        System.out.println(value.getClass());
      }
      return this;
    }
  }
  
  public static class CheckNode extends DefaultMutableTreeNode 
  {
    /**
     * Check flag, kept apart from the tree's selection model.
     */
    protected boolean isSelected;
    
    public CheckNode(Object userObject) 
    {
      // true lets the node have children.
      super(userObject, true);
    }

    public void toggle()
    {
      setSelected(!isSelected());
    }
    
    public boolean isSelected()
    {
      return isSelected;
    }
    
    public void setSelected(boolean isSelected)
    {
      this.isSelected = isSelected;
    }

    /**
     * Sets this node and, depth first, every descendant to the same flag; children stays null
     * until a node gets its first child, hence the check, and every child must be a CheckNode.
     */
    public void setSelectedRecursive(boolean newSelected)
    {
      this.isSelected = newSelected;
      if(children!=null)
      {
        for(Enumeration e = children.elements(); e.hasMoreElements();)
        {
          CheckNode child = (CheckNode)e.nextElement();
          child.setSelectedRecursive(newSelected);
        }
      }
    }

    /**
     * Sorts the children of each node recursively by their number of children.
     */
    public void sort()
    {
      // Subtracting child counts puts fewer children first: a node with 3 children against one
      // with 1 gives 2, so it sorts after; two non-negative counts cannot overflow.
      // Collections.sort is stable, so equal counts keep their order.
      Comparator cnc = 
        new Comparator()
        {
          public int compare(Object x, Object y)
          {
            DefaultMutableTreeNode cnx = (DefaultMutableTreeNode) x;
            DefaultMutableTreeNode cny = (DefaultMutableTreeNode) y;
            return cnx.getChildCount()- cny.getChildCount();
          }
        };
      if(children!=null)
      {
        for(Iterator i = children.iterator(); i.hasNext();)
        {
          ((CheckNode) i.next()).sort();
        }
        // Sorting after the recursion gives the same order as before it, since sorting never
        // changes a child count.
        Collections.sort(children, cnc);
      }
    }
  }
}
