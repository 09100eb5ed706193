package app.ui;

public class BufferCreateException extends Exception {

    public BufferCreateException() {
        super();
    }
}
