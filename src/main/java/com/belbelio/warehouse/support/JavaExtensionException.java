/*
 * Checked exception that only carries a message for its superclass.
 */
package com.belbelio.warehouse.support;

public class JavaExtensionException extends Exception
{
	public JavaExtensionException(String msg)
	{
		super(msg);
	}
}
