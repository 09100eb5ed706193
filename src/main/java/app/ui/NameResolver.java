package app.ui;

/**
 * Gives the name under which new content is added.
 */
public interface NameResolver {

	FileExtensionSource resolveName(String wanted);
}
