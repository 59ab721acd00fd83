package it.aruba.pec.mobileotp.exceptions;

/**
 * Thrown when an activation code is not 18 characters or starts with a wrong digit.
 */
public class InvalidLengthException extends Exception {
    public InvalidLengthException() {
        super("Activation code has a wrong length or prefix.");
    }
}
