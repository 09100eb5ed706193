package app.ui;

/**
 * The items a drop or paste gathers from the nodes it is given.
 */
public interface TransferRequest {
}
