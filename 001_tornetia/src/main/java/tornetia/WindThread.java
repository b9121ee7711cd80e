/*
 * Runs an external console program on its own thread to fetch data for one worksheet range, then
 * sends the program's output either to the web service as a temporary price table or into a local
 * SQLite table. When the program fails, returns null or prints nothing, nothing further is done.
 */
package tornetia;

public class WindThread extends Thread {

	private String filePath;
	private String sheetName;
	private String rangeAddress;
	private String cellText;
	/**
	 * Both paths are fixed when the object is built, under a Debug folder below the path
	 * CommonMethods.getCurr returns.
	 */
	private String debugDir = CommonMethods.getCurr() + "/Debug/";
	private String consolePath = debugDir + "WindConsoleConnect.exe";
	private String output;
	private String tableName;
	private boolean tempPriceMode;

	public WindThread(String filePath, String sheetName, String rangeAddress,
			String cellText,String tableName,boolean tempPriceMode) {
		super();
		this.filePath = filePath;
		this.rangeAddress = rangeAddress;
		this.cellText = cellText;
		this.sheetName = sheetName;
		this.tableName = tableName;
		this.tempPriceMode = tempPriceMode;

	}

	public void run() {

		output = "";		

		String command;
		command = "\"" + filePath + "\" \"" + sheetName + "\" \"" + rangeAddress
				+ "\" \"" + cellText + "\"";
		System.out.println(command);
		// All four values go to the program as one argument, each wrapped in double quotes and
		// separated by spaces; command holds the same text only for the log line.
		String[] cmdArgs = { consolePath,
				"\"" + filePath + "\" \"" + sheetName + "\" \"" + rangeAddress
						+ "\" \"" + cellText + "\"" };
		String result = null;
		try
		{
			result = SystemProcessUtils.exec(cmdArgs);
		} catch (SystemProcessException e1)
		{
			e1.printStackTrace();
		}
		output = result;

		// A null result from a failed exec and an empty result are both skipped.
		if(output != null && !output.equals("")){
			if(tempPriceMode){
				String delimiter = "+|@";
				String out = "";
				// The table name is joined to the output with the "+|@" separator before upload.
				out = tableName + delimiter + output;
				WebServiceAPI.opISQ("tempprice", out, WebServiceAPI.loginToken());				
				WebServiceAPI.temptable=true;
				
				try
				{
					// The thread waits a second after the upload before it ends.
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
			}
			else {
				System.out.println("INSERT");
				// The output is stored under tableName with dates read in yyyy-MM-dd form.
				SQLiteAPI.insertSQLiteForCS(tableName, output, "yyyy-MM-dd");
				System.out.println("DONE");
			}
			
		
		}

	}

}
