package tornetia;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Request;
import com.bloomberglp.blpapi.Service;
import com.bloomberglp.blpapi.Session;
import com.bloomberglp.blpapi.SessionOptions;

import java.io.IOException;
import java.util.StringJoiner;

public class BBThread extends Thread {

	private String security;
	private String field;
	private String startDate;
	private String endDate;
	private String ticker;
	private boolean useWebService;
	private StringJoiner history = new StringJoiner("%|!");

	public BBThread(String security, String field, String startDate, String endDate, String ticker,
			boolean useWebService) {
		this.security = security;
		this.startDate = startDate;
		this.endDate = endDate;
		this.field = field;
		this.ticker = ticker;
		this.useWebService = useWebService;
	}

	@Override
	public void run() {
		try {

			String hostName = "localhost";

			SessionOptions sessionOptions = new SessionOptions();

			sessionOptions.setServerHost(hostName);
			sessionOptions.setServerPort(8194);
			System.out.println("Connecting to " + hostName + ":8194");
			Session session = new Session(sessionOptions);
			if (!session.start()) {
				System.err.println("Failed to start session.");
				return;
			}
			if (!session.openService("//blp/refdata")) {
				System.err.println("Failed to open //blp/refdata");
				return;
			}
			Service refDataService = session.getService("//blp/refdata");
			Request request = refDataService.createRequest("HistoricalDataRequest");

			Element securities = request.getElement("securities");
			securities.appendValue(security);
			Element fields = request.getElement("fields");
			fields.appendValue(field);

			request.set("periodicityAdjustment", "ACTUAL");
			request.set("periodicitySelection", "DAILY");
			request.set("startDate", startDate);
			request.set("endDate", endDate);
			request.set("maxDataPoints", 100000);
			request.set("returnEids", true);

			session.sendRequest(request, null);
			Event evt;
			while (true) {
				evt = session.nextEvent();
				MessageIterator msgIter = evt.messageIterator();
				while (msgIter.hasNext()) {
					Message msg = msgIter.next();
					System.out.println("Start Bloomberg" + msg.messageType());
					if (msg.messageType().equals("HistoricalDataResponse")) {
						Element secData = msg.getElement("securityData");
						secData.getElement("security");
						Element fieldDataArray = secData.getElement("fieldData");
						fieldDataArray.elementIterator();

						int countTotalElements = fieldDataArray.numValues();
						System.out.println("Start Bloomberg count" + countTotalElements);

						for (int i = 0; i <= countTotalElements - 1; i++) {

							Element fieldData = fieldDataArray.getValueAsElement(i);
							StringJoiner date_value = new StringJoiner("!|%");
							date_value.add(fieldData.getElementAsDate("date").toString());
							date_value.add(String.valueOf(fieldData.getElementAsFloat64(field)));

							history.add(date_value.toString());

						}
						System.out.println("Start Bloomberg History" + history.toString());

					}
				}
				System.out.println("Start Bloomberg Event" + evt.eventType());
				if (evt.eventType() == Event.EventType.RESPONSE) {
					System.out.println("Start Bloomberg Stopping");

					break; // Response completely received, so we could exit
				}
			}
			session.stop();
			System.out.println("Start Bloomberg Stopped");

			if (history.length() > 0) {
				if (useWebService) {
					String splitter = "+|@";
					WebServiceAPI.opISQ("tempprice", ticker + splitter + history.toString(), WebServiceAPI.loginToken());
					try {
						Thread.sleep(500);
					} catch (Exception ie) {
					}
				} else {
					SQLiteAPI.insertSQLiteForCS(ticker, history.toString(), "yyyy-MM-dd");
				}
				WebServiceAPI.temptable = true;
			}
			System.out.println("Start Bloomberg Completed");

		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

}
