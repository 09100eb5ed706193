package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's settings by name (ports, addresses, paths): a system property given at start wins,
 * then the value saved in the base folder, then the default in app.properties. The value in
 * force is also set as the system property, so code that reads system properties sees the same
 * settings.
 */
public class AppSettings {
	private static final Logger log = LoggerFactory.getLogger(AppSettings.class);

	private final Properties saved = new Properties();
	/** Keys whose system property this class set (not given at start). */
	private final Set<String> published = new HashSet<>();
	private File store;

	AppSettings() {
		try (InputStream in = AppSettings.class.getResourceAsStream("/app.properties")) {
			if (in != null) {
				Properties defaults = new Properties();
				defaults.load(in);
				publish(defaults);
			}
		} catch (IOException e) {
			log.warn("could not read app.properties", e);
		}
	}

	private void publish(Properties values) {
		for (String key : values.stringPropertyNames()) {
			publish(key, values.getProperty(key));
		}
	}

	private void publish(String key, String value) {
		if (System.getProperty(key) == null || published.contains(key)) {
			System.setProperty(key, value);
			published.add(key);
		}
	}

	/** Reads and from now on keeps the saved values in the given file. */
	public synchronized void setStore(File file) {
		store = file;
		saved.clear();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				saved.load(in);
			} catch (IOException e) {
				log.warn("could not read settings " + file, e);
			}
		}
		publish(saved);
	}

	public String getProperty(String key) {
		return System.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null ? value : defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		String value = getProperty(key);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			log.warn("setting {} is not a number: {}", key, value);
			return defaultValue;
		}
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getProperty(key));
	}

	/** Sets the value for this run and keeps it in the settings file. */
	public synchronized void saveProperty(String key, String value) {
		saved.setProperty(key, value);
		publish(key, value);
		AppContext2.getInstance().settingChanged(key);
		if (store == null) {
			return;
		}
		store.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(store)) {
			saved.store(out, null);
		} catch (IOException e) {
			log.warn("could not save settings " + store, e);
		}
	}
}
