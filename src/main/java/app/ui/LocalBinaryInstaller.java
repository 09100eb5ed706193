/*
 * Resolves the path of the client launch executable, preparing files in the application base
 * directory as needed. When a "package" property is set, it returns a fixed system path. Otherwise
 * it makes sure the loader jar is extracted. In online-restore mode it then creates and returns a
 * restore script. If not, it creates the launch script, patches its loader jar reference and adds
 * a command-line wrapper beside it, then returns the launch script path. The remaining interface
 * methods do nothing or return constants.
 */
package app.ui;

import com.wuala.loader2.service.IApplicationInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;

public class LocalBinaryInstaller implements ClientBinaryProvider {

	/**
	 * Returned unchanged whenever the "package" property is present; no files are prepared in that
	 * case.
	 */
	private static String binaryPath = "/usr/bin/wuala";

	@Override
	public String getBinaryPath(final IApplicationInfo info, final boolean dbg) throws IOException {
		final String packageName = (String) info.getProperty("package");
		if (packageName != null)
			return LocalBinaryInstaller.binaryPath;

		// extract jar
		File loaderJar = new File(info.getBasePath(), "loader3.jar");
		// a size mismatch only forces re-extraction when requested
		final boolean corruptfile = loaderJar.exists() && loaderJar.length() != 332495 && dbg;
		if (!loaderJar.exists() || corruptfile) {
			try {
				// A failed extraction is rethrown only when no jar exists at all, so an existing
				// jar is kept if re-extraction fails.
				ResourceWriter.extractResource("loader3.renamed", loaderJar);
			} catch (final IOException ex) {
				if (!loaderJar.exists())
					throw ex;
			}
		}

		// This branch returns early, so the launch script, the patching and the wrapper are all
		// skipped in this mode.
		if (AppFlags.onlineRestoreMode) {
			final File giftOnlineRestoreFile = new File(info.getBasePath(), "cloudbox-online-restore");
			if (!giftOnlineRestoreFile.exists()) {

				// use script to launch
				extractScript(giftOnlineRestoreFile);

				try {
					// Mode 744 gives the owner execute permission. It is applied only to a newly
					// extracted script, and InterruptedException is rethrown as
					// InterruptedIOException to fit the IOException signature.
					PathFormatter.run(info.getBasePath(), "chmod", "744", giftOnlineRestoreFile.getName());
				} catch (final InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			return giftOnlineRestoreFile.getAbsolutePath();
		}

		// use script to launch
		final File launchScript = new File(info.getBasePath(), "wuala");
		if (!launchScript.exists()) {
			// use script to launch
			extractScript(launchScript);

			try {
				PathFormatter.run(info.getBasePath(), "chmod", "744", launchScript.getName());
			} catch (final InterruptedException e) {
				throw new InterruptedIOException();
			}
		}

		// Runs on every call, including for a script that already existed.
		patchLoaderReference(launchScript);

		// The wrapper refers to the launch script by a path relative to the current working
		// directory and passes on all its arguments after -nogui.
		final File wualaCmd = new File(info.getBasePath(), "wualacmd");
		if (!wualaCmd.exists()) {
			writeWrapperScript(wualaCmd);
			try {
				PathFormatter.run(info.getBasePath(), "chmod", "744", wualaCmd.getName());
			} catch (final InterruptedException e) {
				throw new InterruptedIOException();
			}
		}

		return launchScript.getAbsolutePath();
	}

	// rewrites loader2.jar references in the launch script to loader3.jar
	private void patchLoaderReference(final File script) {
		if (!script.canWrite())
			return;

		try {
			final BufferedReader r = new BufferedReader(new FileReader(script));
			try {
				String line = null;
				while ((line = r.readLine()) != null)
					if (line.contains("loader3.jar")) {
						return;
					}
			} finally {
				r.close();
			}

			final BufferedReader r1 = new BufferedReader(new FileReader(script));
			final File temp = new File(script.getParent(), "wuala$path.tmp");
			try {
				final BufferedWriter w = new BufferedWriter(new FileWriter(temp));
				try {
					String l;
					while ((l = r1.readLine()) != null) {
						if (l.contains("loader2.jar"))
							l = l.replace("loader2.jar", "loader3.jar");
						// Each line is written with "\n", so the rewritten script has LF line
						// endings and a trailing newline.
						w.write(l + "\n");
					}
				} finally {
					w.close();
				}
			} finally {
				r1.close();
			}

			script.delete();
			temp.renameTo(script);
			PathFormatter.run(script.getParentFile(), "chmod", "744", script.getName());
		} catch (final Exception e) {
			// do nothing
		}
	}

	/**
	 * The resource chosen depends on the same mode flag as getBinaryPath. A failure is tolerated
	 * when the target file already exists.
	 */
	private void extractScript(final File launchScript) throws IOException {
		try {
			String scriptFile = "wuala.sh";
			if (AppFlags.onlineRestoreMode)
				scriptFile = "cloudbox-online-restore.sh";

			ResourceWriter.extractResource(scriptFile, launchScript);
		} catch (final IOException ex) {
			if (!launchScript.exists())
				throw ex;
		}
	}

	@Override
	public boolean isBinaryOutdated() {
		return false;
	}

	@Override
	public void clearCache() {

	}

	@Override
	public void onStart(final IApplicationInfo info) {
	}

	@Override
	public void onInstall(final IApplicationInfo info) {
	}

	@Override
	public String getDefaultBinaryPath(final IApplicationInfo info) throws IOException {
		// Passes false, so a jar of unexpected length is never extracted again on this path.
		return getBinaryPath(info, false);
	}

	private void writeWrapperScript(final File wrapperScriptFile) throws IOException {
		// Writes a two-line bash script; the stream is closed in finally even if a write fails.
		final FileOutputStream target = new FileOutputStream(wrapperScriptFile);

		try {
			ResourceWriter.write("#!/usr/bin/env bash\n".getBytes("UTF-8"), target);
			ResourceWriter.write("./wuala -nogui \"$@\"\n".getBytes("UTF-8"), target);
		} finally {
			target.close();
		}
	}

	@Override
	public void removeAll() {

	}

	@Override
	public boolean isStandalone() {
		return false;
	}

}
