/*
 * Orders strings by their lower-cased forms, so "abc" and "ABC" compare as equal.
 */
package app.ui;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return first.toLowerCase().compareTo(second.toLowerCase());
    }
}
