package app.ui;

/**
 * Takes the entries an index visit finds.
 */
public interface EntrySink {

	void accept(JournalEntry entry);
}
