/*
 * Carries out one request, given as an argument array, for a spreadsheet add-in. It first loads
 * settings from files: language, throttle and database number. It then waits for an active
 * web-service URL, attaches to a running Excel workbook through COM and chooses which database
 * connection settings to use. It then branches on the first argument. Most branches log in through
 * the web service or fall back to a stored user file, URL-decode the workbook path and name, retry
 * the workbook attachment until it succeeds, and hand off to a form or a publish, subscribe or
 * refresh routine. State is passed through static fields of TorneTia, WebServiceAPI and
 * FrmUsersAndPermissions, which the called code reads back.
 */
package tornetia;

import excel.ClassFactory;
import excel.XlCalculation;
import excel._Workbook;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;

/**
 * A Thread whose work is all in run, so the request executes off the caller's thread; several
 * helper threads started from run receive this instance as their only constructor argument.
 */
final class CommandRunner extends Thread
{
    /**
     * Full argument array: element 0 names the command, and the remaining elements become the
     * per-command argument list trnArgs, whose meaning depends on that command.
     */
    private final String[] arguments;
    
    /**
     * Stores the array reference as given; run reads it later on the new thread, so the caller
     * should not change the array after construction.
     */
    CommandRunner(final String[] arguments) {
        this.arguments = arguments;
    }
    
