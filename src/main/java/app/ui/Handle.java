package app.ui;

/**
 * The actions of a data source, by their ids.
 */
public class Handle extends ActionIds {
}
