/*
 * Checked exception thrown when filter configuration data cannot become a filter.
 */
package app.ui;

public class FilterException extends Exception
{
    public FilterException()
    {
    }

    public FilterException(String message)
    {
        super(message);
    }
}
