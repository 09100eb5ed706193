/*
 * Checks login, account info, refused logins and logout of UserServiceFacade on an item model
 * started without the user interface. start installs process-wide state: the storage service's
 * data folder property, an AppContext, a FileSystemHolder and the settings store. It then starts
 * the transfer and item parts through Main. Each test calls start with its own temporary folder.
 * The AfterEach step logs out when a session is still logged in, so the next test starts logged
 * out.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;

class UserServiceFacadeTest {

	/** Starts the item model the way Main does, over a storage service in the folder. */
	static UserServiceFacade start(Path dir) {
		// Set before anything opens the storage service, so its data lands under the test's
		// folder.
		System.setProperty(LocalStorageService.DATA_PROPERTY, dir.resolve("service").toString());
		AppContext.install(new AppContext(null, null));
		FileSystemHolder.install(new FileSystemHolder(dir.toFile()));
		AppContext2.properties.setStore(dir.resolve("settings.properties").toFile());
		return Main.startItems(Main.startTransfer(dir.toFile()));
	}

	static void createAccount(String name, String password) throws Exception {
		AccountService.getInstance().createAccount(new ClientInformation().getInfo(),
				new AccountData(new OwnerInfo(name), new EmailAddress(name + "@example.org", true), null, (byte) 15), null,
				password, "", "");
	}

	@AfterEach
	void logout() throws Exception {
		// Logs out only when a session is logged in; tests that never log in skip it.
		if (QueryDispatcher.getSession().isLoggedIn()) {
			AppContext.getBackendPolicy().logout();
		}
	}

	@Test
	void accountIsCreatedLoggedIntoAndLoggedOut(@TempDir Path dir) throws Exception {
		UserServiceFacade facade = start(dir);
		createAccount("alice", "secret1");

		facade.login("alice", "secret1");
		Session2 session = QueryDispatcher.getSession();
		assertTrue(session.isLoggedIn());
		assertTrue(facade.isReady());
		assertEquals("alice", UserServiceFacade.getCurrentUsername());
		assertEquals("alice", session.getDefaultFolder().getNameString());
		assertEquals("alice@example.org", facade.getAccountInfo().getEmail());
		// The default folder's first child is named "My Files".
		assertEquals("My Files", ((FileNode) session.getDefaultFolder().getChildren(false).get(0)).getNameString());
		// Kept to check, after logout, that the storage service no longer holds this user as
		// logged in.
		long user = session.getUserId().getId();

		facade.logout();
		assertFalse(QueryDispatcher.getSession().isLoggedIn());
		assertFalse(UserServiceFacade.loggedIn);
		assertFalse(facade.isReady());
		assertFalse(LocalStorageService.open().isLoggedIn(user));
		// Logging out empties the dispatcher's item store.
		assertTrue(QueryDispatcher.getInstance().getStore().getItems().isEmpty());
	}

	@Test
	void wrongPasswordAndUnknownAccountAreRefusedWithAMessage(@TempDir Path dir) throws Exception {
		UserServiceFacade facade = start(dir);
		createAccount("bob", "secret2");

		ActionException wrong = assertThrows(ActionException.class, () -> facade.login("bob", "secret3"));
		assertEquals(Messages.getString("Error.Logor.0"), wrong.getMessage());
		// An unknown account fails with ShutdownException, which the assignment shows is an
		// ActionException, carrying message Error.Logor.1.
		ActionException unknown = assertThrows(ShutdownException.class, () -> facade.login("nobody", "secret2"));
		assertEquals(Messages.getString("Error.Logor.1"), unknown.getMessage());
		assertTrue(unknown.getMessage().contains("no account"), unknown.getMessage());
		assertFalse(QueryDispatcher.getSession().isLoggedIn());
		// A second account named bob is refused.
		assertThrows(PermissionDeniedException.class, () -> createAccount("bob", "other1"));
	}
}
