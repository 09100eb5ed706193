/*
 * A Property whose value must be a Calendar; the getters read its fields, with months zero-based
 * as in Calendar.MONTH.
 */
package app.ui;

import java.util.Calendar;

/**
 * A property with a date
 * 
 */
public abstract class DateProperty extends Property {

    public DateProperty(String name, int flags) {
        super(name, flags);
    }

    public int getYear() {
        return ((Calendar) getValue()).get(Calendar.YEAR);
    }

    public int getMonth() {
        return ((Calendar) getValue()).get(Calendar.MONTH);
    }

    public int getDay() {
        return ((Calendar) getValue()).get(Calendar.DAY_OF_MONTH);
    }

    public long getMillis() {
        return ((Calendar) getValue()).getTimeInMillis();
    }

    /**
     * clear() drops the old time, so the date lands at 00:00:00.000; the Calendar is changed in
     * place, which bypasses setValue.
     */
    public void setDate(int y, int m, int d) {
        ((Calendar) getValue()).clear();
        ((Calendar) getValue()).set(y, m, d);

    }
}
