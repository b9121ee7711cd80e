/*
 * Handles a Jetty WebSocket connection to the data server and sends subscription commands over it.
 * Each outgoing operation builds a JSON object holding a command name and the static unique id,
 * then hands it to a WSThread so the send runs off the caller's thread. Incoming text is parsed as
 * JSON and dispatched on its command field. The UID reply must arrive before the send operations
 * carry a real id. Connection state lives in static fields of WebSocketAPI, which onWebSocketClose
 * reads to decide whether to build a fresh client and reconnect.
 */
package tornetia;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import javax.json.Json;
import javax.json.JsonObject;
import javax.swing.JDialog;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.api.WebSocketPolicy;


public class SecureSocketClient implements WebSocketListener {

    Session session;
    /**
     * Set from the server's UID message and null until then; a send made before that passes null
     * to the JSON builder, which rejects null values.
     */
    public static String myUniqueId = null;
    public static Future fut;
    public static List appThreads = new ArrayList();
    /**
     * Entries have the form folder::table and are replayed each time a UID message arrives.
     */
    public static List torneTiaSubscription = new ArrayList();
    static ConcurrentHashMap threadRegistry = new ConcurrentHashMap();
    static ConcurrentHashMap subscriptionRegistry = new ConcurrentHashMap();
    /**
     * These names are aliases of the two maps above, not separate maps: updateFlags is
     * subscriptionRegistry and updateData is threadRegistry.
     */
    static ConcurrentHashMap updateFlags = subscriptionRegistry, updateData = threadRegistry;
    
    public SecureSocketClient() {

    }

    public void closeSession() {
        session.close();
    }

    public Session getSession() {
        return session;
    }

    public void opWSAddExcelRTDVector(String vector) {
        String op = "addLiveExcelVector";
        String myJson = Json.createObjectBuilder().add("command", op).add("UID", myUniqueId)
                .add("rtdVector", vector).build().toString();
        WSThread thread = new WSThread(session, myJson, 0);
        thread.start();
    }

    public void opWSRemoveRTDVector(String vector) {
        String op = "removeRTDVector";
        String myJson = Json.createObjectBuilder().add("command", op).add("UID", myUniqueId)
                .add("rtdVector", vector).build().toString();

        WSThread thread = new WSThread(session, myJson, 0);
        thread.start();
    }

    public void opWSAddTorneTiaSubscription(String foldername, String tablename) {
        System.out.println("myUniqueId="+myUniqueId+","+foldername+","+tablename);
        String op = "addTorneTiaSubscription";
        String myJson = Json.createObjectBuilder().add("command", op).add("UID", myUniqueId)
                .add("foldername", foldername).add("tablename", tablename).build().toString();

        WSThread thread = new WSThread(session, myJson, 10);
        thread.start();
    }

    public void onWebSocketClose(int statusCode, String reason) {
        System.out.println("Disconnected" + reason);
        TorneTia.statusString = SQLiteAPI.getTranslate("Disconnected from server", TorneTia.lang);
        try {
            // Waits 16 seconds on the calling thread before the reconnect check below runs.
            Thread.sleep(16000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        WebSocketAPI.rr = 0;
        WebSocketAPI.connected = false;
        // A new client is built only when the counter exceeds 15, and only when the old session is
        // missing or its string form contains CLOSED.
        if (WebSocketAPI.counter > 15) {
            if (session == null) {
                WebSocketAPI.wsc = new SecureSocketClient();
                WebSocketAPI.rr = 0;
                WebSocketAPI.reconnect();
            } else {
                if (session.toString().contains("CLOSED")) {
                    WebSocketAPI.wsc = new SecureSocketClient();
                    WebSocketAPI.rr = 0;
                    WebSocketAPI.reconnect();
                }
            }
        }
    }

    public void onWebSocketConnect(Session session) {
        this.session = session;
        WebSocketPolicy p = this.session.getPolicy();
        // Raises the text message limit to 10,000,000 characters so that large messages are
        // accepted.
        p.setMaxTextMessageSize(10000000);
    }

    public void onWebSocketError(Throwable cause) {
        System.out.println("Error" + cause.getMessage());
    }

    public void onWebSocketBinary(byte[] bytes, int offset, int length) {

    }

    public void onWebSocketText(String message) {
        System.out.println("msg=" + message);
        JsonObject jsonObject = Json.createReader(new StringReader(message)).readObject();
        String command = jsonObject.getString("command");
        if (command.equals("1")) {
            WebSocketAPI.connected = true;
            WebSocketAPI.counter = 0;
            return;
        } else {
            if (command.equals("UID")) {
                myUniqueId = jsonObject.getString("UID");
                String op = "UID";
                String myJson = Json.createObjectBuilder().add("command", op).add("UID", myUniqueId)
                        .add("token", WebServiceAPI.loginToken()).add("mode", "Desktop").build().toString();
                try {
                    fut = session.getRemote().sendStringByFuture(myJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("Connected");
                for (int v = 0; v <= torneTiaSubscription.size() - 1; v++) {
                    String subscription = (String) torneTiaSubscription.get(v);
                    // The limit of -1 keeps trailing empty parts, e.g. Sales::Q1 gives folder
                    // Sales and table Q1, and Sales:: gives an empty table name.
                    String parts[] = subscription.split("\\:\\:", -1);
                    // Resubscribes through the client held in WebSocketAPI.wsc, which is not
                    // necessarily this instance.
                    WebSocketAPI.wsc.opWSAddTorneTiaSubscription(parts[0], parts[1]);
                }
                WebSocketAPI.connected = true;
                return;
            } else {
                if (command.equals("Connected")) {
                    synchronized (this) {
                        // Wakes one thread waiting on this client's monitor, if any.
                        this.notify();
                    }
                    return;
                } else {
                    if (command.equals("checklogin")) {
                        JDialog dialog = new JDialog();
                        CheckLoginThread checkLoginThread = new CheckLoginThread(dialog);
                        checkLoginThread.start();
                        return;
                    } else {
                        // Table updates run on their own thread so this callback returns quickly;
                        // commands that match none of the branches are ignored.
                        if (command.equals("update subs")) {
                            System.out.println("update");
                            TableUpdateThread tableUpdateThread = new TableUpdateThread(this, jsonObject);
                            tableUpdateThread.start();
                        }
                    }
                }
            }
        }

    }
}
