package app.ui;

import java.security.SecureRandom;

/**
 * The secret part of a link to a folder.
 */
public final class LinkToken {

	private static final SecureRandom random = new SecureRandom();

	private LinkToken() {
	}

	public static String create() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			b.append("abcdefghijkmnopqrstuvwxyz23456789".charAt(random.nextInt(33)));
		}
		return b.toString();
	}
}
