/*
 * Describes one product held by the native side. The pretty name is kept in Java, while category,
 * name, version, revision and description are fetched through the peer handle on every call. Two
 * Product objects are equal when they share the same peer handle, whatever their pretty names.
 */
package com.belbelio.warehouse.whitevan;

import java.util.Locale;

public class Product {
    
    private String prettyName;
    // peer_ptr a pointer to an object in memory managed by the native code
    private long peer_ptr;
    
    private native String getCategory(long peer_ptr);
    private native String getName(long peer_ptr);
    private native String getVersion(long peer_ptr);
    private native String getRevision(long peer_ptr);
    private native String getDescription(long peer_ptr);

    public String getCategory() {
    	return getCategory(peer_ptr);
    }
    
    public String getName() {
        return getName(peer_ptr);
    }
    
    public String getVersion() {
        return getVersion(peer_ptr);
    }
    
    public String getRevision() {
        return getRevision(peer_ptr);
    }

    public Product(String aName, long aPeer_ptr) {
        prettyName = aName;
        peer_ptr = aPeer_ptr;
    }
    
    public String getPrettyName() {
        return prettyName;
    }
    
    public String getDescription() {
        return getDescription(Locale.getDefault());
    }
    
    public String getDescription(Locale l) {
        return getDescription(peer_ptr);
    }
    
    public String toString() {
        return getPrettyName();
    }
    
    public boolean equals(Object o) {
        return (o instanceof Product)
            && ((Product)o).peer_ptr == this.peer_ptr;
    }
    public int hashCode() {
        // A constant hash stays consistent with equals, since products with the same handle always
        // get the same value.
        return 1;
    }
}
