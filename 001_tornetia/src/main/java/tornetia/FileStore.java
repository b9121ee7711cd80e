package tornetia;

import java.io.File;

/* 
* A file together with the name shown for it
*/

public class FileStore {
	public File file;
	public KeyValuePair fileName;

	public FileStore(File file, KeyValuePair fileName) {
		this.file = file;
		this.fileName = fileName;
	}

	/**
	 * Lists display the stored name, so fileName must not be null.
	 */
	@Override
	public String toString() {
		return fileName.value;
	}
}
