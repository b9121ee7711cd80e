package tornetia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Runs a program and returns what it printed. */
public class SystemProcessUtils {

	public static String exec(String[] cmdArray) throws SystemProcessException {
		try {
			Process process = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = process.getInputStream()) {
				in.transferTo(out);
			}
			int exit = process.waitFor();
			if (exit != 0) {
				throw new SystemProcessException(cmdArray[0] + " ended with " + exit + ": " + out, null);
			}
			return out.toString().trim();
		} catch (SystemProcessException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemProcessException(cmdArray[0] + " could not run", e);
		}
	}
}
