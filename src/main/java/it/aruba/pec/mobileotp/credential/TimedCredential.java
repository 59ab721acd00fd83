package it.aruba.pec.mobileotp.credential;

/**
 * Represents a time-based credential. Contains data necessary for the credential to generate codes.
 *
 */
public class TimedCredential extends Credential
{
	/**
	 * Generates a credential with the specified name, secret value, expiry timer and counter.  Note that the secret value
     * is stored in an encoded format and can only be accessed via method.
     * 
     * @param name Name of the credential
     * @param secret Secret of the credential
     * @param timer initial expiry value
     * @param counter initial counter value
     */
	public TimedCredential(String name, byte[] secret, long timer, int counter)
	{
		// A timed credential is always type 0 and starts from the given timer as its expiry.
		super(name, secret, timer, counter, 0);
	}
}
