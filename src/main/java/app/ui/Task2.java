package app.ui;

/**
 * Work run for a dialog: once it ends, its callbacks end the progress, enable the dialog's OK
 * button again and close the dialog or show the error in it.
 */
class Task2 {

	final DialogBase dialog;

	Task2(DialogBase dialog) {
		this.dialog = dialog;
	}
}
