/*
 * Lets the user pick product varieties by moving them between a source view and a destination
 * view, each backed by a VirtualWarehouse that a WarehouseReader fills. Outside console mode the
 * constructor builds the split GUI: choices that switch each tree between a flat and a collapsing
 * model, an installer-only choice among current, selected or both destination models, and a
 * listener that forwards tree changes as "update" actions. setSourceReader and
 * setDestinationReader then create fresh warehouses and models and install them. In console mode
 * no GUI exists; toString prints numbered depth-first listings, and selectByNumber and
 * deselectByNumber copy or remove varieties by those numbers. The selection is read back from the
 * destination warehouse.
 */
package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouse;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.support.GenericLogWriter;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Chooses product varieties with a source tree and a destination tree.
 * In console mode no GUI is built and selection works by node numbers.
 */
public class TreeStyleChooser extends ProductVarietyChooser {

    /**
     * Set by setSourceReader; a null argument is replaced by emptyWR, so this is never null after
     * that call.
     */
    WarehouseReader srcReader;

    WarehouseReader dstReader;
    VirtualWarehouse srcVwh;
    VirtualWarehouse dstVwh;
    GenericLogWriter log;
    WhJTree srcTree;
    WhJTree dstTree;

    WhDefaultTreeModel[] sTms; // index 0: flat, 1: tree
    WhDefaultTreeModel sConsole;
    WhDefaultTreeModel[][] dTms; // indexed [dy][dx]: dy current/selected/both, dx flat/tree
    WhDefaultTreeModel dConsole;
    /**
     * Column of dTms shown in the destination tree, 0 flat and 1 tree; kept in step with the view
     * choice so switching the type keeps the style.
     */
    int dx;
    /**
     * Row of dTms shown in the destination tree; changed only by the installer choice and reset to
     * 1 by setDestinationReader.
     */
    int dy;
    /**
     * Created only when isInstaller is true, so code touching it checks isInstaller first.
     */
    Choice dstTy;
    boolean isInstaller;
    boolean isConsoleMode;
    JScrollPane rightScrollPane;
    JScrollPane leftScrollPane;

    /**
     * Only one listener is kept; a later addActionListener call replaces the earlier one.
     */
    ActionListener actlis;

    public void addActionListener(ActionListener al) {
        this.actlis = al;
    }

    /**
     * @return the scroll pane of the destination tree.<br>
     */
    public JScrollPane getRightPane() {
        return this.rightScrollPane;
    }

    /**
     * @return the scroll pane of the source tree.<br>
     */
    public JScrollPane getLeftPane() {
        return this.leftScrollPane;
    }

    /**
     * @return the source tree.
     */
    public WhJTree getSourceTree() {
        return this.srcTree;
    }

    /**
     * @return the destination tree.
     */
    public WhJTree getDestinationTree() {
        return this.dstTree;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        // sConsole and dConsole are set only in console mode, once the readers are; until then a
        // listing is empty. The source listing comes first.
        result.append((this.asString(this.sConsole)) + "\n");
        result.append((this.asString(this.dConsole)) + "\n");
        return result.toString();
    }

    /**
     * Used by both setters when given null: it yields no product varieties, so the new warehouse
     * stays empty and getName still works.
     */
    private static WarehouseReader emptyWR = new WarehouseReader() {
        public Vector readDirect() {
            return new Vector();
        }

        public void readInto(VirtualWarehouse target) {
            // nothing to do here
        }

        public String getName() {
            return "<EmptyWarehouseReader>";
        }
    };

