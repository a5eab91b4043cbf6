/*
 * Builds the installer's wizard as one ordered tree of beans and runs it. createWizard adds each
 * panel or action to the wizard tree in call order, gives some of them an id, and attaches
 * conditions that decide at run time whether a bean takes part. main passes the command line to
 * start and exits with what start returns. The tests call createWizard directly, so they can start
 * the same tree in their own JVM without the exit.
 */
import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.clo.AddCommandLines;
import com.belbelio.warehouse.installer.conditions.CustomInstallationCondition;
import com.belbelio.warehouse.installer.conditions.FileExistsCondition;
import com.belbelio.warehouse.installer.conditions.HasSetupTypesCondition;
import com.belbelio.warehouse.installer.conditions.IsInstallerCondition;
import com.belbelio.warehouse.installer.conditions.IsUninstallerCondition;
import com.belbelio.warehouse.installer.conditions.RebootNeededCondition;
import com.belbelio.warehouse.installer.conditions.UninstallIndexIsEmptyCondition;
import com.belbelio.warehouse.installer.panels.ARMRootDestinationPanel;
import com.belbelio.warehouse.installer.panels.ArmenvPanel;
import com.belbelio.warehouse.installer.panels.ComponentChoice;
import com.belbelio.warehouse.installer.panels.GenericDisplay;
import com.belbelio.warehouse.installer.panels.GenericSplash;
import com.belbelio.warehouse.installer.panels.GenericSummaryPanel;
import com.belbelio.warehouse.installer.panels.GenericWelcome;
import com.belbelio.warehouse.installer.panels.InstallationPanel;
import com.belbelio.warehouse.installer.panels.RebootGate;
import com.belbelio.warehouse.installer.panels.RecipeElementTester;
import com.belbelio.warehouse.installer.panels.Set;
import com.belbelio.warehouse.installer.panels.SetupTypeChoice;
import com.belbelio.warehouse.installer.panels.UninstallationPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizardx.panels.LogoutPanel;

/**
 * Starts the ARM Generic Installer: builds the wizard's tree of panels and runs it with the
 * command line.
 */
public class run
{
	public static void main(String[] args)
	{
		// start's result becomes the process exit code; the tests see 0 for a finished run, 1 for
		// -help and 1001 for rejected options.
		System.exit(createWizard().start(args));
	}

	public static Wizard createWizard()
	{
		Wizard wizard = new Wizard();
		wizard.setName("ARM Generic Installer");

		// The Set bean is added inactive, so a plain run skips it; the -debug console run in
		// InstallerOptionsTest answers one extra prompt for it at the start.
		Set set = new Set();
		set.setMode("Install");
		set.setActive(false);
		add(wizard, "Set", set);
		add(wizard, null, new GenericSplash());
		add(wizard, null, new GenericWelcome());
		GenericDisplay license = new GenericDisplay();
		license.setFilename("license");
		license.setShowAgreementButton(true);
		// The licence and readme panels take part only when a file of that name is found; the
		// licence panel has an agreement button, and refusing it ends the installer.
		add(wizard, null, license).addCondition(fileExists("license"));
		GenericDisplay readme = new GenericDisplay();
		readme.setFilename("readme");
		add(wizard, null, readme).addCondition(fileExists("readme"));
		add(wizard, null, new ARMRootDestinationPanel());
		// The setup-type choice needs a warehouse with setup types; the component chooser follows
		// under CustomInstallationCondition.
		add(wizard, null, new SetupTypeChoice()).addCondition(new HasSetupTypesCondition());
		add(wizard, null, new ComponentChoice()).addCondition(new CustomInstallationCondition());
		add(wizard, "Summary_8", new GenericSummaryPanel());
		add(wizard, null, new RebootGate()).addCondition(new RebootNeededCondition());
		// Each of the two panels carries its own condition, so which of them runs is decided per
		// run.
		add(wizard, null, new InstallationPanel()).addCondition(new IsInstallerCondition());
		add(wizard, null, new UninstallationPanel()).addCondition(new IsUninstallerCondition());
		if (HostInfo.isWindows())
		{
			// On Windows this panel carries two conditions: the uninstaller one, and the inverse
			// of UninstallIndexIsEmptyCondition.
			WizardBean armenv = add(wizard, null, new ArmenvPanel());
			armenv.addCondition(new IsUninstallerCondition());
			armenv.addCondition(new WizardBeanCondition()
			{
				protected boolean evaluateTrueCondition()
				{
					UninstallIndexIsEmptyCondition empty = new UninstallIndexIsEmptyCondition();
					// The inner condition belongs to no bean, so it is given this condition's bean
					// before it is evaluated.
					empty.setWizardBean(getWizardBean());
					return !empty.evaluateTrueCondition();
				}
			});
		}
		// The recipe tester is added inactive; a -debug run reaches it, and in console mode it
		// only prints that it cannot be used.
		RecipeElementTester tester = new RecipeElementTester();
		tester.setActive(false);
		add(wizard, "RecipeElementTester_2", tester);
		// The logout panel exists only off Windows, and runs only when installing.
		if (!HostInfo.isWindows())
			add(wizard, "Logout_13", new LogoutPanel()).addCondition(new IsInstallerCondition());
		add(wizard, null, new AddCommandLines());
		return wizard;
	}

	/**
	 * Sets the id (null for none), appends the bean to the end of the wizard tree, and returns it
	 * so the caller can chain addCondition.
	 */
	private static WizardBean add(Wizard wizard, String id, WizardBean bean)
	{
		bean.setBeanId(id);
		wizard.getWizardTree().add(bean);
		return bean;
	}

	private static FileExistsCondition fileExists(String name)
	{
		FileExistsCondition condition = new FileExistsCondition();
		condition.setFilename(name);
		return condition;
	}
}
