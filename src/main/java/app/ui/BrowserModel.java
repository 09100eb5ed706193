package app.ui;

/**
 * A web page shown in a browser window.
 */
public interface BrowserModel {
}
