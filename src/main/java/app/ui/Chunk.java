package app.ui;

/**
 * A piece of a stream as it is handed to its listeners (HeaderListener).
 */
public class Chunk {
}
