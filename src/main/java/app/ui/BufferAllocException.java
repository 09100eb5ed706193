package app.ui;

public class BufferAllocException extends Exception {

    public BufferAllocException() {
        super();
    }
}
