package app.ui;

public class BufferAccessException extends Exception {

    public BufferAccessException() {
        super();
    }
}
