package tornetia;

/*
* An entry of a combo box or list: an id and the text shown for it
*/

public class Item {
	private String id;
	private String description;

	public Item(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return description;
	}
}
