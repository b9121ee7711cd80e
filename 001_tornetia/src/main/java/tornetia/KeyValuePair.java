package tornetia;

/*
* A key (the full path) and the value shown for it
*/

public class KeyValuePair {
	public String key;
	public String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
