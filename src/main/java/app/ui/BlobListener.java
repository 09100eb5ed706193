/*
 * Listener callback receiving a content key, an XML element and a size.
 */
package app.ui;

public interface BlobListener extends Listener {
	void onBlob(ContentKey blobId, XmlElement xml, long size);
}
