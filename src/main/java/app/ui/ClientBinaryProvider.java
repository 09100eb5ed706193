/*
 * Contract for locating, installing and maintaining the client executable; both path getters may
 * throw IOException.
 */
package app.ui;

import com.wuala.loader2.service.IApplicationInfo;

import java.io.IOException;

public interface ClientBinaryProvider {

	String getBinaryPath(IApplicationInfo info, boolean uninstalled) throws IOException;

	String getDefaultBinaryPath(IApplicationInfo info) throws IOException;

	boolean isBinaryOutdated();

	void onStart(IApplicationInfo info);

	void onInstall(IApplicationInfo info);

	void clearCache();

	void removeAll();

	boolean isStandalone();
}
