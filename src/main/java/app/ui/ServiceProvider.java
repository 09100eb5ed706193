/*
 * Looks up a service object by the class requested; AppServices answers null for classes it does
 * not list.
 */
package app.ui;

public interface ServiceProvider {
	Object getService(Class clazz);
}
