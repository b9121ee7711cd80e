/*
 * Pulls the data behind each configured table subscription and writes it into Excel ranges when it
 * has changed. subscribe takes the base URL and secret key from its arguments and retries
 * XSubscribeOnce until a pass ends without an exception escaping. On its first call,
 * XSubscribeOnce loads the subscription list into TorneTia.names and resolves each entry's range
 * into TorneTia.ranges at the entry's index. On every call it fetches each entry's data from the
 * local SQLite store, the caller's validate_data or ExcelPost, and compares it with the last text
 * kept per range in SecureSocketClient.threadRegistry. Only changed, non-empty data is written,
 * through an Excel macro or DDE, and TorneTia.statusString reports progress.
 */
package tornetia;

import com4j.Variant;

import excel.Range;
import excel.XlReferenceStyle;
import excel._Worksheet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

public class ExcelSubscribe {
	/**
	 * Set from the second argument in subscribe and passed to ExcelAPI.getProperties, the
	 * SubscribeTable macro and DDE.setDDE; it stays empty when subscribe gets no arguments.
	 */
	private static String baseUrl = "";
	/**
	 * Passed by subscribe as XSubscribeOnce's once flag; when false, each entry waits for a socket
	 * id, and short polling may skip the ExcelPost fetch.
	 */
	public static boolean once = true;

