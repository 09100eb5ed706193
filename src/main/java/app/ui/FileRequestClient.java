/*
 * Client that sends requests over the inherited transport, each paired with a task that receives
 * the reply. The host-address and server-spec constructors wrap their argument in an endpoint and
 * chain to the endpoint constructor.
 */
package app.ui;

public class FileRequestClient extends BaseClient implements ClientApi {

    public FileRequestClient(HostAddress hostAddress) {
        this(new CompositeFilter(hostAddress));
    }

    public FileRequestClient(ServerSpec spec) {
        this(new NamedServer(spec, "DEVICE"));
    }

    public FileRequestClient(Endpoint location) {
        super(location);
    }

    public void submitTask(CertificateHolder task, PublicKey location, SignatureMarker marker) {
        this.transport.submit(new SignatureBlock(location, marker), task);
    }

    public Certificate createItem(PublicKey location, SignatureMarker marker) {
        // createItem passes a ResultWaiter as that task and returns its result cast to
        // Certificate.
        ResultWaiter task = new ResultWaiter();
        submitTask(task, location, marker);
        return (Certificate) task.getResult();
    }

    public void removeUuids(TableDataListener task, Uuid uuids[]) {
        this.transport.submit(new UuidRemoval(uuids), task);
    }


}
