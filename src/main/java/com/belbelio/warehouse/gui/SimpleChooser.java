package com.belbelio.warehouse.gui;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A chooser which lists the product varieties of the source reader as check boxes.<br>
 * The checked ones are the selected product varieties.
 */
public class SimpleChooser extends ProductVarietyChooser implements ActionListener {
    ProductVarietyPanel pvp;

    public SimpleChooser() {
        super();
    }

    /**
     * this is the SOURCE reader. We'll provide the user with options.
     */
    public void setSourceReader(WarehouseReader wr) {
        // Each call builds a new panel from the reader's current contents in place of the last
        // one; getSelectedProductVarietys reads only the latest one.
        if (this.pvp != null) {
            remove(this.pvp);
        }
        add(this.pvp = new ProductVarietyPanel(this, wr.readDirect(), this), BorderLayout.CENTER);
    }

    public void setDestinationReader(WarehouseReader wr) {
        // not used
    }

    public Vector getSelectedProductVarietys() {
        Vector result = new Vector();
        // Before a source reader is set there is nothing to choose, and an empty Vector is
        // returned.
        if (this.pvp != null) {
            PVPEntry[] pvs = this.pvp.pvs;
            // Results follow the order of the reader's readDirect Vector.
            for (int i = 0; i < pvs.length; i++) {
                if (pvs[i].isSelected()) {
                    result.add(pvs[i].pv);
                }
            }
        }
        return result;
    }

    /**
     * Selection by number is not supported by this chooser.
     */
    public boolean selectByNumber(int i) {
        return false;
    }

    public boolean deselectByNumber(int i) {
        return false;
    }

    ActionListener actlis;

    public void addActionListener(ActionListener al) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.actlis = al;
    }

    public void actionPerformed(ActionEvent e) {
        if (this.actlis != null) {
            this.actlis.actionPerformed(e);
        }
    }

    static class ProductVarietyPanel extends JScrollPane implements Serializable {
        PVPEntry[] pvs;
        JPanel panel;

        ProductVarietyPanel(SimpleChooser chooser, Vector productVarietys, ActionListener al) {
            this.chooser = chooser;
            this.panel = new JPanel();
            this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
            setViewportView(this.panel);
            this.pvs = new PVPEntry[productVarietys.size()];
            for (int i = 0; i < this.pvs.length; i++) {
                // Every check box reports its clicks to the chooser, which passes them on to its
                // own listener.
                this.panel.add(this.pvs[i] = new PVPEntry(chooser, (ProductVariety) productVarietys.elementAt(i), al));
            }
        }

        private final SimpleChooser chooser;
    }

    static class PVPEntry extends JCheckBox implements Serializable {
        ProductVariety pv;

        PVPEntry(SimpleChooser chooser, ProductVariety pv, ActionListener al) {
            super(pv.toString(), false);
            this.chooser = chooser;
            this.pv = pv;
            addActionListener(al);
        }

        private final SimpleChooser chooser;
    }

}
