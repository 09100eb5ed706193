package app.ui;

public class ForwardingHandler extends EventHandler {
    private final HoverInfo context;
    private Sender sender;
    private SyncListener listener;

    public ForwardingHandler(AccessorRef accessorRef,
                             HoverInfo paramHoverInfo, Sender paramSender, SyncListener paramSyncListener) {
        this.node = accessorRef;
        this.context = paramHoverInfo;
        this.sender = paramSender;
        this.listener = paramSyncListener;
    }

    public void execute(Task paramTask) {
        // Runs the dispatch for this handler's node on the given task.
        new DispatchTask(this, this.context, this.node).runOn(paramTask);
    }

    @Override
    public void forward(FolderRef paramSavedPosition1, Asn1Reader paramAsn1Reader,
                        FolderRef paramSavedPosition2, FolderRef paramSavedPosition3, FileRef paramFileRef) {
        // The order differs from the parameters: the third FolderRef is sent first and the first
        // is sent third. The second FolderRef is not forwarded.
        this.sender.send(paramSavedPosition3, paramAsn1Reader, paramSavedPosition1,
                paramFileRef);
    }

    @Override
    public void onFinished(CompletionEvent paramCompletionEvent) {
        // The listener is optional. When present, it is told the node id so SyncSession can drop
        // it from detachedIds.
        if (this.listener != null) {
            this.listener.onDetached(this.node.getId());
        }
    }

    private AccessorRef node;
}