	/**
	 * Expects either no arguments or at least three: the URL-encoded base URL at index 1 and the
	 * secret key at index 2. With only one or two arguments the indexing throws.
	 */
	public static void subscribe(String[] args, String validate_company, String validate_tablename, String validate_data) {
		if (args.length > 0) {
			try {
				URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}
			try {
				// On a decoding failure baseUrl keeps its previous value.
				baseUrl = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				e1.printStackTrace();
			}
			ExcelPost.secretkey = args[2];
		}
		boolean done = false;
		// Retries every 100 ms, with no limit on the number of attempts.
		while (!done) {
			try {
				ExcelSubscribe.XSubscribeOnce(once, validate_company, validate_tablename, validate_data);
				done = true;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}
					
	
	/**
	 * A null validate_company processes every entry; otherwise only entries whose connection and
	 * table both match are processed. A non-null validate_data replaces the fetched data for
	 * entries served neither by SQLite nor of type trend. The method returns an empty string.
	 */
	public static String XSubscribeOnce(boolean once, String validate_company, String validate_tablename, String validate_data) {
			boolean done = false;
			String names = "";
			boolean bNames = false;
			// bNames records that the list was cached by an earlier call, so ranges are read back
			// by index instead of being appended again.
			if (TorneTia.names == null) {
				while (!done) {
					try {
						names = ExcelAPI.getProperties(baseUrl, "XSubscribe");
						done = true;
						TorneTia.names = names;
					} catch (Exception e) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						e.printStackTrace();
					}
				}
			} else {
				bNames = true;
				names = TorneTia.names;
			}
			int count = 0;
			String[] sNames = null;
			// Entries are separated by "[|]"; for example "A[~]...[|]B[~]..." gives a count of 2,
			// while text without the separator is one entry.
			if (names.indexOf("[|]") == -1) {
				count = 1;
			} else {
				sNames = names.split("\\[\\|\\]");
				count = sNames.length;
			}
			// Blocks in 10 ms steps until a user id has been set.
			while(WebServiceAPI.userid.equals("")) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
			for (int i = 0; i <= count - 1; i++) {
				try {
					// Each entry holds at least eight "[~]"-separated fields: range address,
					// connection, table, type, other, userrow flag, dates and status. A shorter
					// entry throws, and the outer handler moves on to the next entry.
					String[] eNames = null;
					if (names.indexOf("[|]") == -1) {
						eNames = names.split("\\[\\~\\]");
					} else {
						eNames = sNames[i].split("\\[\\~\\]");
					}
					String range = eNames[0];
					String conn = eNames[1];
					String table = eNames[2];
					String type = eNames[3];
					String other = eNames[4];
					boolean userrow = Boolean.valueOf(eNames[5]);
					String dates = eNames[6];
					String status = eNames[7];
					if (validate_company == null || validate_company.equals(conn) && validate_tablename.equals(table)) {
						ArrayList<Integer> row_cols = null;
						ArrayList<Integer> row_exc = null;
						// For table entries, other has the form "filter|cols|excluded": two
						// serialized index lists follow the filter. The lists stay null if
						// deserializing fails, and limit -1 keeps empty trailing pieces.
						if (type.equals("table")) {
							String[] temp = other.split("\\|", -1);
							other = temp[0];
							try {
								row_cols = (ArrayList<Integer>) CommonMethods.fromString(temp[1]);
								row_exc = (ArrayList<Integer>) CommonMethods.fromString(temp[2]);
							}
							catch (Exception ex) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								ex.printStackTrace();
							}
						}
						// An entry whose status or dates field is exactly "false" is skipped
						// without fetching any data.
						if (status.equals("false") || dates.equals("false")) {
							// keep the cached ranges at the index of their entry
							if (bNames == false) {
								TorneTia.ranges.add(null);
							}
							continue;
						}
						boolean done1 = false;
						int flag1 = 0;
						Range r = null;
						if (bNames == false) {
							// up to four attempts, waiting longer after each failure
							while (!done1 && flag1 <= 3) {
								try {
									r = TorneTia.app.getRange(range, null);
									done1 = true;
								} catch (Exception e) {
									// The waits grow to 500, 1000, 1500 and 2000 ms. After the
									// fourth failure r stays null.
									flag1 = flag1 + 1;
									try {
										Thread.sleep(flag1 * 500);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									e.printStackTrace();
								}
							}
							// A null cached here makes this entry skip on this call and on every
							// later call.
							TorneTia.ranges.add(r);
						} else {
							r = (Range) TorneTia.ranges.get(i);
						}
						if (r == null) {
							continue;
						}
						String colSepRegex = "";
						String rowSepRegex = "";
						String colSep = "";
						String rowSep = "";
						String userdata = "";
						String seperator = "@|+";
						// Key sent to ExcelPost: connection, table, type and other joined by
						// "@|+".
						userdata = conn + seperator + table + seperator + type + seperator + other;
						String data = "";
						// && binds tighter than ||, so with once true this waits only for a
						// company name; with once false it also waits for a socket id.
						while (SecureSocketClient.myUniqueId == null && !once || WebServiceAPI.company.equals("")) {
							Thread.sleep(10);
						}
						if (SecureSocketClient.myUniqueId != null) {
							try {
								WebSocketAPI.wsc.opWSAddTorneTiaSubscription(conn, table);
								// The "conn::table" key is added only if it is not already in the
								// list.
								if (SecureSocketClient.torneTiaSubscription.indexOf(conn + "::" + table) == -1) {
									SecureSocketClient.torneTiaSubscription.add(conn + "::" + table);
								}
							} catch (Exception e1) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								e1.printStackTrace();
							}			
						}
						// Personal connections, and company connections when a local database is
						// set, are read from SQLite, whose rows look like {{"a","b"},{"c","d"}}.
						// The outer braces are stripped, and a result of three characters or fewer
						// counts as no data.
						if (conn.startsWith("personal|")) {
							colSepRegex = "\\\"\\,\\\"";
							rowSepRegex = "\\\"\\}\\,\\{\\\"";
							colSep = "\",\"";
							rowSep = "\"},{\"";
							TorneTia.statusString = SQLiteAPI.getTranslate("Reading Table", TorneTia.lang) + " " + table;
							data = SQLiteAPI.opGet(conn, table, type, other);
							data = data.replace("{{\"", "").replace("\"}}", "");
							if (data.length() <= 3) {
								data = "";
							}
						} else if (!FrmUsersAndPermissions.local_db.equals("") && conn.startsWith(WebServiceAPI.company + "|")) {
							// Without table permission data stays empty, so nothing is written and
							// the entry reports no changes.
							boolean permitted = SQLiteAPI.getOpTablePermission(conn, table, false);
							if (permitted) {
								colSepRegex = "\\\"\\,\\\"";
								rowSepRegex = "\\\"\\}\\,\\{\\\"";
								colSep = "\",\"";
								rowSep = "\"},{\"";
								TorneTia.statusString = SQLiteAPI.getTranslate("Reading Table", TorneTia.lang) + " " + table;
								data = SQLiteAPI.opGet(conn, table, type, other);
								data = data.replace("{{\"", "").replace("\"}}", "");
								if (data.length() <= 3) {
									data = "";
								}
							}
						} else if (validate_data != null && !type.equals("trend")){
							colSepRegex = "\\\"\\,\\\"";
							rowSepRegex = "\\\"\\}\\,\\{\\\"";
							colSep = "\",\"";
							rowSep = "\"},{\"";
							data = validate_data.replace("{{\"", "").replace("\"}}", "");
						} else {
							// Service data uses "!|%" between cells and "%|!" between rows instead
							// of quoted separators.
							colSepRegex = "\\!\\|\\%";
							rowSepRegex = "\\%\\|\\!";
							colSep = "!|%";
							rowSep = "%|!";
							// Under short polling, a repeat call without a table name skips the
							// fetch, leaving data empty.
							if (FrmUsersAndPermissions.shortpoll.equals("t") && validate_tablename == null && once == false) {
								System.out.println("no need tablename=" + validate_tablename + once);
							} else {
								System.out.println("tablename=" + validate_tablename);
								data = ExcelPost.opGet(userdata);
							}
						}
						// only write to the sheet when the data for this range has changed
						boolean bWrite = false;
						// The registry keeps the last data text for each range address, and the
						// first sight of a range counts as a change.
						if (SecureSocketClient.threadRegistry.containsKey(range) == false) {
							SecureSocketClient.threadRegistry.put(range, data);
							bWrite = true;
						} else {
							if (!((String) SecureSocketClient.threadRegistry.get(range)).equals(data)) {
								SecureSocketClient.threadRegistry.replace(range, data);
								bWrite = true;
							}
						}
						// Unchanged or empty data falls through to the "No Changes" branch.
						if (bWrite == true && data.equals("") == false){
							// For example, 2 row separators and 6 cell separators give 3 rows and
							// 6/3+1 = 3 columns. For non-trend entries nCols is recounted per
							// record below, so this estimate only survives for trend data.
							int rowCount = ExcelSubscribe.getOccuranceNumber(data, rowSep) + 1;
							int nCols = ExcelSubscribe.getOccuranceNumber(data, colSep) / rowCount + 1;
							String now = null;
							// SQLite data carries a timestamp after "@|+", which becomes now and
							// is removed from the cell text.
							if (conn.startsWith("personal|")) {
								now = data.split("\\@\\|\\+",-1)[1];
								data = data.split("\\@\\|\\+",-1)[0];
							} else if (!FrmUsersAndPermissions.local_db.equals("") && conn.startsWith(WebServiceAPI.company + "|")) {
								now = data.split("\\@\\|\\+",-1)[1];
								data = data.split("\\@\\|\\+",-1)[0];
							}
							String[] arRows = data.split(rowSepRegex,-1);
		                    List<String[]> lWrite = new ArrayList<String[]>();
		    				int j = 0;
		    				System.out.println("rs=" + data);
		                    for (String r1: arRows) {
		                    	String[] arCols = r1.split(colSepRegex,-1);
	                    		// The first cell becomes a UTC date. opGetDimension returns "a:b":
	                    		// other ending in ":*" keeps rows with b+1 cells, other starting
	                    		// with "*:" keeps rows with a+1 cells, and other with neither
	                    		// keeps only two-cell rows. For example, with "3:4" and "x:*" a
	                    		// row of 5 cells is kept.
	                    		if (type.equals("trend")) {
	                    			String sPlot = ExcelPost.opGetDimension(userdata);
	                    			arCols[0] = CommonMethods.getUTCDate(arCols[0], "yyyy-MM-dd HH:mm:ss");
	                    			if ((other.endsWith(":*") == false || (arCols.length - 1) == Integer.parseInt(sPlot.split("\\:")[1])) &&
	                    				(other.startsWith("*:") == false || (arCols.length - 1) == Integer.parseInt(sPlot.split("\\:")[0])) &&
	                   					(other.endsWith(":*") != false || other.startsWith("*:") != false || arCols.length == 2)) {
	                    				lWrite.add(arCols);
	                    			}
	                    			j = j + 1;
	                    			continue;
	                    		}
								// nCols counts the kept cells of the current record, so after the
								// loop it holds the width of the last record.
								nCols = 0;
	                    		List<String> li = new ArrayList<String>();
	                    		// With userrow, each record is later written as a sheet column.
	                    		// Here row_cols names cell indices to drop and row_exc names
	                    		// record indices to drop; the else branch swaps these roles.
	                    		if (userrow == true) {
	    	    					for (int k = 0; k <= arCols.length - 1; k++) {
	    	    						if (validate_data == null) {
	    	    							System.out.println("haha");
	    	    							// Under the condition shown, a record's last cell is
	    	    							// its timestamp and is stored in now instead of being
	    	    							// written.
	    	    							if (k == (arCols.length - 1) && (FrmUsersAndPermissions.local_db.equals("") && conn.startsWith("personal|") == false || conn.startsWith(WebServiceAPI.company + "|") == false)) {
	    	    								now = arCols[k];
	    	    								continue;
	    	    							} else if (row_cols.indexOf(k) == -1) {
	            									li.add(arCols[k]);
	            									nCols = nCols + 1;
	            								}
	    	    						} else {
	    	    							if (row_cols.indexOf(k) == -1) {
	            									li.add(arCols[k]);
	            									nCols = nCols + 1;
	            								}
	    	    						}
	    	    					}
	    	    					int[] li1 = row_exc.stream().mapToInt(o -> o.intValue()).toArray();
	                    			// The record is kept only when CommonMethods.indexOf finds j
	                    			// absent from the excluded record indices.
	                    			if (CommonMethods.indexOf(li1, j, 0) == -1) {
	                    				lWrite.add(li.toArray(new String[li.size()]));
	                    			}
	                    		} else {
	    	    					for (int k = 0; k <= arCols.length - 1; k++) {
	    	    						if (validate_data == null) {
	    	    							System.out.println("strType="+type);
	    	    							// Personal connections keep every cell of the record.
	    	    							if (conn.startsWith("personal|")) {
	    	    								li.add(arCols[k]);
	        									nCols = nCols + 1;
	    	    							} else if (k == (arCols.length - 1) && (FrmUsersAndPermissions.local_db.equals("") && conn.startsWith("personal|") == false || conn.startsWith(WebServiceAPI.company + "|") == false)) {
	    	    								now = arCols[k];
	    	    								continue;
	    	    							} else if (row_exc.indexOf(k) == -1) {
	            									li.add(arCols[k]);
	            									nCols = nCols + 1;
	            								}
	    	    						} else {
	    	    							if (row_exc.indexOf(k) == -1) {
	            									li.add(arCols[k]);
	            									nCols = nCols + 1;
	            								}
	    	    						}
	    	    					}
	    	    					int[] li1 = row_cols.stream().mapToInt(o -> o.intValue()).toArray();
	                    			if (CommonMethods.indexOf(li1, j, 0) == -1) {
	                    				lWrite.add(li.toArray(new String[li.size()]));
	                    			}
	    	    				}
	                    		// Without a timestamp from the data, the current time is used.
	                    		// Timestamp.toString gives 19 date-time characters followed by a
	                    		// fraction such as ".5".
	                    		if (now == null) {
	                    			Date date = new Date();
	                    			Timestamp ts = new Timestamp(date.getTime());
	                				now = ts.toString();
	                    		}
	                    		// j counts every record, including dropped ones, so the exclusion
	                    		// indices refer to positions in the fetched data.
	                    		j = j + 1;
	                    	}
		                    String sheetName = "";
		                    String targetAddress = "\'";
		                    boolean done2 = false;
		                    Range targetRange = null;
		                    // When the last record kept no cells, nothing is written and the
		                    // status is left as it was.
		                    if (nCols != 0) {
		                    	// With userrow the block is nCols rows by one column per record.
		                    	// The loop retries every 100 ms with no limit.
		                    	while (!done2) {
		    						try {
		    							if (userrow == true) {
		    								targetRange = r.getResize(nCols, lWrite.size());
		    							} else {
		    								targetRange = r.getResize(lWrite.size(), nCols);
		    							}
		    							// DDE needs the absolute R1C1 address and the sheet name.
		    							targetAddress = targetRange.getAddress(true, true, XlReferenceStyle.xlR1C1, false, "");
		    							_Worksheet worksheet = targetRange.getParent().queryInterface(_Worksheet.class);
		    							sheetName = worksheet.getName();
		    							done2 = true;
		    						} catch (Exception e) {
		    							try {
		    								Thread.sleep(100);
		    							} catch (InterruptedException e1) {
		    								e1.printStackTrace();
		    							}
		    							e.printStackTrace();
		    						}
		    					}
		    					StringJoiner joiner = new StringJoiner("\n");
		    					// Cells are joined with tabs and rows with newlines. The
		    					// transposed form reads nCols cells from each record, so each kept
		    					// record must be at least as wide as the last one.
		    					if (userrow == true) {
			    					for (int k = 0; k <= nCols - 1; k++) {
			    						StringJoiner joiner1 = new StringJoiner("\t");	
			    						for (int l = 0; l <= lWrite.size() - 1; l++) {
			    							joiner1.add(lWrite.get(l)[k]);
			    						}
			    						joiner.add(joiner1.toString());
			    					}
		    					} else {
			    					for (int l = 0; l <= lWrite.size() - 1; l++) {
			    						String[] f = lWrite.get(l);
			    						StringJoiner joiner1 = new StringJoiner("\t");
			    						for (int k = 0; k <= f.length - 1; k++) {
			    							joiner1.add(f[k]);
			    						}
			    						joiner.add(joiner1.toString());
			    					}
		    					}
		    					int flag = 0;
		    					boolean done3 = false;
		    					// Warnings are turned back on after the retry loop, whether or not
		    					// the write succeeded.
		    					ExcelAPI.callDisableWarning();
		    					// up to four attempts, waiting longer after each failure
		    					while (!done3 && flag <= 3) {
		    						try {
		    							// With ddeignore the rows go to the SubscribeTable macro
		    							// as an array; otherwise the tab/newline text goes through
		    							// DDE.
		    							if (TorneTia.ddeignore) {
		    								Variant values = Variant.getMissing();
		    								values.set(lWrite.toArray());
		    								ExcelAPI.callExcelMacro(baseUrl, "SubscribeTable", targetRange, values, userrow);
		    							} else {
		    								DDE.setDDE(baseUrl,sheetName,targetAddress,joiner.toString());
		    							}
		    							// For non-trend data, the range's comments are replaced by
		    							// a timestamp in its top-left cell. Fetched times become
		    							// UTC and validate_data times become dd-MMM-yyyy, with any
		    							// characters past the 19th, such as a fraction, appended.
		    							if (type.equals("trend") == false) {
		    								r.clearComments();
		    								if (validate_data == null) {
		    									if (now.length() >= 20) {
		    										r.getResize(1, 1).addComment(CommonMethods.getUTCDate(now,"yyyy-MM-dd HH:mm:ss")  + now.substring(19));
		    									} else {
		    										r.getResize(1, 1).addComment(CommonMethods.getUTCDate(now,"yyyy-MM-dd HH:mm:ss"));
		    									}
		    								} else {
		    									if (now.length() >= 20) {
		    										r.getResize(1, 1).addComment(CommonMethods.convertDate(now,"yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy HH:mm:ss") + now.substring(19));
		    									} else {
		    										r.getResize(1, 1).addComment(CommonMethods.convertDate(now,"yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy HH:mm:ss"));
		    									}
		    								}
		    							}
		    							TorneTia.statusString = SQLiteAPI.getTranslate("Successfully updated Table", TorneTia.lang) + " " + table;
		    							SuccessStatusClearer successStatusClearer = new SuccessStatusClearer(validate_tablename);
		    							successStatusClearer.start();
		    							done3 = true;
		    						} catch (Exception e) {
		    							// Uses the same 500 to 2000 ms backoff; after four
		    							// failures it gives up, and the status keeps the "Try #4"
		    							// error.
		    							flag = flag + 1;
		    							TorneTia.statusString = SQLiteAPI.getTranslate("Try", TorneTia.lang) + " #" + flag + ": " + SQLiteAPI.getTranslate("Error updating Table", TorneTia.lang) + " " + table;
		    							try {
											Thread.sleep(flag * 500);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
										}
		    							e.printStackTrace();
		    						}
		    					}
		    					ExcelAPI.callEnableWarning();
		                    }
						} else {
							System.out.println("No Updates");
							TorneTia.statusString = SQLiteAPI.getTranslate("No Changes found for Table", TorneTia.lang) + " " + table;
							NoChangesStatusClearer noChangesStatusClearer = new NoChangesStatusClearer(validate_tablename);
							noChangesStatusClearer.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "";
	}
	
	/**
	 * Counts non-overlapping occurrences by the length lost when each occurrence is removed:
	 * "a%|!b%|!c" with "%|!" gives (9-3)/3 = 2. An empty checkStr divides by zero and throws
	 * ArithmeticException.
	 */
	public static int getOccuranceNumber(String inputStr, String checkStr) {
		return (inputStr.length() - inputStr.replace(checkStr, "").length()) / checkStr.length();
	}

	/**
	 * Takes a list of String arrays. Untransposed, each array becomes one tab-joined line.
	 * Transposed, line i takes element i of every array, using the first array's length:
	 * [["a","b"],["c","d"]] gives "a\tc\nb\td". An empty transposed list gives "".
	 */
	public static String convertString(List list, boolean transposed) {
			StringJoiner joiner = new StringJoiner("\n");
			if (!transposed) {
			for (int i = 0; i <= list.size() - 1; i++) {
				StringJoiner joiner1 = new StringJoiner("\t");
				for (int j = 0; j <= ((String[])list.get(i)).length - 1; j++) {
					joiner1.add(((String[])list.get(i))[j]);
				}
				joiner.add(joiner1.toString());
			}
  		    return joiner.toString();
			} else if (list.size() > 0) {
			    for (int i = 0; i <= ((String[])list.get(0)).length - 1; i++) {
				    StringJoiner joiner1 = new StringJoiner("\t");
				    for (int j = 0; j <= list.size() - 1; j++) {
					    joiner1.add(((String[])list.get(j))[i]);
				    }
				    joiner.add(joiner1.toString());
			    }
			    return joiner.toString();
			 }
			return "";
	  }  
}
