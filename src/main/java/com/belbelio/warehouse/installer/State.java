/*
 * Keeps one installer session per Wizard and links the wizard panels to the installer engine.
 * getState loads the platform native library once and builds the session, which reads ARMROOT from
 * the environment, takes the mode from the Set panel, creates a WhitevanInstallerMechanism and
 * derives the warehouse base from the wizard home. Panels then call setSource, setSetupType and
 * setDestination, and each passes the change on to the engine and refreshes the cached readers,
 * setup types and chosen varieties. getJavaExtensionSupport must run before performInstall,
 * performUninstall or perform, since they read the jeSupport it creates.
 */
package com.belbelio.warehouse.installer;

import com.belbelio.warehouse.gui.virtual.Variety;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouse;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.installer.panels.Set;
import com.belbelio.warehouse.installer.recipe.RecipeElement;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.belbelio.warehouse.whitevan.WhitevanIndex;
import com.belbelio.warehouse.whitevan.WhitevanInstallerMechanism;
import com.installshield.util.LibraryLoader;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.LogoutPanel;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class State {
	/**
	 * Maps each Wizard to its State; getState fills it lazily, and setupFeedback reads whichever
	 * key the iterator yields first.
	 */
	private static HashMap states = new HashMap();

	private GenericLogWriter log;

	/**
	 * Picks the library by a substring of the upper-cased os.name for Windows, Solaris or SunOS,
	 * Linux and HP-UX. loadedNative is set before loading, so a failed attempt is not retried. Any
	 * Throwable shows an error dialog and exits the process with status 1.
	 */
	public static void LoadLibrary(Wizard w) {
		if (!loadedNative) {
			try {
				loadedNative = true;
				String os = System.getProperty("os.name").toUpperCase();
				if (os.indexOf("WINDOW") != -1) {
					/*
					 Test for Microsoft Windows **/
					com.installshield.util.LibraryLoader.loadLibrary(w.getResource("windows"));
				}

				  if (os.indexOf("SOLARIS") != -1 || os.indexOf("SUN") != -1) {
				  /**
					Load the Solaris Native case **/
					com.installshield.util.LibraryLoader.loadLibrary(w.getResource("solaris"));
				}
				if (os.indexOf("LINUX") != -1) {

					// Tries the linuxRH8 library first and falls back to linuxRH72 only when that
					// link fails.
					try {
						com.installshield.util.LibraryLoader.loadLibrary(w.getResource("linuxRH8"));
					} catch (UnsatisfiedLinkError e) {
						com.installshield.util.LibraryLoader.loadLibrary(w.getResource("linuxRH72"));
					}
				}                            
				
				if (os.indexOf("HP-UX") != -1 ) {
					// The HP-UX library is copied from the wizard resource into a temp file in 4
					// KB chunks, marked executable through the file service, then loaded by its
					// absolute path.
					URL url = w.getResource("hpux");
					File hpuxdll = java.io.File.createTempFile("whitevan","sl");
					InputStream in = url.openStream();
					FileOutputStream out = new java.io.FileOutputStream(hpuxdll);
					byte[] b = new byte[4*1024];
					int n=0;
					while ((n=in.read(b)) != -1) {
						out.write(b, 0, n);
					}
					in.close();
					out.close();
					FileService fileService =
					(FileService)w.getServices().getService(
					"fileService" );
					fileService.setFileExecutable( hpuxdll.getAbsolutePath() );
					Runtime.getRuntime().load( hpuxdll.getAbsolutePath() );
				}
			} catch (Throwable e) { // Throwable for e.g. java.lang.UnsatisfiedLinkError
				System.out.println("Critical error: failed to load native library");
				e.printStackTrace();
				java.awt.Frame f = new java.awt.Frame();
				javax.swing.JOptionPane.showMessageDialog(f,"A native library the installer relies upon is absent: "+e, "Critical error", javax.swing.JOptionPane.ERROR_MESSAGE);
				f.dispose();
				System.exit(1);
			}
		}
	}

	Wizard wizard;
	InstallerMechanism installerMechanism;
	WarehouseReader sourceReader, destinationReader;
	JavaExtensionSupport jeSupport;

	String mode;
	private boolean installer, uninstaller;
	private boolean debug;
	private boolean sharedMode;

	File source, destination;
	File warehouseBase;
	File CLsource;
	String ARMROOT;
	// SetupType related
	Vector setuptypes;
	Variety setuptype;
	//actually the product Variety
	Vector choiceProductVarietys;
	Vector chosenProductVarietys;

	public static String INSTALL = "Install";
	public static String UNINSTALL = "Uninstall";

	/**
	 * Shared by every State; once true, LoadLibrary does nothing.
	 */
	static boolean loadedNative = false;
	private boolean loggedResource;

	/**
	 * Returns a frame only for an AWTWizardUI; for other UIs it returns null, and that null is
	 * what JavaExtensionSupport then receives.
	 */
	public Frame getFrame() {
		return (wizard.getUI() instanceof AWTWizardUI) ? ((AWTWizardUI)wizard.getUI()).getFrame() : null;
	}
	/**
	 * Static, so the console TTY found by one State is reused by every other; while the UI is not
	 * a ConsoleWizardUI it stays null and is looked up again on each call.
	 */
	static private TTYDisplay tty = null;

	public TTYDisplay getTTYDisplay() {
		if (tty != null)
			return tty;

		if (wizard.getUI() instanceof ConsoleWizardUI)
			tty = ((ConsoleWizardUI) wizard.getUI()).getTTY();
		return tty;
	}

	/**
	 * A null wizard ends the process; otherwise the native library is loaded before the first
	 * State for that wizard is built and cached.
	 */
	public static State getState(Wizard w) {
		if (w == null) {
			System.out.println("Null wizard");
			System.exit(1);
		}
		LoadLibrary(w);
		if (!states.containsKey(w))
			states.put(w,new State(w));

		return (State) states.get(w);
	}

	State(Wizard w) {
		wizard = w;
		log    = new GenericLogWriter(this);

		ARMROOT = null;
		try {
			SystemUtilService suservice =
			(SystemUtilService)wizard.getServices().getService("systemUtilService");
			ARMROOT = suservice.getEnvironmentVariable ("ARMROOT");
		} catch (ServiceException e) {
			log.log(e);
		}

		// The mode comes from the Set panel when present; without it installer and uninstaller
		// stay false until setMode is called.
		WizardBean bean = w.getWizardTree().findWizardBean("Set");
		if (bean != null) setMode( ((Set)bean).getMode() );
		// logout description
		try {
			WizardBean bean2 = w.getWizardTree().findWizardBean("Logout_13");
			if (bean2 != null) {
				((LogoutPanel) bean2).setText(ResourceBundle.getBundle("com.belbelio.warehouse.installer.locale.GenericInstallerResource",Locale.getDefault()).getString("LogoutExplanation"));
			}
		} catch (Exception e) {}
		// The engine receives the installer flag as it stands after the mode was read, plus
		// whether an AWT or Swing GUI is in use.
		boolean isAWT   = wizard.getUI() instanceof AWTWizardUI;
		boolean isSwing = wizard.getUI() instanceof SwingWizardUI;
		boolean guiMode =  isAWT || isSwing;
		
		installerMechanism =  new WhitevanInstallerMechanism(installer, guiMode);
		warehouseBase = getWarehouseBaseViaWizardHome(w);
	}
	// Derives the warehouse base from the wizard home, stepping out of a
	// GenericInstaller/<version> layout (optionally under COPY) when found.
	private static File getWarehouseBaseViaWizardHome(Wizard wizard) {
		// Example: home /a/b/GenericInstaller/2.1/disk/wiz gives candidate .../2.1/disk, version
		// .../2.1 and name /a/b/GenericInstaller, so the base becomes /a. A COPY folder under disk
		// adds one more level that is skipped, and the short form GENERI~1 also matches. Shallow
		// paths raise a NullPointerException, which is ignored, so the base stays the home's
		// parent.
		File candidateBase = new File(wizard.getHome()).getParentFile();
		try {
			File version =
			candidateBase.getName().toUpperCase().equals("COPY") ?
			candidateBase.getParentFile().getParentFile() :
			candidateBase.getParentFile();
			File name = version.getParentFile();
			if ((name.getName().toUpperCase().equals("GENERICINSTALLER")
			|| name.getName().toUpperCase().equals("GENERI~1")) && name.getParentFile().getParentFile() != null) {
				candidateBase = name.getParentFile().getParentFile();
			}
		} catch (NullPointerException npe) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		File result = new File(candidateBase.getAbsolutePath()+File.separator);
		return result;
	}

	public Wizard getWizard() {
		log.log("getWizard()-->"+wizard);
		return wizard;
	}

	public int hashCode() {
		return 1;
	}

	/**
	 * Logs only on the first call; the path follows warehouseBase, which setCLSource and
	 * setSource() may replace.
	 */
	public String getResourcePath() {
		if (!loggedResource) {
			log.log("getResourcePath()-->"+warehouseBase);
			loggedResource = true;
		}
		return warehouseBase.getAbsolutePath();
	}

	/**
	 * The match is case-insensitive. Any value other than install or uninstall falls back to
	 * install, and the title comes from the ARMiw or ARMuw resource.
	 */
	public void setMode(String s) {
		log.log("setMode("+s+")");
		mode = s.toUpperCase();
		installer = mode.equals(INSTALL.toUpperCase());
		uninstaller = mode.equals(UNINSTALL.toUpperCase());
		if (!installer  && !uninstaller) installer = true; // default

		String title = "Unknown mode";
		ResourceBundle myResources =
		ResourceBundle.getBundle("com.belbelio.warehouse.installer.locale.GenericInstallerResource",
		Locale.getDefault());
		if (installer)   title = myResources.getString("ARMiw");
		if (uninstaller) title = myResources.getString("ARMuw");
		wizard.setTitle(title);
	}

	public String getModeName() {
		log.log("getModeName()-->"+(isInstaller()?"Install":"Uninstall"));
		return isInstaller() ? "Install" : "Uninstall";
	}
	public boolean isInstaller() {
		log.log("isInstaller()-->"+installer);
		return installer;
	}
	public boolean isUninstaller() {
		log.log("isUninstaller()-->"+uninstaller);
		return uninstaller;
	}
	public String getARMROOT() {
		log.log("getARMROOT()-->"+ARMROOT);
		return ARMROOT;
	}
	public boolean existsARMROOT() {
		log.log("existsARMROOT()-->"+(ARMROOT!=null));
		return ARMROOT != null;
	}
	public void setARMROOT(String s) {
		log.log("setARMROOT("+s+")");
		ARMROOT = s;
	}
	public boolean hasContents() {
		log.log("hasContents()-->"+(setuptypes != null && setuptypes.size() > 0));
		return setuptypes != null && setuptypes.size() > 0;
	}
	/**
	 * True when no setup type is chosen yet or the chosen one is custom, so the user must still
	 * pick product varieties.
	 */
	public boolean needSelectProductVarietys() {
		log.log("needSelectProductVarietys()-->"+(setuptype == null || setuptype.isCustom()));
		return setuptype == null || setuptype.isCustom();
	}
	/**
	 * The command-line source replaces the derived warehouse base at once, and again in every
	 * later setSource() call.
	 */
	public void setCLSource(String s) {
		log.log("setCLSource("+s+")");
		warehouseBase = CLsource = new File(s);
	}
	public String getSource() {
		log.log("getSource()");
		return source.getAbsolutePath();
	}
	public void setSource() {
		if (CLsource != null) {
			warehouseBase = CLsource;
			log.log("pre-setSource(noarg) using Command Line option " +
					warehouseBase);
		} else {
			log.log("pre-setSource(noarg) using " +
					warehouseBase);
		}
		setSource(warehouseBase);
	}

	/**
	 * Setting an equal source again does nothing, so setup types and readers are recomputed only
	 * on a change. In uninstall mode with no setup types, every component is made choosable and
	 * the source reader is refreshed here; in install mode the reader is set by setSetupType.
	 */
	public void setSource(File source) {
		if (source.equals(this.source)) {
			return;
		}
		log.log("setSource("+source+") source was previously "+this.source);

		this.source = source;
		installerMechanism.setSource(this.source);
		setuptypes = installerMechanism.getSetupTypes();
		log.log("installMechanism.getSetupTypes --> "+setuptypes);
		if (!installer && (setuptypes == null || setuptypes.size() < 1)) {
			log.log("setAvailableComponents as ALL_CHOOSABLE");
			installerMechanism.setAvailableComponents(InstallerMechanism.ALL_CHOOSABLE, null);
			log.log("assign new sourceReader to member variable");
			sourceReader = installerMechanism.getSourceReader();
		}
	}
	/**
	 * Setup types count only in install mode; an uninstaller with setup types still reports false.
	 */
	public boolean hasSetupTypes() {
		boolean result = installer && (setuptypes != null && setuptypes.size() > 0);
		return result;
	}
	public String getDestination() {
		log.log("getDestination()-->"+destination);
		return destination.getAbsolutePath();
	}
	/**
	 * Gives a reader that yields no entries and is named To Uninstall, without touching the engine
	 * or the destination field.
	 */
	public void setDestination() {
		destinationReader = new WarehouseReader() {
			public Vector readDirect() {
				return new Vector();
			}
			public void readInto(VirtualWarehouse vw) {
			}
			public String getName() {
				return  "To Uninstall";
			}
		};
	}
	/**
	 * Only a changed destination is passed to the engine, after which the engine's destination
	 * reader replaces the cached one.
	 */
	public void setDestination(File destination) {
		if (destination.equals(this.destination)) {
			return;
		}
		log.log("setDestination("+destination+")");
		this.destination = destination;
		installerMechanism.setDestination(this.destination);
		destinationReader = installerMechanism.getDestinationReader();
	}
	public Vector getSetupTypes() {
		log.log("getSetupTypes()-->"+setuptypes);
		return setuptypes;
	}
	/**
	 * Maps the choice to a component mode: null gives ALL_CHOOSABLE, a custom type gives
	 * CUSTOM_COMPONENTS and any other gives PRODUCT, whose varieties are then chosen straight from
	 * the new reader's readDirect. The early return fires only for a repeated non-null type, so
	 * passing null twice recomputes.
	 */
	public void setSetupType(Variety c) {
		log.log("setSetupType("+c+")");
		if (setuptype != null && setuptype.equals(c)) {
			return;
		}
		setuptype = c;
		int type = InstallerMechanism.PRODUCT;
		if (needSelectProductVarietys()) {
			type = (setuptype == null) ?
				InstallerMechanism.ALL_CHOOSABLE : InstallerMechanism.CUSTOM_COMPONENTS;
			log.log(setuptype == null ? "All choosable components" : "Custom components");
		} else {
			log.log("Single product component");
		}
		installerMechanism.setAvailableComponents(type, setuptype);
		sourceReader = installerMechanism.getSourceReader();

		if (type == InstallerMechanism.PRODUCT) {
			setChosenProductVarietys(sourceReader.readDirect());
		}
	}
	public WarehouseReader getSourceReader() {
		log.log("getSourceReader-->");
		return sourceReader;
	}
	public WarehouseReader getDestinationReader() {
		log.log("getDestinationReader");
		return destinationReader;
	}
	/**
	 * Null becomes an empty Vector; the engine is told only when the contents differ from the
	 * current choice by Vector.equals.
	 */
	public void setChosenProductVarietys(Vector v) {
		log.log("setChosenProductVarietys");
		if (v == null) v = new Vector();
		if (!v.equals(chosenProductVarietys)) {
			chosenProductVarietys= v;
			installerMechanism.setChosenProductVarietys(v);
		}
	}
	public Vector getChosenProductVarietys() {
		log.log("getChosenProductVarietys");
		return chosenProductVarietys;
	}
	public long getSpaceFree() {
		return installerMechanism.getDestinationFreeSpace();
	}
	public long getSpaceNeeded() {
		return installerMechanism.getDestinationNeededSpace();
	}
	public String getSpaceString(long bytes) {
		return InstallerMechanism.getSpaceString(bytes);
	}
	boolean needUpdateEnvironment;
	boolean updateForSystem;
	/**
	 * Set by the three setAscot methods and passed unchanged to the engine's performInstall and
	 * performUninstall.
	 */
	boolean ascotEnabled;
	boolean ascotRegistry;
	boolean ascotSYSTEM;
	/**
	 * The chosen varieties are pushed to the engine again before installing; a failure to set
	 * ARMROOT in the process is logged and does not stop the install.
	 */
	public boolean performInstall(Object progressObject) {
		log.log("performInstall");
		try {
			WhitevanHost.setARMRootInProcess("ARMROOT = "+getDestination());
		} catch (Exception e) {
			log.log(e);
		}
		installerMechanism.setChosenProductVarietys(chosenProductVarietys);

		needUpdateEnvironment = true;
		updateForSystem = true;
		return installerMechanism.performInstall(progressObject, this,  jeSupport.isGUIMode(), this.ascotEnabled, this.ascotRegistry, this.ascotSYSTEM);
	}
	public boolean performUninstall(Object progressObject) {
		log.log("performUninstall");
		return installerMechanism.performUninstall(progressObject, this,  jeSupport.isGUIMode(), this.ascotEnabled, this.ascotRegistry, this.ascotSYSTEM);
	}
	/**
	 * Result codes: 0 on success or on a false return, which only keeps the log. An intentional
	 * abort gives 1 and any other exception 2 when installing, and both give 0 when uninstalling.
	 * An object that is not a RecipeElement gives 2.
	 */
	public int perform(Object o) {
		int result = 0;
		log.log("perform "+o);
		if (o instanceof RecipeElement) {
			try {
				boolean success = ((RecipeElement) o).perform(jeSupport);
				if (!success) {
					GenericLogWriter.setKeepLog(true);
					log.log("logged non-success status from - "+o.toString());
				}
			} catch (JavaExtensionSupport.AbortRecipeException abortException) {
				log.log("logged java extension intentional abort - "+o.toString(), abortException);
				result = uninstaller ? 0 : 1;
			} catch (Exception e) {
				log.log("logged exception - "+o.toString(), e);
				GenericLogWriter.setKeepLog(true);
				result =  uninstaller ? 0 : 2;
			}
		} else {
			log.log("perform failed - "+o+" does not implement RecipeElement");
			result =  2;
		}
		return result;
	}
	/**
	 * Created once from the current UI kind and also handed to the engine; later calls return the
	 * same instance.
	 */
	public JavaExtensionSupport getJavaExtensionSupport() {
		log.log("getJavaExtensionSupport()");
		if (jeSupport == null) {
			boolean isConsole = wizard.getUI() instanceof ConsoleWizardUI;
			boolean isAWT   = wizard.getUI() instanceof AWTWizardUI;
			boolean isSwing = wizard.getUI() instanceof SwingWizardUI;

			jeSupport =
			new JavaExtensionSupport(
			wizard.getServices(),
			getFrame(),
			getTTYDisplay(),
			isConsole,
			isAWT,
			isSwing
			);
			installerMechanism.setJavaExtensionSupport(jeSupport);
		}
		return jeSupport;
	}
	/**
	 * Failures to reach the system service are logged, not thrown.
	 */
	public void requestReboot() {
		try {
			SystemUtilService sus =
			(SystemUtilService)wizard.getServices().getService("systemUtilService");
			sus.setRebootRequired(true);
		} catch (Exception e) {
			log.log(e);
		}
	}
	/**
	 * Logs through a new writer owned by the given object, so it needs no State.
	 */
	public static void logStatic(String err, Object owner) {
		GenericLogWriter log = new GenericLogWriter(owner);
		log.logUser(err);
	}
	public void setSharedMode(boolean b) {
		this.sharedMode = b;
		installerMechanism.setSharedMode(this.sharedMode);
	}
	public boolean isSharedMode() {
		return sharedMode;
	}
	public boolean isDebug() {
		return debug;
	}
	/**
	 * Debug also keeps the log and toggles the Set and RecipeElementTester_2 panels; a missing
	 * panel silently ends the loop.
	 */
	public void setDebug(boolean enable) {
		log.log("setDebug("+enable+")");
		GenericLogWriter.setDebug(enable);
		GenericLogWriter.setKeepLog(enable);
		debug = enable;

		String[] beanIds = new String[] {
			"Set",
			"RecipeElementTester_2"
		};
		WizardTree wt = wizard.getWizardTree();
		try {
			for (int i=0; i<beanIds.length; i++) {
				((WizardPanel) wt.findWizardBean(beanIds[i])).setActive(enable);
			}
		} catch (Exception e) {}
	}
	public void setAscotEnableEnabled(boolean c) {
		this.ascotEnabled = c;
	}
	public void setAscotEnvInRegistryEnabled(boolean c) {
		this.ascotRegistry = c;
	}
	public void setAscotEnvSYSTEMRegistryEnabled(boolean c) {
		this.ascotSYSTEM = c;
	}

	/**
	 * Needs at least one State in the map and uses the first key found. Lines are trimmed. A line
	 * starting with __MESSAGE, in any case, opens a message titled by the rest of the line, whose
	 * body runs to an __EGASSEM line. __REQUESTREBOOT asks for a reboot, and every other line goes
	 * to the progress output.
	 */
	public static void setupFeedback(StringBuffer output) {
		Wizard w = (Wizard) states.keySet().iterator().next();
		State state = State.getState(w);
		JavaExtensionSupport jeSupport = state.getJavaExtensionSupport();
		BufferedReader br = new BufferedReader(new StringReader(output.toString()));
		StringBuffer nonCommandOutput = new StringBuffer();

		try {
			String line = "";
while( (line = br.readLine()) != null) 
		{
			line = line.trim();
			if (line.toUpperCase().startsWith("__MESSAGE")) {
				String title = line.substring("__MESSAGE".length()).trim();
				StringBuffer body = new StringBuffer();
				while ((line = br.readLine()) != null &&
					!line.trim().toUpperCase().startsWith("__EGASSEM")) // message end
				{
					body.append(line+"\n");
				}
				jeSupport.showMessage(title, body.toString());
			} else if (line.trim().startsWith("__REQUESTREBOOT")) {
				jeSupport.requestReboot();
			} else {
				nonCommandOutput.append(line+"\n");
			}
		}
		} catch (NullPointerException npe) { // nothing to process
		} catch (java.io.IOException ioe) {}
		// The collected plain output is appended even when reading stopped early.
		jeSupport.appendToProgressOuput(nonCommandOutput.toString());
	}

	/**
	 * Casts the engine, which the constructor builds as a WhitevanInstallerMechanism and nothing
	 * reassigns.
	 */
	public  com.belbelio.warehouse.whitevan.WhitevanIndex getUninstallIndex() {
		return ((WhitevanInstallerMechanism) installerMechanism).sourceIndex;
	}
}
