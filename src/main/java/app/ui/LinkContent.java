package app.ui;

import java.net.URL;

/**
 * A link to a web page, as an Internet shortcut file.
 */
public class LinkContent extends TextContent {

	private final URL url;

	public LinkContent(URL url, String name) {
		super("[InternetShortcut]\r\nURL=" + url + "\r\n");
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	@Override
	public String getMimeType(String hintedType) {
		return "application/internet-shortcut";
	}
}
