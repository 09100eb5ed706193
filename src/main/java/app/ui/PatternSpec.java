/*
 * Filter data provider that also exposes its pattern and regex flag.
 */
package app.ui;

public interface PatternSpec extends FilterDataProvider
{
    public String getPattern();
    public boolean isRegex();
}
