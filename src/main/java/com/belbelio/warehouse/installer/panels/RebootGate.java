/*
 * Warning panel telling the user that files are pending deletion on reboot, with an extra button
 * labelled "Ignore".
 */
package com.belbelio.warehouse.installer.panels;

public class RebootGate extends GenericDisplay {

	protected void initialize() {
		showAgreementButton = true;
                agreementButtonText = "Ignore";
		super.initialize();
	}
	public void loadContent() {
		// Builds the fixed HTML warning page that becomes the panel's content.
		StringBuffer summary=new StringBuffer();
		summary.append("<HTML><BODY><h1>WARNING: Machine needs rebooting</h1><p><p>");
                summary.append("The wizard has detected that files are scheduled for deletion upon reboot. It is very likely that continuing");
                summary.append(" without a reboot will leave the product installation in an inconsistent state.");
                summary.append("</BODY></HTML>");

		if (!summary.equals(content))
			content=summary;
	}
}
