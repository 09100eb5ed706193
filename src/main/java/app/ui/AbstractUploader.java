/*
 * Holds the TransferContext that subclasses pass on when counting uploaded bytes.
 */
package app.ui;

public abstract class AbstractUploader implements UploadTarget {

    protected TransferContext context;

    @Override
    public void setContext(TransferContext context) {
        this.context = context;
    }
}
