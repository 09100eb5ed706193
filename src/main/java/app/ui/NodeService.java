package app.ui;

/**
 * A service over a tree of stored nodes (see Catalog).
 */
public interface NodeService {
}
