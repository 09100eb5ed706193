/*
 * Listener that receives a registration value as a long.
 */
package app.ui;

public interface RegistrationListener extends Listener {
	void setRegistration(long registration);
}