    /**
     * Runs in a fixed order: settings and server discovery, workbook attachment, link and poll
     * options, database settings, the DDE flag, then the command-specific branch. Later steps read
     * the static fields written by earlier ones, so moving a step can leave a branch reading
     * defaults.
     */
    @Override
    public final void run() {
        // Called before any web-service request in this method, so later calls such as server
        // discovery and login run after it.
        AutoProxy.getAutoProxy(false);
        // Sets the JVM default locale, so locale-sensitive formatting done later in this process,
        // including inside the called forms and publish routines, uses it.
        Locale.setDefault(new Locale("en_SG"));
        // Default language code, kept when the language file cannot be read; the file content
        // replaces it on a successful read, even if that content is empty.
        TorneTia.lang = "en";
        try {
            TorneTia.lang = CommonMethods.readFile(TorneTia.langPath);
        }
        catch (Exception ex) {}
        // Throttle is the number of seconds the live publish and short-polling subscribe loops
        // sleep between cycles; a file holding "5" gives Thread.sleep(5000). A missing or
        // non-numeric file makes parseInt throw, and nothing here catches it, so run ends.
        TorneTia.throttle = Integer.parseInt(CommonMethods.readFile(TorneTia.ptPath));
        // The database number is optional: any read or parse failure leaves the previous value of
        // dbno in place.
        try {
            TorneTia.dbno = Integer.parseInt(CommonMethods.readFile(TorneTia.dbnoPath));
        }
        catch (Exception ex) {}
        // Server discovery runs only when no active URL has been chosen yet; a URL already set
        // skips all of it.
        if (WebServiceAPI.activeUrl.equals("")) {
            WebServiceAPI.setbaseURLMain();
            // When setbaseURLMain yields the host-less base URL, no server list is fetched and the
            // wait below is skipped, so activeUrl can stay empty for the rest of the run.
            if (!WebServiceAPI.baseUrl.equals("http:///datalink/")) {
                // A setting of "0" selects the server list published at publishUrlNS; any other
                // content, including an empty file, selects the publishUrlCN list.
                final String cnSetting = CommonMethods.readFile(TorneTia.cnPath);
                if (cnSetting.equals("0")) {
                    WebServiceAPI.serverList = WebServiceAPI.serverips(TorneTia.publishUrlNS);
                }
                else {
                    WebServiceAPI.serverList = WebServiceAPI.serverips(TorneTia.publishUrlCN);
                }
                // After getFirstURL, the loop spins with 1 ms sleeps until activeUrl becomes
                // non-empty; run does not continue past this wait before that happens.
                WebServiceAPI.getFirstURL();
                while (WebServiceAPI.activeUrl.equals("")) {
                    try {
                        Thread.sleep(1L);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With no arguments, only the shared settings and server choice above are loaded and the
        // thread ends.
        if (this.arguments.length == 0) {
            return;
        }
        final String command = this.arguments[0];
        // Copies the arguments into a list so the command name can be removed. For example,
        // ["Login","C%3A%5Cx","Book1.xlsx","a","b","-4105"] gives command "Login" and a
        // five-element trnArgs starting at the encoded path.
        final List<Object> list = new ArrayList<Object>(Arrays.asList(this.arguments));
        list.remove(0);
        final String[] trnArgs = list.toArray(new String[list.size()]);
        // For every command except InsertInternal, ReadInternal and API, the workbook is attached
        // here once there is at least one argument. trnArgs[0] must be the URL-encoded workbook
        // path and trnArgs[1] the URL-encoded workbook name, so a single argument is not enough.
        if (trnArgs.length > 0 && !this.arguments[0].equals("InsertInternal") && !this.arguments[0].equals("ReadInternal") && !this.arguments[0].equals("API")) {
            String decodedPath = "";
            try {
                // URL decoding turns "%20" and "+" into spaces, so "My+Book.xlsx" becomes "My
                // Book.xlsx". A failed decode leaves the empty default.
                decodedPath = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String decodedName = "";
            try {
                decodedName = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Looks the workbook up by name first. If that fails and the name contains no
                // "http", the process exits. Otherwise the lookup is repeated by path, and that
                // object's application's active workbook is used as the workbook.
                TorneTia.wkbk = ClassFactory.getActiveObject(decodedName);
            }
            catch (Exception e) {
                if (!decodedName.contains("http")) {
                    System.exit(0);
                }
                TorneTia.wkbk = ClassFactory.getActiveObject(decodedPath).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
            }
            // Keeps the Excel application next to the workbook, because later calculation-mode,
            // alert and remote-request settings all go through TorneTia.app.
            TorneTia.app = TorneTia.wkbk.getApplication();
        }
        // The reply is read by position: [0] is the local database link (null becomes ""), [1] the
        // short-poll flag and [2] the lock flag. Index 0 is read without a length check, so the
        // array must have at least one element.
        final String[] opLocalLinkAndPoll = WebServiceOps.getOpLocalLinkAndPoll(WebServiceAPI.pendingText);
        FrmUsersAndPermissions.local_db = opLocalLinkAndPoll[0] == null ? "" : opLocalLinkAndPoll[0];
        // The short-poll flag changes only when a second element exists and is not null; otherwise
        // shortpoll keeps its prior value, which the ExcelSubscribeLive branch later compares with
        // "t".
        if (opLocalLinkAndPoll.length > 1 && opLocalLinkAndPoll[1] != null) {
            FrmUsersAndPermissions.shortpoll = opLocalLinkAndPoll[1];
        }
        if (opLocalLinkAndPoll.length > 2) {
            // Only the exact text "t" sets the lock; any other third element clears it. With fewer
            // than three elements the lock keeps its prior value.
            if (opLocalLinkAndPoll[2].equals("t")) {
                FrmUsersAndPermissions.lock = true;
            }
            else {
                FrmUsersAndPermissions.lock = false;
            }
        }
        // The update check is skipped when the lock is set, and any exception it throws is
        // swallowed, so a failed update check never stops the command.
        try {
            if (!FrmUsersAndPermissions.lock) {
                TorneTia.checkForUpdates();
            }
        }
        catch (Exception ex) {}
        // Chooses one of three sources for the six connection fields. A non-empty link without
        // ":\" is treated as a connection string. A link with a drive path uses the global
        // settings for FrmUsersAndPermissions and the local settings for other commands. An empty
        // link always uses the local settings. For example, "C:\data\a.db" contains ":\" and skips
        // the connection-string lookup.
        if (!FrmUsersAndPermissions.local_db.equals("")) {
            if (!FrmUsersAndPermissions.local_db.contains(":\\")) {
                final String[] opDBSettingsFromCS = SQLiteAPI.getOpDBSettingsFromCS(FrmUsersAndPermissions.local_db);
                // The fields are applied only for a non-null result of exactly six entries, in the
                // order type, endpoint, port, database name, user name and encoded password. Any
                // other shape leaves every db_ field unchanged.
                if (opDBSettingsFromCS != null && opDBSettingsFromCS.length == 6) {
                    FrmUsersAndPermissions.db_type = opDBSettingsFromCS[0];
                    FrmUsersAndPermissions.db_endpoint = opDBSettingsFromCS[1];
                    FrmUsersAndPermissions.db_port = opDBSettingsFromCS[2];
                    FrmUsersAndPermissions.db_name = opDBSettingsFromCS[3];
                    FrmUsersAndPermissions.db_username = opDBSettingsFromCS[4];
                    // The password is stored encoded and is turned back into plain text by
                    // CommonMethods.decode before being kept in the static field.
                    FrmUsersAndPermissions.db_password = CommonMethods.decode(opDBSettingsFromCS[5]);
                }
            }
            else if (command.equals("FrmUsersAndPermissions")) {
                try {
                    final String[] opDBSettingsFromGlobal = SQLiteAPI.getOpDBSettingsFromGlobal();
                    // Besides the six-entry rule, a null type means no global settings are stored;
                    // any exception from the global lookup is ignored and the fields stay as they
                    // were.
                    if (opDBSettingsFromGlobal.length == 6 && opDBSettingsFromGlobal[0] != null) {
                        FrmUsersAndPermissions.db_type = opDBSettingsFromGlobal[0];
                        FrmUsersAndPermissions.db_endpoint = opDBSettingsFromGlobal[1];
                        FrmUsersAndPermissions.db_port = opDBSettingsFromGlobal[2];
                        FrmUsersAndPermissions.db_name = opDBSettingsFromGlobal[3];
                        FrmUsersAndPermissions.db_username = opDBSettingsFromGlobal[4];
                        FrmUsersAndPermissions.db_password = CommonMethods.decode(opDBSettingsFromGlobal[5]);
                    }
                }
                catch (Exception ex) {}
            }
            else {
                // Unlike the global lookup, this call is not wrapped in a try, so an exception
                // from it ends run before any command executes.
                final String[] opDBSettingsFromLocal = SQLiteAPI.getOpDBSettingsFromLocal();
                if (opDBSettingsFromLocal.length == 6) {
                    FrmUsersAndPermissions.db_type = opDBSettingsFromLocal[0];
                    FrmUsersAndPermissions.db_endpoint = opDBSettingsFromLocal[1];
                    FrmUsersAndPermissions.db_port = opDBSettingsFromLocal[2];
                    FrmUsersAndPermissions.db_name = opDBSettingsFromLocal[3];
                    FrmUsersAndPermissions.db_username = opDBSettingsFromLocal[4];
                    FrmUsersAndPermissions.db_password = CommonMethods.decode(opDBSettingsFromLocal[5]);
                }
            }
        }
        else {
            final String[] opDBSettingsFromLocal = SQLiteAPI.getOpDBSettingsFromLocal();
            if (opDBSettingsFromLocal.length == 6) {
                FrmUsersAndPermissions.db_type = opDBSettingsFromLocal[0];
                FrmUsersAndPermissions.db_endpoint = opDBSettingsFromLocal[1];
                FrmUsersAndPermissions.db_port = opDBSettingsFromLocal[2];
                FrmUsersAndPermissions.db_name = opDBSettingsFromLocal[3];
                FrmUsersAndPermissions.db_username = opDBSettingsFromLocal[4];
                FrmUsersAndPermissions.db_password = CommonMethods.decode(opDBSettingsFromLocal[5]);
            }
        }
        // A DDE setting of exactly "1" clears ddeignore; anything else sets it. The Login branch
        // reads the flag to decide whether to call setIgnoreRemoteRequests.
        final String ddeSetting = CommonMethods.readFile(TorneTia.ddePath);
        if (ddeSetting.equals("1")) {
            TorneTia.ddeignore = false;
        }
        else {
            TorneTia.ddeignore = true;
        }
        // InsertInternal stores a value without attaching a workbook. trnArgs holds, in order,
        // folder, table, column, value or .txt file path, and the isJSON flag, so five elements
        // are required.
        if (command.equals("InsertInternal")) {
            final String loginToken = WebServiceAPI.loginToken();
            // The login reply is one of four kinds: "", "null", "Error", or a field list. This
            // branch and the ones below all test for those exact strings.
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            // login response fields are separated by "!|%"
            final String seperator = "\\!\\|\\%";
            // An empty reply with a database configured falls back to the stored user file. The
            // file must split into exactly three comma fields, "userid,other,company", so "42,x,7"
            // gives userid 42 and company 7. Any other count sets both to "0". The -1 limit keeps
            // empty trailing fields, so "42,x," still counts as three.
            if (opFirstLogin.equals("") && !FrmUsersAndPermissions.db_type.equals("")) {
                final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                if (split.length == 3) {
                    WebServiceAPI.userid = split[0];
                    WebServiceAPI.company = split[2];
                }
                else {
                    WebServiceAPI.userid = "0";
                    WebServiceAPI.company = "0";
                }
            }
            // Both "null" and "Error" mean no usable login: a message box is shown and the process
            // exits before anything is stored.
            if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login", TorneTia.lang), false);
                System.exit(0);
            }
            else if (!opFirstLogin.equals("")) {
                // A successful reply needs at least six "!|%" fields. [0] is the pending text, [1]
                // the login name, [3] the company and [5] the user id; [2] and [4] are not used
                // here. For example, "p!|%n!|%t!|%7!|%z!|%42" gives company 7 and user 42, which
                // insertCredentials then saves.
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            // "@|+" joins the query parts. Folder "7|Sales", table "T1", column "A", value "v" and
            // flag "true" give "7|Sales@|+T1@|+A@|+v@|+true".
            final String gsDel = "@|+";
            String folderName = trnArgs[0];
            final String tableName = trnArgs[1];
            final String colName = trnArgs[2];
            String jsonValue = trnArgs[3];
            // A value ending in ".txt" is taken as a file path, and the file's content replaces it
            // before the queries are built.
            if (jsonValue.endsWith(".txt")) {
                jsonValue = CommonMethods.readFileEncoded(trnArgs[3]);
            }
            System.out.println("strJson=" + jsonValue);
            final String isJSON = trnArgs[4];
            // Both queries are built from folderName before its trailing pipes are stripped below,
            // so they keep any trailing "|" characters, while the prefix checks and local storage
            // use the stripped name.
            final String putQuery = folderName + gsDel + tableName + gsDel + colName + gsDel + jsonValue + gsDel + isJSON;
            final String informQuery = folderName + gsDel + tableName;
            // Strips every trailing pipe, one character per pass: "7|Sales||" becomes "7|Sales".
            while (folderName.endsWith("|")) {
                folderName = CommonMethods.left(folderName, folderName.length() - 1);
            }
            boolean pubSame;
            // checkPubSame returning "0" gives false; any other reply, empty included, gives true.
            // The flag is passed to SQLiteAPI.opPut only.
            if (WebServiceAPI.checkPubSame().equals("0")) {
                pubSame = false;
            }
            else {
                pubSame = true;
            }
            // Only folders under the logged-in company ("company|") or under "personal|" are
            // written; for company 7, "7|Sales" passes and "8|Sales" returns without doing
            // anything.
            if (!folderName.startsWith(WebServiceAPI.company + "|") && !folderName.startsWith("personal|")) {
                return;
            }
            // With no database type and no local link, company folders are sent to the web service
            // through ExcelPost.opPut. Personal folders are stored locally and the change is then
            // reported with opInformInternal.
            if (FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals("")) {
                if (folderName.startsWith(WebServiceAPI.company + "|")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
                    ExcelPost.opPut(putQuery);
                    return;
                }
                if (folderName.startsWith("personal|")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
                    SQLiteAPI.opPut(folderName, tableName, colName, jsonValue, isJSON, pubSame);
                    ExcelPost.opInformInternal(informQuery);
                    return;
                }
                return;
            }
            if (FrmUsersAndPermissions.db_type.equals("") && !folderName.startsWith(WebServiceAPI.company + "|") && !folderName.startsWith("personal|")) {
                return;
            }
            // Reached when a database type or a local link is set: company and personal folders
            // are both written through SQLiteAPI.opPut, followed by the same inform call.
            TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
            SQLiteAPI.opPut(folderName, tableName, colName, jsonValue, isJSON, pubSame);
            ExcelPost.opInformInternal(informQuery);
        }
        else if (command.equals("ReadInternal")) {
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            final String seperator = "\\!\\|\\%";
            // Same empty-reply fallback to the user file as InsertInternal: three comma fields
            // give userid and company, anything else sets both to "0".
            if (opFirstLogin.equals("") && !FrmUsersAndPermissions.db_type.equals("")) {
                final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                if (split.length == 3) {
                    WebServiceAPI.userid = split[0];
                    WebServiceAPI.company = split[2];
                }
                else {
                    WebServiceAPI.userid = "0";
                    WebServiceAPI.company = "0";
                }
            }
            if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (!opFirstLogin.equals("")) {
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            final String gsDel = "@|+";
            final String folderName = trnArgs[0];
            final String tableName = trnArgs[1];
            final String colName = "Table";
            final String queryValue = trnArgs[2];
            final String opfile = trnArgs[3];
            String result = "";
            // Folder "7|Sales", table "T1" and query "q" give "7|Sales@|+T1@|+Table@|+q", the form
            // ExcelPost.opGet receives.
            final String opQueryString = folderName + gsDel + tableName + gsDel + colName + gsDel + queryValue;
            System.out.println(opQueryString);
            // With no database type and no link, company folders are read from the web service and
            // personal folders from SQLite; any other folder leaves result empty. Otherwise SQLite
            // is read whenever a database type is set or the folder has one of the two prefixes.
            if (FrmUsersAndPermissions.db_type.equals("") && FrmUsersAndPermissions.local_db.equals("")) {
                if (folderName.startsWith(WebServiceAPI.company + "|")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
                    result = ExcelPost.opGet(opQueryString);
                }
                else if (folderName.startsWith("personal|")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
                    result = SQLiteAPI.opGet(folderName, tableName, colName, queryValue);
                }
            }
            else if (!FrmUsersAndPermissions.db_type.equals("") || folderName.startsWith(WebServiceAPI.company + "|") || folderName.startsWith("personal|")) {
                TorneTia.statusString = SQLiteAPI.getTranslate("Publishing Table", TorneTia.lang) + " " + tableName;
                result = SQLiteAPI.opGet(folderName, tableName, colName, queryValue);
            }
            String timestamp = null;
            String user = null;
            // the stored value carries "<timestamp> By <user>" after the "@|+" separator
            if (folderName.startsWith("personal|") && result.contains("@|+")) {
                final String stamp = result.split("\\@\\|\\+", -1)[1];
                result = result.split("\\@\\|\\+", -1)[0];
                user = stamp.split(" By ")[1];
                timestamp = stamp.split(" By ")[0];
            }
            else if (!FrmUsersAndPermissions.local_db.equals("") && folderName.startsWith(WebServiceAPI.company + "|") && result.contains("@|+")) {
                final String stamp = result.split("\\@\\|\\+", -1)[1];
                result = result.split("\\@\\|\\+", -1)[0];
                user = stamp.split(" By ")[1];
                timestamp = stamp.split(" By ")[0];
            }
            // Handles any other result that still carries the separator. After either branch above
            // has run, part 0 no longer contains "@|+", so a stamp is parsed at most once.
            if (result.contains("@|+")) {
                final String stamp = result.split("\\@\\|\\+", -1)[1];
                result = result.split("\\@\\|\\+", -1)[0];
                user = stamp.split(" By ")[1];
                timestamp = stamp.split(" By ")[0];
            }
            // The JSON is built by concatenation, with folder, table, result, timestamp and user
            // inserted as they are. When no stamp was found, timestamp and user are written as the
            // text "null" inside quotes, for example "timestamp":"null".
            CommonMethods.writeFileUTF(opfile, "{\"foldername\":\"" + folderName + "\",\"tablename\":\"" + tableName + "\",\"result\":[{\"" + result + "\"}],\"timestamp\":\"" + timestamp + "\",\"user\":\"" + user + "\"}");
        }
        else if (command.equals("Login")) {
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean done = false;
            // Retries until an attempt completes; any exception is printed and the loop starts
            // again. Every path through a successful attempt ends in System.exit, so the process,
            // not the loop, finishes the command.
            while (!done) {
                try {
                    if (trnArgs.length > 4) {
                        TorneTia.pendingMessage = trnArgs[4];
                    }
                    try {
                        // Every attempt, including the first, waits one second before trying to
                        // attach to the workbook.
                        Thread.sleep(1000L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same attachment rule as at the start: look up by name, exit if the name
                        // lacks "http", otherwise use the active workbook of the object found by
                        // path.
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    // With ddeignore set, the application is told not to ignore remote requests
                    // before the login macro runs.
                    if (TorneTia.ddeignore) {
                        TorneTia.app.setIgnoreRemoteRequests(0, false);
                    }
                    ExcelAPI.deleteDeadNames();
                    final String loginToken = WebServiceAPI.loginToken();
                    final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
                    // An empty, "null" or "Error" reply is handled the same way. With a database
                    // configured, the status macro receives "Read/Write" and an empty company.
                    // Without one, the process exits at once and the macro is not called.
                    if (opFirstLogin.equals("")) {
                        if (!FrmUsersAndPermissions.db_type.equals("")) {
                            // Calculation is set to manual before the macro call. The mode left
                            // afterwards depends only on pendingMessage.
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            ExcelAPI.callExcelLoginStatusMacro(TorneTia.pendingNotice, "Read/Write", "");
                            // Only the exact string "-4105" leaves the application in automatic
                            // calculation; any other value keeps it manual.
                            if (TorneTia.pendingMessage.equals("-4105")) {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            }
                            else {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            }
                            System.exit(0);
                        }
                        else {
                            System.exit(0);
                        }
                    }
                    else if (opFirstLogin.equals("null")) {
                        if (!FrmUsersAndPermissions.db_type.equals("")) {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            ExcelAPI.callExcelLoginStatusMacro(TorneTia.pendingNotice, "Read/Write", "");
                            if (TorneTia.pendingMessage.equals("-4105")) {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            }
                            else {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            }
                            System.exit(0);
                        }
                        else {
                            System.exit(0);
                        }
                    }
                    else if (opFirstLogin.equals("Error")) {
                        if (!FrmUsersAndPermissions.db_type.equals("")) {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            ExcelAPI.callExcelLoginStatusMacro(TorneTia.pendingNotice, "Read/Write", "");
                            if (TorneTia.pendingMessage.equals("-4105")) {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            }
                            else {
                                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            }
                            System.exit(0);
                        }
                        else {
                            System.exit(0);
                        }
                    }
                    else {
                        final String seperator = "\\!\\|\\%";
                        // A successful reply also supplies the user type from field [2], which is
                        // passed to the macro together with the company instead of the fixed
                        // "Read/Write".
                        WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                        WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                        WebServiceAPI.usertype = opFirstLogin.split(seperator, -1)[2];
                        WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                        TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                        ExcelAPI.callExcelLoginStatusMacro(TorneTia.pendingNotice, WebServiceAPI.usertype, WebServiceAPI.company);
                        if (TorneTia.pendingMessage.equals("-4105")) {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                        }
                        else {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                        }
                        try {
                            // Only the successful path pauses one second before exiting.
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (command.equals("FrmPublish")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            final String seperator = "\\!\\|\\%";
            // An empty reply replaces the local link with the marker "server down", which later
            // code can compare against. The user-file fallback applies only when a database type
            // is set.
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                // Takes the same fields as other successful logins, plus the user type from field
                // [2].
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.usertype = opFirstLogin.split(seperator, -1)[2];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The progress frame is shown before the attach loop, so it stays visible while
            // attachment is retried.
            TorneTia.showProgressFrame();
            boolean done = false;
            while (!done) {
                try {
                    // Element 6, when present, must be numeric. A parse failure is caught by this
                    // loop's handler and the whole attempt repeats.
                    long longValue = 0L;
                    if (trnArgs.length > 6) {
                        longValue = Long.parseLong(trnArgs[6]);
                    }
                    // Element 7, when present, replaces pendingMessage, which the called form can
                    // read through TorneTia.
                    if (trnArgs.length > 7) {
                        TorneTia.pendingMessage = trnArgs[7];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    System.out.println("HAHAH");
                    ExcelAPI.deleteDeadNames();
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    // Runs with calculation set to manual. The loop stops only after
                    // FrmPublish.main returns without throwing; a throw repeats attachment, setup
                    // and the form call.
                    FrmPublish.main(trnArgs);
                    done = true;
                }
                catch (Exception e) {
                    // A failed FrmPublish attempt waits 100 ms before the next one.
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        else if (command.equals("FrmSubscribe")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            final String seperator = "\\!\\|\\%";
            System.out.println("status=" + opFirstLogin + FrmUsersAndPermissions.db_type);
            // An empty reply sets the "server down" marker and, with a database configured, takes
            // user id and company from the three-field user file or sets both to "0".
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
                System.out.println("haha");
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                System.out.println("haha");
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                // Successful login stores all five fields, usertype included, before the
                // credentials are saved.
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                WebServiceAPI.usertype = opFirstLogin.split(seperator, -1)[2];
                SQLiteAPI.insertCredentials();
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TorneTia.showProgressFrame();
            boolean done = false;
            // Optional elements 6 and 7 work as in FrmPublish. Failed attempts here retry at once,
            // with no pause between them.
            while (!done) {
                try {
                    long longValue = 0L;
                    if (trnArgs.length > 6) {
                        longValue = Long.parseLong(trnArgs[6]);
                    }
                    if (trnArgs.length > 7) {
                        TorneTia.pendingMessage = trnArgs[7];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    // Manual calculation is set before the dead names are removed and the
                    // subscribe form starts.
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    ExcelAPI.deleteDeadNames();
                    FrmSubscribe.main(trnArgs);
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (command.equals("FrmEquation")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            new LoginThread(this).start();
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // From here the steps match FrmPublish: decode path and name, show progress, read
            // optional elements 6 and 7, attach, clean names, go manual, and call the form's main.
            TorneTia.showProgressFrame();
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    if (trnArgs.length > 6) {
                        longValue = Long.parseLong(trnArgs[6]);
                    }
                    if (trnArgs.length > 7) {
                        TorneTia.pendingMessage = trnArgs[7];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    ExcelAPI.deleteDeadNames();
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    FrmEquation.main(trnArgs);
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (command.equals("FrmManage")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            new LoginCheckThread(this).start();
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TorneTia.showProgressFrame();
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    if (trnArgs.length > 6) {
                        longValue = Long.parseLong(trnArgs[6]);
                    }
                    if (trnArgs.length > 7) {
                        TorneTia.pendingMessage = trnArgs[7];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    ExcelAPI.deleteDeadNames();
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    FrmManage.main(trnArgs);
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (command.equals("FrmUsersAndPermissions")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            System.out.println("statushaha=" + opFirstLogin);
            // An empty reply with no database type continues to the form without login data.
            if (opFirstLogin.equals("")) {
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    TorneTia.serverUnreachable = true;
                    new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Unable to reach server!", TorneTia.lang), false);
                    System.exit(0);
                }
            }
            else if (!opFirstLogin.equals("Error") && !opFirstLogin.equals("null")) {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.usertype = opFirstLogin.split(seperator, -1)[2];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                System.out.println("WebServiceAPI.userid=" + WebServiceAPI.userid);
                SQLiteAPI.insertCredentials();
            }
            // Skipped when serverUnreachable is already set.
            if (!TorneTia.serverUnreachable) {
                try {
                    TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TorneTia.showProgressFrame();
                boolean done = false;
                while (!done) {
                    try {
                        // This form takes its optional elements one position earlier than
                        // FrmPublish: element 5 must be numeric and element 6 replaces
                        // pendingMessage.
                        long longValue = 0L;
                        if (trnArgs.length > 5) {
                            longValue = Long.parseLong(trnArgs[5]);
                        }
                        if (trnArgs.length > 6) {
                            TorneTia.pendingMessage = trnArgs[6];
                        }
                        try {
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                        }
                        catch (Exception e) {
                            if (!TorneTia.pendingNotice.contains("http")) {
                                System.exit(0);
                            }
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                        }
                        TorneTia.app = TorneTia.wkbk.getApplication();
                        TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                        ExcelAPI.deleteDeadNames();
                        ExcelAPI.deleteDeadNames();
                        // deleteDeadNames runs twice in a row before FrmUsersAndPermissions.main;
                        // the loop ends once that main returns.
                        FrmUsersAndPermissions.main(trnArgs);
                        done = true;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (command.equals("EquationRefresh")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    // Element 4 must be numeric when present and element 5 replaces
                    // pendingMessage; a failure anywhere in the attempt waits 100 ms and retries.
                    if (trnArgs.length > 4) {
                        longValue = Long.parseLong(trnArgs[4]);
                    }
                    if (trnArgs.length > 5) {
                        TorneTia.pendingMessage = trnArgs[5];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    // Calculation is manual during the refresh and set back to automatic only
                    // after ExcelRefresh.main returns. If the refresh throws, the retry starts
                    // with calculation still manual.
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    ExcelRefresh.main(trnArgs);
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                    done = true;
                }
                catch (Exception e) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            // Exits after the refresh completes; this runs only once the retry loop has succeeded.
            System.exit(0);
        }
        else if (command.equals("ExcelPublish")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TorneTia.showFrameForMode(3);
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    // Element 5 must be numeric when present and element 6 replaces
                    // pendingMessage.
                    if (trnArgs.length > 5) {
                        longValue = Long.parseLong(trnArgs[5]);
                    }
                    if (trnArgs.length > 6) {
                        TorneTia.pendingMessage = trnArgs[6];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    ExcelAPI.deleteDeadNames();
                    // The publish runs between manual and automatic calculation; an exception
                    // skips the switch back to automatic and repeats the whole attempt after 100
                    // ms.
                    ExcelPublish.main(trnArgs);
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                    done = true;
                }
                catch (Exception e) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            System.exit(0);
        }
        else if (command.equals("ExcelSubscribe")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TorneTia.showFrameForMode(4);
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    if (trnArgs.length > 4) {
                        longValue = Long.parseLong(trnArgs[4]);
                    }
                    if (trnArgs.length > 5) {
                        TorneTia.pendingMessage = trnArgs[5];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    ExcelAPI.deleteDeadNames();
                    // Null folder, table and data ask subscribe for the full set given by trnArgs,
                    // unlike the push-mode calls that pass one folder, table and payload.
                    ExcelSubscribe.subscribe(trnArgs, null, null, null);
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            System.exit(0);
        }
        else if (command.equals("API")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
                // The status text set after a successful login is cleared once the proxy has
                // started.
                TorneTia.statusString = SQLiteAPI.getTranslate("Login successfully", TorneTia.lang);
            }
            final MQProxy mqProxy = new MQProxy();
            mqProxy.start();
            TorneTia.statusString = "";
            TorneTia.showFrameForMode(5);
            // Records status 0 for key "api" in slot 2; the loop below reads the same key and
            // slot.
            SQLiteAPI.insertSQLiteForSE("api", 2, 0);
            int apiStatus = 0;
            // For API, pendingMessage comes from element 1, not from the later positions the
            // workbook commands use.
            if (trnArgs.length > 1) {
                TorneTia.pendingMessage = trnArgs[1];
            }
            // keep running until the stored API status changes from 0
            while (apiStatus == 0) {
                try {
                    // The status is read before each ten-second sleep. A value other than 0 is
                    // acted on only after that sleep, so the process exits up to about ten seconds
                    // after the stored value changes. A failed read waits 100 ms and tries again.
                    apiStatus = SQLiteAPI.selectSQLiteForSE("api", 2);
                    try {
                        Thread.sleep(10000L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            System.exit(0);
        }
        else if (command.equals("ExcelPublishLive")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
                TorneTia.statusString = SQLiteAPI.getTranslate("Login successfully", TorneTia.lang);
            }
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The full argument list is kept in TorneTia.thisargs before the frame in mode 1 is
            // shown, so that code outside this branch can read it.
            TorneTia.thisargs = trnArgs;
            TorneTia.showFrameForMode(1);
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    // Element 5 must be numeric when present and element 6 replaces
                    // pendingMessage.
                    if (trnArgs.length > 5) {
                        longValue = Long.parseLong(trnArgs[5]);
                    }
                    if (trnArgs.length > 6) {
                        TorneTia.pendingMessage = trnArgs[6];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    // Alerts and warnings are turned off while publishing runs. They are turned
                    // back on either after the publish loop ends or by ExcelPublishStop.
                    TorneTia.app.setDisplayAlerts(0, false);
                    ExcelAPI.deleteDeadNames();
                    ExcelAPI.callDisableWarning();
                    // Writes status 0 for this workbook name in slot 0. Slot 0 is used for live
                    // publishing, slot 1 for live subscribing and slot 2 for the API entry
                    // throughout this method.
                    SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 0, 0);
                    try {
                        // A failure to start the selection listener is printed but still counts as
                        // a successful attempt, so publishing goes on without it.
                        TorneTia.eevt.selectionListenNoLock(TorneTia.pendingNotice, TorneTia.pendingDetail);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            int publishStatus = 0;
            boolean statusRead = false;
            // Reads the status back, retrying every 100 ms until the read succeeds.
            while (!statusRead) {
                try {
                    publishStatus = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 0);
                    statusRead = true;
                }
                catch (Exception e) {
                    System.out.println("Error Getting Status");
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            System.out.println("Status Updated");
            // Only a status of 0 starts publishing, and the first step records 1 in the same slot.
            // Any other value goes straight to restoring the workbook settings and exiting.
            if (publishStatus == 0) {
                SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 0, 1);
                int running = 1;
                // publish repeatedly until the stored status is cleared
                while (running == 1) {
                    boolean published = false;
                    while (!published) {
                        try {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            // Each cycle publishes with the "true" flag. It then reads the slot-0
                            // status into running before switching calculation back to automatic,
                            // so a stop recorded during the publish ends the loop after the wait
                            // that follows.
                            ExcelPublish.publish(trnArgs, "true");
                            running = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 0);
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            published = true;
                        }
                        catch (Exception e) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception e2) {}
                            e.printStackTrace();
                        }
                    }
                    boolean waited = false;
                    while (!waited) {
                        try {
                            try {
                                // Sleeps throttle seconds between cycles; a throttle of 3 gives
                                // 3000 ms, and 0 means no pause.
                                Thread.sleep(TorneTia.throttle * 1000);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            waited = true;
                        }
                        catch (Exception e) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception e2) {}
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached when the status read no longer gives 1, for example after ExcelPublishStop
            // has deleted this workbook's slot-0 entry.
            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
            ExcelAPI.callEnableWarning();
            System.exit(0);
        }
        else if (command.equals("ExcelSubscribeLive")) {
            SQLiteAPI.getCredentials(WebServiceAPI.loginName);
            final String loginToken = WebServiceAPI.loginToken();
            final String opFirstLogin = WebServiceAPI.opFirstLogin(loginToken);
            if (opFirstLogin.equals("")) {
                FrmUsersAndPermissions.local_db = "server down";
                if (!FrmUsersAndPermissions.db_type.equals("")) {
                    final String[] split = CommonMethods.readFile(TorneTia.userPath).split("\\,", -1);
                    if (split.length == 3) {
                        WebServiceAPI.userid = split[0];
                        WebServiceAPI.company = split[2];
                    }
                    else {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (opFirstLogin.equals("null")) {
                // Unlike the other branches, the login error texts here are shown as fixed English
                // text rather than through getTranslate.
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), "Login Error", "Please Login.", false);
                System.exit(0);
            }
            else if (opFirstLogin.equals("Error")) {
                new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), "Login Error", "Please Login.", false);
                System.exit(0);
            }
            else {
                final String seperator = "\\!\\|\\%";
                WebServiceAPI.pendingText = opFirstLogin.split(seperator, -1)[0];
                WebServiceAPI.loginName = opFirstLogin.split(seperator, -1)[1];
                WebServiceAPI.company = opFirstLogin.split(seperator, -1)[3];
                WebServiceAPI.userid = opFirstLogin.split(seperator, -1)[5];
                SQLiteAPI.insertCredentials();
                TorneTia.statusString = SQLiteAPI.getTranslate("Login successfully", TorneTia.lang);
            }
            // The web-socket thread starts only when the login reply was not empty; the idle-state
            // thread starts in both modes.
            if (!FrmUsersAndPermissions.local_db.equals("server down")) {
                new StartWebSocketThread(this).start();
            }
            new IdleStateThread(this).start();
            if (!FrmUsersAndPermissions.shortpoll.equals("t") && !FrmUsersAndPermissions.local_db.equals("server down")) {
                // push mode: updates arrive through the socket client
                TorneTia.thisargs = trnArgs;
                try {
                    TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TorneTia.showFrameForMode(2);
                boolean done = false;
                while (!done) {
                    try {
                        long longValue = 0L;
                        // Element 4 must be numeric when present and element 5 replaces
                        // pendingMessage; failed attempts here retry at once.
                        if (trnArgs.length > 4) {
                            longValue = Long.parseLong(trnArgs[4]);
                        }
                        if (trnArgs.length > 5) {
                            TorneTia.pendingMessage = trnArgs[5];
                        }
                        try {
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                        }
                        catch (Exception e) {
                            if (!TorneTia.pendingNotice.contains("http")) {
                                System.exit(0);
                            }
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                        }
                        TorneTia.app = TorneTia.wkbk.getApplication();
                        TorneTia.app.setDisplayAlerts(0, false);
                        ExcelAPI.deleteDeadNames();
                        // Writes status 0 in slot 1 for this workbook name. ExcelSubscribeStop
                        // deletes this slot-1 entry.
                        SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 1, 0);
                        try {
                            TorneTia.eevt.selectionListenNoLock(TorneTia.pendingNotice, TorneTia.pendingDetail);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        done = true;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean statusRead = false;
                int subscribeStatus = 0;
                while (!statusRead) {
                    try {
                        subscribeStatus = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 1);
                        statusRead = true;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clears ExcelSubscribe.once before the first full subscribe, which reads that
                // static flag.
                ExcelSubscribe.once = false;
                // A status of 0 records 1, does one full subscribe under manual calculation, and
                // then applies any socket updates already flagged.
                if (subscribeStatus == 0) {
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                    SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 1, 1);
                    ExcelSubscribe.subscribe(trnArgs, null, null, null);
                    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                    boolean applied = false;
                    // The update pass repeats only until it completes once without an exception.
                    // Each flagged key triggers a subscribe for that folder and table with its
                    // stored payload, and every visited flag, changed or not, is reset to false.
                    while (!applied) {
                        try {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 1, 1);
                            subscribeStatus = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 1);
                            // keys are "folder::table"; flagged entries carry new data to apply
                            for (final Object entryObject : SecureSocketClient.updateFlags.entrySet()) {
                                final Map.Entry entry = (Map.Entry)entryObject;
                                final String key = (String)entry.getKey();
                                final boolean changed = (Boolean)entry.getValue();
                                // A key such as "7|Sales::T1" gives folder "7|Sales" and table
                                // "T1". A key without "::" has no second part, and reading it
                                // throws, so the whole pass is retried.
                                final String[] keyParts = key.split("\\:\\:", -1);
                                final String data = (String)SecureSocketClient.updateData.get(key);
                                if (changed) {
                                    ExcelSubscribe.subscribe(trnArgs, keyParts[0], keyParts[1], data);
                                }
                                SecureSocketClient.updateFlags.replace(key, Boolean.valueOf(false));
                            }
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            applied = true;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Polls the slot-1 status once a second: a read of 0 exits immediately. Any value
                // other than 0 or 1 leaves the loop and restores alerts and automatic calculation
                // before exiting.
                while (subscribeStatus == 1) {
                    if ((subscribeStatus = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 1)) == 0) {
                        System.exit(0);
                    }
                    try {
                        Thread.sleep(1000L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                TorneTia.app.setDisplayAlerts(0, true);
                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                System.exit(0);
                return;
            }
            // Short-polling mode: the same argument decoding and attachment as push mode, plus
            // callDisableWarning, with updates fetched by a full subscribe on every cycle.
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TorneTia.thisargs = trnArgs;
            TorneTia.showFrameForMode(2);
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    if (trnArgs.length > 4) {
                        longValue = Long.parseLong(trnArgs[4]);
                    }
                    if (trnArgs.length > 5) {
                        TorneTia.pendingMessage = trnArgs[5];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    TorneTia.app.setDisplayAlerts(0, false);
                    ExcelAPI.deleteDeadNames();
                    ExcelAPI.callDisableWarning();
                    SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 1, 0);
                    try {
                        TorneTia.eevt.selectionListenNoLock(TorneTia.pendingNotice, TorneTia.pendingDetail);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    done = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            int subscribeStatus = 0;
            boolean statusRead = false;
            // The status text reports short polling while this workbook's slot-1 status is read
            // back, retrying every 100 ms on failure.
            TorneTia.statusString = SQLiteAPI.getTranslate("Short polling", TorneTia.lang);
            while (!statusRead) {
                try {
                    subscribeStatus = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 1);
                    statusRead = true;
                }
                catch (Exception e) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            // Starts only when the read-back status is 0. It records 1, then subscribes, reads the
            // status and sleeps throttle seconds, repeating while the read gives 1.
            if (subscribeStatus == 0) {
                SQLiteAPI.insertSQLiteForSE(TorneTia.pendingNotice, 1, 1);
                int running = 1;
                // short polling: re-subscribe every throttle seconds until the stored status is cleared
                while (running == 1) {
                    System.out.println("lives1" + TorneTia.throttle);
                    boolean subscribed = false;
                    while (!subscribed) {
                        try {
                            System.out.println("lives" + running);
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
                            ExcelSubscribe.subscribe(trnArgs, null, null, null);
                            // The status is read right after each subscribe, so a stop recorded
                            // during a cycle takes effect after that cycle's sleep.
                            running = SQLiteAPI.selectSQLiteForSE(TorneTia.pendingNotice, 1);
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            subscribed = true;
                        }
                        catch (Exception e) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception e2) {}
                            e.printStackTrace();
                        }
                    }
                    boolean waited = false;
                    while (!waited) {
                        try {
                            System.out.println("success" + waited);
                            try {
                                // Same throttle pause as live publishing: a throttle of 4 waits
                                // 4000 ms between subscriptions.
                                Thread.sleep(TorneTia.throttle * 1000);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            waited = true;
                        }
                        catch (Exception e) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception e2) {}
                            e.printStackTrace();
                        }
                    }
                    System.out.println("lives2" + TorneTia.throttle);
                }
            }
            // Restores automatic calculation and the workbook warnings once short polling ends,
            // then exits.
            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
            ExcelAPI.callEnableWarning();
            System.exit(0);
        }
        else if (command.equals("ExcelPublishStop")) {
            final LoginCheckThreadAfter loginCheckThreadAfter = new LoginCheckThreadAfter(this);
            loginCheckThreadAfter.start();
            try {
                TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean done = false;
            while (!done) {
                try {
                    long longValue = 0L;
                    // Element 4 must be numeric when present and element 5 replaces
                    // pendingMessage; failures wait 100 ms and retry.
                    if (trnArgs.length > 4) {
                        longValue = Long.parseLong(trnArgs[4]);
                    }
                    if (trnArgs.length > 5) {
                        TorneTia.pendingMessage = trnArgs[5];
                    }
                    try {
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                    }
                    catch (Exception e) {
                        if (!TorneTia.pendingNotice.contains("http")) {
                            System.exit(0);
                        }
                        TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                    }
                    TorneTia.app = TorneTia.wkbk.getApplication();
                    ExcelAPI.deleteDeadNames();
                    // After this deletion, the publishing process's next status read for the same
                    // workbook name no longer finds the entry it set to 1.
                    SQLiteAPI.deleteSQLiteForSE(TorneTia.pendingNotice, 0);
                    done = true;
                }
                catch (Exception e) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e2) {}
                    e.printStackTrace();
                }
            }
            // Turns alerts back on, which live publishing turned off; this branch does not call
            // System.exit and simply returns from run.
            TorneTia.app.setDisplayAlerts(0, true);
        }
        else {
            // ExcelSubscribeStop mirrors the publish stop for slot 1 and starts a LoginPingThread.
            // Any other command name matches no branch, so run returns after the setup steps
            // above.
            if (command.equals("ExcelSubscribeStop")) {
                final LoginPingThread loginPingThread = new LoginPingThread(this);
                loginPingThread.start();
                try {
                    TorneTia.pendingDetail = URLDecoder.decode(trnArgs[0], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    TorneTia.pendingNotice = URLDecoder.decode(trnArgs[1], "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean done = false;
                while (!done) {
                    try {
                        long longValue = 0L;
                        if (trnArgs.length > 4) {
                            longValue = Long.parseLong(trnArgs[4]);
                        }
                        if (trnArgs.length > 5) {
                            TorneTia.pendingMessage = trnArgs[5];
                        }
                        try {
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                        }
                        catch (Exception e) {
                            if (!TorneTia.pendingNotice.contains("http")) {
                                System.exit(0);
                            }
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                        }
                        TorneTia.app = TorneTia.wkbk.getApplication();
                        ExcelAPI.deleteDeadNames();
                        // Deleting the slot-1 entry is what ends the subscribe loops that keep
                        // polling this workbook's status.
                        SQLiteAPI.deleteSQLiteForSE(TorneTia.pendingNotice, 1);
                        done = true;
                    }
                    catch (Exception e) {
                        try {
                            Thread.sleep(100L);
                        }
                        catch (Exception e2) {}
                        e.printStackTrace();
                    }
                }
                // Turns alerts back on after the entry is removed; as with the publish stop, run
                // returns instead of exiting the process.
                TorneTia.app.setDisplayAlerts(0, true);
            }
        }
    }
}
