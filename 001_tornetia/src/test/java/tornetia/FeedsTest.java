package tornetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * EquationRefresh of one feed function per feed, as the add-in starts it, against the feeds' stand-ins: Bloomberg
 * (bloomberg.txt), Eikon, Quandl and Morningstar (the web-service stand-in's feeds.txt, Quandl through files/proxy,
 * Morningstar through https.proxyHost) and Wind (Debug/WindConsoleConnect.exe with its wind.txt).
 */
class FeedsTest {
	static Process server;
	static int port;
	static Path data;

	@BeforeAll
	static void start() throws Exception {
		port = CommandsTest.freePort();
		data = Files.createTempDirectory("datalink");
		server = new ProcessBuilder(CommandsTest.java("datalink.DataLink", "" + port, data.toString())).redirectErrorStream(true).redirectOutput(new File("feeds.log")).start();
		System.setProperty("javax.net.ssl.trustStore", data.resolve("datalink.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "datalink");
		CommandsTest.write("proxy", "127.0.0.1:" + port);
		CommandsTest.write("Connection", "1");
		CommandsTest.write("ssl", "0");
		CommandsTest.write("SSL", "0");
		CommandsTest.write("log", CommonMethods.encode("alice," + CommonMethods.encode("alice123")));
		Files.writeString(Paths.get("bloomberg.txt"), "IBM US Equity|International Business Machines\nIBM US Equity|PX_LAST|2024-01-02|163.55\nIBM US Equity|PX_LAST|2024-01-03|162.26\n");
		Files.createDirectories(Paths.get("Debug"));
		for (String f : new String[] { "WindConsoleConnect.exe", "wind.txt" })
			Files.copy(Paths.get("../../Debug", f), Paths.get("Debug", f), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		new File("Debug/WindConsoleConnect.exe").setExecutable(true);
		for (int i = 0; i < 100 && CommandsTest.get("http://127.0.0.1:" + port + "/") != 200; i++)
			Thread.sleep(200);
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	// the editor's "Add Morningstar Symbol" dialog lists the symbols and fields of the source selected when it opens
	@Test
	void morningstarDialogLoadsTheSelectedSource() throws Exception {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + port);
		Files.writeString(Paths.get("files", "morningstar"), java.util.Base64.getEncoder().encodeToString("msuser:mspass".getBytes()));
		FrmMorningStar f = new FrmMorningStar(new JDialog(), new JTextPane(), new JTable(), "text");
		assertEquals("CME_NymexFutures_EOD", ((Item) f.sourceCombo.getSelectedItem()).getId());
		assertEquals(2, f.table.getRowCount());
		assertTrue(f.fieldCombo.getItemCount() > 0);
	}

	// the symbol searches of "Add Bloomberg/Nasdaq Symbol" fill their tables on the event thread and end with "Searching" hidden,
	// also when a page request fails
	@Test
	void symbolSearchesEndOnTheEventThread() throws Exception {
		java.net.Proxy pac = AutoProxy.pac;
		try {
			FrmBloomberg b = new FrmBloomberg(new JDialog(), new JTextPane(), new JTable(), "text");
			assertEquals(List.of(true), search(b.table, b.searchingLabel, b.searchField, b::searchSymbols, "IBM"));
			AutoProxy.pac = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
			FrmQuandl q = new FrmQuandl(new JDialog(), new JTextPane(), new JTable(), "text");
			assertEquals(List.of(true), search(q.table, q.searchingLabel, q.searchField, q::search, "crude"));
			AutoProxy.pac = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", CommandsTest.freePort()));
			FrmQuandl failed = new FrmQuandl(new JDialog(), new JTextPane(), new JTable(), "text");
			assertEquals(List.of(), search(failed.table, failed.searchingLabel, failed.searchField, failed::search, "crude"));
		} finally {
			AutoProxy.pac = pac;
		}
	}

	// searches for one symbol as Enter in the search field does; whether each change of the table came on the event thread
	static List<Boolean> search(JTable table, JLabel searching, JTextField field, Runnable search, String text) throws Exception {
		List<Boolean> onEventThread = new Vector<>();
		table.getModel().addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		AdminTabsTest.edt(() -> { field.setText(text); search.run(); return null; });
		AdminTabsTest.waitFor(() -> !AdminTabsTest.edt(searching::isVisible));
		return onEventThread;
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
		"bdh(\"IBM US Equity\",\"PX_LAST\")*2; [2024-01-02, 327.1, 2024-01-03, 324.52]",
		"rhistory(\"LCOc1\",\"TRDPRC_1.Close\")*2; [2024-01-02, 151.78, 2024-01-03, 156.5]",
		"qseries(\"CHRIS/CME_CL1\",\"Settle\")*2; [2024-01-02, 140.76, 2024-01-03, 145.4]",
		"wss(\"600000.SH\",\"close\")*2; [2024-01-02, 13.24, 2024-01-03, 13.26]",
		"limsr(\"CME_NymexFutures_EOD\",\"Symbol=CL&Expiration=2024-03\",\"Settlement_Price\")*2; [2024-01-02, 141.24, 2024-01-03, 145.86]" })
	void equationRefresh(String equation, String series) throws Exception {
		String wb = CommandsTest.book("feeds.xlsx", new String[][] { { "=getSETrend(B1,\"01-Jan-2024\",\"03-Jan-2024\",FALSE)", equation } });
		List<String> cmd = CommandsTest.java("-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + port, "-Djavax.net.ssl.trustStore=" + data.resolve("datalink.p12"),
				"-Djavax.net.ssl.trustStorePassword=datalink", "tornetia.TorneTia", "EquationRefresh", "x", wb, "TOKEN_SALT_PLACEHOLDER", "t", "0", "-4105");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("feeds.log"))).start();
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended, "EquationRefresh ends");
		try (XSSFWorkbook b = CommandsTest.open(wb)) {
			assertEquals(series, CommandsTest.cells(b, "A5", "B5", "A6", "B6").toString());
		}
	}
}
