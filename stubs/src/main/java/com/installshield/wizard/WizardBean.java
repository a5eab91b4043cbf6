/*
 * Stand-in for the installer host's WizardBean: a bean of the wizard tree, with its id, active
 * flag, conditions (evaluated through the project's ConditionSet) and access to the services.
 */
package com.installshield.wizard;

import com.installshield.util.ConditionSet;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class WizardBean {
	private Wizard wizard;
	private String beanId;
	private boolean active = true;
	private ConditionSet conditions = new ConditionSet();

	public Wizard getWizard() { return wizard; }

	public void setWizard(Wizard wizard) { this.wizard = wizard; }

	public String getBeanId() { return beanId; }

	public void setBeanId(String beanId) { this.beanId = beanId; }

	public boolean isActive() { return active; }

	public void setActive(boolean active) { this.active = active; }

	/** Adds a condition that must be met for this bean to be shown. */
	public void addCondition(WizardBeanCondition condition) {
		condition.setWizardBean(this);
		conditions.put(String.valueOf(conditions.size()), condition);
	}

	/** Whether the wizard shows this bean now: active and its conditions met. */
	public boolean isEnabled() {
		return active && conditions.isMet();
	}

	public WizardServices getServices() { return wizard.getServices(); }

	public Service getService(String name) throws ServiceException {
		return getServices().getService(name);
	}

	public String resolveString(String s) {
		return StringResolverUtil.resolveString(s, null, null, null, getServices());
	}

	public void logEvent(Object source, String type, Object message) {
		getServices().logEvent(source, type, message);
	}

	/** Called when the installer is built, before the wizard starts. */
	public void build(WizardBuilderSupport builder) {
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
		return new OptionsTemplateEntry[0];
	}
}
