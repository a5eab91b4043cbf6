/*
 * A SetupType used as a product variety; it keeps the parent's peer-handle equality, which also
 * matches a plain SetupType with the same handle, and adds a constant hash of 1.
 */
package com.belbelio.warehouse.whitevan;

public class Variety extends SetupType {
    public Variety(String aName, long aPeer_ptr, long product_ptr, long index_ptr) {
            super(aName, aPeer_ptr, product_ptr, index_ptr);
    }
    public boolean equals(Object o) {
        return (o instanceof SetupType) &&
               (peer_ptr == ((SetupType)o).peer_ptr);
    }
    public int hashCode() {
        return 1;
    }
}
