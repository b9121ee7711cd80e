package tornetia;

/** The Eikon history of one RIC and field (rhistory), asked of the vendor service's tsq mode "eikonhistory"; its rows are stored as BBThread stores its own. */
public class TRThread extends Thread {

	private String ric;
	private String field;
	private String startDate;
	private String endDate;
	private String tableName;
	private boolean publishMode;

	public TRThread(String ric, String field, String startDate, String endDate, String tableName, boolean publishMode) {
		this.ric = ric;
		this.field = field;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tableName = tableName;
		this.publishMode = publishMode;
	}

	@Override
	public void run() {
		synchronized (TRThread.class) {
			TorneTia.loadedrtr++;
		}
		try {
			String rows = CommonMethods.decode(WebServiceAPI.opTSQ(ric + "+|@" + field + "+|@" + startDate + "+|@" + endDate, "eikonhistory", WebServiceAPI.loginToken()));
			if (!rows.equals("")) {
				if (publishMode) {
					WebServiceAPI.opISQ("tempprice", tableName + "+|@" + rows, WebServiceAPI.loginToken());
				} else {
					SQLiteAPI.insertSQLiteForCS(tableName, rows, "yyyy-MM-dd");
				}
				WebServiceAPI.temptable = true;
			}
		} finally {
			synchronized (TRThread.class) {
				TorneTia.loadedrtr--;
			}
		}
	}
}
