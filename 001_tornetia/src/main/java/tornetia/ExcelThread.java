/*
 * Runs ExcelAPI.getSETrend with two null arguments on its own thread.
 */
package tornetia;

public class ExcelThread extends Thread {
	public void run(){
			ExcelAPI excelapi = new ExcelAPI();
			excelapi.getSETrend(null, null);
	}
}
