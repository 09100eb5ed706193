package app.ui;

/**
 * What owns a shell whose visibility is followed.
 */
interface ShellHost {
}
