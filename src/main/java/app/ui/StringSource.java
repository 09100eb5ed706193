/*
 * Supplies a single string on demand through getString.
 */
package app.ui;

public interface StringSource
{
    String getString();
}
