/*
 * Loads the properties file once at construction and writes the whole set back on each password
 * change.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Search settings kept in a properties file: the password that encrypts the saved indexes.
 */
public class SearchConfig {
	private final File file;
	private final Properties properties = new Properties();

	public SearchConfig(File file) {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				// A file that cannot be read counts as empty, so getPassword then returns null
				// rather than the constructor failing.
				properties.clear();
			}
		}
	}

	public String getPassword() {
		return properties.getProperty("password");
	}

	void setPassword(String password) throws IOException {
		properties.setProperty("password", password);
		// Creates the parent folder so the first save can open the file.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}
}
