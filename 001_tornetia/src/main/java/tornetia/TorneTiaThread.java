/*
 * Writes one published cell record on its own thread. When a local database is set and the row key
 * begins with the company name followed by a bar, the fields are parsed and inserted into SQLite.
 * Otherwise they are joined with @|+ and sent to the web service as one string.
 */
package tornetia;

import java.util.StringJoiner;

public class TorneTiaThread extends Thread{
    
    private String rowKey;
    private String sheetName;
    private String checkFlag;
    private String count;
    private String rangeId;
    private String address;
    private String value;
    private StringJoiner rowJoiner = new StringJoiner("%|!");
    private String curDir = CommonMethods.getCurr() +"/files/";
    
    public TorneTiaThread(String rowKey, String sheetName, String checkFlag, String count, String rangeId, String address, String value){ 
        this.rowKey = rowKey;
        this.sheetName = sheetName;
        this.checkFlag = checkFlag;
        this.count = count;
        this.rangeId = rangeId;
        this.address = address;
        this.value = value;
    }

    public void run(){
        String divider = "@|+";
        
        String publishLinkMessage = this.rowKey + divider +this.sheetName + divider + this.checkFlag + divider + this.count + divider + this.rangeId + divider + this.address + divider + this.value;
        
        if(!FrmUsersAndPermissions.local_db.equals("") && rowKey.startsWith(WebServiceAPI.company+"|")){
            boolean boolCheckFlag = false;
            int intCount = 1;
            try{
                // Boolean.parseBoolean does not throw; anything other than true, in any letter
                // case, gives false.
                boolCheckFlag = Boolean.parseBoolean(this.checkFlag);
            }
            catch(Exception e){}
            
            // If parsing fails the defaults stay, which are count 1 and range id 2; e.g. a count
            // of abc gives 1.
            int intRangeId = 2;
            try{
                intCount = Integer.parseInt(this.count);
            }
            catch(Exception e){}
            
            try{
                intRangeId = Integer.parseInt(this.rangeId);
            }
            catch(Exception e){}
            SQLiteAPI.opInsertTorneTiaTS(rowKey, sheetName, boolCheckFlag, intCount, intRangeId, address, value);
        }
        else{
            WebServiceAPI.opInsertTorneTiaTS(publishLinkMessage);
        }
    }
}
