package tornetia;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The client's own web-service calls against the vendor web-service stand-in (stubs: datalink.DataLink, seed user alice/alice123 of company acme)
class WebServiceTest {
	static String files = CommonMethods.getCurr() + "/files/", proxy, connection, log;
	static java.net.Proxy pac = AutoProxy.pac, standIn;
	static int port;
	static String base, active;
	static List<String> servers;
	static org.eclipse.jetty.client.HttpProxy httppac = AutoProxy.httppac;

	@BeforeAll
	static void startServer() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String data = Files.createTempDirectory("datalink").toString();
		Process server = new ProcessBuilder("java", "-cp", datalink.DataLink.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
				"datalink.DataLink", "" + port, data).inheritIO().start();
		// the stand-in's key, for its https answers
		System.setProperty("javax.net.ssl.trustStore", data + "/datalink.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "datalink");
		// the websocket client would reconnect without end if the server went before the JVM
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		waitFor(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; } });
		proxy = CommonMethods.readFile(files + "proxy");
		connection = CommonMethods.readFile(files + "Connection");
		log = CommonMethods.readFile(files + "log");
		CommonMethods.writeFile(files + "proxy", "127.0.0.1:" + port);
		CommonMethods.writeFile(files + "Connection", "1");
		login("alice123");
		AutoProxy.getAutoProxy(false);
		WebServiceAPI.setbaseURLMain();
		WebServiceAPI.serverList = WebServiceAPI.serverips(TorneTia.publishUrlNS);
		WebServiceAPI.getFirstURL();
		standIn = AutoProxy.pac;
		base = WebServiceAPI.baseUrl;
		active = WebServiceAPI.activeUrl;
		servers = WebServiceAPI.serverList;
	}

	@AfterEach
	void restoreServers() {
		AutoProxy.pac = standIn;
		WebServiceAPI.baseUrl = base;
		WebServiceAPI.activeUrl = active;
		WebServiceAPI.serverList = servers;
		TorneTia.forceSSL = false;
	}

	@AfterAll
	static void restoreFiles() {
		AutoProxy.pac = pac;
		AutoProxy.httppac = httppac;
		CommonMethods.writeFile(files + "proxy", proxy);
		CommonMethods.writeFile(files + "Connection", connection);
		CommonMethods.writeFile(files + "log", log);
	}

	static void login(String password) {
		CommonMethods.writeFile(files + "log", CommonMethods.encode("alice," + CommonMethods.encode(password)));
	}

	static String deadServer() throws Exception {
		return "127.0.0.1:" + CommandsTest.freePort();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	void loginChecksThePassword() {
		String[] reply = WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken()).split("\\!\\|\\%", -1);
		assertEquals("alice", reply[1]);
		assertEquals("acme", reply[3]);
		login("wrong");
		assertEquals("Error", WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken()));
		login("alice123");
	}

	@Test
	void putThenGetGivesTheDataWithItsStamp() throws Exception {
		assertTrue(WebServiceOps.getOpTablePermission("acme|rates@|+fx@|+true"));
		ExcelPost.opPut("acme|rates@|+fx@|+f@|+{{\"1.5\",\"2.5\"},{\"3\",\"4\"}}@|+false");
		waitFor(() -> !ExcelPost.opVersion("acme|rates@|+fx").equals(""));
		String stamp = ExcelPost.opVersion("acme|rates@|+fx").split("\\!\\|\\%")[0];
		assertTrue(stamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1.5!|%2.5!|%" + stamp + "%|!3!|%4!|%" + stamp, ExcelPost.opGet("acme|rates@|+fx@|+table@|+1"));
		assertEquals("2:2", ExcelPost.opGetDimension("acme|rates@|+fx"));
	}

	@Test
	void websocketGetsThePushAfterAPut() throws Exception {
		new WebSocketAPI().start();
		waitFor(() -> SecureSocketClient.myUniqueId != null);
		// a table named "null" keeps TableUpdateThread from writing to Excel, which this test does not start
		WebSocketAPI.wsc.opWSAddTorneTiaSubscription("acme|live", "null");
		Thread.sleep(500);
		ExcelPost.opPut("acme|live@|+null@|+f@|+{{\"7\"}}@|+false");
		waitFor(() -> "{{\"7\"}}".equals(SecureSocketClient.updateData.get("acme|live::null")));
	}

	// a request to a server that is down goes to the server that answers, and ends when none answers
	@Test
	void getFailsOverToTheServerThatAnswers() throws Exception {
		String dead = "http://" + deadServer() + "/datalink/";
		AutoProxy.pac = null;
		WebServiceAPI.baseUrl = dead;
		assertEquals("[version]0[/version]", WebServiceAPI.sendGet(dead + "TorneTiaVersion.html", 0));
		WebServiceAPI.serverList = List.of(deadServer());
		assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(60), () -> WebServiceAPI.sendGet(dead + "TorneTiaVersion.html", 0)));
	}

	@Test
	void fastestURLIsTheServerThatAnswers() {
		WebServiceAPI.serverList = List.of("nothere.invalid", "127.0.0.1:" + port);
		assertEquals("http://127.0.0.1:" + port + "/datalink/", WebServiceAPI.getFastestURL(""));
	}

	@Test
	void firstURLIsTheServerThatAnswers() throws Exception {
		AutoProxy.pac = null;
		WebServiceAPI.activeUrl = "";
		Thread dead = new PingFirstThread(deadServer(), false), live = new PingFirstThread("127.0.0.1:" + port, false);
		dead.start();
		live.start();
		dead.join();
		live.join();
		assertEquals("http://127.0.0.1:" + port + "/datalink/", WebServiceAPI.activeUrl);
	}

	// in SSL mode the server list's host names are pinged over https; the search ends when no server answers
	@Test
	void baseURLInSSLModeIsTheServerThatAnswers() {
		TorneTia.forceSSL = true;
		WebServiceAPI.serverList = List.of("nothere.invalid");
		assertEquals("https://nothere.invalid/datalink/", assertTimeoutPreemptively(Duration.ofSeconds(60), WebServiceAPI::getBaseURL));
		WebServiceAPI.serverList = List.of("nothere.invalid", "127.0.0.1:" + port);
		assertEquals("https://127.0.0.1:" + port + "/datalink/", assertTimeoutPreemptively(Duration.ofSeconds(60), WebServiceAPI::getBaseURL));
	}
}
