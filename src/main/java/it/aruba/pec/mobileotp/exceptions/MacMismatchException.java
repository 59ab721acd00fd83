package it.aruba.pec.mobileotp.exceptions;

/**
 * Thrown when a stored token does not match its MAC.
 */
public class MacMismatchException extends Exception {
    public MacMismatchException() {
        super("Token MAC mismatch.");
    }
}
