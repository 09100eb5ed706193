// Stand-in for the loader's application info, fed from system properties: app.base, app.roaming, app.NAME.
package com.wuala.loader2.service;

import java.io.File;

public class SystemApplicationInfo implements IApplicationInfo {
	private final File basePath;
	private final File roamingPath;

	public SystemApplicationInfo() {
		basePath = new File(System.getProperty("app.base",
				new File(System.getProperty("user.home"), ".skyvault").getPath())).getAbsoluteFile();
		String roaming = System.getProperty("app.roaming");
		roamingPath = roaming != null ? new File(roaming).getAbsoluteFile() : new File(basePath, "roaming");
	}

	@Override
	public File getBasePath() {
		return basePath;
	}

	@Override
	public File getRoamingPath() {
		return roamingPath;
	}

	@Override
	public Object getProperty(String name) {
		return System.getProperty("app." + name);
	}
}
