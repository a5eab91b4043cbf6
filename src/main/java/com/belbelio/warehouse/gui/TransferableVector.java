package com.belbelio.warehouse.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * The vector doesn't actually do anything. It's only used to be able to
 * signal "this is for us". It has an owner, which is whoever has created this.
 * <br>Its only supported flavor is the static myFlavor.
 */
public class TransferableVector extends Vector implements Transferable {
    // NOTE that this class has no serialVersionUID.

    Object owner;

    TransferableVector(Object o) {
        super();
        this.owner = o;
    }

    public Object getTransferData(DataFlavor f) {
        // Any other flavor gives null rather than an exception.
        return f.equals(this.myFlavor) ? this : null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{this.myFlavor};
    }

    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor f) {
        return f.equals(this.myFlavor);
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * The native DataFlavor for the TransferableVector class.
     */
    public static DataFlavor myFlavor;

    static {
        try {
            // A JVM-local object reference only works inside this JVM; data coming from other
            // processes never matches this flavor.
            myFlavor = new DataFlavor("application/x-java-jvm-local-objectref");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Without this flavor the class cannot be used, so the whole process is stopped.
            System.exit(1);
        }
    }

}
