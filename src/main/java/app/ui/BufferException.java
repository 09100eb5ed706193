package app.ui;

public class BufferException extends Exception {

    public BufferException() {
        super();
    }
}
