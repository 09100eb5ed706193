package app.ui;

public class BufferStateException extends Exception {

    public BufferStateException() {
        super();
    }
}
