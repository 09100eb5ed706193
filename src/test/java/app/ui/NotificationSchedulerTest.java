/*
 * Checks that activity a second account creates through the storage service reaches the logged-in
 * client as a notification balloon. Each test drives that account with LocalStorageService
 * directly, then waits for the balloon's text. The expected texts are built from the same Messages
 * keys the client uses. The two-argument waitForBalloon puts the friend's request line and
 * new-item line before the rest, and the one-argument form looks for the balloon and compares.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;
import storage.service.StorageService;

/**
 * What another user sends the logged-in user shows in a notification balloon, a comment
 * with the folder of the item it is about.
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
		// The returned id is the user the friend's posts below are addressed to.
		long user = login("ivy");
		showHome("ivy");

		LocalStorageService service = LocalStorageService.open();
		long friend = service.login("ivyf", PASSWORD);
		// The invite, then a post with empty text, give the request line and the new-item line
		// that waitForBalloon expects, with nothing after them.
		service.invite(friend, "ivy", friend, "hello");
		service.post(friend, user, friend, "");
		service.logout(friend);
		waitForBalloon("ivyf", "");
	}

	@Test
	void aNewItemOfAFriendWithNoRequestShowsInABalloon(@TempDir Path base) throws Exception {
		main = start(base);
		long user = login("kim");
		showHome("kim");

		LocalStorageService service = LocalStorageService.open();
		long friend = service.login("kimf", PASSWORD);
		service.post(friend, user, friend, "");
		service.logout(friend);
		// With no invite, the balloon has only the new-item line, with no request line before it.
		waitForBalloon(Messages.getString("NotificationBalloonFacade.new.user.one", "kimf"));
	}

	@Test
	void aRequestAndANewItemThatWaitAtLoginShowInABalloon(@TempDir Path base) throws Exception {
		main = start(base);
		LocalStorageService service = LocalStorageService.open();
		long user = service.createAccount("jon", PASSWORD, "jon@example.org");
		service.createAccount("jonf", PASSWORD, "jonf@example.org");
		service.login("jon", PASSWORD);
		// The user record holds the id of the home folder as text under "home", so Plans goes
		// directly into it and a.txt into Plans.
		ItemRecord plans = service.create(user, new ItemRecord(StorageService.TYPE_FOLDER, Long.parseLong(service.findUser("jon").get("home")), "Plans"));
		ItemRecord file = service.create(user, new ItemRecord(StorageService.TYPE_FILE, plans.id, "a.txt"));
		service.logout(user);
		long friend = service.login("jonf", PASSWORD);
		service.invite(friend, "jon", friend, "hello");
		service.post(friend, user, friend, "");
		// This post carries a comment on a.txt, so the balloon adds a line that names the file's
		// folder, Plans.
		service.post(friend, user, file.id, "nice plan");
		service.logout(friend);

		// The client logs in only now, so everything the balloon shows was already waiting at
		// login.
		AppContext.getBackendPolicy().login("jon", PASSWORD);
		waitForBalloon("jonf", "\n" + Messages.getString("NotificationBalloonFacade.comments.to", "Plans"));
	}

	/** Waits until the notification balloon shows the request and the new item of the friend, then the rest. */
	private static void waitForBalloon(String friend, String rest) {
		waitForBalloon(Messages.getString("RelationMessage.text", friend) + "\n"
				+ Messages.getString("NotificationBalloonFacade.new.user.one", friend) + rest);
	}

	/** Waits until the notification balloon shows the text. */
	private static void waitForBalloon(String text) {
		UiDriver.waitFor(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				// The balloon is the first visible shell whose labels include the
				// NotificationListener.34 text, and that shell alone decides the result; with no
				// such shell the wait goes on until its 20000 limit.
				if (shell.isVisible() && UiDriver.labels(shell).contains(Messages.getString("NotificationListener.34"))) {
					return UiDriver.labels(shell).contains(text);
				}
			}
			return false;
		}, 20000);
	}
}
