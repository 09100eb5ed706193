package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramLauncherTest {

	/** Keeps the URLs instead of starting the desktop's browser. */
	static class RecordingLauncher extends ProgramLauncher {
		final List<String> urls = new ArrayList<>();

		@Override
		public void launchUrl(Display display, String url) {
			urls.add(url);
		}
	}

	@Test
	void linksReachTheLauncher(@TempDir Path base) {
		// The client keeps its data in the temporary folder.
		System.setProperty("app.base", base.toString());
		Main main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		RecordingLauncher launcher = new RecordingLauncher();
		AppContext.register(BrowserService.class, launcher);
		try {
			Shell shell = main.getMainShell();
			Link link = new Link(shell, SWT.NONE);
			link.setText("<a href=\"http://faq.example/lan\">FAQ</a>");
			link.addSelectionListener(new LinkOpenListener(null, link));
			Event event = new Event();
			event.text = "http://faq.example/lan";
			// The event text is the href, and it is recorded unchanged as the first URL.
			link.notifyListeners(SWT.Selection, event);

			launcher.openLink(shell.getDisplay(), "www.example.org/a", false);
			launcher.openLink(shell.getDisplay(), "https://example.org/b", false);
			launcher.openLink(shell.getDisplay(), "c:/x", false);
			launcher.openLink(shell.getDisplay(), "docs/c", true);

			assertEquals(List.of("http://faq.example/lan", "http://www.example.org/a", "https://example.org/b",
					"http://c:/x", "docs/c"), launcher.urls);
		} finally {
			// Closing the shell and running the loop until it is closed lets the client shut down
			// before exit.
			main.getMainShell().close();
			main.runUntilClosed();
			main.exit();
		}
	}
}
