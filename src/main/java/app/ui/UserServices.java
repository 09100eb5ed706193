package app.ui;

import java.io.IOException;

import storage.service.StorageFault;

/**
 * Invitations of other users, sent by the logged-in one.
 */
public class UserServices {

	private final CoreContext context;

	public UserServices(CoreContext context) {
		this.context = context;
	}

	/**
	 * Invites the recipient to the item whose id the token holds (a group or a folder); the secret
	 * goes along as the message.
	 */
	public void invite(RequestBuilder utility, InviteRecipient recipient, OwnerInfo owner, String password, String token,
			String secret) throws IOException, UnsupportedFormatException, OverQuotaException {
		long target;
		try {
			target = Long.parseLong(token);
		} catch (NumberFormatException e) {
			throw new UnsupportedFormatException("not an item: " + token, e);
		}
		ServiceConnection c = context.getConnection();
		try {
			c.getService().invite(c.getUser(), recipient.getName(), target, secret);
		} catch (StorageFault fault) {
			if (fault.getKind() == StorageFault.Kind.QUOTA) {
				throw new OverQuotaException(fault.getMessage(), fault);
			}
			throw new IOException(fault.getMessage(), fault);
		}
	}
}
