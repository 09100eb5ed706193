package app.ui;

/**
 * A view with a menu that is brought up to date each time it is shown.
 */
interface MenuOwner {
}
