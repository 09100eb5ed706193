package app.ui;

class UnlinkUserTask implements ProgressTask {

    final UnlinkUserAction parentAction;
	private final ReaderFolder group;
	private final ChangeEvent user;

    UnlinkUserTask(UnlinkUserAction parentAction, final ReaderFolder group, final ChangeEvent user) {
		this.parentAction = parentAction;
		this.group = group;
		this.user = user;
	}

    @Override
    public void run() throws ErrorMessage {
		try {
			UserRemover remover = new UserRemover(group.getInfo(), user.getKey());
			remover.prepare();
			remover.apply();
		} catch (AccessException ex) {
			throw new ErrorMessage(ex);
		} catch (BackupException ex) {
			throw new ErrorMessage(ex);
		}
	}
}
