/*
 * Routes node and item lookups through one process-wide dispatcher holding a record store, a
 * request router built on that store, and a CacheOwner context. All four execute methods end in
 * executeCore, which resolves a path to a key, fetches the node from the store's session and, on a
 * recoverable miss, may hand off to the application's fallback handler. The fetch methods take a
 * record from the store and load it with the context and an optional target.
 */
package app.ui;

import java.util.List;

public class QueryDispatcher {
    /**
     * Built when the class loads, from the application context, so AppContext must be ready before
     * first use; static helpers always go through this instance even if other instances are
     * constructed.
     */
    private static final QueryDispatcher INSTANCE = new QueryDispatcher(AppContext.getInstance().getCacheOwner());
    private final RecordStore store;
    private final RequestRouter requestResolver;
    private ResultListener callback;
    private final CacheOwner context;

    public QueryDispatcher(CacheOwner context) {
        this.store = new RecordStore();
        this.context = context;
        this.requestResolver = new RequestRouter(context, this.store);
    }

    public ResultListener getCallback() {
        return callback;
    }

    public static Session2 getSession() {
        return getInstance().getStore().getSession();
    }

    public static QueryDispatcher getInstance() {
        return INSTANCE;
    }


    public RecordStore getStore() {
        return this.store;
    }

    public RequestRouter getResolver() {
        return this.requestResolver;
    }

    public FileNode executeSync(FilePath filePath, boolean flag)
            throws NodeMissingException, StorageException2 {
        // No time limit; the flag makes a NodeMissingException return the node it carries instead
        // of throwing.
        return executeWithTimeout(filePath, Long.MAX_VALUE, flag);
    }

    public FileNode executeWithTimeout(FilePath filePath, long timeoutMs, boolean flag)
            throws NodeMissingException, StorageException2 {
        try {
            // Fallback is off here (last argument false), so a miss either yields its carried node
            // or is rethrown.
            return executeCore(filePath, null, timeoutMs, false);
        } catch (NodeMissingException nex) {
            if (flag) {
                return nex.getNode();
            }
            throw nex;
        }
    }

    public FileNode executeWithHandler(FilePath filePath, Handler handler, boolean flag1, boolean flag2)
            throws NodeMissingException, StorageException2 {
        // A null handler means no callback; otherwise it is wrapped together with the path and
        // flag2.
        return executeWithCallback(filePath, handler == null ? null : new CallbackWrapper(filePath, handler, flag2), flag1);
    }

    public FileNode executeWithCallback(FilePath filePath, CallbackWrapper callbackBase, boolean flag)
            throws NodeMissingException, StorageException2 {
        return executeCore(filePath, callbackBase, Long.MAX_VALUE, flag);
    }

    /**
     * Any AppException from key resolution, the fetch or the fallback is rethrown wrapped in
     * StorageException2.
     */
    public FileNode executeCore(FilePath filePath, CallbackWrapper callbackBase, long timeoutMs, boolean flag)
            throws NodeMissingException, StorageException2 {
        try
        {
            try {
                var session = QueryDispatcher.getSession();
                return session.fetchNode(KeyResolver.resolve(session, filePath), callbackBase, timeoutMs);
            } catch (NodeMissingException nex) {
                // Fallback applies only when requested and the miss is recoverable, and then only
                // if the failure is forced or the setting is off, and a handler exists; otherwise
                // the original exception propagates.
                if (flag && nex.isRecoverable()) {
                    FailureInfo failureInfo = new FailureInfo(nex.getReason(), filePath);
                    if (failureInfo.isForced() || !AppContext.getSettings().isEnabled()) {
                        var fallbackHandler = AppContext.getFallbackHandler();
                        if (fallbackHandler != null) {
                            return fallbackHandler.handle(failureInfo);
                        }
                    }
                }
                throw nex;
            }
        } catch(AppException aex) {
            throw new StorageException2(aex);
        }
    }

    public Item fetchRecord(Asn1Reader record) {
        // Checked only when assertions are enabled.
        assert record != null;
        return this.store.getItem(record);
    }

    public FileNode createFromDescriptor(Descriptor descriptor) {
        // The stored item must be a FileNode, or the cast fails.
        FileNode fileNode = (FileNode) this.fetchRecord(descriptor.getRecord());
        fileNode.apply(descriptor);
        return fileNode;
    }

    public FileNode prepareCommand(Command2 command) {
        FileNode fileNode = (FileNode) this.fetchRecord(command.getRecordKey());
        fileNode.load(this.context, command);
        return fileNode;
    }

    /** The item of the key, as the store holds it. */
    public Item lookup(Asn1Reader key) {
        return fetchWithoutHost(key);
    }

    /** The item of the key, loaded. */
    public Item resolve(Asn1Reader key) throws InterruptedException {
        // Thread.interrupted clears the flag as it checks, and the caller gets an
        // InterruptedException instead.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Item item = fetchWithoutHost(key);
        // Unlike lookup, waits on the item through getBlocking before returning it.
        item.getBlocking(0);
        return item;
    }

    /** The item of the key in the owner's key space, loaded; ItemAccessException when it cannot be. */
    public Item resolve(FolderRef owner, FolderRef key) throws ItemAccessException {
        try {
            return resolve(new Asn1Reader(owner, key));
        } catch (StorageException2 e) {
            // StorageException2 is unchecked here; its deleted state, inverted, becomes the second
            // argument of ItemAccessException.
            throw new ItemAccessException(e.getMessage(), !e.isDeleted());
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the check in resolve, then passes false where
            // a storage failure would pass the inverted deleted state.
            Thread.currentThread().interrupt();
            throw new ItemAccessException(e.getMessage(), false);
        }
    }

    public Item fetchWithoutHost(Asn1Reader record) {
        return this.fetchWithTarget(null, record);
    }

    public Destination wrapToken(FolderRef token) {
        return (Destination) this.fetchWithTarget(null, new Asn1Reader(token));
    }

    public Item fetchByTokenPair(FolderRef fileToken, FolderRef folderToken) {
        return this.fetchWithTarget(null, new Asn1Reader(fileToken, folderToken));
    }

    public Item fetchWithDescriptor(Descriptor descriptor, FolderRef folderToken) {
        // The descriptor is passed as the load target only when it reports being one.
        return this.fetchWithTarget(descriptor.isTarget() ? descriptor : null, new Asn1Reader(descriptor.getFolder(), folderToken));
    }

    public Item fetchWithTarget(Target target, Asn1Reader record) {
        Item item = this.fetchRecord(record);
        item.loadWith(this.context, target);
        return item;
    }

    public static DefaultFolder getRegistry() {
        return getSession().getDefaultFolder();
    }

    /**
     * Each entry must be a QueryReference; an empty list gives an empty array.
     */
    public static FileNode[] unwrapAll(List entries) {
        FileNode[] fileNodes = new FileNode[entries.size()];
        for (int i = 0; i < fileNodes.length; i++) {
            fileNodes[i] = ((QueryReference)entries.get(i)).getFileNode();
        }
        return fileNodes;
    }

    public CacheOwner getContext() {
        return this.context;
    }
}
