package app.ui;

/**
 * Access to a root node and the keys it holds.
 */
public interface Catalog extends NodeService {

	/**
	 * Gets the root.
	 *
	 * @return the root
	 * @throws MissingConfigException
	 *             the missing config exception
	 * @throws NodeLoadException
	 *             if the root could not be loaded
	 */
	public SignatureMarker getRoot() throws MissingConfigException, NodeLoadException;
	
	/**
	 * Contains key.
	 *
	 * @param key
	 *            the key
	 * @return true, if successful
	 */
	public boolean containsKey(FolderRef key);
	public boolean accepts(FilePath path);
	/**
	 * Removes the key.
	 *
	 * @param key
	 *            the key
	 */
	public void removeKey(FolderRef key);

	/**
	 * Checks if is present.
	 *
	 * @param key
	 *            the key
	 * @return true, if is present
	 */
	public boolean isPresent(FolderRef key);

	SignatureMarker readRoot() throws MissingConfigException, NodeLoadException, InvalidStateException;
	SignatureMarker readLatest() throws MissingConfigException, NodeLoadException, InvalidStateException;
}
