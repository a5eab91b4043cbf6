/*
 * Stand-in for the installer host's StandardWizardTreeIterator: walks the beans of a WizardTree
 * in order. begin() and end() both stand before the first and after the last bean.
 */
package com.installshield.wizard;

import java.util.List;

public class StandardWizardTreeIterator {
	private List beans;

	public StandardWizardTreeIterator(WizardTree tree) {
		beans = tree.getBeans();
	}

	public WizardBean begin() { return null; }

	public WizardBean end() { return null; }

	public WizardBean getNext(WizardBean bean) {
		int i = (bean == null) ? 0 : beans.indexOf(bean) + 1;
		return i < beans.size() ? (WizardBean) beans.get(i) : end();
	}
}
