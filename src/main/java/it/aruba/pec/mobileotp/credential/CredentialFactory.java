package it.aruba.pec.mobileotp.credential;

import it.aruba.pec.mobileotp.exceptions.InvalidChecksumException;
import it.aruba.pec.mobileotp.exceptions.InvalidLengthException;

/**
 * Factory class that creates credentials
 *
 */
public class CredentialFactory
{
	/**
     * Creates a credential from the specified parameters.
     * 
     * @param name Name of the credential
     * @param secret Secret of the credential
     * @param type type of the credential
     * @param expiry initial expiry value
     * @param counter initial counter value
     * @param timed whether a time-based credential is created
     * @return Credential with the specified parameters
     */
	public static Credential create(String name, byte[] secret, long expiry, boolean timed, int counter, int type)
    {
		// The expiry argument is used only for timed credentials. Untimed ones always get expiry
		// -1.
		return timed ? new TimedCredential(name, secret, expiry, counter) : new UntimedCredential(name, secret, counter, type);
    }
	
	/**
	 * Validates UserName OTP token
	 * 
	 * @param userName User name string
	 * @throws InvalidLengthException throws an exception if the string passed as argument isn't a username for OTP generation 
	 * @throws InvalidChecksumException throws an exception if the string passed as argument hasn't a right valid luhn check
	 */
	public static void validate(String userName) throws InvalidLengthException, InvalidChecksumException
	{
		// A valid username has exactly 18 characters and starts with 8, 9, 3 or 2. Anything else
		// counts as a length error, even when the length is correct. A null name throws
		// NullPointerException.
		if ((userName.length() != 18) || ((userName.charAt(0) != '8') && (userName.charAt(0) != '9') && (userName.charAt(0) != '3') && (userName.charAt(0) != '2')))
    		throw new InvalidLengthException();
    	if (!isLuhnValid(userName))
    		throw new InvalidChecksumException();    
	}
	
	/**
	 * Standard Luhn check over the digits from the right. A non-digit character fails the check.
	 */
	private static boolean isLuhnValid(String userName)
	{
		int sum = 0;
		int len = userName.length();
		
		for (int i = 0; i < len; i++)
		{
			int value = Character.digit(userName.charAt(len - i - 1), 10);
			if (value < 0)
				return false;
			
			// Every second digit from the right is doubled, and results over 9 drop by 9. For
			// example, 7 becomes 14, then 5.
			value = ((i % 2) == 1) ? (value * 2) : value;
			value = (value > 9) ? value - 9 : value;
			sum += value;
		}
		
		return (sum % 10) == 0;
	}
}
