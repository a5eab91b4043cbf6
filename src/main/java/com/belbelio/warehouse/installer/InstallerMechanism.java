/*
 * Defines the contract for an installer engine, which is configured with a source, destination and
 * options, then runs an install or uninstall and reports space figures; it also turns byte counts
 * into readable sizes.
 */
package com.belbelio.warehouse.installer;

import com.belbelio.warehouse.gui.virtual.Variety;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.support.JavaExtensionSupport;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

public abstract class InstallerMechanism {
	/**
	 * Component-selection modes for setAvailableComponents: State picks PRODUCT for a plain setup
	 * type, CUSTOM_COMPONENTS for a custom one and ALL_CHOOSABLE when no setup type is chosen.
	 */
	public static final int PRODUCT = 1;
	public static final int ALL_CHOOSABLE = 2;
	public static final int CUSTOM_COMPONENTS = 3;

	public abstract void setWarehouseBase(String wb);
	public abstract void setJavaExtensionSupport(JavaExtensionSupport jes);
	public abstract void setSharedMode(boolean sharedMode);
	public abstract void setDestination(File destination);
	public abstract void setSource(File source);
	public abstract Vector getSetupTypes();
	public abstract void setAvailableComponents(int availableComponentsMode, Variety c);
	public abstract WarehouseReader getSourceReader();
	public abstract WarehouseReader getDestinationReader();
	public abstract void setChosenProductVarietys(Vector choiceProductVarietys);
	public abstract boolean performInstall(Object progressObject, 
	State s, boolean progressToConsole, boolean ascotEnabled, 
	boolean ascotRegistry, boolean ascotSYSTEM);
	public abstract boolean performUninstall(Object progressObject, 
	State s, boolean progressToConsole, boolean ascotEnabled, 
	boolean ascotRegistry, boolean ascotSYSTEM);

	public abstract long getDestinationFreeSpace();
	public abstract long getDestinationNeededSpace();

	static final DecimalFormat formatter = new DecimalFormat("##.#");
	static final String[] units = {"YB", "ZB", "EB", "PB", "TB", 
			"GB", "MB", "KB", "bytes"};
	/**
	 * Scans the units from largest down and uses the first whose power of 1024 the value reaches,
	 * with at most one decimal: 1536 gives 1.5KB and 500 gives 500bytes, while values below 1,
	 * zero and negatives included, fall through to 0MB.
	 */
	public static String getSpaceString(long s) {
		for (int i=0; i<units.length; i++) {
			if (s >= java.lang.Math.pow(1024, units.length-i-1)) {
				return formatter.format(s/java.lang.Math.pow(1024, 
				units.length-i-1))+ units[i];
			}
		}
		return "0MB";
	}
}
