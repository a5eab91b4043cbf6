/*
 * Stand-in for the installer host's ProductService: the product's properties, read by $P(name).
 */
package com.installshield.product.service.product;

import com.installshield.wizard.service.Service;

public interface ProductService extends Service {
	String getProductProperty(String name);
}
