/*
 * Progress task that removes one user, by key, from the group's info, preparing the change before
 * applying it.
 */
package app.ui;

class UnlinkUserTask implements ProgressTask {

    final UnlinkUserAction parentAction;
	private final ReaderFolder group;
	private final Item user;

    UnlinkUserTask(UnlinkUserAction parentAction, final ReaderFolder group, final Item user) {
		this.parentAction = parentAction;
		this.group = group;
		this.user = user;
	}

    @Override
    public void run() throws ActionException {
		try {
			UserRemover remover = new UserRemover(group.getInfo(), user.getKey());
			remover.prepare();
			remover.apply();
		} catch (AccessException ex) {
			// Access and backup failures are rethrown as ActionException, so callers handle a
			// single exception type.
			throw new ActionException(ex);
		} catch (BackupException ex) {
			throw new ActionException(ex);
		}
	}
}
