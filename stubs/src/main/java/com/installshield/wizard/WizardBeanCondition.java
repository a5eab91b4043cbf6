/*
 * Stand-in for the installer host's WizardBeanCondition: a condition on a bean, met when the
 * subclass's evaluateTrueCondition answers true.
 */
package com.installshield.wizard;

import com.installshield.util.Condition;

public abstract class WizardBeanCondition extends Condition {
	private WizardBean bean;

	public WizardBean getWizardBean() { return bean; }

	public void setWizardBean(WizardBean bean) { this.bean = bean; }

	protected abstract boolean evaluateTrueCondition();

	public boolean isMet() {
		return evaluateTrueCondition();
	}

	public void logEvent(Object source, String type, Object message) {
		bean.logEvent(source, type, message);
	}
}
