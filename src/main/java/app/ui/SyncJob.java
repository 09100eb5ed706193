package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A change of records on the storage service: the job names the records it works on, run changes
 * fresh copies of them in a Transaction, and the transaction stores the changes. A run that meets a
 * newer version of one of its records is tried again on the new one.
 */
public abstract class SyncJob extends Record {

	private static final Logger log = LoggerFactory.getLogger(SyncJob.class);

	private static final int TRIES = 3;

	private FolderRef owner;
	private FolderRef[] keys;
	private volatile JobState state = JobState.NEW;
	private volatile Failure failure;
	private Transaction transaction;
	private volatile Thread worker;
	private volatile boolean cancelled;

	protected SyncJob() {
	}

	/** A job on the record of one key in the owner's key space. */
	protected SyncJob(FolderRef owner, FolderRef key) {
		this(owner, new FolderRef[] { key });
	}

	protected SyncJob(FolderRef owner, FolderRef[] keys) {
		this.owner = owner;
		this.keys = keys;
	}

	protected SyncJob(Asn1Reader key) {
		this(key.getParentKeyRef(), key.getKeyRef());
	}

	public FolderRef getOwner() {
		return owner;
	}

	public FolderRef[] getKeys() {
		return keys;
	}

	/** Further keys the job loads besides its targets; none here. */
	public FolderRef[] getChildKeys() {
		return null;
	}

	/** Adds the collectors that name further records to load. */
	protected void collectChildren(ArrayList out) {
	}

	/** Changes the records of the transaction. */
	protected abstract void run(Transaction t);

	protected void onStateChange(JobState state) {
		this.state = state;
	}

	public JobState getState() {
		return state;
	}

	public void prepare() {
		onStateChange(JobState.PREPARED);
	}

	protected ServiceConnection getConnection() {
		return (ServiceConnection) QueryDispatcher.getInstance().getContext();
	}

	/** Runs the job now and stores its changes; a failure is kept for finish. */
	public SyncJob execute() {
		try {
			run(SyncAction.COMMIT);
		} catch (Exception e) {
			if (failure == null) {
				failure = e instanceof Failure ? (Failure) e : new Failure(String.valueOf(e.getMessage()), e);
			}
		}
		return this;
	}

	/** Runs the job; only COMMIT stores its changes. */
	public void run(SyncAction action) throws InterruptedException, BackupException, MigrationException {
		onStateChange(JobState.RUNNING);
		for (int attempt = 1;; attempt++) {
			if (Thread.interrupted() || cancelled) {
				throw new InterruptedException();
			}
			Transaction t = new Transaction(getConnection());
			try {
				List keyList = new ArrayList();
				for (FolderRef key : keys) {
					keyList.add(new Asn1Reader(owner, key));
				}
				FolderRef[] extra = getChildKeys();
				if (extra != null) {
					for (FolderRef key : extra) {
						keyList.add(new Asn1Reader(owner, key));
					}
				}
				ArrayList collectors = new ArrayList();
				collectChildren(collectors);
				t.open((Asn1Reader[]) keyList.toArray(new Asn1Reader[keyList.size()]), collectors);
				transaction = t;
				run(t);
				synchronized (this) {
					if (cancelled) {
						throw new InterruptedException();
					}
					if (action == SyncAction.COMMIT) {
						t.commit();
					}
					failure = null;
					onStateChange(JobState.COMMITTED);
				}
				return;
			} catch (Failure f) {
				if (isConflict(f) && attempt < TRIES) {
					log.debug("Retrying " + this + " after " + f.getMessage());
					continue;
				}
				fail(f);
				throw new BackupException(f.getMessage(), f);
			} catch (MissingItemException | ConflictException e) {
				fail(new Failure(e.getMessage(), e));
				throw new BackupException(e.getMessage(), e);
			} catch (StorageException2 e) {
				fail(e.getCause() instanceof Failure ? (Failure) e.getCause() : new Failure(e.getMessage(), e));
				throw e;
			}
		}
	}

	private void fail(Failure f) {
		failure = f;
		onStateChange(JobState.FAILED);
	}

	private static boolean isConflict(Failure f) {
		return f.getCause() instanceof storage.service.StorageFault
				&& ((storage.service.StorageFault) f.getCause()).getKind() == storage.service.StorageFault.Kind.CONFLICT;
	}

	/** The record the job is about. */
	public Asn1Reader getTarget() {
		return new Asn1Reader(owner, keys[0]);
	}

	/** Runs the job in the background. */
	public void start() {
		Thread t = new Thread(this::execute, "Job " + getClass().getSimpleName());
		t.setDaemon(true);
		worker = t;
		t.start();
	}

	/** Stops a job that has not stored its changes yet; one that has is left as it is. */
	public void cancel() throws BackupException {
		synchronized (this) {
			if (state != JobState.COMMITTED) {
				cancelled = true;
				Thread w = worker;
				if (w != null) {
					w.interrupt();
				}
				onStateChange(JobState.FAILED);
			}
		}
	}

	/** The failure of the last run, or null. */
	public Failure getFailure() {
		return failure;
	}

	/** Ends the job: its failure, if any, is thrown. */
	public void finish() throws AuthenticationException {
		Failure f = failure;
		if (f == null) {
			return;
		}
		if (f.getCause() instanceof AuthenticationException) {
			throw (AuthenticationException) f.getCause();
		}
		throw Errors.wrap(f);
	}

	@Override
	public int readFields(ByteBuffer in) {
		int h = super.readFields(in);
		byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			int size = BinaryReader.readSize(in);
			int tag = in.getInt();
			int pos = in.position();
			switch (tag) {
			case 0x4F574E52:
				owner = FolderRef.read(in);
				break;
			case 0x4B455953:
				keys = new FolderRef[BinaryReader.readCount(in)];
				for (int k = 0; k < keys.length; k++) {
					keys[k] = FolderRef.read(in);
				}
				break;
			default:
				skipField(in, size, tag, h);
			}
			finishField(in, pos, size, tag);
		}
		return h + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte fields = 0;
		int pos = beginFields(out);
		if (owner != null) {
			fields++;
			int mark = beginField(out, 0x4F574E52);
			owner.toBytes(out);
			endField(out, mark);
		}
		if (keys != null) {
			fields++;
			int mark = beginField(out, 0x4B455953);
			BinaryReader.writeCount(keys.length, out);
			for (FolderRef key : keys) {
				key.toBytes(out);
			}
			endField(out, mark);
		}
		endFields(out, fields, pos, h);
		return h + 1;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " on " + owner + "/" + java.util.Arrays.toString(keys);
	}
}
