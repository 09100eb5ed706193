/*
 * A Property restricted to a list of options, selected by index; convertValue maps any value not
 * in the list to the first option.
 */
package app.ui;

import java.util.List;

/**
 * A property with a list of options to choose from
 * 
 */
public abstract class ListProperty extends Property {
    private List options;

    public ListProperty(String name, int flags, List options) {
        super(name, flags);
        this.options = options;
        Object value = getValue();
        // The default value set by Property's init is appended to the options when absent, so
        // getSelectedIndex finds it; this changes the caller's list.
        if (!options.contains(value)) {
            options.add(value);
        }
    }

    public String[] getOptionLabels() {
        String[] options = new String[this.options.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = this.options.get(i).toString();
        }
        return options;
    }

    public int getSelectedIndex() {
        return options.indexOf(getValue());
    }

    public void setSelectedIndex(int i) throws ActionException {
        setValue(options.get(i));
    }

    protected Object convertValue(Object value) {
        if (!options.contains(value)) {
            value = options.get(0);
        }
        return value;
    }

}
