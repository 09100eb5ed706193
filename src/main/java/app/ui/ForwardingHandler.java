/*
 * Event handler tied to one accessor: execute starts a DispatchTask for it, forward passes records
 * on through the Sender, and onFinished reports the accessor's id to the SyncListener as detached,
 * when a listener is set.
 */
package app.ui;

public class ForwardingHandler extends EventHandler {
    private final HoverInfo context;
    private Sender sender;
    private SyncListener listener;

    public ForwardingHandler(AccessorRef accessorRef,
                             HoverInfo context, Sender sender, SyncListener listener) {
        this.node = accessorRef;
        this.context = context;
        this.sender = sender;
        this.listener = listener;
    }

    public void execute(Task task) {
        new DispatchTask(this, this.context, this.node).runOn(task);
    }

    @Override
    public void forward(FolderRef entryNode, Asn1Reader record,
                        FolderRef source, FolderRef target, FileRef key) {
        // Only target, record, entry node and key are sent; source plays no part.
        this.sender.send(target, record, entryNode,
                key);
    }

    @Override
    public void onFinished(CompletionEvent event) {
        if (this.listener != null) {
            this.listener.onDetached(this.node.getId());
        }
    }

    private AccessorRef node;
}
