package it.aruba.pec.mobileotp.credential;

/**
 * Represents a time-based (TOTP) credential, which has no counter. Contains data necessary for
 * the credential to generate codes.
 *
 */
public class UntimedCredential extends Credential
{
	/**
	 * Generates a credential with the specified name, seed, digits.  Note that the seed
     * is stored in an encoded format and can only be accessed via method.
     * 
     * @param name Name of the credential
     * @param seed Seed of the credential
     * @param initialTime time step in milliseconds
     * @param digits number of code digits
     */
	public UntimedCredential(String name, byte[] seed, int digits, int initialTime)
	{
		// -1 marks an untimed credential as having no counter.
		super(name, seed, -1, digits, initialTime);
	}
}
