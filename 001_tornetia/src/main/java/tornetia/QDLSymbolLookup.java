/*
 * Searches a remote dataset API for a symbol, one page at a time, and adds one table row per
 * dataset on the Swing event thread. When paging ends it hides the status label and progress bar,
 * resets the bar, and interrupts the wait thread so that its animation stops.
 */
package tornetia;

import java.io.StringReader;
import java.util.StringJoiner;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class QDLSymbolLookup extends Thread {

    private String symbol;
    private JTable resultTable;
    private Thread waitThread;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private static String filesDir = CommonMethods.getCurr() + "/files/";
    private String quandlFile = filesDir + "quandl";

    public QDLSymbolLookup(String symbol, JTable resultTable, Thread waitThread, JLabel statusLabel, JProgressBar progressBar) {
        this.symbol = symbol;
        this.resultTable = resultTable;
        this.waitThread = waitThread;
        this.statusLabel = statusLabel;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // The API key is read from the "quandl" file in the files folder and passed through
        // CommonMethods.decode before use.
        String apikey = CommonMethods.decode(CommonMethods.readFile(quandlFile));

        // At most 40 pages of 50 results each, 2000 datasets in all; spaces in the symbol are sent
        // as '+'.
        for (int i = 1; i <= 40; i++) {
            String url = "https://www.quandl.com/api/v3/datasets.json?api_key=" + apikey + "&query=" + symbol.replace(" ", "+") + "&per_page=50&page=" + i;

            // the api key is masked in the log
            System.out.println(url.replace("api_key=" + apikey, "api_key=***"));

            String response = "";

            try {
                response = WebServiceAPI.sendSSLGet(url, 15000);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // Paging stops on an empty response, which includes any request that threw, or on
            // "lastrs".
            if (response.equals("lastrs") || response.equals("")) {
                break;
            }

            System.out.println(response);

            JsonObject rsObj;
            JsonArray rsArr;
            StringReader rsStr;

            rsStr = new StringReader(response);
            rsObj = Json.createReader(rsStr).readObject();
            rsArr = rsObj.getJsonArray("datasets");

            for (int j = 0; j <= rsArr.size() - 1; j++) {
                JsonObject rowObj = rsArr.getJsonObject(j);
                Vector row = new Vector();

                // Column one holds the codes joined as "database/dataset", column two the name.
                row.addElement(rowObj.getString("database_code") + "/" + rowObj.getString("dataset_code"));
                row.addElement(rowObj.getString("name"));

                JsonArray columnArr = rowObj.getJsonArray("column_names");

                // Column names are joined with "::" and "Date" is left out; for example,
                // ["Date","Open","Close"] gives "Open::Close".
                StringJoiner columnJoiner = new StringJoiner("::");
                for (int k = 0; k <= columnArr.size() - 1; k++) {
                    if(!columnArr.get(k).toString().replace("\"", "").equals("Date")){
                           columnJoiner.add(columnArr.get(k).toString().replace("\"", ""));
                    }
                }

                row.addElement(columnJoiner.toString());

                // The row is added on the event thread. Because Vector compares by content, a row
                // equal to one already in the model is skipped.
                SwingUtilities.invokeLater(() -> {
                    if (!((DefaultTableModel) resultTable.getModel()).getDataVector().contains(row)) {
                        ((DefaultTableModel) resultTable.getModel()).addRow(row);
                    }
                });
            }
        }

        SwingUtilities.invokeLater(() -> {
            statusLabel.setVisible(false);
            progressBar.setVisible(false);
            progressBar.setValue(0);
        });
        // The interrupt makes a waiting ProgressPanel return from its sleep and stop.
        waitThread.interrupt();
    }
}