    /**
     * Creates a new {@link TreeStyleChooser}.
     * @param b true if used by the installer; then the destination type choice is shown.<br>
     */
    public TreeStyleChooser(boolean b, ImageIcon ARMicon, ImageIcon WHicon, ResourceBundle rb, boolean isConsoleMode, String srcName, String dstName) {
        super();
        this.isInstaller = b;
        this.log = new GenericLogWriter("TreeStyleChooser");

        this.isConsoleMode = isConsoleMode;
        // Both warehouses are replaced by new ones, named after their readers, each time the
        // setters run.
        this.dstVwh = new VirtualWarehouse(dstName);
        this.srcVwh = new VirtualWarehouse(srcName);
        if (!isConsoleMode) {
            this.setLayout(new BorderLayout());
            // used by the listeners below
            final ResourceBundle rbfinal = rb;
            JPanel mainNORTH = new JPanel(new FlowLayout());
            final JPanel left = new JPanel(new BorderLayout());
            Panel leftNORTH = new Panel(new FlowLayout(FlowLayout.LEFT));
            Choice srcVw = new Choice();
            srcVw.add(rb.getString("TC_Flat"));
            srcVw.add(rb.getString("TC_Tree"));
            // Index 0 matches the flat model that setSourceReader installs as sTms[0].
            srcVw.select(0);
            srcVw.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getItem().equals(rbfinal.getString("TC_Flat"))) {
                        TreeStyleChooser.this.srcTree.setModel(TreeStyleChooser.this.sTms[0]);
                    }
                    if (e.getItem().equals(rbfinal.getString("TC_Tree"))) {
                        TreeStyleChooser.this.srcTree.setModel(TreeStyleChooser.this.sTms[1]);
                    }
                }
            });
            leftNORTH.add(srcVw);
            left.add(leftNORTH, BorderLayout.NORTH);
            // srcTree is not yet built here; setSourceReader later puts the tree into this pane
            // with setViewportView.
            this.leftScrollPane = new JScrollPane(this.srcTree);
            left.add(this.leftScrollPane, BorderLayout.CENTER);

            JPanel right = new JPanel(new BorderLayout());
            Panel rightNORTH = new Panel(new FlowLayout(FlowLayout.LEFT));
            Choice dstVw = new Choice();
            dstVw.add(rb.getString("TC_Flat"));
            dstVw.add(rb.getString("TC_Tree"));
            dstVw.select(0);
            dstVw.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getItem().equals(rbfinal.getString("TC_Flat"))) {
                        // The assignment inside the index records the style, so a later type
                        // change keeps it; for example with dy 2, choosing Tree installs
                        // dTms[2][1].
                        TreeStyleChooser.this.dstTree.setModel(TreeStyleChooser.this.dTms[TreeStyleChooser.this.dy][(TreeStyleChooser.this.dx = 0)]);
                    }
                    if (e.getItem().equals(rbfinal.getString("TC_Tree"))) {
                        TreeStyleChooser.this.dstTree.setModel(TreeStyleChooser.this.dTms[TreeStyleChooser.this.dy][(TreeStyleChooser.this.dx = 1)]);
                    }
                }
            });
            rightNORTH.add(dstVw);

            if (isInstaller) {
                this.dstTy = new Choice();
                this.dstTy.add(rb.getString("TC_Current"));
                this.dstTy.add(rb.getString("TC_Selected"));
                this.dstTy.add(rb.getString("TC_Both"));
                this.dstTy.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getItem().equals(rbfinal.getString("TC_Current"))) {
                            // The assignment inside the index records the type while keeping the
                            // current style dx.
                            TreeStyleChooser.this.dstTree.setModel(TreeStyleChooser.this.dTms[TreeStyleChooser.this.dy = 0][TreeStyleChooser.this.dx]);
                        }
                        if (e.getItem().equals(rbfinal.getString("TC_Selected"))) {
                            TreeStyleChooser.this.dstTree.setModel(TreeStyleChooser.this.dTms[TreeStyleChooser.this.dy = 1][TreeStyleChooser.this.dx]);
                        }
                        if (e.getItem().equals(rbfinal.getString("TC_Both"))) {
                            TreeStyleChooser.this.dstTree.setModel(TreeStyleChooser.this.dTms[TreeStyleChooser.this.dy = 2][TreeStyleChooser.this.dx]);
                        }
                    }
                });
                rightNORTH.add(this.dstTy);
            }

            // forwards tree changes as an "update" action to the registered listener
            ActionListener propFirer = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (TreeStyleChooser.this.actlis != null) {
                        // The event's source is this listener object, not the chooser, and its
                        // command is always "update".
                        TreeStyleChooser.this.actlis.actionPerformed(new ActionEvent(this, 0, "update"));
                    }
                }
            };

            // dstTree is still null here too; setDestinationReader installs it with
            // setViewportView.
            this.rightScrollPane = new JScrollPane(this.dstTree);
            right.add(rightNORTH, BorderLayout.NORTH);
            right.add(this.rightScrollPane, BorderLayout.CENTER);

            JSplitPane mainCENTER = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
            // Places the divider 200 pixels from the left edge.
            mainCENTER.setDividerLocation(200);
            mainCENTER.setContinuousLayout(false);

            this.add(mainNORTH, BorderLayout.NORTH);
            this.add(mainCENTER, BorderLayout.CENTER);

            this.srcTree = new WhJTree(this.srcVwh, WHicon, ARMicon, WhJTree.REMOVE_ON_DROP);
            this.srcTree.setNoDisplay(true);
            this.srcTree.setActionListener(propFirer);

            this.dstTree = new WhJTree(this.dstVwh, WHicon, ARMicon, WhJTree.ADD_ON_DROP);
            this.dstTree.setActionListener(propFirer);

            // Delete or Backspace removes the selected product varieties from the destination
            this.dstTree.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                        // A set gathers the varieties so one reached through several selected
                        // paths is removed only once.
                        Set pvs = new HashSet();
                        TreePath[] tps = TreeStyleChooser.this.dstTree.getSelectionPaths();
                        if (tps != null) {
                            for (int i = 0; i < tps.length; i++) {
                                pvs.addAll(WhJTree.complete(tps[i]));
                            }
                        }

                        // Removes from the warehouse of whichever destination model is shown at
                        // the time of the key press; the loop body is empty because the removal
                        // sits in the update clause.
                        for (Iterator i = pvs.iterator(); i.hasNext(); ((WhDefaultTreeModel) TreeStyleChooser.this.dstTree.getModel()).getVirtualWarehouse().removeProductVariety((ProductVariety) i.next())) {
                            ;
                        }

                    }
                }
            });

        }
    }

    public void setSourceReader(WarehouseReader wr) {
        this.srcReader = wr == null ? TreeStyleChooser.emptyWR : wr;
        this.log.log("TreeStyleChooser.setSourceReader(" + this.srcReader.getName() + ")");
        // A new warehouse is built per call, and both source models are registered before
        // readInto, so the read contents reach them through the listener.
        this.srcVwh = new VirtualWarehouse(this.srcReader.getName());
        this.sTms = new WhDefaultTreeModel[]{new WhFlatModel(), new WhCollapsingTreeModel()};
        for (int i = 0; i < this.sTms.length; i++) {
            this.srcVwh.addVirtualWarehouseListener(this.sTms[i]);
        }
        this.srcReader.readInto(this.srcVwh);

        if (this.isConsoleMode) {
            this.log.log("TreeStyleChooser.setSourceReader#ConsoleMode");
            // Console listings and node numbers for the source use the flat model.
            this.sConsole = this.sTms[0];
        } else {
            this.log.log("resetTo(" + this.srcReader.getName() + ")");
            this.srcTree.resetTo(this.srcReader.getName());
            this.srcTree.setModel(this.sTms[0]);
            if (this.leftScrollPane != null) {
                this.log.log("setViewportView");
                this.leftScrollPane.setViewportView(this.srcTree);
            } else {
                this.log.log("leftScrollPane is null");
            }
        }
    }

    public void setDestinationReader(WarehouseReader wr) {
        this.dstReader = wr == null ? TreeStyleChooser.emptyWR : wr;
        this.log.log("TreeStyleChooser.setDestinationReader(" + this.dstReader.getName() + ")");
        this.dstVwh = new VirtualWarehouse(this.dstReader.getName());

        // Rows are current, selected and both; columns are flat and tree, matching the dx and dy
        // indexing.
        this.dTms = new WhDefaultTreeModel[][]{{new WhFlatModel(), new WhCollapsingTreeModel()},
                {new WhFlatModel(), new WhCollapsingTreeModel()},
                {new WhFlatModel(), new WhCollapsingTreeModel()}
        };
        // Row 0 hides virtual entries and row 1 hides actual ones; row 2 keeps its default
        // settings for both.
        this.dTms[0][0].setShowVirtual(false);
        this.dTms[0][1].setShowVirtual(false);
        this.dTms[1][0].setShowActual(false);
        this.dTms[1][1].setShowActual(false);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 2; x++) {
                // All six models listen to the one warehouse, so each sees every change; they are
                // registered before readInto for the same reason as the source models.
                this.dstVwh.addVirtualWarehouseListener(this.dTms[y][x]);
            }
        }
        this.dstReader.readInto(this.dstVwh);

        if (this.isConsoleMode) {
            // Console mode lists and numbers the flat model of the selected row.
            this.dConsole = this.dTms[1][0];
        } else {
            // start with the flat view of the selected product varieties
            this.dstTree.resetTo(this.dstReader.getName());
            this.dx = 0;
            this.dy = 1;
            // The choice is moved to index 1, "Selected", to match dy.
            if (this.isInstaller) {
                this.dstTy.select(this.dy);
            }
            this.dstTree.setModel(this.dTms[this.dy][this.dx]);
            if (this.rightScrollPane != null) {
                this.rightScrollPane.setViewportView(this.dstTree);
            }
        }
    }

    /**
     * Copies the varieties under node i of the source listing into the destination; returns false
     * when no node has that number. Both readers must have been set so the console models exist.
     */
    public boolean selectByNumber(int i) {
        return TreeStyleChooser.cliAdd(this.dConsole, this.sConsole, i);
    }

    public boolean deselectByNumber(int i) {
        return TreeStyleChooser.cliRemove(this.dConsole, i);
    }

    /**
     * @return all pvs in this WH (which is the selected ones)
     */
    public Vector getSelectedProductVarietys() {
        // dstVwh is set by the constructor and the destination setter, so the empty Vector covers
        // only a missing warehouse.
        return this.dstVwh == null ? new Vector() : this.dstVwh.getSelectedProductVarietys();
    }

    /**
     * A single counter shared by all instances, reset to 0 by each getTreePath call and advanced
     * once per visited node.
     */
    private static int count;

    /**
     * @param i index of the node in depth-first order; the root is 0
     */
    private static TreePath getTreePath(WhDefaultTreeModel model, int i) {
        count = 0;
        return TreeStyleChooser.getTreePath_inner(model, (DefaultMutableTreeNode) model.getRoot(), i);
    }

    private static TreePath getTreePath_inner(WhDefaultTreeModel model, DefaultMutableTreeNode node, int c) {
        // Numbers are given in preorder: a node takes the current count before its children are
        // visited, so the root is 0, its first child 1, that child's first child 2, and so on; the
        // search stops at the first match.
        TreePath result = c == TreeStyleChooser.count ? new TreePath(model.getPathToRoot(node)) : null;
        TreeStyleChooser.count++;
        int i = 0;
        while (result == null && i < node.getChildCount()) {
            result = TreeStyleChooser.getTreePath_inner(model, (DefaultMutableTreeNode) node.getChildAt(i), c);
            i++;
        }
        return result;
    }

    private static String asString(WhDefaultTreeModel tree) {
        StringBuffer result = new StringBuffer();
        if (tree == null) {
            return result.toString();
        }
        Vector lines = TreeStyleChooser.toString_inner("", "  ", (DefaultMutableTreeNode) tree.getRoot());
        int padding = 1;
        // Digits needed for the largest index: 9 lines give 1, 10 give 2, 123 give 3 (123 to 12 to
        // 1).
        for (int lineCount = lines.size(); lineCount > 9; lineCount /= 10) {
            padding++;
        }
        for (int i = 0; i < lines.size(); i++) {
            // toString_inner also walks in preorder, so the printed index is the same number that
            // selectByNumber and deselectByNumber accept; with 10 lines they run from "00" to
            // "09".
            result.append("[" + TreeStyleChooser.pad("" + i, padding, '0') + "]" + lines.elementAt(i));
        }
        return result.toString();
    }

    private static Vector toString_inner(String ind, String step, DefaultMutableTreeNode node) {
        Vector result = new Vector();
        // Each level adds two spaces of indentation in front of the fixed "  |--" marker.
        result.add(ind + "  |--" + node.toString() + "\n");
        for (int i = 0; i < node.getChildCount(); i++) {
            result.addAll(TreeStyleChooser.toString_inner(ind + step, step, (DefaultMutableTreeNode) node.getChildAt(i)));
        }
        return result;
    }

    /**
     * Left-pads with c until the length is n; for example pad("7", 2, '0') gives "07", and longer
     * strings come back unchanged.
     */
    private static String pad(String s, int n, char c) {
        String result = s;
        while (result.length() < n) {
            result = c + result;
        }
        return result;
    }

    /**
     * @param model the model whose warehouse loses the product varieties of the node
     * @param n the index of the node
     */
    private static boolean cliRemove(WhDefaultTreeModel model, int n) {
        VirtualWarehouse myVw = model.getVirtualWarehouse();

        TreePath tp = TreeStyleChooser.getTreePath(model, n);

        if (tp != null) {
            // Every variety that WhJTree.complete returns for the node's path is removed from the
            // model's warehouse.
            Vector result = WhJTree.complete(tp);
            for (int j = 0; j < result.size(); j++) {
                myVw.removeProductVariety((ProductVariety) result.elementAt(j));
            }
        }
        // True whenever the node exists, even if no variety was removed.
        return tp != null;
    }

    private static boolean cliAdd(WhDefaultTreeModel tgt, WhDefaultTreeModel src, int n) {
        VirtualWarehouse myVw = tgt.getVirtualWarehouse();

        // The number refers to the source listing, while the copies go to the target model's
        // warehouse.
        TreePath tp = TreeStyleChooser.getTreePath(src, n);

        if (tp != null) {
            Vector result = WhJTree.complete(tp);
            for (int j = 0; j < result.size(); j++) {
                // the pvs come from another warehouse, so copies are added
                myVw.addProductVariety(new ProductVariety((ProductVariety) result.elementAt(j)));
            }
        }
        return tp != null;
    }
}
