// Stand-in for the installer host's product strings (com.installshield.product.i18n.ProductResources):
// the keys the project's destination panel asks for.
package com.installshield.product.i18n;

import java.util.ListResourceBundle;

public class ProductResources extends ListResourceBundle {

	private static final Object[][] contents = {
		{"ARMRootDestinationPanel.description", "Choose the directory for {0}"},
		{"ARMRootDestinationPanel.createTheDirectory", "Directory"},
		{"ARMRootDestinationPanel.specifyDirectory", "Please specify the full path of a directory."},
		{"notWritable", "The directory {0} cannot be written to. Please choose another one."},
	};

	protected Object[][] getContents() {
		return contents;
	}
}
