/*
 * Runs the client side of a WebSocket link to a server chosen from lists held by WebServiceAPI.
 * The static block runs once when the class loads, fetches the host list and creates the single
 * SecureSocketClient that every connection uses. run picks a ws or wss URL, builds a Jetty
 * HttpClient with the auto-detected proxy when there is one, connects, and starts a one-second
 * counter task. reconnect is static and blocks its caller: it rotates through the server list
 * until one answers a ping, then retries the connection every second until it succeeds.
 */
package tornetia;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpProxy;
import org.eclipse.jetty.client.ProxyConfiguration;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class WebSocketAPI extends Thread
{
	/**
	 * Set true only by reconnect after a connect call returns without an exception; reconnect
	 * keeps looping while it is false.
	 */
	public static boolean connected = false;
	public static int counter = 0;
	private static String logUrl;
	private static String logHLUrl;
	public static boolean checklogin;
	private static List hostList;
	private static String wsUrl;
	private static String host;
	/**
	 * Index into hostList read by getBaseURL; this class never changes it, so getBaseURL keeps
	 * pinging the same entry.
	 */
	public static int rr;

	public static SecureSocketClient wsc;
	private static WebSocketClient client;
	private static ClientUpgradeRequest upgradeRequest;
	
	static {
		CommonMethods.getCurr();
		logUrl = "www.datahub.example/datalink/log2.html";
		logHLUrl = "www.datahub.example/datalink/log2HL.html";
		WebServiceAPI.wsocketip(logUrl);
		checklogin = false;
		hostList = WebServiceAPI.wsocketips(logHLUrl);
		rr = 0;
		wsc = new SecureSocketClient();
	}
	
	/**
	 * Blocks, pinging the host at index rr every 100 ms until it answers, then returns that host;
	 * an exception from sleep is swallowed and the loop goes on.
	 */
	public String getBaseURL() {
		String serverName="";
		serverName = (String) hostList.get(rr);
		while (!WebServiceAPI.pingHost(serverName)) {
			try
			{
				Thread.sleep(100);
			} catch (Exception e)
			{
				
			}
			serverName = (String) hostList.get(rr);
		}
	
		return serverName;
	}
	
	public void run() {
		System.out.println("WebServiceAPI.fastestURL=" + WebServiceAPI.activeUrl);
		host = WebServiceAPI.activeUrl.replace("https://", "").replace("http://", "").replace("/datalink/", "");
		System.out.println("host=" + host);
		System.out.println("company_id=" + WebServiceAPI.pendingText);

		// For the listed pendingText values a fixed secure endpoint is used; every other value
		// connects to the active host, over ws when checkSSL returns "0" and over wss otherwise.
		if (WebServiceAPI.pendingText.equals("13")
				|| WebServiceAPI.pendingText.equals("21")
				|| WebServiceAPI.pendingText.equals("125")
				|| WebServiceAPI.pendingText.equals("149")
				|| WebServiceAPI.pendingText.equals("231")
				|| WebServiceAPI.pendingText.equals("219")
				|| WebServiceAPI.pendingText.equals("228")
				|| WebServiceAPI.pendingText.equals("171")
				|| WebServiceAPI.pendingText.equals("1")
				) {
			wsUrl = "wss://www.datahub.example/datalink/webSocketServer";
		}

		else {
			if(WebServiceAPI.checkSSL().equals("0")){
				wsUrl = "ws://" + host + "/datalink/webSocketServer";
			}
			else {
				wsUrl = "wss://" + host + "/datalink/webSocketServer";
			}
		}
		
		//start client
        ClientSslContextFactory sslContextFactory = new ClientSslContextFactory();
        HttpClient httpClient = new HttpClient(sslContextFactory);        
        // Redirects are not followed, so the upgrade request goes only to wsUrl.
        httpClient.setFollowRedirects(false);        
        ProxyConfiguration proxyConfig = httpClient.getProxyConfiguration();        
        HttpProxy httppac = AutoProxy.httppac;
       
        // The proxy is added only when AutoProxy holds one; otherwise the client connects
        // directly.
        if(httppac!=null){
        	proxyConfig.getProxies().add(httppac);
        }
        
		upgradeRequest = new ClientUpgradeRequest();
        client = new WebSocketClient(httpClient);
        
        // With a zero idle timeout Jetty does not close the session for being idle; the
        // text-message buffer is raised to 10,000,000.
        client.setMaxIdleTimeout(0);
        client.setMaxTextMessageBufferSize(10000000);
        
        // connect returns a Future that is not waited on, so the status text is set once the
        // request is sent, not once the handshake completes; any startup failure is only printed.
        try {
            httpClient.start();
	        client.start();
	        client.connect(wsc, URI.create(wsUrl), upgradeRequest);
	        TorneTia.statusString = SQLiteAPI.getTranslate("Connected to", TorneTia.lang) + " " + wsUrl;
        }
        catch (Exception e)
        {
    		e.printStackTrace();
        }
        
       
        // A new Timer is created on each run call and fires the counter task once a second
        // starting now, with this thread passed to the task.
        Timer counttimer = new Timer();
		TimerTask task = new CounterTimerTask(this);
		counttimer.scheduleAtFixedRate(task, new Date(), 1000L);		
		
	}
	
	/**
	 * The do-while runs the server rotation at least once, sleeping a second each time, even when
	 * connected is already true; only then is a new connection attempted, and only while connected
	 * is false.
	 */
	public static void reconnect() {

		// until a server answers and takes the connection, waiting a second before each ping and after each failed connection
		do{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			selectNextServer();
		}
		while(!WebServiceAPI.pingHost(WebServiceAPI.activeUrl));
		
		host = WebServiceAPI.activeUrl.replace("https://", "").replace("http://", "").replace("/datalink/", "");
		
		if (!connected) {
			// reselect datalink
			while (!connected) {
				// An empty host is refilled from the log URL lookup before it is pinged.
				if (host.equals("")) {
					host = WebServiceAPI.wsocketip(logUrl);
				}
				if(WebServiceAPI.pingHost(host)){
					// Unlike run, no fixed endpoint is chosen here; the scheme follows checkSSL
					// alone.
					wsUrl = (WebServiceAPI.checkSSL().equals("0") ? "ws://" : "wss://") + host + "/datalink/webSocketServer";
					//start client
			        ClientSslContextFactory sslContextFactory = new ClientSslContextFactory();
			        HttpClient httpClient = new HttpClient(sslContextFactory);        
			        httpClient.setFollowRedirects(false);        
			        ProxyConfiguration proxyConfig = httpClient.getProxyConfiguration();
			        HttpProxy httppac = AutoProxy.httppac;
			       
			        if(httppac!=null){
			        	proxyConfig.getProxies().add(httppac);
			        }
			        
					upgradeRequest = new ClientUpgradeRequest();
			        client = new WebSocketClient(httpClient);
			        
			        client.setMaxIdleTimeout(0);
			        client.setMaxTextMessageBufferSize(10000000);
			        
			        try {
			            httpClient.start();
				        client.start();
			        client.connect(wsc, URI.create(wsUrl), upgradeRequest);
			        TorneTia.statusString = "Connected back to " + wsUrl;
			        // This ends the outer loop; a failure in any start or connect call leaves
			        // connected false, so the same host is retried after a one-second sleep.
			        connected = true;
			        }catch (Exception e)
			        {
			        	e.printStackTrace();
			        }
				}	
				if (!connected) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	// Moves the active URL to the next server in the list, wrapping around at the end
	private static void selectNextServer() { 

		String curServer = WebServiceAPI.activeUrl.replace("https://", "").replace("http://", "").replace("/datalink/", "");
		int curIndex = WebServiceAPI.serverList.indexOf(curServer);
		// If the current host is not in serverList, indexOf gives -1 and rotation starts at index
		// 0; with three servers, index 2 wraps to 0. An empty serverList makes the modulo throw
		// ArithmeticException.
		int nextIndex = (curIndex+1)%WebServiceAPI.serverList.size();
		String nextServer = WebServiceAPI.serverList.get(nextIndex);

		// The scheme for the next server follows checkSSL, not the scheme of the previous URL.
		if(WebServiceAPI.checkSSL().equals("0")){
			WebServiceAPI.activeUrl = "http://" + nextServer + "/datalink/";
		}
		else {
			WebServiceAPI.activeUrl = "https://" + nextServer + "/datalink/";
		}
		
		
	}
	
}
