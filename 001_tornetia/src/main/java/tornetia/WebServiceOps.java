/*
 * Wraps a web service behind static helpers that each send one request and turn the reply into
 * strings, flags, arrays or the contents of Swing components. Most methods follow the same path:
 * call WebServiceAPI.loginToken(), pass a fixed request name and one argument to
 * WebServiceAPI.opTSQ, decode the reply with CommonMethods.decode, then split it into records on
 * the literal "%|!" and each record into fields on the literal "!|%". Three methods instead read a
 * local file under filesDir and query an HTTPS feed service whose JSON replies are sorted by name
 * before they fill combo boxes or a table. parseFormulaToEquation builds on getOpFormulaEquation
 * to expand bracketed formula names repeatedly. Exceptions are printed and the method returns its
 * default or partly built result, so callers must expect null, false or partial data.
 */
package tornetia;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class WebServiceOps {

    /**
     * Directory under CommonMethods.getCurr() that holds the local file read by the three JSON
     * feed methods; it is fixed when the class loads.
     */
    private static String filesDir = CommonMethods.getCurr() + "/files/";

    /**
     * Sends the "serieschart" request with optype and returns the whole decoded reply without
     * splitting it; returns null if the request or the decode throws.
     */
    public static String getOpSeriesTable(String optype, boolean parent, boolean nonnumeric){
        String rs3  = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "serieschart";
        System.out.println("para="+optype);
        try{
            String rs2 = WebServiceAPI.opTSQ(optype, shrtnm, token);
            rs3 = CommonMethods.decode(rs2);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs3;

    }
    
    /**
     * Sends the "maxdate" request for optype and returns the decoded reply as one unsplit string,
     * or null if the request or the decode throws.
     */
    public static String getOpMaxDate(String optype){
        String rs3  = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "maxdate";
        try{
            String rs2 = WebServiceAPI.opTSQ(optype, shrtnm, token);
            rs3 = CommonMethods.decode(rs2);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs3;

    }    

    /**
     * Asks the service about a folder and reads the decoded reply as an integer: 0 gives false and
     * any other integer gives true, so "3" gives true and "0" gives false. A reply that is not a
     * bare integer, such as "" or " 1", makes Integer.parseInt throw, and the catch leaves the
     * result false.
     */
    public static boolean getOpFolderPermission(String folder){
        boolean rs3  = false;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "folderpermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";

        try{
            String rs2 = WebServiceAPI.opTSQ(folder, shrtnm, token);
            String rs = CommonMethods.decode(rs2);
            int rs1 = Integer.parseInt(rs);   
            if (rs1==0)
                rs3 = false;
            else
                  rs3 = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs3;

    }
    
    /**
     * Works like getOpFolderPermission but sends the "tablepermission" request for a table: a zero
     * reply gives false, a non-zero integer gives true, and a non-numeric reply or a failed call
     * gives false.
     */
    public static boolean getOpTablePermission(String table){
        boolean rs3  = false;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "tablepermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";

        try{
            String rs2 = WebServiceAPI.opTSQ(table, shrtnm, token);
            String rs = CommonMethods.decode(rs2);
            int rs1 = Integer.parseInt(rs);   
            if (rs1==0)
                rs3 = false;
            else
                  rs3 = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs3;

    }    
    
    /**
     * Sends "functions" with an empty argument and returns one string per record, with the fields
     * of each record left joined. Because the split uses limit -1, a trailing separator keeps an
     * empty last entry: "f1%|!f2%|!" gives ["f1","f2",""]. Returns null if anything throws.
     */
    public static String[] getOpFunctions(){
        String[] rs7 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "functions";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            // A limit of -1 keeps trailing empty strings, so an empty decoded reply still yields
            // one element, "".
            String[] rs2 = rs1.split(lrec, -1);
            rs7 = new String[rs2.length];
            for (int i=0; i<=rs2.length-1; i++){
                rs7[i]=rs2[i];
            }
            return rs7;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs7;
    }        
    
    /**
     * Same steps as getOpFunctions with the "functionsnodates" request: one string per record,
     * trailing empty records kept, null if anything throws.
     */
    public static String[] getOpFunctionsNoDates(){
        String[] rs7 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "functionsnodates";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            rs7 = new String[rs2.length];
            for (int i=0; i<=rs2.length-1; i++){
                rs7[i]=rs2[i];
            }
            return rs7;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs7;
    }
    
    /**
     * Sends "functionlist" for funcname and drops the first record of the reply. "h%|!x%|!y" gives
     * ["x","y"], and a reply with a single record gives an empty array.
     */
    public static String[] getOpFunctionList(String funcname){
        String[] rs7 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "functionlist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(funcname, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            // copyOfRange from index 1 skips record 0; with one record the range is empty rather
            // than invalid.
            rs7 = Arrays.copyOfRange(rs2, 1, rs2.length);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs7;
    }    
   
    /**
     * Sends "userinfo" with a string argument and returns only the first field of the last record.
     * Each pass overwrites the previous value, so "u1!|%1%|!u2!|%2" yields "u2". An empty reply
     * yields "".
     */
    public static String getOpUserName(String username){
        String rs5  = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userinfo";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";

        try{
            String rs2 = WebServiceAPI.opTSQ(username, shrtnm, token);
            String rs = CommonMethods.decode(rs2);
            String[] rs1 = rs.split(lrec, -1);
            for (int i=0; i<=rs1.length-1; i++){
                String[] rs3 = rs1[i].split(frec, -1);
                rs5 = rs3[0];
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs5;

    }    
        
    /**
     * Sends "formula" and returns the records after the first, each split into its fields. The
     * array has one row fewer than the reply has records, and rows can differ in length because
     * each keeps all of its fields. Three records give two rows.
     */
    public static String[][] getOpFormulaList(String formula){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "formula";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(formula, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);            
            rs6 = new String[rs2.length-1][];
            // k starts at -1 so the first record is split but never stored, and every later record
            // lands one index lower than its position in the reply.
            int k=-1;
            for (String l1:rs2){
                String[] l2 = l1.split(frec, -1);
                if (k>=0)
                    rs6[k]=l2;
                k=k+1;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }

    /**
     * Sends "formuladescription" and builds an HTML fragment for each record: field 2 in bold,
     * then field 1 on the next line. Each record overwrites the fragment, so only the last one is
     * returned. A record with fewer than three fields throws, and the method returns whatever rs6
     * held at that moment.
     */
    public static String getOpFormulaDesc(String formula){
        String rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "formuladescription";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(formula, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);            
            for (int i = 0; i<=rs2.length-1; i++){
                String[] rs3 = rs2[i].split(frec, -1);
                rs6 = rs3[1];
                rs6 = "<html><b>" + rs3[2] + "</b><br></br>";
                rs6 = rs6 + rs3[1] + "<br></br>";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }
    
    /**
     * Uses the same "formuladescription" request as getOpFormulaDesc but starts at record 1, so
     * the first record is always skipped. Returns field 1 of the last record, or null when the
     * reply has only one record. parseFormulaToEquation relies on this value as the text
     * substituted for a bracketed name.
     */
    public static String getOpFormulaEquation(String formula){
        String rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "formuladescription";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(formula, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);            
            for (int i = 1; i<=rs2.length-1; i++){
                String[] rs3 = rs2[i].split(frec, -1);
                rs6 = rs3[1];
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }    

    /**
     * Sends "checkformula" and returns field 0 of the last record, or null if the call or decode
     * throws.
     */
    public static String getOpCheckFormula(String formula){
        String rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "checkformula";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(formula, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            for (int k=0; k<=rs2.length-1; k++){
                String[] rs3 = rs2[k].split(frec, -1);
                rs6 = rs3[0];
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    } 
    
    /**
     * Sends "formuladescription" and returns every field of the last record as an array, the same
     * record that getOpFormulaDesc formats. An empty reply gives [""], and a failure gives null.
     */
    public static String[] getOpFormulaDetails(String formula){
        String[] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "formuladescription";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(formula, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);            
            for (int i = 0; i<=rs2.length-1; i++){
                String[] rs3 = rs2[i].split(frec, -1);
                rs6 = rs3;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }    
    
    /**
     * Sends "clipperselection" for clipgroup and appends one Item per record to the combo box,
     * built from field 0 and field 1. Items already in the box stay, because nothing is cleared
     * first. The first added item becomes the selection.
     */
    public static void getOpClipperCombo(JComboBox ccb, String clipgroup){
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "clipperselection";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(clipgroup, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            for (int i=0; i<=rs2.length-1; i++){
                // A record with a single field, including the lone "" from an empty reply, throws
                // at rs3[1], so the loop stops and the items added so far remain in the box.
                String[] rs3 = rs2[i].split(frec, -1);
                Item item = new Item(rs3[0], rs3[1]);
                ccb.addItem(item);
                if (i==0)
                    ccb.setSelectedItem(item);
            };
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }        

     /**
      * Fills a new list model from the "clipperselection" reply, one Item per record from fields 0
      * and 1. The list receives the new model only after every record is added, so if any record
      * fails to parse, the list keeps its previous model unchanged.
      */
     public static void getOpClipperList(JList ccb, String clipgroup){
        String token = null;
        token = WebServiceAPI.loginToken();
        DefaultListModel lm = new DefaultListModel();
        String shrtnm = "clipperselection";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(clipgroup, shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            for (int i=0; i<=rs2.length-1; i++){
                String[] rs3 = rs2[i].split(frec, -1);
                Item item = new Item(rs3[0], rs3[1]);
                lm.addElement(item);
                ccb.setSelectedIndex(1);
            };
            ccb.setModel(lm);
            ccb.repaint();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }      

     /**
      * Sends "eikonasset" and fills the extended combo box from records of the form group, label,
      * key. A delimiter is added whenever the group differs from the previous record's group.
      * Groups must therefore arrive contiguous, or the same group gets more than one delimiter.
      * Each Item is built from field 2 and field 1, and the item from the second record (i == 1)
      * becomes the selection.
      */
     public static void getOpEikonAsset(ExtendedComboBox ds){
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "eikonasset";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);
            // Starting from "" means a first record with an empty group adds no delimiter.
            String group = "";
            for (int i=0; i<=rs2.length-1; i++){
                String[] rs3 = rs2[i].split(frec, -1);
                if (!group.equals(rs3[0])){
                    ds.addDelimiter(rs3[0]);
                    group = rs3[0];
                }
                Item item = new Item(rs3[2], rs3[1]);
                ds.addItem(item);
                if (i==1)
                    ds.setSelectedItem(item);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the local feed file, decodes it, and takes the part before the first ":" as the user
     * id placed in the request path. The undecoded file text is still what opMsp receives. The
     * JSON reply must be an array of sources, each with a "name" and a "feeds" array. Sources and
     * then their feeds are sorted by name. Each source adds a "Source:" delimiter followed by one
     * Item per feed.
     */
    public static void getOpMorningStarSource(ExtendedComboBox ds){
        String feeds = CommonMethods.readFile(filesDir + "morningstar");
        String[] rs1 = CommonMethods.decode(feeds).split("\\:", -1);
        String usid = rs1[0];
        String url = "";
        try{
            url = "https://mp.morningstarcommodity.com/lds/users/" + usid + "/datasources/feeds";
            System.out.println(url);
            String resp = WebServiceAPI.opMsp(url, feeds);
            JsonArray sources = Json.createReader(new StringReader(resp)).readArray();
            ArrayList<JsonObject> entities = new ArrayList<JsonObject>();
            for (int i = 0; i < sources.size(); i++)
                entities.add(sources.getJsonObject(i));
            // Sorting compares the JSON text of "name", quotes included; a source with no "name"
            // makes get return null and the sort throw, so nothing at all is added.
            Collections.sort(entities, Comparator.comparing((JsonObject e) ->(e.get("name").toString())));
            for (int i=0; i<=entities.size()-1; i++){ 
                // replace removes every double quote character, including any inside the value,
                // not just the surrounding pair.
                String sname = entities.get(i).get("name").toString().replace("\"", "");
                JsonArray feedsnames = entities.get(i).getJsonArray("feeds");
                ArrayList<JsonObject> entities1 = new ArrayList<JsonObject>();
                for (int i1 = 0; i1 < feedsnames.size(); i1++)
                    entities1.add(feedsnames.getJsonObject(i1));
                Collections.sort(entities1, Comparator.comparing((JsonObject e) ->(e.get("name").toString())));
                ds.addDelimiter("Source:" + sname); 
                for (int j=0; j<=entities1.size()-1; j++){
                    String name = entities1.get(j).get("name").toString().replace("\"", "");
                    String rs3 = "";
                    // A feed without "description" gets null from get, toString throws, and rs3
                    // stays "", so the item is still added with an empty description. Otherwise
                    // the source name is prefixed unless already present: with source "S", "x"
                    // becomes "S: x" and "S y" stays.
                    try{
                        rs3 = entities1.get(j).get("description").toString().replace("\"", "");
                        if (!rs3.startsWith(sname))
                            rs3 = sname + ": " + rs3;
                    }
                    catch (Exception e){ };
                    Item item = new Item(name, rs3);
                    ds.addItem(item);  
                }
            }        
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches one feed's definition by srcname, reads its "fields" array, sorts it by "fieldName",
     * and appends the name of every field whose "fieldDataType" starts with "Number" to the combo
     * box. Existing combo items are kept. A field missing "fieldDataType" throws outside the inner
     * try, and that stops the whole loop.
     */
    public static void getOpMorningStarField(String srcname, JComboBox ts){
        String feeds = CommonMethods.readFile(filesDir + "morningstar");
        CommonMethods.decode(feeds);
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        String url = "";
        try{
            url = "https://mp.morningstarcommodity.com//lds/feeds/" + srcname ;
            String resp = WebServiceAPI.opMsp(url, feeds);
            JsonObject resps = Json.createReader(new StringReader(resp)).readObject();
            JsonArray fields = resps.getJsonArray("fields");
            ArrayList<JsonObject> entities = new ArrayList<JsonObject>();
            for (int i = 0; i < fields.size(); i++)
                entities.add(fields.getJsonObject(i));
            Collections.sort(entities, Comparator.comparing((JsonObject e) ->(e.get("fieldName").toString())));
            for (int i=0; i<=entities.size()-1; i++){
                String fieldtype = entities.get(i).get("fieldDataType").toString().replace("\"", "");
                String rs3 = "";         
                // If "fieldName" is missing, rs3 stays "", and a numeric field is then added as an
                // empty entry.
                try{
                    rs3 = entities.get(i).get("fieldName").toString().replace("\"", "");
                }
                catch (Exception e){ };
                if (fieldtype.startsWith("Number"))
                    ts.addItem(rs3);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    
    
    /**
     * Fetches the key list of the feed named srcname and appends one row per entry to the table.
     * Column 0 holds the entry's key/value pairs joined as "key=value" with "&", so [{a,1},{b,2}]
     * becomes "a=1&b=2", and column 1 holds its "desc". The table's model must be a
     * DefaultTableModel or the cast throws. Rows already in the table remain.
     */
    public static void getOpMorningStarTicker(String srcname, JTable js){
        String feeds = CommonMethods.readFile(filesDir + "morningstar");
        CommonMethods.decode(feeds);
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        String url = "";
        try{
            url = "https://mp.morningstarcommodity.com/lds/feeds/" + srcname  + "/keys?desc=true";
            System.out.println(url);
            String rsm = WebServiceAPI.opMsp(url, feeds);
            System.out.println("rsm="+rsm);
            JsonArray tickerinfo = Json.createReader(new StringReader(rsm)).readArray();
            for (int k=0; k<=tickerinfo.size()-1; k++){
                String rs2 = "";
                // A missing "desc" leaves rs2 as "", so that entry is still added with an empty
                // description.
                try{rs2 = tickerinfo.getJsonObject(k).get("desc").toString().replace("\"", "");}
                    catch (Exception e){ };
                JsonArray tickers = tickerinfo.getJsonObject(k).getJsonArray("keys");
                StringJoiner sr = new StringJoiner("&");
                for (int j=0; j<=tickers.size()-1; j++){
                    String fr = tickers.getJsonObject(j).get("key").toString().replace("\"", "");
                    String lr = tickers.getJsonObject(j).get("value").toString().replace("\"", "");
                    sr.add(fr + "=" + lr);
                }
                // The entry whose desc is "totalRecords" is skipped, and every other entry becomes
                // a row.
                if (!rs2.equals("totalRecords")){
                    Vector row = new Vector();
                    row.addElement(sr.toString());
                    row.addElement(rs2);
                    ((DefaultTableModel)js.getModel()).addRow(row);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }   
    
    /**
     * Sends "localdblink" for type and returns the last record whole, without splitting it into
     * fields. Returns "" when the request fails before the loop runs.
     */
    public static String getOpLocalLink(String type){
        String token = null;
        String rs6 = "";
        token = WebServiceAPI.loginToken();
        String shrtnm = "localdblink";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(type, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            System.out.println("rs="+rs);
            String[] rs1 = rs.split(lrec, -1);
            for (int k=0; k<=rs1.length-1; k++){
                rs6 = rs1[k];
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    } 

    /**
     * Replaces each bracketed name in the formula with that formula's equation from
     * getOpFormulaEquation, repeating passes because substituted equations may hold more brackets.
     * With "[a]*2", a = "[b]+1" and b = "x", pass one gives "[b]+1*2" and pass two gives "x+1*2".
     * An unmatched "[" with no "]" leaves the text unchanged, which ends the loop. Any exception
     * is swallowed, and the text as expanded so far is returned.
     */
    public static  String parseFormulaToEquation(String formulap){
        try{
            // expands until no bracketed name is left to replace
            String previous = null;
            // Comparing with the previous pass ends the loop when nothing more can be replaced,
            // for example when a name's equation is the bracketed name itself.
            while (formulap.contains("[") && !formulap.equals(previous)){
                previous = formulap;
                // Matches "[" followed by one or more characters other than "]" and then "]";
                // group 1 is the text between the brackets.
                Pattern pattern = Pattern.compile("\\[([^]]+)\\]");
                Matcher matcher = pattern.matcher(formulap);
                // The matcher runs over the text as it stood when the pass began, while formulap
                // changes during the pass; each replacement is a plain-text replace, so it only
                // acts where that bracketed text still appears.
                while (matcher.find()){
                    // The name looked up has every bracket removed, while the text replaced uses
                    // group 1 as matched, so "[[a]" looks up "a" but replaces "[[a]".
                    String formname = matcher.group(0).replace("[", "").replace("]", "");
                    String formeq = getOpFormulaEquation(formname);
                    System.out.println(matcher.group(1) + "," + formeq);
                    // String.replace swaps every occurrence of the bracketed name in one step. A
                    // null equation makes it throw, which ends the expansion early.
                    formulap = formulap.replace("[" + matcher.group(1) + "]", formeq);        
                }
             }
        }
        catch (Exception e){
        }     
        return formulap;
    }

    /**
     * Sends "localdblinkandpoll" and returns the fields of the last record. If the request fails
     * before the loop, the default two-element array of nulls is returned; an empty reply gives
     * [""].
     */
    public static String[] getOpLocalLinkAndPoll(String type){
        String token = null;
        String[] rs6 = new String[2];
        token = WebServiceAPI.loginToken();
        String shrtnm = "localdblinkandpoll";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(type, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            System.out.println("rs="+rs);
            String[] rs1 = rs.split(lrec, -1);
            for (int k=0; k<=rs1.length-1; k++){
                String l1 = rs1[k];
                rs6 = l1.split(frec, -1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    } 
    
    
    /**
     * Always sends the fixed argument "all" with "companylist". An empty decoded reply gives a
     * zero-row array. Otherwise the first four fields of each record fill one row and extra fields
     * are dropped. The array is assigned before the loop, so a record with fewer than four fields
     * stops the copy and leaves the rest of its row and all later rows null.
     */
    public static String[][] getOpCompanyList(String comp){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "companylist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("all", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            if (!rs1.equals("")) {
                    String[] rs2 = rs1.split(lrec, -1);            
                    rs6 = new String[rs2.length][4];
                    for (int i=0; i<=rs2.length-1; i++){
                        String[] l1 = rs2[i].split(frec, -1);
                        for (int j=0; j<=3; j++){
                            rs6[i][j]=l1[j];  
                        }
                    }
            }
            else rs6 = new String[0][4];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }

    /**
     * Sends "userlistincompany" with no empty-reply check, so "" becomes one row of four nulls.
     * Records with fewer than three fields leave their row all null, a record with three fields
     * fills columns 0 to 2, and a record with four or more fills all four.
     */
    public static String[][] getOpUserListInCompany(){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userlistincompany";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            System.out.println(rs);
            String[] rs2 = rs.split(lrec, -1);            
            rs6 = new String[rs2.length][4];
            for (int i=0; i<=rs2.length-1; i++){
                String[] l1 = rs2[i].split(frec, -1);
                if (l1.length>=3)
                    for (int j=0; j<=3 && j<=l1.length-1; j++){
                        rs6[i][j]=l1[j];  
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;
    }    
    
    /**
     * Sends "companylist" with the fixed argument "all" and returns a combo model holding field 0
     * of each record. An empty reply adds one "" element. On failure the model is still returned
     * with the entries added so far.
     */
    public static ComboBoxModel getOpCompanyComboBox(String comp){
        DefaultComboBoxModel rs7 = new DefaultComboBoxModel();
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "companylist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("all", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            String[] rs2 = rs1.split(lrec, -1);            
            for (int i=0; i<=rs2.length-1; i++){
                String[] l1 = rs2[i].split(frec, -1);  
                rs7.addElement(l1[0]);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs7;
    }    
    
    /**
     * Sends the company id as its decimal text with "companyinfo" and returns twelve fields per
     * record; an empty reply gives zero rows. A shorter record leaves the rows from that one
     * onward null.
     */
    public static String[][] getOpCompanyInfo(int compid){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "companyinfo";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ(String.valueOf(compid), shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            if (!rs1.equals("")){
                    String[] rs2 = rs1.split(lrec, -1);            
                    rs6 = new String[rs2.length][12];
                    for (int i=0; i<=rs2.length-1; i++){
                        String[] l1 = rs2[i].split(frec, -1);
                        for (int j=0; j<=11; j++){
                            rs6[i][j]=l1[j];  
                        }
                    }
            }
            else rs6 = new String[0][12];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }

    /**
     * Sends "userlist" with an empty argument and returns the first five fields of each record; an
     * empty reply gives zero rows. A shorter record leaves the rows from that one onward null.
     */
    public static String[][] getOpUserList(){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userlist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs1 = CommonMethods.decode(rs);
            if (!rs1.equals("")){
                    String[] rs2 = rs1.split(lrec, -1);            
                    rs6 = new String[rs2.length][5];
                    for (int i=0; i<=rs2.length-1; i++){
                        String[] l1 = rs2[i].split(frec, -1);
                        for (int j=0; j<=4; j++){
                            rs6[i][j]=l1[j];  
                        }
                    }
            }
            else rs6 = new String[0][5];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }
    

    /**
     * Uses the same "userinfo" request as getOpUserName but sends a numeric id and keeps eleven
     * fields per record, where getOpUserName keeps only the first field. An empty reply gives zero
     * rows.
     */
    public static String[][] getOpUserInfo(int usid){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userinfo";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(String.valueOf(usid), shrtnm, token);
            System.out.println(rs0);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][11];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    for (int j=0; j<=10; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][11];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }    
    
    /**
     * Sends "permissionlist" and returns the first five fields of each record. An empty reply
     * gives a zero-row array.
     */
    public static String[][] getOpPermissionList(){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "permissionlist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ("", shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                    String[] rs2 = rs.split(lrec, -1);            
                    rs6 = new String[rs2.length][5];
                    for (int i=0; i<=rs2.length-1; i++){
                        String[] l1 = rs2[i].split(frec, -1);
                        for (int j=0; j<=4; j++){
                            rs6[i][j]=l1[j];  
                        }
                    }
            }
            else rs6 = new String[0][4];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }

    /**
     * Sends "companieswithoutpermission" for perid and returns the first three fields of each
     * record; an empty reply gives zero rows.
     */
    public static String[][] getOpCompaniesWithoutPermission(String perid){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "companieswithoutpermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(perid, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    for (int j=0; j<=2; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }
    
    /**
     * Sends "companieswithpermission" for optype and returns the first three fields of each
     * record; an empty reply gives zero rows.
     */
    public static String[][] getOpCompaniesWithPermission(String optype){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "companieswithpermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(optype, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    for (int j=0; j<=2; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }
    
    /**
     * Sends "permissionlistnoinuser" for use and returns the first three fields of each record; an
     * empty reply gives zero rows.
     */
    public static String[][] getOpPermissionListNotInUser(String use){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "permissionlistnoinuser";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(use, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    for (int j=0; j<=2; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }    

    
    /**
     * Sends "userpermissionlist" for use and returns the first three fields of each record; an
     * empty reply gives zero rows.
     */
    public static String[][] getOpUserPermissionList(String use){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userpermissionlist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(use, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    for (int j=0; j<=2; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }

    /**
     * Sends "usernotinpermission" for the permission id and reshapes each record into three
     * columns: field 0, then fields 1 and 2 joined with " - ", then field 4. Field 3 is dropped,
     * so "7!|%A!|%B!|%x!|%y" becomes ["7","A - B","y"]. Every record needs at least five fields.
     */
    public static String[][] getOpUsersNotInPermission(int permid){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "usernotinpermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(String.valueOf(permid), shrtnm, token);
            System.out.println(rs0);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    rs6[i][0]=l1[0];
                    rs6[i][1]=l1[1] + " - " + l1[2];
                    rs6[i][2]=l1[4];
                 }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }    
    
    /**
     * Sends "userinpermission" and builds the same three columns as getOpUsersNotInPermission:
     * field 0, fields 1 and 2 joined with " - ", and field 4. Field 3 is dropped, and each record
     * needs at least five fields.
     */
    public static String[][] getOpUsersInPermission(int permid){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "userinpermission";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(String.valueOf(permid), shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    String[] l1 = rs2[i].split(frec, -1);
                    rs6[i][0]=l1[0];
                    rs6[i][1]=l1[1] + " - " + l1[2];
                    rs6[i][2]=l1[4];
                 }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }     

    /**
     * Sends "permissiongrouplist" for perm and returns the first three fields of each record,
     * printing every record both raw and split along the way; an empty reply gives zero rows.
     */
    public static String[][] getOpPermissionGroupList(String perm){
        String[][] rs6 = null;
        String token = null;
        token = WebServiceAPI.loginToken();
        String shrtnm = "permissiongrouplist";
        String frec = "\\!\\|\\%";
        String lrec = "\\%\\|\\!";
        try{
            String rs0 = WebServiceAPI.opTSQ(perm, shrtnm, token);
            String rs = CommonMethods.decode(rs0);
            if (!rs.equals("")){
                String[] rs2 = rs.split(lrec, -1);            
                rs6 = new String[rs2.length][3];
                for (int i=0; i<=rs2.length-1; i++){
                    System.out.println("res="+rs2[i]);
                    String[] l1 = rs2[i].split(frec, -1);
                    System.out.println("res1="+Arrays.deepToString(l1));
                    for (int j=0; j<=2; j++){
                        rs6[i][j]=l1[j];  
                    }
                }
            }
            else rs6 = new String[0][3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rs6;

    }     
}
