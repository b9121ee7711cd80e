/*
 * Performs the login on its own thread, sorting the server reply into four cases. An empty reply,
 * with a database type configured, takes user id and company from the local user file. The replies
 * "null" and "Error" show a please-login notice and end the process. Any other reply is parsed as
 * a delimited record whose fields go into the WebServiceAPI login state and are then stored by
 * SQLiteAPI.insertCredentials.
 */
package tornetia;

import javax.swing.JDialog;

final class LoginThread extends Thread {
        LoginThread(CommandRunner commandRunner) {
        }

        public final void run() {
            String loginResult;
            String token = WebServiceAPI.loginToken();

            loginResult = WebServiceAPI.opFirstLogin(token);

            if (loginResult.equals(""))
            {
                if (!FrmUsersAndPermissions.db_type.equals(""))
                {
                    String fullDetails = CommonMethods.readFile(TorneTia.userPath);

                    // Splitting with limit -1 keeps empty trailing fields, so "5,y," still counts
                    // as three parts with an empty company. Any other part count sets both user id
                    // and company to "0".
                    String[] allparts = fullDetails.split("\\,", -1);

                    if (allparts.length == 3)
                    {
                        WebServiceAPI.userid = allparts[0];
                        WebServiceAPI.company = allparts[2];
                    }
                    else
                    {
                        WebServiceAPI.userid = "0";
                        WebServiceAPI.company = "0";
                    }
                }
            }
            else if (loginResult.equals("null"))
            {
                JDialog pleaseLogin = new JDialog();

                MsgBox pleaseLoginNotice = new MsgBox(pleaseLogin, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);

                System.exit(0);

                return;
            }
            else if (loginResult.equals("Error"))
            {
                JDialog pleaseLogin = new JDialog();
                MsgBox pleaseLoginNotice = new MsgBox(pleaseLogin, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
                System.exit(0);
                return;
            }
            else
            {
                // The separator is the three-character sequence "!|%", escaped for regex. For
                // "t!|%ann!|%user!|%co!|%z!|%9", loginName is ann, usertype user, company co and
                // userid 9; field 4 is skipped.
                String xRegexSplit = "\\!\\|\\%";
                WebServiceAPI.pendingText = loginResult.split(xRegexSplit, -1)[0];
                WebServiceAPI.loginName = loginResult.split(xRegexSplit, -1)[1];
                WebServiceAPI.usertype = loginResult.split(xRegexSplit, -1)[2];
                WebServiceAPI.company = loginResult.split(xRegexSplit, -1)[3];
                WebServiceAPI.userid = loginResult.split(xRegexSplit, -1)[5];
                SQLiteAPI.insertCredentials();
            }
        }
    }
