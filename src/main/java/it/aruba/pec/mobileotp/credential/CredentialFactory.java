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
     * @param seed Seed of the credential
     * @param initialTime time step in milliseconds of a time-based credential
     * @param counter initial counter value
     * @param timed whether a counter-based credential is created
     * @param digits number of code digits
     * @return Credential with the specified parameters
     */
	public static Credential create(String name, byte[] seed, long counter, boolean timed, int digits, int initialTime)
    {
		// The counter argument is used only for timed credentials. Untimed ones always get counter
		// -1.
		return timed ? new TimedCredential(name, seed, counter, digits) : new UntimedCredential(name, seed, digits, initialTime);
    }
	
	/**
	 * Validates an activation code
	 * 
	 * @param activationCode Activation code string
	 * @throws InvalidLengthException throws an exception if the string passed as argument isn't an activation code for OTP generation 
	 * @throws InvalidChecksumException throws an exception if the string passed as argument hasn't a right valid luhn check
	 */
	public static void validate(String activationCode) throws InvalidLengthException, InvalidChecksumException
	{
		// A valid code has exactly 18 characters and starts with 8, 9, 3 or 2. Anything else
		// counts as a length error, even when the length is correct. A null code throws
		// NullPointerException.
		if ((activationCode.length() != 18) || ((activationCode.charAt(0) != '8') && (activationCode.charAt(0) != '9') && (activationCode.charAt(0) != '3') && (activationCode.charAt(0) != '2')))
    		throw new InvalidLengthException();
    	if (!isLuhnValid(activationCode))
    		throw new InvalidChecksumException();    
	}
	
	/**
	 * Standard Luhn check over the digits from the right. A non-digit character fails the check.
	 */
	private static boolean isLuhnValid(String activationCode)
	{
		int sum = 0;
		int len = activationCode.length();
		
		for (int i = 0; i < len; i++)
		{
			int value = Character.digit(activationCode.charAt(len - i - 1), 10);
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
