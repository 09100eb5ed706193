/*
 * Handles the outcome of checking one content key. A failure is logged against that key, and
 * status results are ignored. When the check finishes, a follow-up job starts, sized from the item
 * source.
 */
package app.ui;

class CheckListener implements CheckCallback {
    final CheckTask owner;
    private final ContentKey url;
    private final Asn1Reader asn1Reader;
    private final ItemSource itemSource;

    CheckListener(CheckTask owner, ContentKey url, Asn1Reader asn1Reader,
                  ItemSource itemSource) {
        this.owner = owner;
        this.url = url;
        this.asn1Reader = asn1Reader;
        this.itemSource = itemSource;
    }

    public void onError(StatusFailureException e) {
        CheckTask.log.error("Could not check " + url, e);
    }

    public void onResult(StatusException status) {
    }

    /**
     * The job starts only for a true flag. The item source size is read at this moment.
     */
    public void onFinished(boolean finished) {
        if (finished) {
            final CheckRequest check = new CheckRequest(url, itemSource
                    .getSize());
            new CheckJob(asn1Reader, check).start();
        }
    }
}
