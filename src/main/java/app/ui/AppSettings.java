package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's settings by name (ports, addresses, paths): the defaults in app.properties, then
 * the values saved in the base folder, then system properties, which win. The defaults and saved
 * values are also set as system properties where none is given, so code that reads system
 * properties sees the same settings.
 */
public class AppSettings {
	private static final Logger log = LoggerFactory.getLogger(AppSettings.class);

	private final Properties saved = new Properties();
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

	private static void publish(Properties values) {
		for (String key : values.stringPropertyNames()) {
			if (System.getProperty(key) == null) {
				System.setProperty(key, values.getProperty(key));
			}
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

	public synchronized String getProperty(String key) {
		String value = System.getProperty(key);
		return value != null ? value : saved.getProperty(key);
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
		System.setProperty(key, value);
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
