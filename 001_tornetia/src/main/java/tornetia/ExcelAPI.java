/*
 * Runs data-series refreshes against a live Excel instance through com4j. uploadAllLocs searches
 * every sheet's formulas for a prefix and hands each matching cell to getSETrend. getSETrend reads
 * the cell's arguments and resolves its ranges with getStrToRange. It then lets insertTempSeries
 * start loader threads and swap each embedded data call for a generated temporary name. getSETrend
 * fetches the combined series from SQLite or the web service, deletes the temporary names, and
 * queues a SubscribeTable macro call in the static pendingMacroCalls; uploadAllLocs replays that
 * queue only after all sheets are scanned. Most other static methods wrap Application.Run calls to
 * workbook macros and retry until the call succeeds; they share the static TorneTia.app and
 * TorneTia.wkbk references, which callExcelMacro and deleteDeadNames reassign.
 */
package tornetia;

import com4j.Variant;

import excel.AddIn;
import excel.ClassFactory;
import excel.Name;
import excel.Names;
import excel.Range;
import excel.Sheets;
import excel.XlCellType;
import excel.XlFindLookIn;
import excel.XlLookAt;
import excel.XlReferenceStyle;
import excel.XlSearchDirection;
import excel.XlSearchOrder;
import excel._Application;
import excel._Workbook;
import excel._Worksheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances hold the progress text and error records of one scan, while the series bookkeeping and
 * the macro queue are static and therefore shared by every instance.
 */
public class ExcelAPI {

	/**
	 * Progress or error text for the user, overwritten at each stage of getSETrend and
	 * uploadAllLocs rather than accumulated.
	 */
	String statusMessage = "";
	/**
	 * Name of the sheet holding the latest match found by uploadAllLocs.
	 */
	private String sheetName = "";
	/**
	 * Collects the row-count error messages from getSETrend; entries are appended one after
	 * another with no separator between them.
	 */
	StringBuilder errorLog = new StringBuilder();
	/**
	 * Cleared at the start of each attempt and set in the catch blocks to a numbered prefix plus
	 * the exception text, "0." to "4." in uploadAllLocs and "11." in getSETrend, which tells which
	 * retry loop failed last.
	 */
	String lastError = "";

	/**
	 * uploadAllLocs joins every thread in this list before it replays the queued macro calls; the
	 * synchronized wrapper allows other threads to add to it while a scan runs.
	 */
	private List threads = Collections.synchronizedList(new ArrayList());
	/**
	 * Lower-cased temporary series names created by insertTempSeries; getSETrend deletes every
	 * name recorded here once its fetch is done.
	 */
	private static List tempNames = new ArrayList();

	/**
	 * Queue of pending macro calls, each a Vector of workbook name, macro name, target Range,
	 * values Variant and a boolean, in that order; getSETrend appends to it and uploadAllLocs
	 * drains it through callExcelMacro and then clears it.
	 */
	private static Vector pendingMacroCalls = new Vector();

