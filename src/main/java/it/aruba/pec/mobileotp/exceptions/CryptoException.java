package it.aruba.pec.mobileotp.exceptions;

/**
 * Thrown when a token row cannot be read or its id cannot be found.
 */
public class CryptoException extends Exception {
    public CryptoException() {
        super("Token storage failed.");
    }
}
