package app.ui;

/**
 * The field value codec under the name the index and settings records use; see BinaryReader.
 */
public final class FieldCodec extends BinaryReader {

	private FieldCodec() {
	}
}
