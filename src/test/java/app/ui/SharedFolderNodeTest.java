/*
 * Exercises folder sharing through the user service facade against a real backend in a temp
 * directory. The first test covers reader and writer permissions, private and public links, a
 * group share whose code a fourth account redeems, and comments that only their author may delete.
 * The second test checks that a folder shared read-only refuses changes. Each test starts the
 * facade, creates accounts, and logs in and out to act as different users. The after-each step
 * logs out any user still logged in, so one test's session does not reach the next.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharedFolderNodeTest {

	/**
	 * Looks the account up by name through the core service and returns its key reference, which
	 * is the form setPermissions and fetchByTokenPair take.
	 */
	private static FolderRef userKey(String name) {
		return AppContext.getService(CoreContext.class).find(new FileExtensionSource(name)).getKeyRef();
	}

	private static SharedFolderNode home() throws Exception {
		// Resolves /My Files for the current session synchronously; the cast assumes the path
		// names a shared folder node.
		return (SharedFolderNode) QueryDispatcher.getInstance().executeSync(new FilePath("/My Files"), false);
	}

	@AfterEach
	void logout() throws Exception {
		// Guarded so that a test which already logged out, or never logged in, does not call
		// logout a second time.
		if (QueryDispatcher.getSession().isLoggedIn()) {
			AppContext.getBackendPolicy().logout();
		}
	}

	@Test
	void folderIsSharedByRightsLinksAndGroupCodeAndCommented(@TempDir Path dir) throws Exception {
		UserServiceFacade facade = UserServiceFacadeTest.start(dir);
		UserServiceFacadeTest.createAccount("erin", "secret6");
		UserServiceFacadeTest.createAccount("frank", "secret7");
		UserServiceFacadeTest.createAccount("grace", "secret8");
		facade.login("erin", "secret6");
		SharedFolderNode folder = home().createFolder("Team");
		// A newly created folder starts private.
		assertEquals(FolderSharing.PRIVATE, folder.getSharing());

		// readers and writers, read back from the service
		folder.setPermissions(Set.of(userKey("frank")), Set.of(userKey("grace")));
		// Reloads the folder record through its cache owner, so the reader and writer sets checked
		// next come from the loaded record rather than the node.
		SharedFolder record = (SharedFolder) folder.getFolder2().getCacheOwner().loadChildrenRoot(null, folder.getEntryObject(), true);
		assertEquals(Set.of(userKey("frank")), record.getReaders());
		assertEquals(Set.of(userKey("grace")), record.getWriters());
		// Granting readers or writers moves the sharing from private to shared.
		assertEquals(FolderSharing.SHARED, folder.getSharing());

		// a private, then a public link; the folder becomes public
		assertNotNull(folder.createPrivateLink().getToken());
		PublicLinkRequest publicLink = (PublicLinkRequest) folder.createPublicLinkRequest();
		assertNotNull(publicLink.getToken());
		assertTrue(folder.isPublicLinked());
		folder.makePublic();
		assertTrue(folder.isPublic());
		// After makePublic the sharing reads PUBLIC, replacing the earlier SHARED.
		assertEquals(FolderSharing.PUBLIC, folder.getSharing());

		// shared with a group whose code a fourth account redeems
		GroupItem2 group = AppContext.getService(CoreContext.class).getGroupService().createGroup("climbers");
		folder.createGroupShare(group);
		assertTrue(folder.hasGroupOwner());
		// The code is read after the share exists; after the logout a new account redeems it.
		String code = group.getCode();
		folder.addComment("see you at the wall");
		Comment comment = (Comment) folder.getComments().get(0);
		assertEquals("see you at the wall", comment.getContent());
		assertEquals("erin", comment.getAuthorName());
		facade.logout();

		UserServiceFacadeTest.createAccount("heidi", "secret9");
		facade.login("heidi", "secret9");
		// Three tokens go to redeemGroupCode, one of which carries the code; the code itself also
		// goes in, formatted by CodeFormatter.
		GroupToken[] tokens = { new GroupToken("local"), new GroupToken(code), new GroupToken("") };
		FolderRef joined = facade.redeemGroupCode(tokens, null, new GroupCode(new CodeFormatter(code).format()), false, null);
		// Redeeming returns the key of the group that was shared.
		assertEquals(group.getKey(), joined);
		List groups = QueryDispatcher.getSession().getGroups();
		// The redeeming account now belongs to exactly one group, and that group's first child is
		// the shared folder.
		assertEquals(1, groups.size());
		List shared = ((GroupItem2) groups.get(0)).getChildren(false);
		assertEquals("Team", ((FileNode) shared.get(0)).getNameString());
		SharedFolderNode seen = (SharedFolderNode) shared.get(0);

		// heidi may not delete erin's comment; erin may
		Comment theirs = (Comment) seen.getComments().get(0);
		// This account did not write the first comment, so it may not delete it.
		assertFalse(theirs.canDelete());
		seen.addComment("count me in");
		assertEquals(2, seen.getComments().size());
		// The new comment is appended second, and its author may delete it; after the delete only
		// the first comment remains.
		Comment mine = (Comment) seen.getComments().get(1);
		assertTrue(mine.canDelete());
		mine.delete();
		assertEquals(List.of(theirs), seen.getComments());
	}

	@Test
	void aFolderTheUserMayNotWriteRefusesChanges(@TempDir Path dir) throws Exception {
		UserServiceFacade facade = UserServiceFacadeTest.start(dir);
		UserServiceFacadeTest.createAccount("ivan", "secret10");
		UserServiceFacadeTest.createAccount("judy", "secret11");
		facade.login("ivan", "secret10");
		SharedFolderNode folder = home().createFolder("Readonly");
		// The second account is given read access only: it is among the readers and the writer set
		// is empty.
		folder.setPermissions(Set.of(userKey("judy")), Set.of());
		facade.logout();

		facade.login("judy", "secret11");
		// The owner's home is fetched by that account's key, passed twice; the read-only folder is
		// its first child.
		DefaultFolder ivan = (DefaultFolder) QueryDispatcher.getInstance().fetchByTokenPair(userKey("ivan"), userKey("ivan"));
		SharedFolderNode seen = (SharedFolderNode) ivan.getChildren(false).get(0);
		assertEquals("Readonly", seen.getNameString());
		assertFalse(seen.canWriteContent());
		assertFalse(seen.isEditable());
		// Creating a subfolder fails with a StorageException2 that reports the request as denied.
		StorageException2 denied = assertThrows(StorageException2.class, () -> seen.createFolder("mine"));
		assertTrue(denied.isDenied());
		// Changing the permissions is refused as well; here only the exception type is checked.
		assertThrows(StorageException2.class, () -> seen.setPermissions(Set.of(), Set.of(userKey("judy"))));
	}
}
