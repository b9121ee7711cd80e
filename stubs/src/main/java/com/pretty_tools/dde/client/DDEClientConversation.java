// Stand-in for JDDE's DDEClientConversation (Windows DDE), not the real JDDE: it talks to the Excel stand-in, topic
// "...\[Book.xlsx]Sheet", items as R1C1 ranges, text as tab-separated cells and CR LF-ended rows (see README, Stand-ins).
package com.pretty_tools.dde.client;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.pretty_tools.dde.ClipboardFormat;

import excel.ClassFactory;
import excel.Range;
import excel._Worksheet;

public class DDEClientConversation {
	private _Worksheet sheet;

	public void setTextFormat(ClipboardFormat format) {
	}

	public void setTimeout(int milliseconds) {
	}

	public void connect(String service, String topic) {
		int i = topic.indexOf('['), j = topic.indexOf(']');
		if (!"Excel".equals(service) || i < 0 || j < i)
			throw new IllegalArgumentException("No DDE server for " + service + "|" + topic);
		sheet = ClassFactory.getActiveObject(topic.substring(i + 1, j)).getWorksheets().getItem(topic.substring(j + 1));
	}

	public String request(String item) {
		Range r = sheet.getRange(item, null);
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= r.getRows().getCount(); i++) {
			for (int j = 1; j <= r.getColumns().getCount(); j++) {
				Object v = r.getItem(i, j).getValue(10);
				text.append(j > 1 ? "\t" : "").append(v == null ? "" : v instanceof Date ? new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(v)
						: v instanceof Double ? BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString() : v);
			}
			text.append("\r\n");
		}
		return text.toString();
	}

	public void poke(String item, String data) {
		Range r = sheet.getRange(item, null);
		String[] rows = data.split("\r?\n");
		for (int i = 0; i < rows.length; i++) {
			String[] cells = rows[i].split("\t", -1);
			for (int j = 0; j < cells.length; j++)
				r.getItem(i + 1, j + 1).setValue2(cells[j]);
		}
	}

	public void disconnect() {
		sheet = null;
	}
}
