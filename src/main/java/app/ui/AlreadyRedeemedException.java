package app.ui;

/**
 * The code was already redeemed.
 */
public class AlreadyRedeemedException extends Exception {
	public AlreadyRedeemedException(String message) {
		super(message);
	}
}
