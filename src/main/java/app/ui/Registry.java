package app.ui;

/**
 * Keeps string ids with an int reference each; EntryCollector2 lists them from the highest
 * reference down.
 */
interface Registry {
}
