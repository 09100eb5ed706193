// Stand-in for the loader's view of the installed application (the loader is not part of this build).
package com.wuala.loader2.service;

import java.io.File;

public interface IApplicationInfo {

	/** The folder the application is installed in. */
	File getBasePath();

	/** The user's folder for the application's data. */
	File getRoamingPath();

	/** A property the loader was started with, or null. */
	Object getProperty(String name);
}
