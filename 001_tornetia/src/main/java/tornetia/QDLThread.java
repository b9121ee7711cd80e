package tornetia;

import java.io.StringReader;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 * Fetches one dataset over HTTPS, keeps the first column and one named column of each row, then
 * publishes the rows or stores them locally.
 */
public class QDLThread extends Thread{
    private String symbol;
    private String columnName;
    private String startDate;
    private String endDate;
    private String tableName;
    private static String filesDir = CommonMethods.getCurr() + "/files/";
    private String keyFilePath = filesDir + "quandl";
    private boolean publishMode;
    private StringJoiner rowJoiner = new StringJoiner("%|!");
    
    public QDLThread(String symbol, String columnName, String startDate, String endDate, String tableName, boolean publishMode){ 
        this.symbol = symbol;
        this.startDate = startDate;
        this.endDate = endDate;
        this.columnName = columnName;
        this.tableName = tableName;
        this.publishMode = publishMode;
    }

    public void run(){
        String apiKey = CommonMethods.decode(CommonMethods.readFile(keyFilePath));
        String url = "https://www.quandl.com/api/v3/datasets/" + symbol + ".json?api_key=" + apiKey + "&start_date="+startDate + "&end_date=" + endDate;
        
        String response = "";
        try{
            response = WebServiceAPI.sendSSLGet(url, 15000);
        }
        catch(Exception e1){
            e1.printStackTrace();
        }
        
        JsonReader jReader = Json.createReader(new StringReader(response));
        JsonObject jObj = jReader.readObject();
        JsonObject jDataset = jObj.getJsonObject("dataset");
        JsonArray columnNames = jDataset.getJsonArray("column_names");

        // Stays 0 when no column name matches, so each row then carries the first column twice.
        int columnNumber = 0;
        
        for(int i = 0;i<=columnNames.size()-1;i++){
            // toString keeps the JSON quotes, hence the quoted comparison; the match ignores case
            // and the first hit wins.
            if(columnNames.get(i).toString().toLowerCase().equals("\"" + columnName.toLowerCase() + "\"")){
                columnNumber = i;
                break;
            }
        }

        JsonArray data = jDataset.getJsonArray("data");
        for(int i = 0;i<=data.size()-1;i++){
            // The first column and the value are split by "!|%", and rows by "%|!", e.g.
            // d1!|%101.5%|!d2!|%99.0.
            StringJoiner sj = new StringJoiner("!|%");
            JsonArray dataRow = data.getJsonArray(i);
            sj.add(dataRow.get(0).toString().replace("\"", ""));
            // The value keeps its JSON form: a string keeps its quotes and a JSON null is written
            // as null.
            sj.add(dataRow.get(columnNumber).toString());
            rowJoiner.add(sj.toString());
        }
        
        System.out.println(publishMode+","+rowJoiner.toString());
        // An empty dataset is neither published nor stored.
        if(rowJoiner.length() > 0){
            if(publishMode){
                String publishLinkMessage = tableName + "+|@" + rowJoiner.toString();
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                }
                WebServiceAPI.opISQ("tempprice", publishLinkMessage, WebServiceAPI.loginToken());
            }
            else{
                SQLiteAPI.insertSQLiteForCS(tableName, rowJoiner.toString(), "yyyy-MM-dd");
            }   
            WebServiceAPI.temptable = true;
        }
    }
}
