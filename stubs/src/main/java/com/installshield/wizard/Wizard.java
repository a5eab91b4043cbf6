/*
 * Stand-in for the installer host's Wizard: holds the WizardTree, the services, the user
 * interfaces, the resources put by the build phase, the startup (command-line) beans and the
 * listeners. start(args) builds every bean, runs the command-line beans, picks the user
 * interface and lets it walk the panels.
 */
package com.installshield.wizard;

import com.installshield.wizard.awt.AWTMode;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.commandline.GenerateOptionsTemplate;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wizard {
	private WizardTree tree = new WizardTree();
	private WizardServices services = new WizardServices(this);
	private WizardUI[] interfaces = { new SwingWizardUI(), new AWTWizardUI(), new ConsoleWizardUI() };
	private String interfaceName = "swing";
	private WizardUI ui;
	private List startupBeans = new ArrayList();
	private List listeners = new ArrayList();
	/** What the build phase put into the installer archive: one archive, so every wizard of the JVM reads it. */
	static Map resources = new HashMap();
	private String name, title;
	private int exitCode;
	private WizardBean currentBean;

	public Wizard() {
		addStartupBean(new AWTMode());
		addStartupBean(new GenerateOptionsTemplate());
	}

	public WizardTree getWizardTree() { return tree; }

	public WizardServices getServices() { return services; }

	public Object getWizardLog() { return services.getLog(); }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getTitle() { return title; }

	public void setTitle(String title) {
		this.title = title;
		if (ui instanceof AWTWizardUI)
			((AWTWizardUI) ui).getFrame().setTitle(title);
	}

	public int getExitCode() { return exitCode; }

	public void setExitCode(int exitCode) { this.exitCode = exitCode; }

	public WizardUI getUI() { return ui; }

	public WizardUI[] getInterfaces() { return interfaces; }

	public void setInterfaceName(String interfaceName) { this.interfaceName = interfaceName; }

	public WizardBean getCurrentBean() { return currentBean; }

	public void addWizardListener(WizardListener listener) { listeners.add(listener); }

	public void addStartupBean(CommandLineBean bean) {
		bean.setWizard(this);
		startupBeans.add(bean);
	}

	/** The installer archive: the jar or class directory this wizard runs from. */
	public String getHome() {
		try {
			return new File(Wizard.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return new File(System.getProperty("user.dir")).getAbsolutePath();
		}
	}

	public URL getResource(String name) {
		return (URL) resources.get(name);
	}

	public URL getApplicationResource(String name) {
		return getResource(name);
	}

	/** Builds the beans, runs the command line and the user interface; answers the exit code. */
	public int start(String[] args) {
		WizardBuilderSupport builder = new WizardBuilderSupport(this);
		for (int i = 0; i < tree.getBeans().size(); i++) {
			WizardBean bean = (WizardBean) tree.getBeans().get(i);
			bean.setWizard(this);
			bean.build(builder);
		}
		for (int i = 0; i < startupBeans.size(); i++)
			((WizardBean) startupBeans.get(i)).build(builder);

		Map options = new LinkedHashMap();
		String option = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				option = args[i].substring(1);
				if (option.equals("console") || option.equals("swing"))
					interfaceName = option;
				options.put(option, new ArrayList());
			} else if (option != null) {
				((List) options.get(option)).add(args[i]);
			} else {
				return invalidOption(args[i]);
			}
		}
		Map beans = new LinkedHashMap();
		for (java.util.Iterator it = options.keySet().iterator(); it.hasNext();) {
			option = (String) it.next();
			CommandLineBean bean = findStartupBean(option);
			if (bean == null && !option.equals("console") && !option.equals("swing"))
				return invalidOption("-" + option);
			if (bean == null)
				continue;
			String[] illegal = bean.getIllegalOptions();
			for (int i = 0; illegal != null && i < illegal.length; i++)
				if (options.containsKey(illegal[i]))
					return invalidOption("-" + option + " -" + illegal[i]);
			beans.put(bean, ((List) options.get(option)).toArray(new String[0]));
		}
		if (!runStartupBeans(beans, true))
			return exitCode;
		if (GraphicsEnvironment.isHeadless() && !interfaceName.equals("console"))
			interfaceName = "console";
		for (int i = 0; i < interfaces.length; i++)
			if (interfaces[i].getName().equals(interfaceName))
				ui = interfaces[i];
		fire(0);
		if (!runStartupBeans(beans, false))
			return exitCode;
		fire(1);
		ui.run(this);
		fire(3);
		return exitCode;
	}

	private int invalidOption(String option) {
		System.err.println("Invalid command line option: " + option);
		return exitCode = 1001;
	}

	private CommandLineBean findStartupBean(String option) {
		for (int i = 0; i < startupBeans.size(); i++) {
			CommandLineBean bean = (CommandLineBean) startupBeans.get(i);
			if (bean.getOption().getValue().equals(option))
				return bean;
		}
		return null;
	}

	private boolean runStartupBeans(Map beans, boolean early) {
		for (java.util.Iterator it = beans.keySet().iterator(); it.hasNext();) {
			CommandLineBean bean = (CommandLineBean) it.next();
			if (bean.getEarlyExecution() == early && !bean.execute(this, (String[]) beans.get(bean)))
				return false;
		}
		return true;
	}

	private void fire(int what) {
		WizardEvent evt = new WizardEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			WizardListener l = (WizardListener) listeners.get(i);
			if (what == 0) l.wizardInitializing(evt);
			if (what == 1) l.wizardStarted(evt);
			if (what == 2) l.currentBeanChanged(evt);
			if (what == 3) l.wizardFinished(evt);
		}
	}

	/**
	 * Index of the next panel to show from index from in direction dir (1 or -1): the first
	 * panel that is active and whose conditions are met; -1 when there is none.
	 */
	public int nextPanel(int from, int dir) {
		List beans = tree.getBeans();
		for (int i = from + dir; i >= 0 && i < beans.size(); i += dir) {
			WizardBean bean = (WizardBean) beans.get(i);
			if (bean instanceof WizardPanel && bean.isEnabled())
				return i;
		}
		return -1;
	}

	/** Makes panel number index the current one and initializes it on its first showing. */
	public WizardPanel enterPanel(int index) {
		WizardPanel panel = (WizardPanel) tree.getBeans().get(index);
		currentBean = panel;
		fire(2);
		if (!panel.initialized) {
			panel.initialized = true;
			panel.initialize();
		}
		return panel;
	}

	/** Creates the panel's window content once. */
	public void createPanelUI(WizardPanel panel, WizardBeanEvent event) {
		if (!panel.uiCreated) {
			panel.uiCreated = true;
			panel.createUI(event);
		}
	}
}
