package app.ui;

/**
 * One part of what a group is joined with: the service address, the group's code, or the secret
 * of an invitation.
 */
public class GroupToken {

	private final String value;

	public GroupToken(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The builder of the request to the service the token leads to. */
	public RequestBuilder getRequestBuilder() {
		return new RequestBuilder();
	}

	@Override
	public String toString() {
		return value;
	}
}
