/*
 * Interface of send overloads, one per message kind, each taking a destination and the values that
 * go into the message; MessageSender implements it.
 */
package app.ui;

/**
 * Sink interface for the various messages that can be sent.
 */
public interface MessageSink {

    /**
     * In MessageSender the BlockRequest is the destination and the requester goes into the
     * message.
     */
    public void send(BlockRequest x, Requester r);

    public void send(InterestTarget t, Requester x, Channel c, int r);

    public void send(PieceTarget t, ContentKey x);

    public void send(BlobIdHandler t, ContentKey x);

    public void send(ReleaseTarget t, ContentKey x);

    public void send(CancelTarget t, ContentKey id, int type);

    public void send(SetTarget t, ContentKey x, PieceKey p);

    public void send(RangeTarget t, long x, int p, SignatureMarker sig);

    public void send(RangeTarget2 t, long x, Fragment p, int chunk, int connId, SignatureMarker sig);

}
