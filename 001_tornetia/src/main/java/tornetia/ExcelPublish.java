/*
 * Reads a list of workbook ranges from the workbook's "XPublish" property, reads each range's
 * current contents, turns them into a JSON-like row array and publishes it to the online service
 * or a local SQLite store. main attaches to the running workbook first, while publish reuses the
 * links it is given. Both then call XPublishOnce, retrying every 100 ms until a pass returns
 * without throwing. The first pass resolves each range and appends it, with its sheet name and
 * R1C1 address, to the shared TorneTia lists. Later passes read from those lists by position
 * instead of asking Excel again. SecureSocketClient.threadRegistry keeps the last published
 * parameters for each range name, so a table is only published again when its contents or settings
 * change.
 */
package tornetia;

import excel.ClassFactory;
import excel.Range;
import excel.XlReferenceStyle;
import excel._Workbook;
import excel._Worksheet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ExcelPublish.java
 * class for publishing workbook
 */

public class ExcelPublish {

	/**
	 * Decoded from args[1] and passed to every ExcelAPI and DDE call, so it must be set before
	 * XPublishOnce runs.
	 */
	private static String workbookLink="";
	private static String appLink="";
	private static  String filesDir = CommonMethods.getCurr()+"/files/"; 
	private static String pubsame = filesDir+"pubsame";

	/**
	 * Main class for publishing.
	 */
	public static void main(String[] args) {

		// Only ever switched to "true" inside XPublishOnce, when the company is "public".
		String public_enterpriseSeries = "false";	// indicates whether ops table is public or in enterprise series

		if (args.length > 0) {			
			try {
				appLink = URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				workbookLink = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ExcelPost.secretkey=args[2];
		}

		// main thread to check for changes in entire workbook and publish online if change happens
		boolean done=false;
		while (!done) {
			try {
				try {
					// If the link does not resolve to a running object, a link containing "http"
					// falls back to the active workbook of the application named by appLink. Any
					// other link ends the process.
					TorneTia.wkbk = ClassFactory.getActiveObject(workbookLink);
				} catch (Exception e1) {
					if (workbookLink.contains("http")) {
						TorneTia.wkbk=ClassFactory.getActiveObject((appLink)).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
					} else {
						System.exit(0);
					}
				}
				TorneTia.app = TorneTia.wkbk.getApplication();
				// ignoreAuto is true, so ranges whose auto-update flag is "false" are still
				// published.
				XPublishOnce(true,public_enterpriseSeries);
				done=true;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(100);
				} catch (Exception e1) {	
				}							
			}
		}	
	}
	
