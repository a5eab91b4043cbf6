/*
 * Stand-in for the installer host's WizardAction: a bean of the tree without a panel; the host
 * builds it like every bean.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean {
}
