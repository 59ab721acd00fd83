package it.aruba.pec.mobileotp.exceptions;

/**
 * Thrown when an activation code fails the Luhn check.
 */
public class InvalidChecksumException extends Exception {
    public InvalidChecksumException() {
        super("Activation code fails the Luhn check.");
    }
}