	/**
	 * Refreshes one formula cell: ur must hold a getSETrend formula whose arguments are a one-row
	 * symbol range, a start date, an end date and an ordering flag. The result table is not
	 * written here but queued as a SubscribeTable call aimed at the cells starting three rows
	 * below ur.
	 */
	public void getSETrend(String wbName, Range ur) {
		// "@|+" joins the fields of a web request, "!|%" separates columns and "%|!" rows in
		// replies and in the series id list; the read patterns are the escaped forms of the write
		// separators, because String.split takes a regular expression in which | is an operator.
		String colSep = "@|+";
		String colSepPatForRead = "\\!\\|\\%";
		String colSepPatForRead2 = "\\%\\|\\!";
		String colSepForWrite = "!|%";
		String rowSepForWrite = "%|!";

		boolean internal = false;
		String start = null, end = null, seriesIds = null, ql = null;
		boolean done = false;
		Range rhisrange = null;
		boolean hasError = false;
		Range rng = null;
		_Worksheet rngwks = null;
		String errorAddress = "", errorSheet = "";
		List rhisUIDs = new ArrayList();
		// Counts failed attempts; each failure sleeps flag*500 ms, so the waits are 500, 1000,
		// 1500 and 2000 ms before the loop gives up.
		int flag = 0;

		// up to four attempts, waiting longer after each failure
		while (done == false && flag <= 3) {
			try {
				lastError = "";

				// The formula's worksheet is kept so that Today() expressions can be evaluated in
				// its context below.
				rngwks = ur.getParent().queryInterface(_Worksheet.class);

				String tempFormula = ur.getFormula().toString();
				tempFormula = CommonMethods.stripFormula(tempFormula, "getSETrend");
				String[] argumentsArray;

				// Commas win: if any comma is present the arguments are split on commas, otherwise
				// on semicolons, the list separator of locales that use a decimal comma. The -1
				// limit keeps trailing empty arguments, so argument positions stay fixed.
				if (tempFormula.contains(",")) {
					argumentsArray = tempFormula.split(",", -1);
				} else {
					argumentsArray = tempFormula.split(";", -1);
				}

				errorSheet = ur.getParent().queryInterface(_Worksheet.class).getName();
				errorAddress = ur.getAddress(true, true, XlReferenceStyle.xlA1, false, "");

				System.out.println("address=" + errorSheet + "!" + errorAddress);

				statusMessage = ": " + SQLiteAPI.getTranslate("Processing Worksheet", TorneTia.lang) + " "
						+ errorSheet + " Cells " + errorAddress;

				rng = ExcelAPI.getStrToRange(wbName, argumentsArray[0], ur);
				// Only a one-row symbol range is accepted; each of its columns holds one symbol
				// formula and becomes one column of the result.
				if (rng.getRows().getCount() == 1) {
					// getDates start
					if (argumentsArray[1].indexOf("/") == -1 && argumentsArray[1].indexOf("-") == -1
							&& argumentsArray[1].indexOf("Today") == -1) {
						rhisrange = ExcelAPI.getStrToRange(wbName, argumentsArray[1], ur);
						start = TorneTia.app.getWorksheetFunction().text(rhisrange.getValue2(), "dd-MMM-yyyy");
						// fall back to the "e" year code when the locale does not understand yyyy
						if (start.contains("yyyy")) {
							start = TorneTia.app.getWorksheetFunction().text(rhisrange.getValue2(), "dd-MMM-e");
						}
					} else {
						if (argumentsArray[1].indexOf("Today()") != -1) {
							start = TorneTia.app.getWorksheetFunction().text(rngwks.evaluate(argumentsArray[1], 0),
									"dd-MMM-yyyy");
							if (start.contains("yyyy")) {
								start = TorneTia.app.getWorksheetFunction().text(rngwks.evaluate(argumentsArray[1], 0),
										"dd-MMM-e");
							}
						} else {
							start = argumentsArray[1].replace("\"", "");
						}
					}
					// The end date follows the same three cases as the start date.
					if (argumentsArray[2].indexOf("/") == -1 && argumentsArray[2].indexOf("-") == -1
							&& argumentsArray[2].indexOf("Today") == -1) {
						rhisrange = ExcelAPI.getStrToRange(wbName, argumentsArray[2], ur);
						end = TorneTia.app.getWorksheetFunction().text(rhisrange.getValue2(), "dd-MMM-yyyy");
						if (end.contains("yyyy")) {
							end = TorneTia.app.getWorksheetFunction().text(rhisrange.getValue2(), "dd-MMM-e");
						}
					} else {
						if (argumentsArray[2].indexOf("Today()") != -1) {
							end = TorneTia.app.getWorksheetFunction().text(rngwks.evaluate(argumentsArray[2], 0),
									"dd-MMM-yyyy");
							if (end.contains("yyyy")) {
								end = TorneTia.app.getWorksheetFunction().text(rngwks.evaluate(argumentsArray[2], 0),
										"dd-MMM-e");
							}

						} else {
							end = argumentsArray[2].replace("\"", "");
						}
					}
					// Compared with the exact text "TRUE" later: TRUE sorts local results by
					// price_date descending and anything else ascending, while web requests
					// receive it upper-cased.
					ql = argumentsArray[3];
					StringJoiner seriesIDList = new StringJoiner(colSepForWrite);
					int symbolCount = rng.getColumns().getCount();
					String equation;

					// The choice between local and web lookup is made once, from the first symbol
					// cell only, and then applies to every column.
					if (0 <= symbolCount - 1) {
						equation = rng.getResize(1, 1).getOffset(0, 0).getValue(String.class).toString();
						equation = WebServiceOps.parseFormulaToEquation(equation);
						internal = checkInternalRequired(equation);
					}

					// Each column's equation is rewritten by insertTempSeries, which replaces
					// every embedded data call with a temporary series name after its loader
					// threads finish; the rewritten equations, joined with "!|%", form seriesIds.
					for (int symbolIndex = 0; symbolIndex <= symbolCount - 1; symbolIndex++) {
						equation = rng.getResize(1, 1).getOffset(0, symbolIndex).getValue(String.class).toString();
						equation = WebServiceOps.parseFormulaToEquation(equation);
						String seriesid = ExcelAPI.insertTempSeries(equation, start, end, internal);
						seriesIDList.add(seriesid);
						rhisUIDs.add(seriesid);
					}
					seriesIds = seriesIDList.toString();
				} else {
					hasError = true;
					statusMessage = SQLiteAPI.getTranslate("Error found in", TorneTia.lang) + " " + errorSheet + "!"
							+ errorAddress + "; " + SQLiteAPI.getTranslate("Number of rows for Symbols", TorneTia.lang)
							+ "("
							+ rng.getAddress(true, true, XlReferenceStyle.xlA1, false, "") + ")="
							+ rng.getRows().getCount() + " must be 1.";
					errorLog.append(statusMessage);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					done = true;
					return;
				}
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
				// An exception without a message ends the attempts at once with an error, so
				// nothing is fetched; the com4j parse-display-name failure ends the whole process;
				// any other failure counts as one attempt.
				if (err.getMessage() == null) {
					statusMessage = SQLiteAPI.getTranslate("Error found in", TorneTia.lang) + " " + errorSheet + "!"
							+ errorAddress + "; " + SQLiteAPI.getTranslate("Null calues found", TorneTia.lang);
					hasError = true;
					done = true;
				} else {
					if (err.getMessage().toString()
							.equals("com4j.ComException: 800401e4 Failed to MkParseDisplayname : Invalid syntax : .\\com4j.cpp:217")) {
						statusMessage = SQLiteAPI.getTranslate("Error...fail to parse file", TorneTia.lang);
						System.exit(0);
					}
					flag++;
					// hasError becomes true only after the fourth failure, and a later successful
					// attempt leaves it false.
					hasError = flag > 3;
					try {
						Thread.sleep(flag * 500);
					} catch (Exception e) {
					}
				}

			}
		}

		if (hasError == false) {
			WebServiceOps.getOpFunctionList("Curve" + colSep + "Date" + colSep + "Math" + colSep + "Trigonometric");

			String reply;
			System.out.println("internal=" + internal);
			if (internal == true) {
				// The local path builds one SQL query over all temporary series ids and both dates
				// with complexNest and reads it from SQLite.
				String query = SQLiteAPI.complexNest((String[]) rhisUIDs.toArray(new String[rhisUIDs.size()]), start, end, "");

				if (ql.equals("TRUE")) {
					reply = SQLiteAPI.selectSQLiteForCS(query + " order by price_date desc", true);
				} else {
					reply = SQLiteAPI.selectSQLiteForCS(query + " order by price_date", true);
				}

			} else {
				// The web request joins ids, dates and flag with "@|+", e.g. ids +
				// "@|+05-Mar-2021@|+31-Dec-2021@|+TRUE".
				String wshtmlstream = seriesIds + colSep + start + colSep + end + colSep + String.valueOf(ql).toUpperCase();

				System.out.println(wshtmlstream);

				reply = WebServiceOps.getOpSeriesTable(wshtmlstream, false, true);

				System.out.println("reply=" + reply);
			}
			// a leading row separator means the reply has no header row
			boolean bol_Headline = false;
			// Replies shorter than three characters are treated as empty, which later yields a
			// single 1x1 cell.
			if (reply.length() < 3) {
				reply = "";
			} else {
				if (reply.substring(0, 3).equals("%|!")) {
					reply = reply.substring(3, reply.length());
					bol_Headline = true;
				}
			}

			// Cleanup happens before writing: every name in tempNames is deleted from the store
			// that was queried, SQLite for local lookups, otherwise the web service with a fresh
			// login token per name.
			int forLimit = tempNames.size() - 1;
			for (int kint = 0; kint <= forLimit; kint++) {
				if (internal == true) {
					SQLiteAPI.deleteSQLiteForCS(tempNames.get(kint).toString());
				} else {
					String stmp = WebServiceAPI.loginToken();
					WebServiceAPI.opISQ("deletetempprice", tempNames.get(kint).toString(), stmp);
				}
			}
			WebServiceAPI.temptable = false;
			// Dimensions come from separator counts: rowCount is the number of row separators plus
			// one, columnCount is the number of column separators divided by rowCount, plus one.
			// For d1!|%5%|!d2!|%6 there is one row separator and two column separators, so 2 rows
			// and 2/2+1 = 2 columns; the integer division assumes every row has the same width.
			int rowCount = getOccuranceNumber(reply, rowSepForWrite) + 1;
			int columnCount = getOccuranceNumber(reply, colSepForWrite) / rowCount + 1;
			boolean queued = false;
			// This loop has no attempt limit: it retries every 500 ms until the call is queued,
			// and only the com4j parse failure ends it by ending the process.
			while (queued == false) {
				try {
					lastError = "";
					StringJoiner validMatrix = new StringJoiner("!|%");
					// When the source sent no header, one is built: Price_Date, then c0, c1 and so
					// on for the remaining columns. For example, columnCount 3 gives
					// Price_Date!|%c0!|%c1, which is prepended as the first row.
					if (bol_Headline) {
						validMatrix.add("Price_Date");
						for (int lint = 1; lint <= columnCount - 1; lint++) {
							validMatrix.add("c" + (lint - 1));
						}
						reply = validMatrix + rowSepForWrite + reply;
					}

					// The target block has the reply's size and starts three rows below the
					// formula cell in the same column.
					Range rng1 = ur.getResize(rowCount, columnCount).getOffset(3, 0);

					System.out.println(rng1.getAddress(true, true, XlReferenceStyle.xlA1, false, ""));

					// Midnight time parts are dropped so that date cells read as plain dates.
					reply = reply.replace(" 00:00:00", "");
					// Rows are split first and then each row into its cells, giving an Object
					// array of String arrays that the Variant carries as the table.
					String[] arr = reply.split(colSepPatForRead2, -1);

					ArrayList alist = new ArrayList();
					for (String rowcopy : arr) {
						alist.add(rowcopy.split(colSepPatForRead, -1));
					}
					Object[] tempdatearr = alist.toArray();
					System.out.println(Arrays.deepToString(tempdatearr));

					// Writing is deferred: the call is queued with the table as its values
					// argument and false as its flag, and uploadAllLocs runs it after every cell
					// has been processed.
					Variant values = Variant.getMissing();
					values.set(tempdatearr);
					Vector call = new Vector();
					call.add(wbName);
					call.add("SubscribeTable");
					call.add(rng1);
					call.add(values);
					call.add(false);
					pendingMacroCalls.addElement(call);
					queued = true;
				} catch (Exception err) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					lastError = "11." + err.getLocalizedMessage();
					err.printStackTrace();
					if (err.getMessage().toString()
							.equals("com4j.ComException: 800401e4 Failed to MkParseDisplayname : Invalid syntax : .\\com4j.cpp:217")) {
						statusMessage = SQLiteAPI.getTranslate("Error...fail to parse file", TorneTia.lang);
						System.exit(0);
					}
				}
			}
		}
	}

	/**
	 * Rewrites an equation so that each bdh, rhistory, qseries, wss, limsr and shareexcel call is
	 * replaced by a generated temporary name. It starts one loader thread per call, or one per
	 * date chunk for qseries, and joins all of them before returning. Each pattern captures
	 * everything between the opening parenthesis and the first closing one, so arguments cannot
	 * contain ")". The matchers scan the original text, so replacing calls in equation does not
	 * disturb the search.
	 */
	public static String insertTempSeries(String equation, String start, String end, boolean internal) {
		Matcher mf = Pattern.compile("bdh\\(([^)]+)\\)").matcher(equation);
		Matcher mq = Pattern.compile("rhistory\\(([^)]+)\\)").matcher(equation);
		Matcher mql = Pattern.compile("qseries\\(([^)]+)\\)").matcher(equation);
		Matcher mw = Pattern.compile("wss\\(([^)]+)\\)").matcher(equation);
		Matcher mm = Pattern.compile("limsr\\(([^)]+)\\)").matcher(equation);
		Matcher mc = Pattern.compile("shareexcel\\(([^)]+)\\)").matcher(equation);
		Vector bbthreads = new Vector();
		Vector trthreads = new Vector();
		Vector qdlthreads = new Vector();
		Vector windthreads = new Vector();
		Vector msthreads = new Vector();
		Vector cssthreads = new Vector();

		WebServiceAPI.loginToken();

		// Dates arrive as dd-MMM-yyyy: bdh threads get yyyyMMdd, wss and limsr threads get
		// yyyy-MM-dd, and rhistory threads get the original text; qseries chunks are converted one
		// by one. For example, 05-Mar-2021 becomes 20210305 and 2021-03-05.
		String startoriginal = start, endoriginal = end, startYmd = CommonMethods.convertDate(startoriginal, "dd-MMM-yyyy", "yyyyMMdd"),
				endYmd = CommonMethods.convertDate(endoriginal, "dd-MMM-yyyy", "yyyyMMdd");

		String startIso = CommonMethods.convertDate(startoriginal, "dd-MMM-yyyy", "yyyy-MM-dd"), endIso = CommonMethods.convertDate(endoriginal, "dd-MMM-yyyy", "yyyy-MM-dd");
		// Loader threads receive the inverse of internal, false when the data will be read locally
		// and true otherwise; shareexcel threads take no such flag.
		boolean internals = true;

		if (internal) {
			internals = false;
		}

		while (mf.find()) {
			// Names combine a per-function prefix, the login name and a random string, all
			// lower-cased, and are recorded in tempNames for later deletion.
			String name = "bdh_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			// Spaces next to quotes are removed and the arguments are split on the quoted comma.
			// For example, "ABC", "CLOSE" becomes "ABC","CLOSE" and splits into "ABC and CLOSE";
			// stripping the remaining quotes gives ticker ABC and field CLOSE.
			String symbol = mf.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String fld = ss[1].replaceAll("\\\"", "");
			// Here the matched argument text is placed inside a regular expression, while the
			// other functions replace the literal call text.
			equation = equation.replaceAll("bdh\\(" + mf.group(1) + "\\)", name);
			tempNames.add(name.toLowerCase());

			BBThread bbthread = new BBThread(ticker, fld, startYmd, endYmd, name, internals);
			bbthreads.add(bbthread);
			bbthread.start();

		}
		while (mq.find()) {
			// rhistory loads are throttled: a new thread starts only once TorneTia.loadedrtr is 5
			// or less, checked every 100 ms.
			while (TorneTia.loadedrtr > 5) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

			String name = "trh_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			String symbol = mq.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String fld = ss[1].replaceAll("\\\"", "");
			equation = equation.replace("rhistory(" + mq.group(1) + ")", name);
			tempNames.add(name.toLowerCase());

			TRThread threadx = new TRThread(ticker, fld, startoriginal, endoriginal, name, internals);
			trthreads.add(threadx);
			threadx.start();

		}
		while (mql.find()) {
			String name = "qdh_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			String symbol = mql.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String fld = ss[1].replaceAll("\\\"", "");
			equation = equation.replace("qseries(" + mql.group(1) + ")", name);

			tempNames.add(name.toLowerCase());
			// The date range is split by CommonMethods.splitDate into sub-ranges, and one thread
			// per sub-range loads into the same temporary name.
			String[][] serial = CommonMethods.splitDate(startoriginal, endoriginal, 1);
			int UBound = serial.length - 1;
			for (int i = 0; i <= UBound; i++) {
				QDLThread qdlthreadx = new QDLThread(ticker, fld, CommonMethods.convertDate(serial[i][0], "dd-MMM-yyyy", "yyyy-MM-dd"), CommonMethods.convertDate(serial[i][1], "dd-MMM-yyyy", "yyyy-MM-dd"), name, internals);
				qdlthreads.add(qdlthreadx);
				qdlthreadx.start();
			}

		}
		while (mw.find()) {
			String name = "wss_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			String symbol = mw.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String fld = ss[1].replaceAll("\\\"", "");
			equation = equation.replace("wss(" + mw.group(1) + ")", name);
			tempNames.add(name.toLowerCase());

			WindThread windthreadx = new WindThread(ticker, fld, startIso, endIso, name, internals);
			windthreads.add(windthreadx);
			windthreadx.start();
		}
		while (mm.find()) {
			String name = "limsr_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			String symbol = mm.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String fld = ss[1].replaceAll("\\\"", "");
			// limsr needs a third argument, so a call with fewer than three quoted arguments
			// throws here.
			String fld2 = ss[2].replaceAll("\\\"", "");

			equation = equation.replace("limsr(" + mm.group(1) + ")", name);
			tempNames.add(name.toLowerCase());

			MSThread msthreadx = new MSThread(ticker, fld, fld2, startIso, endIso, name, internals);
			msthreads.add(msthreadx);
			msthreadx.start();
		}

		while (mc.find()) {
			String name = "tornetia_" + WebServiceAPI.loginName.toLowerCase() + "_" + CommonMethods.nextRandomString().toLowerCase();
			String symbol = mc.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			// shareexcel needs five arguments (ticker, workbook, sheet, address, value) and
			// accepts an optional sixth, passed as addRoz; with any count other than six, addRoz
			// stays empty.
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			String wkbkname = ss[1].replaceAll("\\\"", "");
			String wksname = ss[2].replaceAll("\\\"", "");
			String address = ss[3].replaceAll("\\\"", "");
			String value = ss[4].replaceAll("\\\"", "");
			String addRoz = "";
			if (ss.length == 6) {
				addRoz = ss[5].replaceAll("\\\"", "");
			}

			equation = equation.replace("shareexcel(" + mc.group(1) + ")", name);
			tempNames.add(name.toLowerCase());

			TorneTiaThread csthreadx = new TorneTiaThread(ticker, wkbkname, wksname, address, value, name, addRoz);
			cssthreads.add(csthreadx);
			csthreadx.start();

		}

		// Joins run kind by kind; a failed join is printed and the next thread is joined.
		for (int i = 0; i <= trthreads.size() - 1; i++) {
			try {
				TRThread threadx = (TRThread) trthreads.get(i);
				threadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		for (int i = 0; i <= qdlthreads.size() - 1; i++) {
			try {
				QDLThread qdlthreadx = (QDLThread) qdlthreads.get(i);
				qdlthreadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		for (int i = 0; i <= bbthreads.size() - 1; i++) {
			try {
				BBThread bbthreadx = (BBThread) bbthreads.get(i);
				bbthreadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		for (int i = 0; i <= windthreads.size() - 1; i++) {
			try {
				WindThread windthreadx = (WindThread) windthreads.get(i);
				windthreadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		for (int i = 0; i <= msthreads.size() - 1; i++) {
			try {
				MSThread msthreadx = (MSThread) msthreads.get(i);
				msthreadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		for (int i = 0; i <= cssthreads.size() - 1; i++) {
			try {
				TorneTiaThread csthreadx = (TorneTiaThread) cssthreads.get(i);
				csthreadx.join();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return equation;
	}

	/**
	 * Decides whether an equation's data can be read from the local database rather than through
	 * the web service. It is true when the equation contains a bdh, rhistory, qseries, wss or
	 * limsr call and the parsed formula is not matched against formfunc. It is also true when a
	 * shareexcel ticker starts with the company code followed by "|" and
	 * FrmUsersAndPermissions.local_db is non-empty.
	 */
	public static boolean checkInternalRequired(String equation) {
		Matcher mf = Pattern.compile("bdh\\(([^)]+)\\)").matcher(equation);
		Matcher mq = Pattern.compile("rhistory\\(([^)]+)\\)").matcher(equation);
		Matcher mql = Pattern.compile("qseries\\(([^)]+)\\)").matcher(equation);
		Matcher mw = Pattern.compile("wss\\(([^)]+)\\)").matcher(equation);
		Matcher mm = Pattern.compile("limsr\\(([^)]+)\\)").matcher(equation);
		Matcher mc = Pattern.compile("shareexcel\\(([^)]+)\\)").matcher(equation);

		Vector bbthreads = new Vector();
		Vector trthreads = new Vector();
		Vector qdlthreads = new Vector();
		Vector windthreads = new Vector();
		Vector msthreads = new Vector();

		String[] formfunc;
		// Function names that force the web path: if CommonMethods.contains reports a match
		// between this list and the parsed formula, the data-call checks below leave internal
		// false.
		formfunc = new String[]{"average", "cbrt", "ceil", "degrees", "div", "exp", "floor", "ln", "log", "mod", "pi", "power", "radians", "round", "sign", "sqrt", "trunc", "width_bucket",
				"random", "setseed", "acos", "asin", "atan", "atan2", "cos", "cot", "sin", "tan", "monthly_stddev", "monthly_stddev_pop", "monthly_stddev_samp", "monthly_variance",
				"monthly_var_pop", "monthly_var_samp", "weekly_stddev", "weekly_stddev_pop", "weekly_stddev_samp", "weekly_variance", "weekly_var_pop", "weekly_var_samp",
				"yearly_stddev", "yearly_stddev_pop", "yearly_stddev_samp", "yearly_variance", "yearly_var_pop", "yearly_var_samp", "rolling_stddev", "rolling_stddev_pop",
				"rolling_stddev_samp", "rolling_variance", "rolling_var_pop", "rolling_var_samp", "tornetia"};
		boolean internal = false;

		boolean networkrequired = false;
		String formula = equation;
		formula = WebServiceOps.parseFormulaToEquation(formula);
		if (CommonMethods.contains(formfunc, formula)) {
			networkrequired = true;
		}

		// Only whether any of the five kinds is present matters, so the else-if chain stops at the
		// first kind found.
		if (mf.find()) {

			if (networkrequired == false) {
				internal = true;
			}
		} else if (mq.find()) {

			if (networkrequired == false) {
				internal = true;
			}
		} else if (mql.find()) {

			if (networkrequired == false) {
				internal = true;
			}
		} else if (mw.find()) {

			if (networkrequired == false) {
				internal = true;
			}
		} else if (mm.find()) {

			if (networkrequired == false) {
				internal = true;
			}
		}

		while (mc.find()) {
			String symbol = mc.group(1).replaceAll("\\ \\\"", "").replaceAll("\\\"\\ ", "");
			String[] ss = symbol.split("\\\"\\,\\\"", -1);
			String ticker = ss[0].replaceAll("\\\"", "");
			// Blocks until WebServiceAPI.company has been set, polling every 100 ms with no time
			// limit.
			while (WebServiceAPI.company.equals("")) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

			if (!FrmUsersAndPermissions.local_db.equals("")) {
				if (FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals("")) {
				} else {

					// For example, with company C1, ticker C1|rate makes the equation local, while
					// C2|rate does not.
					if (ticker.startsWith(WebServiceAPI.company + "|")) {
						internal = true;
					}
				}
			}
		}

		System.out.println("internal=" + internal);
		return internal;
	}

	/**
	 * Last n characters of s; n must lie between 0 and s.length(), e.g. right("abcdef", 2) is
	 * "ef". Callers pass length-1 to drop the first character.
	 */
	public static String right(String s, int n) {
		return s.substring(s.length() - n);
	}

	/**
	 * Turns ddMMMyyyy text into year, month letter and day, e.g. 15Mar2021 gives 2021H15. A
	 * first-of-month day is dropped, so 01Jan2021 gives 2021F, and an unknown month abbreviation
	 * adds no letter.
	 */
	public static String getMonthCode(String dateindex) {
		String year = "", month = "", day = "";
		String monthisym = "";
		day = dateindex.substring(0, 2);
		if (day.equals("01")) {
			day = "";
		}
		month = dateindex.substring(2, 5);
		year = ExcelAPI.right(dateindex, 4);

		if (month.equals("Jan")) {
			monthisym = "F";
		} else if (month.equals("Feb")) {
			monthisym = "G";
		} else if (month.equals("Mar")) {
			monthisym = "H";
		} else if (month.equals("Apr")) {
			monthisym = "J";
		} else if (month.equals("May")) {
			monthisym = "K";
		} else if (month.equals("Jun")) {
			monthisym = "M";
		} else if (month.equals("Jul")) {
			monthisym = "N";
		} else if (month.equals("Aug")) {
			monthisym = "Q";
		} else if (month.equals("Sep")) {
			monthisym = "U";
		} else if (month.equals("Oct")) {
			monthisym = "V";
		} else if (month.equals("Nov")) {
			monthisym = "X";
		} else if (month.equals("Dec")) {
			monthisym = "Z";
		}
		year = year + monthisym + day;
		return year;
	}

	/**
	 * Resolves an address text to a Range. The attempt counter is shared by all three stages, so
	 * four failures in total, spread over any stages, skip the remaining stages and leave the
	 * result null.
	 */
	public static Range getStrToRange(String rawscriptname, String addressstr, Range ur) {
		Range rng = null, outrng = null;
		boolean done = false;
		_Worksheet wks = null;
		int flag = 0;
		// up to four attempts in all, waiting longer after each failure; null when the address cannot be resolved
		while (done == false && flag <= 3) {
			try {
				// An "=" anywhere in the text drops the first character, which assumes it is a
				// leading "=", e.g. =Sheet1!A1 becomes Sheet1!A1.
				if (addressstr.indexOf("=") != -1) {
					addressstr = ExcelAPI.right(addressstr, addressstr.length() - 1);
				}
				System.out.println(addressstr);

				rng = TorneTia.app.getRange(addressstr, null);

				rng.getAddress(true, true, XlReferenceStyle.xlR1C1, false, "");
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
				flag++;
				try {
					Thread.sleep(flag * 500);
				} catch (Exception e) {
				}
			}
		}

		// Without a sheet name, the range is looked up on ur's sheet, or on the probed range's own
		// sheet when ur is null, and is then trimmed. With a sheet name, it is looked up in
		// TorneTia.wkbk and returned untrimmed.
		if (addressstr.indexOf("!") == -1) {
			done = false;
			while (done == false && flag <= 3) {
				try {
					if (ur == null) {
						wks = rng.getParent().queryInterface(_Worksheet.class);
					} else {
						wks = ur.getParent().queryInterface(_Worksheet.class);
					}
					done = true;
				} catch (Exception err) {
					err.printStackTrace();
					flag++;
					try {
						Thread.sleep(flag * 500);
					} catch (Exception e) {
					}
				}
			}

			done = false;
			while (done == false && flag <= 3) {
				try {
					outrng = wks.getRange(addressstr.replace("$", ""), null);

					// trim the range to the last used cell of the sheet
					int rowmax = 0, colmax = 0;
					// Both values are read again until they are non-zero; this inner loop has no
					// attempt limit.
					while (rowmax == 0 || colmax == 0) {
						rowmax = outrng.specialCells(XlCellType.xlCellTypeLastCell, XlCellType.xlCellTypeConstants).getRow();
						colmax = outrng.specialCells(XlCellType.xlCellTypeLastCell, XlCellType.xlCellTypeConstants).getColumn();
					}

					// For example, in A1:A100 with the last used cell in row 20, realrow 100
					// exceeds rowmax 20, so 100 - 80 = 20 rows are kept. A range lying wholly
					// beyond the last used cell gets a count of zero or less and shrinks to its
					// first cell.
					int realrow = outrng.getRow() + outrng.getRows().getCount() - 1;
					int realcol = outrng.getColumn() + outrng.getColumns().getCount() - 1;
					int reprowcount = 0, repcolcount = 0;
					if (realrow > rowmax) {
						reprowcount = outrng.getRows().getCount() - (realrow - rowmax);
					} else {
						reprowcount = outrng.getRows().getCount();
					}
					if (realcol > colmax) {
						repcolcount = outrng.getColumns().getCount() - (realcol - colmax);
					} else {
						repcolcount = outrng.getColumns().getCount();
					}

					if (reprowcount > 0 && repcolcount > 0) {
						outrng = outrng.getResize(reprowcount, repcolcount);
					} else {
						outrng = outrng.getResize(1, 1);
					}

					done = true;
				} catch (Exception err) {
					err.printStackTrace();
					flag++;
					try {
						Thread.sleep(flag * 500);
					} catch (Exception e) {
					}
				}
			}
		} else {
			done = false;

			while (done == false && flag <= 3) {
				try {
					String[] valuearr = addressstr.split("!", -1);
					// Quotes around the sheet name are removed, so 'My Sheet'!B2 looks up the
					// sheet My Sheet.
					valuearr[0] = valuearr[0].replace("'", "");
					wks = TorneTia.wkbk.getSheets().getItem(valuearr[0]).queryInterface(_Worksheet.class);
					outrng = wks.getRange(valuearr[1].replaceAll("$", ""), null);

					done = true;
				} catch (Exception err) {
					err.printStackTrace();
					flag++;
					try {
						Thread.sleep(flag * 500);
					} catch (Exception e) {
					}
				}
			}

		}
		return outrng;
	}

	/**
	 * Scans every worksheet of TorneTia.wkbk for cells whose formula contains myprfx and runs
	 * getSETrend on each match. After all sheets, it joins the threads list and replays the queued
	 * macro calls in the order they were queued. Every COM step here is retried every 500 ms
	 * without limit.
	 */
	public void uploadAllLocs(String wbName, String myprfx) {
		Sheets sheets = null;
		boolean done = false;
		Range objrange = null, foundrng = null;
		int sheetnum = 0;
		int matchCount = 0;
		String firstrng = "", presentrng = "";
		boolean finished = false;

		while (done == false) {
			try {
				lastError = "";
				sheets = TorneTia.wkbk.getSheets();
				sheetnum = sheets.getCount();
				done = true;
			} catch (Exception err) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				err.printStackTrace();

				lastError = "0." + err.getLocalizedMessage();
				err.printStackTrace();
			}
		}
		System.out.println("sheetcount=" + sheetnum);
		// Sheets are visited by 1-based index.
		for (int lint = 0; lint <= sheetnum - 1; lint++) {
			done = false;
			while (done == false) {
				try {
					lastError = "";
					_Worksheet wks = sheets.getItem(lint + 1).queryInterface(_Worksheet.class);

					objrange = wks.getUsedRange(0);
					Range rngobj = objrange.getCells();

					statusMessage = ": " + SQLiteAPI.getTranslate("Finding Query", TorneTia.lang);

					// Find searches formulas for a partial match, row by row, starting from the
					// first cell of the used range.
					foundrng = rngobj.find(myprfx, rngobj.getCells().getItem(1, 1), XlFindLookIn.xlFormulas, XlLookAt.xlPart, XlSearchOrder.xlByRows, XlSearchDirection.xlNext, false, false, false);
					done = true;
				} catch (Exception err) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					err.printStackTrace();
					lastError = "1." + err.getLocalizedMessage();
					err.printStackTrace();

				}

			}
			// A sheet where Find returns null is skipped.
			if (foundrng != null) {

				sheetName = foundrng.getParent().queryInterface(_Worksheet.class).getName();
				statusMessage = ": " + SQLiteAPI.getTranslate("Query found on WorkSheet", TorneTia.lang) + " " + sheetName;
				done = false;
				while (done == false) {
					try {
						lastError = "";
						// The first match's quoted, sheet-qualified address, e.g. 'Data'!$B$2, is
						// kept to detect when FindNext wraps around.
						firstrng = "'" + foundrng.getParent().queryInterface(_Worksheet.class).getName() + "'!"
								+ foundrng.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
						done = true;
					} catch (Exception err) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						err.printStackTrace();
						lastError = "2." + err.getLocalizedMessage();
						err.printStackTrace();

					}

				}

				// walk all matches until the search wraps back to the first one
				while (finished == false) {

					done = false;
					while (done == false) {
						try {
							lastError = "";
							// If no current match is held, the search restarts from the top of the
							// used range.
							if (foundrng == null) {
								_Worksheet wks = sheets.getItem(lint + 1).queryInterface(_Worksheet.class);
								objrange = wks.getUsedRange(0);

								Range rngobj = objrange.getCells();

								foundrng = rngobj.find(myprfx, rngobj.getCells().getItem(1, 1), XlFindLookIn.xlFormulas, XlLookAt.xlPart, XlSearchOrder.xlByRows, XlSearchDirection.xlNext, false, false, false);
							}

							presentrng = "'" + foundrng.getParent().queryInterface(_Worksheet.class).getName() + "'!"
									+ foundrng.getAddress(true, true, XlReferenceStyle.xlA1, false, "");

							done = true;
						} catch (Exception err) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
							err.printStackTrace();

							lastError = "3." + err.getLocalizedMessage();
						}
					}

					// The first match is always processed, and afterwards reaching firstrng again
					// ends the sheet. With matches at B2 and D5: B2 runs (count 0), D5 runs (count
					// 1), then FindNext returns B2 and the loop breaks.
					if (matchCount > 0) {
						if (presentrng.equals(firstrng)) {
							break;
						}
					}

					getSETrend(wbName, foundrng);

					done = false;
					while (done == false) {
						try {
							lastError = "";

							if (foundrng == null) {
								_Worksheet wks = sheets.getItem(lint + 1).queryInterface(_Worksheet.class);

								objrange = wks.getUsedRange(0);

								Range rngobj = objrange.getCells();
								foundrng = rngobj.find(myprfx, rngobj.getCells().getItem(1, 1), XlFindLookIn.xlFormulas, XlLookAt.xlPart, XlSearchOrder.xlByRows, XlSearchDirection.xlNext, false, false, false);
							}
							// FindNext continues the earlier Find over objrange from the current
							// match.
							foundrng = objrange.findNext(foundrng);

							done = true;
						} catch (Exception err) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
							err.printStackTrace();
							lastError = "4." + err.getLocalizedMessage();
							err.printStackTrace();
						}

					}
					matchCount += 1;
				}

				// Reset so that the next sheet's first match is processed.
				matchCount = 0;

			}
		}

		// Queued macro calls run only after all sheets are searched and all listed threads are
		// joined, so no SubscribeTable write happens while matches are still being searched.
		if (threads != null) {
			for (Iterator it = threads.iterator(); it.hasNext();) {
				Thread bdt = (Thread) it.next();
				try {
					bdt.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			for (int kint = 0; kint <= pendingMacroCalls.size() - 1; kint++) {
				Vector call = (Vector) pendingMacroCalls.elementAt(kint);
				// Elements are read in the order getSETrend adds them: workbook, macro name,
				// target range, values, flag.
				ExcelAPI.callExcelMacro(call.elementAt(0).toString(), call.elementAt(1).toString(), (Range) call.elementAt(2), (Variant) call.elementAt(3), (Boolean) call.elementAt(4));
			}
			pendingMacroCalls.clear();
		}
	}

	/**
	 * Serialises a range's values row by row into the brace form {{"a","b"},{"c","d"}}, with cells
	 * joined by "," between quotes and rows by "},{". Date values are written as dd-MMM-yyyy. An
	 * empty cell adds only its separator, so an empty first cell adds nothing and an empty later
	 * cell leaves an empty field.
	 */
	public static String convertRangeToString(Range rng1) {
		StringBuilder strbld = new StringBuilder();
		String rowSep = "\"},{\"";
		String colSep = "\",\"";

		StringJoiner csCol = new StringJoiner(rowSep);
		boolean done2 = false;
		int flag = 0;
		try {
			// up to four attempts, waiting longer after each failure; empty when all fail
			while (done2 == false && flag <= 3) {
				try {
					strbld.append("{{\"");
					for (int lint = 0; lint <= rng1.getRows().getCount() - 1; lint++) {
						StringBuilder colbld = new StringBuilder();
						for (int i = 0; i <= rng1.getColumns().getCount() - 1; i++) {
							// 10 = xlRangeValueDefault
							if (rng1.getItem(lint + 1, i + 1).getValue(10) == null) {
								if (i != 0) {
									colbld.append(colSep);
								}
							} else {
								if (i == 0) {
									if (rng1.getItem(lint + 1, i + 1).getValue(10) instanceof Date) {
										colbld.append(CommonMethods.convertDate((Date) rng1.getItem(lint + 1, i + 1).getValue(10), "dd-MMM-yyyy"));
									} else {
										colbld.append(rng1.getItem(lint + 1, i + 1).getValue(10));
									}
								} else {
									if (rng1.getItem(lint + 1, i + 1).getValue(10) instanceof Date) {
										colbld.append(colSep).append(CommonMethods.convertDate((Date) rng1.getItem(lint + 1, i + 1).getValue(10), "dd-MMM-yyyy"));
									} else {
										colbld.append(colSep).append(rng1.getItem(lint + 1, i + 1).getValue(10));
									}
								}
							}
						}
						if (lint == 0) {
							strbld.append(colbld.toString());
						} else {
							strbld.append(rowSep).append(colbld.toString());
						}
					}
					strbld.append("\"}}");
					done2 = true;
				} catch (Exception err) {
					err.printStackTrace();
					// A failed attempt discards what it built so far, so a retry starts from an
					// empty buffer.
					strbld.setLength(0);
					flag++;
					Thread.sleep(flag * 500);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return strbld.toString();
	}

	/**
	 * Joins the values of the range's first row, one per column, with "!|%". A cell whose value
	 * cannot be read or converted contributes the text null, e.g. a, unreadable, b gives
	 * a!|%null!|%b. The outer loop retries without limit when the column count cannot be read.
	 */
	public static String joinRange(Range rng) {
		String rowSep = "!|%";
		StringJoiner joiner = new StringJoiner(rowSep);
		boolean done2 = false;
		while (done2 == false) {
			try {
				for (int i = 0; i <= rng.getColumns().getCount() - 1; i++) {

					try {

						joiner.add(rng.getResize(1, 1).getOffset(0, i).getValue2().toString());
					} catch (Exception err) {
						err.printStackTrace();
						joiner.add("null");
					}
				}

				done2 = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return joiner.toString();
	}

	/**
	 * Swaps rows and columns: an m x n array becomes n x m with result[x][y] = matrix[y][x], e.g.
	 * 2 rows of 3 give 3 rows of 2. The width is taken from row 0, so every row must be at least
	 * that long and the array must not be empty.
	 */
	public static String[][] transposeMatrix(String[][] matrix) {
		int m = matrix.length;
		int n = matrix[0].length;

		String[][] transposedMatrix = new String[n][m];

		for (int x = 0; x < n; x++) {
			for (int y = 0; y < m; y++) {
				transposedMatrix[x][y] = matrix[y][x];
			}
		}

		return transposedMatrix;
	}

	/**
	 * Runs a workbook macro through Application.Run with three arguments, padding the remaining
	 * argument slots with null. It loops until a run succeeds, and errors other than 8001010e are
	 * retried at once with no pause.
	 */
	public static void callExcelMacro(String wbName, String methodName, Range arg1, Variant arg2, boolean arg3) {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run(methodName, arg1, arg2, arg3, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				// 8001010e: the workbook reference is stale, reattach and retry once
				if (err.getMessage().contains("8001010e")) {
					try {
						TorneTia.wkbk = ClassFactory.getActiveObject(wbName);
					} catch (Exception e) {
						if (wbName.contains("http")) {
							// A workbook name containing "http" is reattached through the active
							// workbook of the application found via TorneTia.pendingDetail; any
							// other failure to reattach ends the process.
							TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
						} else {
							System.exit(0);
						}
					}

					// The application reference is refreshed from the reattached workbook so that
					// the retry runs against it.
					TorneTia.app = TorneTia.wkbk.getApplication();
					try {
						TorneTia.app.run(methodName, arg1, arg2, arg3, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
						done = true;
					} catch (Exception err2) {
					}
				}
				System.out.println();
			}
		}
	}

	/**
	 * Sets or clears the Installed flag of the add-in named TorneTia in TorneTia.app, retrying
	 * without limit.
	 */
	public static void callInstallAddIn(_Application obj, boolean set) {
		boolean done = false;
		while (done == false) {
			try {
				if (set) {
					TorneTia.app.getAddIns2().getItem("TorneTia").queryInterface(AddIn.class).setInstalled(true);
				} else {
					TorneTia.app.getAddIns2().getItem("TorneTia").queryInterface(AddIn.class).setInstalled(false);
				}
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Removes broken XPublish and XSubscribe names: each name whose reference contains #REF! and
	 * which starts with one of those prefixes is deleted, and its entry is cut from the matching
	 * workbook property list, which is then rewritten. Errors for a single name are swallowed so
	 * the scan continues; the outer loop repeats the whole scan only when reading the names
	 * collection itself fails.
	 */
	public static void deleteDeadNames() {
		boolean done = false;
		while (done == false) {
			try {
				Names names = TorneTia.app.getNames().queryInterface(Names.class);
				Variant missing = Variant.getMissing();

				// from the last name down, so that deleting one does not skip the next
				for (int i = names.getCount(); i >= 1; i--) {
					Name candidate = names.item(i, missing, missing).queryInterface(Name.class);
					try {
						if (candidate.getRefersTo().toString().indexOf("#REF!") != -1) {
							if (CommonMethods.left(candidate.getName().toString(), 8).equals("XPublish") || CommonMethods.left(candidate.getName().toString(), 10).equals("XSubscribe")) {
								String transaction = candidate.getName().toString();
								candidate.delete();

								String keyword;
								// Names containing Publish use the XPublish list and all others
								// use the XSubscribe list.
								if (transaction.contains("Publish")) {
									keyword = "XPublish";
								} else {
									keyword = "XSubscribe";
								}

								String book = ExcelAPI.getProperties(TorneTia.pendingNotice, keyword);

								String output = getTorneTiaAttributes(book, transaction);

								// The entry is removed together with a neighbouring "[|]"
								// separator. For example, book XPublish1;a[|]XPublish2;b with
								// transaction XPublish2 gives output XPublish2;b and renewed
								// XPublish1;a.
								String renewed = book.replace("[|]" + output, "").replace(output + "[|]", "").replace(output, "");

								// Reattaches the workbook named by TorneTia.pendingNotice before
								// the property macros run, with the same http fallback and process
								// exit as callExcelMacro.
								try {
									TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
								} catch (Exception err) {
									if (TorneTia.pendingNotice.contains("http")) {
										TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
									} else {
										System.exit(0);
									}
								}
								try {
									TorneTia.app = TorneTia.wkbk.getApplication();
								} catch (Exception err) {
								}
								// The old property is deleted and the name removal repeated before
								// the shortened list is written back; an empty list leaves the
								// property deleted.
								ExcelAPI.deleteProperties(TorneTia.pendingNotice, keyword);
								ExcelAPI.deleteName(TorneTia.pendingNotice, transaction);
								if (!renewed.equals("")) {
									ExcelAPI.setProperties(TorneTia.pendingNotice, keyword, renewed);
								}
							}
						}
					} catch (Exception err) {
					}
				}
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Returns the entry for transaction in a "[|]"-separated list: the text from its first
	 * occurrence up to the next "[|]", or to the end when none follows. For example,
	 * A;1[|]B;2[|]C;3 with B gives B;2. transaction must occur in book, because a missing one
	 * makes right ask for more characters than exist.
	 */
	public static String getTorneTiaAttributes(String book, String transaction) {
		int startpos = book.indexOf(transaction);
		String output = ExcelAPI.right(book, book.length() - startpos);
		startpos = output.indexOf("[|]");
		if (startpos < 0) {
			startpos = 0;
		}

		if (startpos != 0) {
			output = CommonMethods.left(output, startpos);
		}
		return output;
	}

	/**
	 * Runs the createNames macro with valu, sheetformula and sheet and returns its text result;
	 * obj is not passed on, and failures are retried without limit.
	 */
	public static String createNames(String obj, String valu, String sheetformula, String sheet) {

		boolean done = false;

		String paramArray = "";
		while (done == false) {
			try {
				paramArray = (String) TorneTia.app.run("createNames", valu, sheetformula, sheet, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return paramArray;
	}

	/**
	 * Deletes the name in TorneTia.app's Names collection that equals name exactly; when several
	 * compare equal, the last one found is deleted, and a missing name is not an error. The given
	 * name is returned either way.
	 */
	public static String deleteName(String obj, String name) {
		boolean done = false;
		while (done == false) {
			try {
				boolean containing = false;
				Names names = TorneTia.app.getNames().queryInterface(Names.class);
				Name candidate = null;
				for (int i = 1; i <= names.getCount(); i++) {

					Name candidatey = names.item(i, Variant.getMissing(), Variant.getMissing());
					if (candidatey.getName().equals(name)) {
						containing = true;
						candidate = candidatey;
					}

				}
				if (containing) {
					candidate.delete();
				}

				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return name;
	}

	/**
	 * Runs setLive with the parameter text and sheet name, retrying without limit; wbName is not
	 * used.
	 */
	public static void setLive(String wbName, String paramArray, String wksnam) {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run("setLive", paramArray, wksnam, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Runs getLive and returns its text; since the loop exits only after a successful run, the
	 * "False" default is always replaced by the macro's result.
	 */
	public static String getLive(String wbName, String arg1) {
		boolean done = false;
		String result = "False";

		while (done == false) {
			try {
				result = (String) TorneTia.app.run("getLive", arg1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads a workbook property through the GetProp macro; deleteDeadNames uses it to fetch the
	 * XPublish and XSubscribe lists.
	 */
	public static String getProperties(String wbName, String get) {
		String result = "";
		boolean done = false;
		while (done == false) {
			try {

				result = (String) TorneTia.app.run("GetProp", get, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Writes val under forname through the SetProp macro and returns the macro's text.
	 */
	public static String setProperties(String wbName, String forname, String val) {
		boolean done = false;
		String result = "";
		while (done == false) {
			try {
				result = (String) TorneTia.app.run("SetProp", forname, val, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Runs the deleteProp macro with a name and a value, whereas the two-argument overload below
	 * runs DeleteProp with only the name.
	 */
	public static String deleteProperties(String wbName, String forname, String val) {
		String result = "";
		boolean done = false;
		while (done == false) {
			try {

				result = (String) TorneTia.app.run("deleteProp", forname, val, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the text of the getAllProperties macro, retrying without limit.
	 */
	public static String callGetAllProperties(String wbName) {
		String result = "";
		boolean done = false;
		while (done == false) {
			try {
				result = (String) TorneTia.app.run("getAllProperties", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Runs the KillMessageFilter macro; callEnableWarning below runs the matching
	 * RestoreMessageFilter macro.
	 */
	public static void callDisableWarning() {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run("KillMessageFilter", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	public static void callEnableWarning() {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run("RestoreMessageFilter", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	public static String deleteProperties(String wbName, String get) {
		String result = "";
		boolean done = false;
		while (done == false) {
			try {

				result = (String) TorneTia.app.run("DeleteProp", get, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Unlike the one-argument overload, the conversion is done by the workbook's convertRange
	 * macro and only its text form is returned; failures are retried every 100 ms without limit.
	 */
	public static String convertRangeToString(String wbNameseries, Range rng) {
		Object obj;
		boolean done = false;
		String result = "";
		ArrayList col = new ArrayList();
		while (done == false) {
			try {
				obj = TorneTia.app.run("convertRange", rng, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				result = obj.toString();
				done = true;
			} catch (Exception err) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Runs runAuto and gives up silently after the fourth failure, having waited 500, 1000, 1500
	 * and 2000 ms after the successive failures.
	 */
	public static void callExcelAutomaticMacro(String wbNameseries) {
		boolean done = false;
		int flag = 0;
		// up to four attempts, waiting longer after each failure
		while (done == false && flag <= 3) {
			try {
				TorneTia.app.run("runAuto", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
				flag++;
				try {
					Thread.sleep(flag * 500);
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	/**
	 * Runs DoEventsMacro, retrying without limit.
	 */
	public static void doEvents() {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run("DoEventsMacro", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Passes nameP and stmp to the CheckTorneTiaLoginStatus macro, retrying without limit.
	 */
	public static void callExcelLoginStatusMacro(String wbNameseries, String nameP, String stmp) {
		boolean done = false;
		while (done == false) {
			try {
				TorneTia.app.run("CheckTorneTiaLoginStatus", nameP, stmp, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				done = true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Counts non-overlapping occurrences of pattern by how much removing them shortens the text.
	 * In a!|%b!|%c, removing "!|%" takes 9 characters down to 3, so (9-3)/3 = 2. An empty pattern
	 * divides by zero.
	 */
	public static int getOccuranceNumber(String hay, String pattern) {
		return (hay.length() - hay.replace(pattern, "").length()) / pattern.length();
	}
}
