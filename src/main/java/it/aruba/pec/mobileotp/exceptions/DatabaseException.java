package it.aruba.pec.mobileotp.exceptions;

/**
 * Thrown when the database refuses to store a token.
 */
public class DatabaseException extends Exception {
    public DatabaseException() {
        super("Token insert failed.");
    }
}
