/*
 * Actor implementing MessageSink: each send overload builds the matching message from its
 * arguments and hands it, with a destination, to the inherited sender. The overloads differ only
 * in the message type they build, and the message constructors take the values in parameter order.
 */
package app.ui;

public class MessageSender extends Actor implements MessageSink {

    public MessageSender(ActorRef target) {
        super(target);
    }

    public void send(final BlockRequest part, final Requester i) {
        // Here the BlockRequest itself is the destination, and the message carries only the
        // requester.
        sender.send(new BlockRequestMessage(i), part);
    }

    public void send(final InterestTarget t, final Requester i, final Channel channel, final int r) {
        sender.send(new InterestMessage(i, channel, r), t);
    }

    public void send(final PieceTarget t, final ContentKey part) {
        sender.send(new PieceMessage(part), t);
    }

    public void send(final BlobIdHandler t, final ContentKey part) {
        // The message is built with the content key only, so its flag stays unset.
        sender.send(new BlobIdMessage(part), t);
    }

    public void send(final CancelTarget t, final ContentKey part, final int branch) {
        sender.send(new CancelMessage(part, branch), t);
    }

    public void send(final SetTarget t, final ContentKey part, final PieceKey key) {
        sender.send(new SetMessage(part, key), t);
    }

    public void send(final RangeTarget t, final long size, final int page, final SignatureMarker marker) {
        sender.send(new RangeMessage(size, page, marker), t);
    }

    public void send(final RangeTarget2 t, final long size, final Fragment list, final int folder, final int tag, final SignatureMarker marker) {
        sender.send(new RangeMessage2(size, list, folder, tag, marker), t);
    }

    public void send(final ReleaseTarget t, final ContentKey part) {
        sender.send(new ReleaseMessage(part), t);
    }

}
