package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Named content that is being brought in.
 */
public interface TransferSource {
	String getName();

	InputStream openStream() throws IOException;
}
