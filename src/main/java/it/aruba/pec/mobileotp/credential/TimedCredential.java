package it.aruba.pec.mobileotp.credential;

/**
 * Represents a counter-based (HOTP) credential. Contains data necessary for the credential to
 * generate codes.
 *
 */
public class TimedCredential extends Credential
{
	/**
	 * Generates a credential with the specified name, seed, counter and digits.  Note that the seed
     * is stored in an encoded format and can only be accessed via method.
     * 
     * @param name Name of the credential
     * @param seed Seed of the credential
     * @param counter initial counter value
     * @param digits number of code digits
     */
	public TimedCredential(String name, byte[] seed, long counter, int digits)
	{
		// A timed credential always has initial time 0 and starts from the given counter.
		super(name, seed, counter, digits, 0);
	}
}
