/*
 * Stand-in for the installer host's WizardTree: the wizard's beans in the order they are shown.
 */
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardTree {
	private List beans = new ArrayList();

	public void add(WizardBean bean) {
		beans.add(bean);
	}

	public List getBeans() {
		return beans;
	}

	public WizardBean findWizardBean(String beanId) {
		for (int i = 0; i < beans.size(); i++) {
			WizardBean bean = (WizardBean) beans.get(i);
			if (beanId.equals(bean.getBeanId()))
				return bean;
		}
		return null;
	}
}
