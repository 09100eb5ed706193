/*
 * Declares setup calls for the product name, welcome state and users; add_user also declares
 * StateException and AccessException.
 */
package app.ui;

public interface ProductSetupApi {
    boolean set_product_name(String name) throws SessionException;

    boolean get_welcome_done();

    void set_welcome_done();

    int welcome_status() throws SessionException;

    void set_user(String name, String new_password) throws SessionException;

    int add_user(String name, String new_password) throws SessionException, StateException, AccessException;
}
