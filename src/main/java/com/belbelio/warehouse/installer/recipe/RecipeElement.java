/*
 * A recipe step does its work in perform and may also fail by throwing.
 */
package com.belbelio.warehouse.installer.recipe;

import com.belbelio.warehouse.support.JavaExtensionSupport;

public interface RecipeElement {
	//
	//  Returns false if failed.
	//
	public boolean perform(JavaExtensionSupport services) throws Exception;
}
