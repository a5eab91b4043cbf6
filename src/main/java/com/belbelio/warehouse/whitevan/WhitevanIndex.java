/*
 * Wraps a native product index created from a base directory. The constructor creates the native
 * index and throws OutOfMemoryError when the native side returns a zero handle; buildfromdisk
 * passes its ifpresent flag to the native builder and logs any exception instead of throwing it.
 * Query methods return setup types and ProductSpec arrays: for a setup type, for the components a
 * user may choose, or for all components. Chosen specs go either to getCopyInfo, which yields the
 * CopyInfo that runs the install, or to performUninstall and updateEnvironment. Dispose frees the
 * native index once, with finalize as a fallback.
 */
package com.belbelio.warehouse.whitevan;

import com.belbelio.warehouse.support.JavaExtensionSupport;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WhitevanIndex {
    private native long indexInit(String basedir);
    private native void indexUnInit(long peer_ptr);
    private native int getIndexSize(long peer_ptr);
    private native void buildindexfromdisk(long peer_ptr,
    		boolean ifpresent);
    private native SetupType[] getSetupTypes(long peer_ptr);
    private native ProductSpec[] getProductSpecs(long peer_ptr,
                                                  SetupType st,
                                                  boolean isSharedMode,
                                                boolean isInstall,
                                                boolean isGUI);
    private native ProductSpec[] makeSpecsFor(long peer_ptr, SetupType st);
    private native ProductSpec[] getChoosableComponents(long peer_ptr,
                                                         boolean is_shared_mode,
                                                         boolean isInstall,
                                                        boolean isGUI);
    private native ProductSpec[] getAllComponents(long peer_ptr);
    private native CopyInfo getCopyInfo(
            long peer_ptr, 
            String destination, 
            ProductSpec[] specs);
    private native boolean performUninstall(
            long peer_ptr, 
            ProductSpec[] specs,
            boolean runsetup,
            Object withUpdateProgressMethod, Object state,
            boolean uiGui, boolean enableEnabled, 
            boolean updateRegistry, boolean forSYSTEM);
    private native void updateEnvironment(
            long peer_ptr, ProductSpec[] specs, boolean forSYSTEM);
    public void updateEnvironment(ProductSpec[] specs, boolean forSYSTEM) {
        updateEnvironment(peer_ptr, specs, forSYSTEM);
    }
    private WhitevanHost wv;
    /**
     * Native index handle; it is zero only after Dispose, because the constructor rejects a zero
     * result.
     */
    private long peer_ptr;
    
    public ProductSpec[] makeSpecsFor(SetupType st) {
        return makeSpecsFor(peer_ptr, st);
    }
    
    public boolean performUninstall(
            ProductSpec[] specs, 
            boolean runsetup,
            Object withUpdateProgressMethod, Object state,
            boolean uiGui,
            boolean enableEnabled, 
            boolean updateRegistry, boolean forSYSTEM) {
        return performUninstall(
                peer_ptr, 
                specs, 
                runsetup,
                withUpdateProgressMethod, state, uiGui, 
                enableEnabled, 
                updateRegistry, forSYSTEM);
    }
    
    public WhitevanIndex(WhitevanHost wv, String basedir)
    	throws OutOfMemoryError
    {
    	peer_ptr = indexInit(basedir);
    	if (peer_ptr == 0) {
    		// A zero handle means the native side could not create the index; throwing here
    		// ensures no object with a zero handle is ever built.
    		throw new OutOfMemoryError();
    	}
    	this.wv = wv;
    }

    public synchronized void Dispose() {
    	// Zeroing under the lock keeps a later Dispose or finalize from releasing the index twice.
    	if (peer_ptr != 0) {
		    indexUnInit(peer_ptr);
		    peer_ptr = 0;
    	}
    }

    public void buildfromdisk(boolean ifpresent) {
        try {
            buildindexfromdisk(
            		peer_ptr, 
            		ifpresent);
        } catch (Exception e) {
            // the stack trace is captured and reported
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // reportErrorStatic appends setup advice when the trace contains IS OVER 1K; because
            // only Exception is caught, Errors still propagate to the caller.
            WhitevanHost.reportErrorStatic(sw.toString());
        }
        
    }

    public int getSize() {
        return getIndexSize(peer_ptr);
    }

    public SetupType[] getSetupTypes() {
        return getSetupTypes(peer_ptr);
    }
    
    public ProductSpec[] getProductSpecs(
    		SetupType st,
            boolean isSharedMode,
            boolean isInstall, 
            boolean isGUI
            ) {
        // The flags pass straight through; the native side decides which specs the setup type
        // yields under the shared, install and GUI modes.
        return getProductSpecs(peer_ptr, st, isSharedMode, isInstall, isGUI);
    }
    
    public ProductSpec[] getChoosableComponents(
            boolean isSharedMode,
            boolean isInstall, 
            boolean isGUI)
    {
        return getChoosableComponents(peer_ptr, isSharedMode, isInstall, isGUI);
    }

    public ProductSpec[] getAllComponents() {
        return getAllComponents(peer_ptr);
    }

    public CopyInfo getCopyInfo(
            String destination, 
            ProductSpec[] specs,
            JavaExtensionSupport jeSupport) {
        return getCopyInfo(peer_ptr, destination, specs);
    }

    protected void finalize() {
        Dispose();
    }
    



}
