package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouse;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouseListener;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.support.GenericLogWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This subclass of JTree is charged to show the Products in a VirtualWarehouse,
 * and being able to add and remove Products from ith to others.
 */
public class WhJTree extends JTree implements
    DragGestureListener, DropTargetListener, DragSourceListener {
  /**
   * Drop modes: REMOVE_ON_DROP removes the dropped products from the warehouse of the tree they
   * were dragged from, and ADD_ON_DROP adds them to this tree's own warehouse.
   */
  public static final int REMOVE_ON_DROP = 1;
  public static final int ADD_ON_DROP = 2;

  int action;
  VirtualWarehouse vw;
  GenericLogWriter log;
  ImageIcon rootIcon;
  ImageIcon defaultIcon;
  ActionListener al;
  MakeVisibleTreeModelListener mvtml;

  /**
   * Builds a WhJTree. This JTree shows the a virtual warehouse contents and
   * manages drag gestures when something needs to be removed or added.
   * 
   * @param vw the VirtualWarehouse
   * @param rootIcon the icon for the root section
   * @param defaultIcon the default icon for missing an icon section
   * @param action either REMOVE_ON_DROP or ADD_ON_DROP
   */
  public WhJTree(VirtualWarehouse vw, ImageIcon rootIcon, ImageIcon defaultIcon, int action) {
    // JTree's constructor calls the overridden setModel before this body runs, so log and mvtml
    // are still null during that first call.
    super(new Vector());
    log = new GenericLogWriter("WhJTree " + vw);
    this.action = action;
    mvtml = new MakeVisibleTreeModelListener();
    // Missing icons become empty ImageIcons, so the renderer always has an icon to set.
    this.rootIcon = (rootIcon == null) ? new ImageIcon() : rootIcon;
    this.defaultIcon = (defaultIcon == null) ? new ImageIcon() : defaultIcon;
    setCellRenderer(new WhTreeCellRenderer(this));
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // The DropTarget registers itself with this component, so no reference to it needs to be kept.
    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_COPY_OR_MOVE, this);
    // Without this registration the tooltips set by the renderer are never shown.
    ToolTipManager.sharedInstance().registerComponent(this);
    this.vw = vw;
    setRootVisible(true);
    setRowHeight(17);
    setShowsRootHandles(false);
  }

  /**
   * This sets the listner for the action of the changes in the contents of the
   * warehouse.
   */
  public void setActionListener(ActionListener al) {
    this.al = al;
  }

  public VirtualWarehouse getVirtualWarehouse() {
    return this.vw;
  }

  /**
   * Only the warehouse reference is replaced; the tree model is left as it is.
   */
  public void resetTo(String name) {
    this.vw = new VirtualWarehouse(name);
  }

  /**
   * Moves the insertion listener from the old model to the new one and shows the root and its
   * direct children. Only a DefaultTreeModel whose root is a DefaultMutableTreeNode gets this
   * treatment.
   */
  public void setModel(TreeModel m) {
    // log is null when JTree's constructor calls this.
    if (log != null)
      log.log("call to setModel(" + m + ")");
    TreeModel oldmodel = getModel();
    if (oldmodel != null)
      oldmodel.removeTreeModelListener(mvtml);

    super.setModel(m);
    if (m instanceof DefaultTreeModel) {
      DefaultTreeModel n = (DefaultTreeModel) m;
      DefaultMutableTreeNode rt = (DefaultMutableTreeNode) n.getRoot();
      m.addTreeModelListener(mvtml);
      for (int i = 0; i < rt.getChildCount(); i++) {
        makeVisible(new TreePath(n.getPathToRoot(rt.getChildAt(i))));
      }

      makeVisible(new TreePath(((DefaultTreeModel) getModel())
          .getPathToRoot(rt)));
      // Refreshes the root row after the paths have been made visible.
      n.nodeChanged(rt);
    }
  }

  // FROM THIS POINT ON BEGINS THE DRAG AND DROP PART.

  public void dragGestureRecognized(DragGestureEvent e) {
    TreePath[] selection = getSelectionPaths();
    if (selection != null) { // something is selected
      // The owner is recorded so that drop can refuse a drop back onto the source tree.
      TransferableVector tv = new TransferableVector(this);

      for (int i = 0; i < selection.length; i++) {
        tv.add(selection[i]);
      }

      TransferableVector result = new TransferableVector(this);

      for (int i = 0; i < tv.size(); i++) {
        result.addAll(complete((TreePath) tv.elementAt(i)));
      }

      try {
        e.startDrag(DragSource.DefaultCopyDrop, result, this);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void dragDropEnd(DragSourceDropEvent e) {
    // ignored for now
  }

  public void dragEnter(DragSourceDragEvent e) {
    // ignored for now
  }

  public void dragExit(DragSourceEvent e) {
    // ignored for now
  }

  public void dragOver(DragSourceDragEvent e) {
    // ignored for now
  }

  public void dropActionChanged(DragSourceDragEvent e) {
    // ignored for now
  }

  /**
   * Both modes need this tree's model to implement VirtualWarehouseListener. REMOVE_ON_DROP also
   * needs the drag source to be a WhJTree. Any exception is printed, and the action listener is
   * then not called. The drop is accepted, then completed as failed unless it went through.
   */
  public void drop(DropTargetDropEvent e) {
    e.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      VirtualWarehouse myWhV = ((VirtualWarehouseListener) getModel())
          .getVirtualWarehouse();
      TransferableVector result = (TransferableVector) e.getTransferable()
          .getTransferData(TransferableVector.myFlavor);

      // A self-drop returns before the repaint and before the listener is notified.
      if (result.owner == this) {
        e.dropComplete(false);
        return; // we don't allow to drop on itself, in this case.
      }

      // We expect to have a VirtualWarehouse on the model
      if (action == REMOVE_ON_DROP) {
        VirtualWarehouse srcWhv = ((VirtualWarehouseListener) ((WhJTree) result.owner)
            .getModel()).getVirtualWarehouse();

        for (int i = 0; i < result.size(); i++) {
          // The copy has the same path, so it still matches the warehouse entry that equals looks
          // up.
          srcWhv.removeProductVariety(new ProductVariety((ProductVariety)
              result.elementAt(i)));
        }
      } else if (action == ADD_ON_DROP) {
        for (int i = 0; i < result.size(); i++) {
          // Copies arrive as SELECTED_NEW. A product that is already PRESENT is marked
          // SELECTED_PRESENT instead of being added twice.
          myWhV.addProductVariety(new ProductVariety((ProductVariety)
              result.elementAt(i)));
        }
      }

      this.repaint();
    
      al.actionPerformed(new ActionEvent(this,0,"update"));
      e.dropComplete(true);
    } catch (Exception ex) {
      e.dropComplete(false);
      ex.printStackTrace();
    }
  }

  public void dragEnter(DropTargetDragEvent e) {
    // to be ignored for now
  }

  public void dragExit(DropTargetEvent e) {
    // to be ignored for now
  }

  public void dragOver(DropTargetDragEvent e) {
    // to be ignored for now
  }

  public void dropActionChanged(DropTargetDragEvent e) {
    // to be ignored for now
  }

  /**
   * Starting from a given TreePath, goes down in all the branches below it, and
   * it gives back a Vector containing the list of ProductVariety objects in
   * that section.
   * 
   * @param tp the treepath from witch to start the search for ProductVarietys.
   * @return a Vector containing ProductVariety objects only.
   */
  public static Vector complete(TreePath tp) {
    Vector result = new Vector();
    DefaultMutableTreeNode top = (DefaultMutableTreeNode) tp
        .getLastPathComponent();
    if (top.getChildCount() > 0) {
      for (int i = 0; i < top.getChildCount(); i++) {
        result.addAll(complete(tp.pathByAddingChild(top.getChildAt(i))));
      }
    } else {
      Object uo = top.getUserObject();
      // Make sure we have a ProductVariety and not something else
      if (uo instanceof ProductVariety)
        result.add(uo);
    }
    return result;
  }

  /**
   * Keeps newly inserted nodes visible, expanding their parent path.
   */
  class MakeVisibleTreeModelListener implements TreeModelListener {
    public void treeNodesChanged(TreeModelEvent e) {
    }

    public void treeNodesInserted(TreeModelEvent e) {
      Object[] children = e.getChildren();
      for (int i = 0; i < children.length; i++)
        makeVisible(e.getTreePath().pathByAddingChild(children[i]));
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }
  }

  boolean noDisplay = false;

  /**
   * This allows to NOT implement a two color display for showing the products
   * to install of those already installed.
   * 
   * @param b true if you don't want the display of the new products in a
   *          different color.
   */

  public void setNoDisplay(boolean b) {
    // Set to true to turn off the highlight for products that are not PRESENT.
    noDisplay = b;
  }

  /**
   * Customized cell renderer: highlights products not yet installed and sets
   * icons and tooltips.
   */
  static class WhTreeCellRenderer extends DefaultTreeCellRenderer {
    Color defaultNonSelectedBackground;
    Color defaultSelectedBackground;
    private final WhJTree owner;

    public WhTreeCellRenderer(WhJTree owner) {
      this.owner = owner;
      defaultNonSelectedBackground = backgroundNonSelectionColor;
      defaultSelectedBackground = backgroundSelectionColor;
    }

    /**
     * One renderer instance paints every row, so colors and the tooltip are reset on each call.
     * Otherwise a highlighted row would leak its look into the rows after it.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
          hasFocus);

      // If it is a DefaultMutableTreeNode, something peculiar might happen.
      setBackgroundNonSelectionColor((Color) UIManager.get("Tree.background"));
      setBackgroundSelectionColor((Color) UIManager
          .get("Tree.selectionBackground"));
      setToolTipText(null);
      if (value instanceof DefaultMutableTreeNode) {
        Object u = ((DefaultMutableTreeNode) value).getUserObject();
        if (u instanceof ProductVariety) {
          // Both SELECTED_NEW and SELECTED_PRESENT products are highlighted.
          if (!owner.noDisplay
              && ((ProductVariety) u).getType() != ProductVariety.PRESENT) {
            setBackgroundNonSelectionColor(new Color(255, 255, 187));
            setBackgroundSelectionColor(Color.orange);
          }

          ImageIcon i = ((ProductVariety) u).getIcon();
          if (i != null)
            setIcon(i);
          else
            setIcon(owner.defaultIcon);
          // Line breaks are inserted once about 24 characters have accumulated.
          setToolTipText(((ProductVariety) u).getDescriptionToolTip(24));
        }
        // The root icon wins, even over a product's own icon.
        if (((DefaultMutableTreeNode) value).getParent() == null) {
          // This is the ROOT!!
          setIcon(owner.rootIcon);
        }
      }
      return this;
    }
  }

  /**
   * Reads the warehouse into the tree (runs in the calling thread). When
   * reading, we try to keep all the tree collapsed.
   * 
   * @param rdr - the WarehouseReader object.
   * @param first - a TreeModel, stored but not used.
   * @param second - a TreeModel, stored but not used.
   */

  public void threadedRead(WarehouseReader rdr, TreeModel first,
      TreeModel second) {
    new threadedGUIReader(rdr, first, second).start();
  }

  /**
   * Despite its name, this class runs synchronously: start calls run directly.
   */
  class threadedGUIReader {
    WarehouseReader rdr;

    TreeModel t1;

    TreeModel t2;

    public threadedGUIReader(WarehouseReader reader, TreeModel first,
        TreeModel second) {
      rdr = reader;
      t1 = first;
      t2 = second;
    }

    public void start() {
      run();
    }

    public void run() {
      // The tree stays disabled while the warehouse is filled.
      setEnabled(false);

      rdr.readInto(vw);

      DefaultMutableTreeNode rt = (DefaultMutableTreeNode) getModel().getRoot();
      DefaultTreeModel mod = (DefaultTreeModel) getModel();

      // After reading, each top-level section is shown and every node one level below it is
      // collapsed.
      for (int i = 0; i < rt.getChildCount(); i++) {
        DefaultMutableTreeNode rtchild = (DefaultMutableTreeNode) rt
            .getChildAt(i);
        makeVisible(new TreePath(mod.getPathToRoot(rtchild)));
        for (int j = 0; j < rtchild.getChildCount(); j++) {
          collapsePath(new TreePath(mod.getPathToRoot(rtchild.getChildAt(j))));
        }
      }

      setEnabled(true);
    }
  }
}
