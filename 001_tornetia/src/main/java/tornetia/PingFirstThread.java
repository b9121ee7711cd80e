/*
 * Times one GET request to a host over http or https, using the PAC proxy when one is set. It then
 * stores that host's "/datalink/" URL in WebServiceAPI.activeUrl if no URL is stored yet. When
 * several of these threads run at once, the first to reach that check sets the URL and the rest
 * leave it alone. A host that failed waits two seconds before reaching the check.
 */
package tornetia;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.GregorianCalendar;

import javax.net.ssl.HttpsURLConnection;

public class PingFirstThread extends Thread {

    private String host = "";
    private boolean secure = false;

    PingFirstThread(String host, boolean secure) {
        this.host = host;
        this.secure = secure;
    }

    @Override
    public void run() {
        pingSpeed(host, secure);
    }

    public void pingSpeed(String host, boolean secure) {
        // 100000000 marks "no answer". It stays at that value when opening, connecting or reading
        // throws an IOException.
        long speed = 100000000;
        long timestart = new GregorianCalendar().getTimeInMillis();
        // The scheme prefix is kept so that the stored URL uses the same protocol as the ping.
        String type = "http://";

        if (secure == true) {
            type = "https://";
            try (Socket ignored = new Socket()) {
                URL url;
                URLConnection con;

                url = new URL("https://" + host);

                if (AutoProxy.pac == null) {
                    con = (HttpsURLConnection) url.openConnection();
                } else {
                    con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
                }
                
                // The connect and read timeouts are 1000 ms each, so a host that does not answer
                // fails in about two seconds at most.
                con.setConnectTimeout(1000);
                con.setReadTimeout(1000);

                ((HttpsURLConnection) con).setRequestMethod("GET");
                ((HttpsURLConnection) con).setRequestProperty("User-Agent",
                        "Mozilla/5.0");

                // getContent sends the request and reads the response, so the elapsed time covers
                // the full round trip.
                con.getContent();

                long timeend = new GregorianCalendar().getTimeInMillis();
                speed = timeend - timestart;

                ((HttpsURLConnection) con).disconnect();

            } catch (IOException ex) {

            }
        } else {
            type = "http://";
            try (Socket ignored = new Socket()) {
                URL url;
                URLConnection con;

                url = new URL("http://" + host);
                
                if (AutoProxy.pac == null) {
                    con = (HttpURLConnection) url.openConnection();
                } else {
                    con = (HttpURLConnection) url.openConnection(AutoProxy.pac);
                }
                con.setConnectTimeout(1000);
                con.setReadTimeout(1000);

                ((HttpURLConnection) con).setRequestMethod("GET");
                ((HttpURLConnection) con).setRequestProperty("User-Agent",
                        "Mozilla/5.0");

                con.getContent();

                long timeend = new GregorianCalendar().getTimeInMillis();
                speed = timeend - timestart;

                ((HttpURLConnection) con).disconnect();

            } catch (IOException ex) {

            }
        }

        // a server that did not answer waits out the others' timeouts, so that one that answers is taken first
        if (speed == 100000000) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        if (WebServiceAPI.activeUrl.equals("")) {
            WebServiceAPI.activeUrl = type + host + "/datalink/";
        }

        System.out.println(WebServiceAPI.activeUrl);
    }

}
