package it.aruba.pec.mobileotp.credential;

/**
 * Represents a credential that is not time-based. Contains data necessary for the credential to 
 * generate codes.
 *
 */
public class UntimedCredential extends Credential
{
	/**
	 * Generates a credential with the specified name, secret value, counter.  Note that the secret value
     * is stored in an encoded format and can only be accessed via method.
     * 
     * @param name Name of the credential
     * @param secret Secret of the credential
     * @param type type of the credential
     * @param counter initial counter value
     */
	public UntimedCredential(String name, byte[] secret, int counter, int type)
	{
		// -1 marks an untimed credential as having no expiry.
		super(name, secret, -1, counter, type);
	}
}
