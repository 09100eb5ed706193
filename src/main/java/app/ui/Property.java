/*
 * Base class for editable properties: subclasses supply the default value, the conversion that
 * setValue applies and the storage that save uses. Setting flag bit 8 makes a property read-only,
 * and then setValue and save do nothing.
 */
package app.ui;

/**
 * A single editable property
 * 
 */
public abstract class Property {
    private int style;
    private String name, description;
    private Object value;
    private boolean skipNextSet = false;

    public Property(String name, int flags) {
        this.name = name;
        this.style = flags;
        // init runs inside the constructor, so a subclass's createDefaultValue runs before that
        // subclass's own fields are assigned.
        init();
    }

    protected void init() {
        value = createDefaultValue();
    }

    protected ActionException createSaveError(Exception e) {
        return new ActionException(Messages.getString("Error.Property.Save", name), e);
    }

    public Property(String name, String tooltip, int flags) {
        this(name, flags);
        description = tooltip;
    }

    public String getName() {
        return name;
    }

    public boolean hasDescription() {
        if (description != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getDescription() {
        return description;
    }

    public int getFlags() {
        return style;
    }


    public final boolean isEditable() {
        return (getFlags() & 8) == 0;
    }

    public Object getValue() {
        return value;
    }

    protected abstract Object createDefaultValue();

    protected abstract Object convertValue(Object value) throws ActionException;

    protected abstract void store(Object value) throws ActionException;

    public void setValue(Object value) throws ActionException {
        // A value equal to the current one, as judged by PathFormatter.equals, is ignored, so
        // convertValue runs only on a real change.
        if (isEditable() && !PathFormatter.equals(value, this.value)) {
            if (!isEditable()) {
                throw new ActionException(Messages.getString("Error.Property.0")); 
            }
            value = convertValue(value);
            // When skipNextSet is set, one converted value is dropped and the flag is cleared.
            if (!skipNextSet) {
                this.value = value;
            } else {
                skipNextSet = false;
            }
        }
    }

    public void save() throws ActionException {
        if (isEditable()) {
            store(value);
        }
    }
}
