/*
 * Stand-in for the installer host's DesktopService: folders and items (shortcuts) of the desktop
 * and the application menus. A context names where they live, such as "$UserDesktop$".
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

public interface DesktopService extends Service {
	void createDesktopFolder(String context, String folder) throws ServiceException;

	void createDesktopItem(String context, String folder, String name, String program, String args, String icon, String workdir, Object options) throws ServiceException;

	void removeDesktopFolder(String context, String folder) throws ServiceException;

	void removeDesktopItem(String context, String folder, String name) throws ServiceException;
}
