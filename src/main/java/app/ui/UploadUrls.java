package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base URLs of the HTTP piece upload, tried in order; the setting storage.upload.urls lists them,
 * separated by commas.
 */
public class UploadUrls {
	public static final List<String> urls = new CopyOnWriteArrayList<String>();

	static {
		for (String url : System.getProperty("storage.upload.urls", "").split(",")) {
			if (!url.trim().isEmpty()) urls.add(url.trim());
		}
	}
}
