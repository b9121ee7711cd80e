/*
 * Clears TorneTia.statusString only while it still shows the successful-read message for this
 * table, leaving any newer status untouched.
 */
package tornetia;

final class ReadStatusReset implements Runnable {

	  private final String tableName;
	 
	  ReadStatusReset(String tableName) {
		this.tableName = tableName;
	  }

	  @Override
	  public final void run() {
		if (TorneTia.statusString
				.equals(SQLiteAPI.getTranslate("Successfully read Table", TorneTia.lang) + " " + tableName)) {
			TorneTia.statusString = "";
		}
	  }
}
