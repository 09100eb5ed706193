package app.ui;

/**
 * Base class for properties which can only take on a set of options
 * 
 */
public abstract class OptionsProperty extends Property {
    private String[] options;

    public OptionsProperty(String name, int flags) {
        super(name, flags);
    }

    public String[] getOptions() {
        // Returns the stored array itself, so callers share it.
        return options;
    }
}
