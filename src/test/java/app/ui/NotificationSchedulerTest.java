package app.ui;

import static app.ui.MainWindowSupport.*;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;

/**
 * J38: what another user sends the logged-in user shows in a notification balloon.
 */
class NotificationSchedulerTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void aRequestAndANewItemOfAFriendShowInABalloon(@TempDir Path base) throws Exception {
		main = start(base);
		long user = login("ivy");
		showHome("ivy");

		LocalStorageService service = LocalStorageService.open();
		long friend = service.login("ivyf", PASSWORD);
		service.invite(friend, "ivy", friend, "hello");
		service.post(friend, user, friend, "");
		service.logout(friend);
		waitForBalloon("ivyf");
	}

	@Test
	void aRequestAndANewItemThatWaitAtLoginShowInABalloon(@TempDir Path base) throws Exception {
		main = start(base);
		LocalStorageService service = LocalStorageService.open();
		long user = service.createAccount("jon", PASSWORD, "jon@example.org");
		service.createAccount("jonf", PASSWORD, "jonf@example.org");
		long friend = service.login("jonf", PASSWORD);
		service.invite(friend, "jon", friend, "hello");
		service.post(friend, user, friend, "");
		service.logout(friend);

		AppContext.getBackendPolicy().login("jon", PASSWORD);
		waitForBalloon("jonf");
	}

	/** Waits until the notification balloon shows the request and the new item of the friend. */
	private static void waitForBalloon(String friend) {
		String request = Messages.getString("RelationMessage.text", friend);
		String item = Messages.getString("NotificationBalloonFacade.new.user.one", friend);
		UiDriver.waitFor(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && UiDriver.labels(shell).contains(Messages.getString("NotificationListener.34"))) {
					return UiDriver.labels(shell).contains(request + "\n" + item);
				}
			}
			return false;
		}, 20000);
	}
}
