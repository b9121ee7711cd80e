/*
 * Callable that times one https GET request to a host, using the PAC proxy when one is set, and
 * returns the time in milliseconds, so that a Future can return the result to the caller.
 */
package tornetia;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PingThread implements Callable {

    private String host = "";
    private boolean secure = false;

    PingThread(String host, boolean secure) {
        this.host = host;
        this.secure = secure;
    }

    @Override
    public Long call() {
        return pingSpeed(host, secure);
    }

    // Always pings over https; the secure flag is not used
    public long pingSpeed(String host, boolean secure) {
        // Returned unchanged (100000000) when any IOException occurs. Otherwise the result is the
        // milliseconds from before the connection opens until the content has been read, with
        // connect and read each limited to 1000 ms.
        long speed = 100000000;
        long timestart = new GregorianCalendar().getTimeInMillis();

        try (Socket ignored = new Socket()) {
            URL url;
            URLConnection con;

            url = new URL("https://" + host);

            if (AutoProxy.pac == null) {
                con = (HttpsURLConnection) url.openConnection();
            } else {
                con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
            }

            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);

            ((HttpsURLConnection) con).setRequestMethod("GET");
            ((HttpsURLConnection) con).setRequestProperty("User-Agent",
                    "Mozilla/5.0");

            con.getContent();

            long timeend = new GregorianCalendar().getTimeInMillis();
            speed = timeend - timestart;

            ((HttpsURLConnection) con).disconnect();

        } catch (IOException ex) {

        }

        // Logs each host with its measured time, or with 100000000 when it did not answer.
        System.out.println("speed = " + host + " " + speed);
        return speed;
    }

}
