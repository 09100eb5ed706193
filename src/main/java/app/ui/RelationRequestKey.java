package app.ui;

/**
 * Who a relation request is from and what it is for: two requests with the same key are one.
 */
public class RelationRequestKey {

	private final String key;

	public RelationRequestKey(RelationRequest request) {
		this.key = request.getUser() + "/" + request.getTarget();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RelationRequestKey && ((RelationRequestKey) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
