/*
 * Runnable that opens a path with xdg-open and falls back to SWT's Program.launch only if the
 * process cannot be started; ProgramLauncher queues it on the UI thread.
 */
package app.ui;

import java.io.IOException;

import org.eclipse.swt.program.Program;

class UrlLauncher implements Runnable {
	final ProgramLauncher owner;
	private final String path;

	UrlLauncher(final ProgramLauncher owner, final String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			// exec does not wait for the process, so a nonzero exit from xdg-open never triggers
			// the fallback.
			Runtime.getRuntime().exec(new String[] {"xdg-open", path});
		} catch (final IOException ex) {
			ProgramLauncher.log.error("IO - xdg-open failed. Ensure xdg-utils is installed.", ex);
			Program.launch(path);
		}
	}
}
