package tornetia;

import java.io.StringReader;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

/** The Morningstar series of one feed, keys and column (limsr), from the feed's ts page; its rows are stored as BBThread stores its own. */
public class MSThread extends Thread {

	private static String filesDir = CommonMethods.getCurr() + "/files/";
	private String feed;
	private String keys;
	private String column;
	private String startDate;
	private String endDate;
	private String tableName;
	private boolean publishMode;

	public MSThread(String feed, String keys, String column, String startDate, String endDate, String tableName, boolean publishMode) {
		this.feed = feed;
		this.keys = keys;
		this.column = column;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tableName = tableName;
		this.publishMode = publishMode;
	}

	@Override
	public void run() {
		String url = "https://mp.morningstarcommodity.com/lds/feeds/" + feed + "/ts?" + keys + "&cols=" + column + "&fromDateTime=" + startDate + "&toDateTime=" + endDate;
		String reply = WebServiceAPI.opMsp(url, CommonMethods.readFile(filesDir + "morningstar"));
		StringJoiner rows = new StringJoiner("%|!");
		try {
			JsonArray days = Json.createReader(new StringReader(reply)).readArray();
			for (int i = 0; i < days.size(); i++) {
				JsonObject day = days.getJsonObject(i);
				if (day.containsKey(column)) {
					rows.add(day.getString("Date").substring(0, 10) + "!|%" + day.get(column));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rows = new StringJoiner("%|!");
		}
		if (rows.length() > 0) {
			if (publishMode) {
				WebServiceAPI.opISQ("tempprice", tableName + "+|@" + rows, WebServiceAPI.loginToken());
			} else {
				SQLiteAPI.insertSQLiteForCS(tableName, rows.toString(), "yyyy-MM-dd");
			}
			WebServiceAPI.temptable = true;
		}
	}
}
