package app.ui;

/**
 * Steps in when an item at a path cannot be reached: it may offer another item in its place.
 */
public interface FallbackHandler {

	FileNode handle(FailureInfo failure) throws NodeMissingException;
}
