package app.ui;

/**
 * The XML description of a blob, as a BlobListener receives it.
 */
public class XmlElement {
}
