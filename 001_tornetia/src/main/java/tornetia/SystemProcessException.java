package tornetia;

/** A program that SystemProcessUtils ran could not start or ended with an error. */
public class SystemProcessException extends Exception {

	public SystemProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
