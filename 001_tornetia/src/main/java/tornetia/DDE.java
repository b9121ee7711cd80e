/*
 * Reads and writes single cell values of an open Excel workbook over DDE. Each public method opens
 * a conversation with the Excel server, does one request or poke, and disconnects. The
 * conversation topic comes from formatFilePath applied to the workbook path, followed by the sheet
 * name. Failures are not thrown: each failure path prints or ignores the exception and pauses two
 * seconds. As a result, getDDE returns an empty string when anything goes wrong.
 */
package tornetia;

import com.pretty_tools.dde.ClipboardFormat;
import com.pretty_tools.dde.client.DDEClientConversation;

import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDE {

   
    /**
     * Returns the cell text with every single quote doubled and line breaks inside double-quoted
     * runs turned into spaces, or an empty string after a two-second pause on any failure; for
     * example a raw value a'b comes back as a''b.
     */
    public static String getDDE(String shareWorkbook, String sheet, String cell) {

        DDEClientConversation conv = new com.pretty_tools.dde.client.DDEClientConversation ();
        String ddes = "";
        try {
            conv.setTextFormat (ClipboardFormat.CF_UNICODETEXT);
            // Reads use a half-second timeout, while setDDE allows three seconds for writes.
            conv.setTimeout(500);
            // Topic example: shareWorkbook C:/data/book.xlsx with sheet Sheet1 gives
            // C:\data\[book.xlsx]Sheet1.
            conv.connect ("Excel", formatFilePath(shareWorkbook) + sheet);

            try {
                ddes = conv.request (cell).replace("'","''");

                 // replace line breaks inside quoted values with spaces
                 String regex  = "\"[^\"]*\"";
                 // Matches each run from one double quote to the next with no quote in between, so
                 // a value such as "a\nb" is one match.
                 Pattern pattern = Pattern.compile(regex, Pattern.CANON_EQ);
                 Matcher matcher = pattern.matcher(ddes);          
                 System.out.println("ddes="+ddes);
                 while(matcher.find()){
                 // The matcher still scans the string it was created on, while each replace
                 // rewrites every occurrence of that run in the current ddes; "a\nb" becomes "a
                 // b".
                 ddes = ddes.replace(matcher.group(), matcher.group().replaceAll("\n"," "));
                 }
                 System.out.println("ddes="+ddes);   
            } catch (Exception ex) { // request failed: wait, then return an empty value
                ddes = "";
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } finally {
                 
                // Runs whether the request succeeded or not, so a failed request still releases
                // the conversation.
                conv.disconnect();
                
                
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached when setup or connect fails, or when disconnect in the inner finally throws;
            // a second disconnect is attempted and its own failure is only printed.
            ddes = "";
            try {
                conv.disconnect();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        return ddes;
    }

    /**
     * Pokes newvalue into cellnumber of the given sheet; nothing is returned, so a failed write is
     * visible only as a printed trace or a two-second delay.
     */
    public static void setDDE(String filepath, String sheetname, String cellnumber, String newvalue) {
        DDEClientConversation conv = null;
        try {
            conv = new com.pretty_tools.dde.client.DDEClientConversation ();
            conv.setTextFormat (ClipboardFormat.CF_UNICODETEXT);
            conv.setTimeout(3000);
            conv.connect ("Excel", formatFilePath(filepath) + sheetname);

            try { 
                conv.poke (cellnumber,newvalue);
            } catch (Exception ex) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } finally {
                conv.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a slash-separated path into a backslash-separated one with the last segment in
     * brackets, as a DDE topic names a workbook. For example, a/b/c.xls gives a\b\[c.xls], and a
     * path with no slash gives just [name].
     */
    private static String formatFilePath(String filepath) {

        StringJoiner path = new StringJoiner("\\");
        String[] parts = filepath.split("\\/", -1);

        for (int x = 0; x <= parts.length - 2; x++) {
            path.add(parts[x]);
        }
        path.add("[" + parts[parts.length - 1] + "]");

        return path.toString();

    }
}
