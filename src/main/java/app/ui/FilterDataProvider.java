package app.ui;

public interface FilterDataProvider
{
    /**
     * Used to save filter lists, so it must return a fresh copy.
     */
    public FilterConfig toFilterData(); //always new filter data
}
