// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
// The data file is the system property blpapi.data, else bloomberg.txt in the working directory (the program folder).
// Its lines, separated by '|':
//   security|description                       one instrument, found by //blp/instruments instrumentListRequest
//   security|field|yyyy-MM-dd|value            one day of history, answered to //blp/refdata HistoricalDataRequest
package com.bloomberglp.blpapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class Session {
	private final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<>();
	private List<String[]> data;

	public Session(SessionOptions options) {
	}

	/** false when there is no data file: then there is nothing to answer from. */
	public boolean start() throws IOException, InterruptedException {
		Path file = Paths.get(System.getProperty("blpapi.data", "bloomberg.txt"));
		if (!Files.isRegularFile(file)) {
			return false;
		}
		data = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				data.add(line.split("\\|", -1));
			}
		}
		return true;
	}

	public boolean openService(String name) throws IOException, InterruptedException {
		return data != null && (name.equals("//blp/refdata") || name.equals("//blp/instruments"));
	}

	public Service getService(String name) {
		return new Service(name);
	}

	public CorrelationID sendRequest(Request request, CorrelationID id) throws IOException {
		List<Message> reply = new ArrayList<>();
		if (request.operation.equals("HistoricalDataRequest")) {
			String field = (String) request.getElement("fields").values.get(0);
			String from = dashed(request.getElement("startDate").value), to = dashed(request.getElement("endDate").value);
			Object max = request.getElement("maxDataPoints").value;
			for (Object security : request.getElement("securities").values) {
				Message msg = new Message("HistoricalDataResponse");
				Element secData = msg.add("securityData", null);
				secData.add("security", security);
				Element fieldData = secData.add("fieldData", null);
				data.stream().filter(r -> r.length == 4 && r[0].equals(security) && r[1].equals(field) && r[2].compareTo(from) >= 0 && r[2].compareTo(to) <= 0)
						.sorted((a, b) -> a[2].compareTo(b[2])).limit(max == null ? Long.MAX_VALUE : (Integer) max).forEach(r -> {
							Element day = new Element("fieldData", null);
							day.add("date", r[2]);
							day.add(field, r[3]);
							fieldData.values.add(day);
						});
				reply.add(msg);
			}
		}
		else if (request.operation.equals("instrumentListRequest")) {
			String query = String.valueOf(request.getElement("query").value).toLowerCase();
			Object max = request.getElement("maxResults").value;
			Message msg = new Message("InstrumentListResponse");
			Element results = msg.add("results", null);
			data.stream().filter(r -> r.length == 2 && (r[0] + " " + r[1]).toLowerCase().contains(query)).limit(max == null ? Long.MAX_VALUE : (Integer) max).forEach(r -> {
				Element result = new Element("results", null);
				result.add("security", r[0]);
				result.add("description", r[1]);
				results.values.add(result);
			});
			reply.add(msg);
		}
		events.add(new Event(Event.EventType.RESPONSE, reply));
		return id == null ? new CorrelationID() : id;
	}

	public Event nextEvent() throws InterruptedException {
		return events.take();
	}

	public void stop() throws InterruptedException {
	}

	/** yyyyMMdd as the request carries it, to the yyyy-MM-dd of the data file */
	private static String dashed(Object date) {
		String d = String.valueOf(date);
		return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
	}
}
