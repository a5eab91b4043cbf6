/*
 * Stand-in for the installer host's Service: what WizardServices.getService hands out.
 */
package com.installshield.wizard.service;

public interface Service {
}
