package app.ui;

/**
 * The segment has reached its size; the record goes into a new one.
 */
public class FullSegmentException extends Exception {
}