	/**
	 * Same argument handling and retry loop as main, but it does not attach to Excel, so
	 * TorneTia.wkbk and TorneTia.app must already be set by the caller.
	 */
	public static void publish(String[] args, String public_enterpriseSeries) {

				if (args.length > 0) {			
					try {
						appLink = URLDecoder.decode(args[0], "UTF-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						workbookLink = URLDecoder.decode(args[1], "UTF-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					ExcelPost.secretkey=args[2];
				}
				
				
				// main thread to check for changes in entire workbook and publish online if change happens
				boolean done=false;
				while (!done) {
					try {
						XPublishOnce(true,public_enterpriseSeries);
						done=true;
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Thread.sleep(100);
						} catch (Exception e1) {	
						}							
					}
				}	
	}
	
	/**
	 * Minimalist and quickest publish.
	 */	
	public static  String XPublishOnce(boolean ignoreAuto, String public_enterpriseSeries) {

		// Tabs in DDE text become jsonSep and line breaks become forLoopSep, turning Excel's
		// tab/newline grid into quoted JSON-like rows.
		String forLoopSep = "\"},{\"";
		String jsonSep = "\",\"";
		String groupId="";
		String properties = "";
		
		boolean propertiesRead = false;
		boolean recache = false;
		// A null TorneTia.names marks the first pass. It reads the property string, retrying every
		// 100 ms, and builds the range cache. A non-null value means the cache is reused.
		if (TorneTia.names==null) {
			while (!propertiesRead) {
				try {
					TorneTia.names=ExcelAPI.getProperties(workbookLink,"XPublish");
					properties=TorneTia.names;
					propertiesRead = true;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(100);
					} catch (Exception e2) {				
					}
				}
			}	
		} else {
			recache=true;
			properties=TorneTia.names;
		}

		String[] names=null;
		String[] arrProperty;
		String name;
		String table_name;
		String field_name;
		String auto_updated;
		int j = 0;
		int cached = 0;
		// Entries are separated by "[|]" and fields by "[~]". For example,
		// "r1[~]g[~]t[~]f[~]true[~]true[|]r2[~]..." gives j = 2, an empty string gives j = 0, and
		// a string with no "[|]" is a single entry, j = 1.
		if (properties.equals("")) {
			j=0;
		} else {
			if (properties.indexOf("[|]")==-1) {
				j=1;
			} else {
				names=properties.split("\\[\\|\\]");
				j=names.length;
			}
		}

		// Spins until another thread has filled in WebServiceAPI.userid, so this method blocks
		// until a login has completed.
		while (WebServiceAPI.userid.equals("")) {}
		for (int i=0;i<=j-1;i++) {
			try {

				if (properties.indexOf("[|]")==-1) {
					arrProperty = properties.split("\\[~\\]");
				} else {
					arrProperty = names[i].split("\\[~\\]");
				}
				name= arrProperty[0]; //range_name
				groupId = arrProperty[1]; // group id
				table_name= arrProperty[2]; //table name
				field_name = arrProperty[3]; //field_name
				auto_updated = arrProperty[4]; //auto update
				String active = arrProperty[5]; //active
				
				// When db_type is empty, the group must start with "<company>|" or "personal|".
				// For the company "public", it must also start with "public|<loginName>". A
				// non-empty db_type lets every entry through.
				if ((((!FrmUsersAndPermissions.db_type.equals("") || groupId.startsWith(WebServiceAPI.company + "|")) || groupId.startsWith("personal|")) && 
						((!FrmUsersAndPermissions.db_type.equals("") || !WebServiceAPI.company.equals("public") || groupId.startsWith(WebServiceAPI.company + "|"+ WebServiceAPI.loginName))))) { 

					if (!active.equals("false")) {
						if (auto_updated.equals("false") && (!ignoreAuto)) {} else {

							Range rng = null;
							boolean target_obj=false;

							String sheetName = "";
							String rngAddress= "";
														
							// retrieve range from sheet given location
							if (!recache) {
								// Even an empty or unresolvable range is appended, as null with
								// empty sheet and address. This keeps list positions matching
								// entry order, so later cached passes stay aligned.
								while (!target_obj) {
									try {
										System.out.println("Getting Location" + name);
										rng = ExcelAPI.getStrToRange(workbookLink,name,null);	
										if (rng == null || !(rng.getRows().getCount()>0 && rng.getColumns().getCount()>0)) {
											rng = null;
											sheetName = "";
											rngAddress = "";
										} else {
											sheetName = rng.getParent().queryInterface(_Worksheet.class).getName();
											rngAddress = rng.getAddress(true, true,XlReferenceStyle.xlR1C1,false,"");									
										}
										TorneTia.ranges.add(rng);		
										TorneTia.sheets.add(sheetName);
										TorneTia.addresses.add(rngAddress);
										target_obj=true;									
									} catch (Exception e){
										e.printStackTrace();
										try {
											Thread.sleep(100);
										} catch (Exception e2) {									
										}
									}
								}
							} else {
								// cached only advances for entries that pass the filters above. It
								// therefore depends on the same entries passing on every call, in
								// the same order, as on the first pass.
								rng = (Range) TorneTia.ranges.get(cached);
								sheetName = (String) TorneTia.sheets.get(cached);
								rngAddress = (String) TorneTia.addresses.get(cached);
								cached++;
							}

							if (rng!=null) {									  																	
								// retrieve value of excel range and publish
								int trycount=0;
								boolean read=false;
								String textResults = ""; 
								String strDDE = "";
								
								// up to four attempts, waiting longer after each failure
								while (!read && trycount <= 3) {
									try  {
										if(TorneTia.ddeignore) {
											textResults = ExcelAPI.convertRangeToString(workbookLink, rng);
										} else {
											// Example: a DDE value of "a\tb\nc\td\n" becomes
											// a","b"},{"c","d"},{". Dropping the last three
											// characters and wrapping gives {{"a","b"},{"c","d"}}.
											// Text shorter than three characters leaves
											// textResults empty, which counts as a failed try.
											strDDE= DDE.getDDE(workbookLink, sheetName, rngAddress); // get value
											strDDE=strDDE.replace("-   ", "0").replace("\t", jsonSep).replace("\n", forLoopSep).replace("\r", "");
											strDDE=strDDE.replaceAll(" +", " ");
											strDDE=strDDE.replaceAll("\" ", "\"");
											strDDE=strDDE.replaceAll(" \"", "\"");
											strDDE=strDDE.trim();
											if ((strDDE).length() >= 3) {
												textResults = "{{\"" + strDDE.substring(0, strDDE.length()-3) + "}"; 			
											}										
										}
										
										System.out.println(textResults);

										if (!textResults.equals("")) {// check blank 
											TorneTia.statusString=SQLiteAPI.getTranslate("Successfully read Table",TorneTia.lang)+" "+table_name;
											// A one-shot executor runs ReadStatusReset after one
											// second. shutdown lets the scheduled task still run
											// and then releases the thread.
											ScheduledExecutorService ex = Executors.newScheduledThreadPool(1); 
												ex.schedule(new ReadStatusReset(table_name), 1000, TimeUnit.MILLISECONDS);
												ex.shutdown();
											read=true;
										} else {
											trycount++;	 
											TorneTia.statusString=SQLiteAPI.getTranslate("Try",TorneTia.lang)+" #"+trycount+": "+SQLiteAPI.getTranslate("Unable to retrieve Table",TorneTia.lang)+" "+table_name;										
											try {	
												// Waits 500, 1000, 1500 and 2000 ms after the first
												// through fourth failures.
												Thread.sleep(trycount*500);
											} catch (InterruptedException e) {											
												e.printStackTrace();
											}
										}
									} catch (Exception e) {//error read, show message and retry
										e.printStackTrace();											
										trycount++;
										TorneTia.statusString=SQLiteAPI.getTranslate("Try",TorneTia.lang)+" #"+trycount+": "+SQLiteAPI.getTranslate("Error retrieving Table",TorneTia.lang)+" "+table_name;	
										try {
											Thread.sleep(trycount*500);
										} catch (Exception e1) {										
										}							
									}
								}
								if (!read) {
									// An unread table is skipped entirely, including the
									// one-second pause at the end of the loop body.
									continue;
								}
								
								// publish online
								String separator = "@|+";
								String key = groupId +separator+ table_name;
								if (WebServiceAPI.company.equals("public")) {
									// Reassigning the parameter also affects every later entry in
									// this same call.
									public_enterpriseSeries = "true";
								}
								boolean publish_same=true;

								if (WebServiceAPI.checkPubSame().equals("0")) {
									publish_same=false;
								}
								
								// Fields are joined with "@|+", so the textResults part must not
								// itself contain that separator to stay splittable.
								String parameters =  groupId + separator + table_name + separator + field_name +  separator + (textResults) + separator + public_enterpriseSeries;
								boolean permitted;
								
								// Checking permissions for publishing
								if (!(groupId.startsWith("personal|"))) {														
									if (FrmUsersAndPermissions.local_db.equals("")) {										// If online
										String parameters2;
										parameters2 = groupId + separator + table_name + separator + "true";
										permitted = (WebServiceOps.getOpTablePermission(parameters2));
										System.out.println("p="+permitted+"parameters2="+parameters2);
									} else {	// Get local database permissions																		// If local/supported database
										permitted = SQLiteAPI.getOpTablePermission(groupId, table_name,true);									
									}
								} else {	// If personal series table
									permitted = true;
								}
								
								// publishing logical starts here.
								if (!SecureSocketClient.threadRegistry.containsKey(name)) {							
									SecureSocketClient.threadRegistry.put(name, parameters);
									if (groupId.startsWith(WebServiceAPI.company + "|") && permitted) {
										if (FrmUsersAndPermissions.local_db.equals("")) {
											TorneTia.statusString=SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name;
											ExcelPost.opPut(parameters);	
										} else {	// If local/supported database
											TorneTia.statusString = (SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name);
											SQLiteAPI.opPut(groupId, table_name, field_name, textResults, public_enterpriseSeries, publish_same);
											// Unless short polling is on ("t"), other listeners
											// are told about the update through the
											// groupId@|+table key.
											if (!FrmUsersAndPermissions.shortpoll.equals("t")) {
												ExcelPost.opInformInternal(key);
											}
										}
									} else if (groupId.startsWith("personal|")) {		// personal series 
										TorneTia.statusString = (SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name);
										SQLiteAPI.opPut(groupId, table_name, field_name, textResults, public_enterpriseSeries, publish_same);
										if (!FrmUsersAndPermissions.shortpoll.equals("t")) {
											ExcelPost.opInformInternal(key);
										}										
									}
								} else {
									System.out.println("haha2");
									
									
									// Publishing happens again only when the joined parameters
									// differ, which in practice means the table's values, field
									// name or public flag changed.
									if (!SecureSocketClient.threadRegistry.get(name).equals(parameters)) {

										
										SecureSocketClient.threadRegistry.replace(name, parameters);	
										if (groupId.startsWith(WebServiceAPI.company + "|") && permitted) {
											if (FrmUsersAndPermissions.local_db.equals("")) {	
												TorneTia.statusString=SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name;
												ExcelPost.opPut(parameters);	
											} else {	// If local/supported database
												TorneTia.statusString = (SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name);
												SQLiteAPI.opPut(groupId, table_name, field_name, textResults, public_enterpriseSeries, publish_same);
												if (!FrmUsersAndPermissions.shortpoll.equals("t")) {
													ExcelPost.opInformInternal(key);
												}												
											}
										} else if (groupId.startsWith("personal|")) {
											
				
											TorneTia.statusString = (SQLiteAPI.getTranslate("Publishing Table",TorneTia.lang)+" "+table_name);
											SQLiteAPI.opPut(groupId, table_name, field_name, textResults, public_enterpriseSeries, publish_same);
											if (!FrmUsersAndPermissions.shortpoll.equals("t")) {
												ExcelPost.opInformInternal(key);
											}										
										}																								
									}
								}

							}
						}	
					}
				}
				
			} catch (Exception e) {	
				e.printStackTrace();
				e.printStackTrace();
			}
			try {
				// One second between ranges limits how often Excel, DDE and the service are hit.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
 
			}
		}				
		return "";
	}	
}
