package app.ui;

/**
 * Calls for product name, welcome state and users.
 */
public interface ProductSetupApi {
    boolean set_product_name(String name);

    boolean get_welcome_done();

    void set_welcome_done();

    int welcome_status();

    void set_user(String name, String new_password);

    int add_user(String name, String new_password);
}
