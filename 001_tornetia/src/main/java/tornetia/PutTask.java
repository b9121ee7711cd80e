package tornetia;

// Publishes one table to the web service: folder@|+table@|+field@|+{{"..."}}@|+flag, as tsq.jsp mode put
final class PutTask extends Thread {
	private final String query;

	PutTask(String query) {
		this.query = query;
	}

	@Override
	public final void run() {
		String table = query.split("\\@\\|\\+", -1)[1];
		String result = CommonMethods.decode(ExcelPost.opTSQ(query, "put", WebServiceAPI.loginToken()));
		if (result.equals("1")) {
			TorneTia.statusString = SQLiteAPI.getTranslate("Successfully published Table", TorneTia.lang) + " " + table;
		} else if (result.equals("0")) {
			TorneTia.statusString = SQLiteAPI.getTranslate("No changes versus previous version", TorneTia.lang);
		}
	}
}
