/*
 * Names a native setup type and carries three native handles: its own peer, the owning product and
 * the index. Platform checks pass all three handles along with the platform string, while the
 * description lookup needs only the peer handle and a locale string. Equality depends only on the
 * peer handle, so two objects with different names but the same handle are equal.
 */
package com.belbelio.warehouse.whitevan;

import java.util.Locale;

public class SetupType {
	protected long peer_ptr;
    protected long product_ptr;
    protected long index_ptr;
    
    private String name;
    
    private native boolean isInstallableOn(
    		long peer_ptr, 
    		long product_ptr, 
    		long index_ptr, 
    		String aplatform, 
    		boolean isInstall, 
    		boolean isGuiMode);
    private native boolean isForThisPlatform(
    		long peer_ptr, 
    		long product_ptr,
    		long index_ptr, 
    		String aplatform);
    private native String getDescription(long peer_ptr, String locale);

    public String getName() {
        return name;
    }

    public String getDescription() {
        return getDescription(Locale.getDefault());
    }
    
    public String getDescription(Locale l) {
        // Locale.toString gives forms such as en_US, and that string is what the native side
        // receives.
        return getDescription(peer_ptr, l.toString());
    }
    
    public boolean isForThisPlatform(String aplatform) {
        return isForThisPlatform(peer_ptr, product_ptr, index_ptr, aplatform);
    }
    
    public boolean isInstallableOn(String aplatform, boolean isInstall, boolean isGuiMode) {
        return isInstallableOn(peer_ptr, product_ptr, index_ptr, aplatform, isInstall, isGuiMode);
    }
    
    public SetupType(String aName, long aPeer_ptr, long product_ptr, long index_ptr) {
        name = aName;
        peer_ptr = aPeer_ptr;
        this.index_ptr = index_ptr;
        this.product_ptr = product_ptr;
    }

    public String toString() {
        return getName();
    }

    public boolean equals(Object o) {
        return (o instanceof SetupType) &&
               (peer_ptr == ((SetupType)o).peer_ptr);
    }
}
