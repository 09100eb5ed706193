package app.ui;

/**
 * What the client proves itself with when it signs in, besides the user's credentials.
 */
public class AuthToken {
}
