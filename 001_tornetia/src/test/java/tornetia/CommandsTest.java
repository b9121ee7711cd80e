package tornetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each background command as the add-in starts it: "java tornetia.TorneTia <Command> ..." in the program folder (the
 * working directory), against the Excel stand-in and the web-service stand-in (user alice of company acme).
 */
class CommandsTest {
	static Process server;
	static Map<String, String> saved = new HashMap<>();
	static String baseUrl = WebServiceAPI.baseUrl, activeUrl = WebServiceAPI.activeUrl;

	@BeforeAll
	static void start() throws Exception {
		int port = freePort();
		// the seed users, and pat of the public company
		String data = Files.createTempDirectory("datalink").toString();
		Files.writeString(Paths.get(data, "seed.txt"), new String(CommandsTest.class.getResourceAsStream("/datalink/seed.txt").readAllBytes())
				+ "\ncompany|9|public|Public|User|3 Any Road|Pat|Lim|pat@public.example|+65 6000 0003|t|t|t\nuser|104|pat|Pat|Lim|pat@public.example||Analyst|Administrator|t|public|f|Asia|pat123\n");
		server = new ProcessBuilder(java("datalink.DataLink", "" + port, data)).redirectErrorStream(true).redirectOutput(new File("datalink.log")).start();
		write("proxy", "127.0.0.1:" + port);
		write("Connection", "1");
		write("ssl", "0");
		write("SSL", "0");
		write("log", CommonMethods.encode("alice," + CommonMethods.encode("alice123")));
		WebServiceAPI.baseUrl = WebServiceAPI.activeUrl = "http://127.0.0.1:" + port + "/datalink/";
		for (int i = 0; i < 100 && !"1".equals(WebServiceAPI.opInsLocalDB("@|+false")); i++)
			Thread.sleep(200);
	}

	@AfterAll
	static void stop() {
		server.destroy();
		saved.forEach((setting, value) -> CommonMethods.writeFile("files/" + setting, value));
		WebServiceAPI.baseUrl = baseUrl;
		WebServiceAPI.activeUrl = activeUrl;
	}

	@Test
	void login() throws Exception {
		String wb = book("login.xlsx", new String[][] { { "a", "b" }, { "1", "2" } }, "XPublish0001", "Sheet1!$A$1:$B$2", "XPublish0002", "#REF!", "XPublish",
				"XPublish0001[~]acme|rates[~]t0[~]d[~]true[~]true[|]XPublish0002[~]acme|rates[~]gone[~]d[~]true[~]true");
		run("Login", "x", wb, "t", "k", "-4105");
		try (XSSFWorkbook b = open(wb)) {
			assertEquals(null, b.getName("XPublish0002"));
			assertEquals("XPublish0001[~]acme|rates[~]t0[~]d[~]true[~]true", b.getProperties().getCustomProperties().getProperty("XPublish").getLpwstr());
			assertEquals("Administrator|acme", b.getProperties().getCustomProperties().getProperty("LoginStatus").getLpwstr());
		}
	}

	@Test
	void excelPublish() throws Exception {
		String wb = book("publish.xlsx", new String[][] { { "x", "y", "", "p" }, { "1", "2", "", "3" } }, "XPublish0001", "Sheet1!$A$1:$B$2", "XPublish0002",
				"Sheet1!$D$1:$D$2", "XPublish0003", "Sheet1!$A$1:$A$2", "XPublish", "XPublish0004[~]acme|pub[~]t4[~]d[~]true[~]true[|]XPublish0001[~]acme|pub[~]t1[~]d[~]true[~]true[|]"
						+ "XPublish0002[~]personal|pub[~]t2[~]d[~]true[~]true[|]XPublish0003[~]acme|pub[~]t3[~]d[~]true[~]false");
		run("ExcelPublish", "x", wb, "k", "t", "p", "0", "-4105");
		assertEquals("x,y;1,2", table("acme|pub", "t1"));
		assertTrue(SQLiteAPI.opGet("personal|pub", "t2", "table", "1").startsWith("p\"},{\"3@|+"));
		assertEquals("", table("acme|pub", "t3"));
		assertEquals("", table("acme|pub", "t4"));
	}

	// a user of the public company publishes only below his own folder
	@Test
	void excelPublishPublicOwnFolder() throws Exception {
		String wb = book("public.xlsx", new String[][] { { "x" }, { "1" } }, "XPublish0001", "Sheet1!$A$1:$A$2", "XPublish0002", "Sheet1!$A$1:$A$2", "XPublish",
				"XPublish0001[~]public|pat|f[~]t1[~]d[~]true[~]true[|]XPublish0002[~]public|bob|f[~]t2[~]d[~]true[~]true");
		write("log", CommonMethods.encode("pat," + CommonMethods.encode("pat123")));
		try {
			run("ExcelPublish", "x", wb, "k", "t", "p", "0", "-4105");
			assertEquals("x;1", table("public|pat|f", "t1"));
			assertEquals("", table("public|bob|f", "t2"));
		} finally {
			write("log", CommonMethods.encode("alice," + CommonMethods.encode("alice123")));
		}
	}

	@Test
	void excelPublishLiveUntilStop() throws Exception {
		String wb = book("live.xlsx", new String[][] { { "x", "y", "", "p" }, { "1", "2", "", "3" } }, "XPublish0001", "Sheet1!$A$1:$B$2", "XPublish0002",
				"Sheet1!$D$1:$D$2", "XPublish0003", "Sheet1!$A$1:$A$2", "XPublish", "XPublish0003[~]acme|live[~]t0[~]d[~]true[~]false[|]"
						+ "XPublish0001[~]acme|live[~]t1[~]d[~]true[~]true[|]XPublish0002[~]acme|live[~]t2[~]d[~]true[~]true");
		Process live = start("ExcelPublishLive", "x", wb, "k", "t", "p", "0", "-4105");
		for (int i = 0; i < 300 && table("acme|live", "t2").isEmpty(); i++)
			Thread.sleep(200);
		// the next runs read each table from its own range again, and leave no thread behind
		Thread.sleep(12000);
		assertEquals("x,y;1,2", table("acme|live", "t1"));
		assertEquals("p;3", table("acme|live", "t2"));
		String threads = new String(new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "jstack").toString(), "" + live.pid()).start().getInputStream().readAllBytes());
		assertTrue(threads.split("\"pool-").length < 4, threads);
		assertTrue(live.isAlive());
		run("ExcelPublishStop", "x", wb, "k", "t", "0", "-4105");
		assertTrue(live.waitFor(60, TimeUnit.SECONDS), "the live loop ends when its flag is cleared");
	}

	@Test
	void excelSubscribe() throws Exception {
		put("acme|sub", "t1", "{{\"x\",\"y\"},{\"1\",\"2\"}}");
		String wb = subscriber("subscribe.xlsx", "acme|sub", "true");
		run("ExcelSubscribe", "x", wb, "k", "t", "0", "-4105");
		try (XSSFWorkbook b = open(wb)) {
			assertEquals("[x, y, 1, 2]", cells(b, "D1", "E1", "D2", "E2").toString());
			assertTrue(b.getSheet("Sheet1").getRow(0).getCell(3).getCellComment().getString().getString().matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		}
	}

	// a personal table is updated by InsertInternal, which informs the web service of it
	@ParameterizedTest(name = "{0}, short polling {1}")
	@CsvSource({ "acme|livefalse, false", "acme|livetrue, true", "personal|live, false" })
	void excelSubscribeLiveUntilStop(String folder, boolean shortPoll) throws Exception {
		boolean personal = folder.startsWith("personal|");
		if (personal)
			SQLiteAPI.opPut(folder, "t1", "d", "{{\"x\",\"y\"},{\"1\",\"2\"}}", "false", true);
		else
			put(folder, "t1", "{{\"x\",\"y\"},{\"1\",\"2\"}}");
		String wb = subscriber("sublive" + folder.replace('|', '_') + ".xlsx", folder, "false");
		WebServiceAPI.opInsLocalDB("@|+" + shortPoll);
		try {
			Process live = start("ExcelSubscribeLive", "x", wb, "k", "t", "0", "-4105");
			Thread.sleep(20000);
			if (personal)
				run("InsertInternal", folder, "t1", "d", "{{\"u\",\"v\"},{\"7\",\"8\"}}", "false");
			else
				put(folder, "t1", "{{\"u\",\"v\"},{\"7\",\"8\"}}");
			Thread.sleep(8000);
			assertTrue(live.isAlive());
			run("ExcelSubscribeStop", "x", wb, "k", "t", "0", "-4105");
			assertTrue(live.waitFor(60, TimeUnit.SECONDS), "the live loop ends when its flag is cleared");
		} finally {
			WebServiceAPI.opInsLocalDB("@|+false");
		}
		try (XSSFWorkbook b = open(wb)) {
			assertEquals("[u, v, 7, 8]", cells(b, "D1", "E1", "D2", "E2").toString());
		}
	}

	@Test
	void equationRefresh() throws Exception {
		put("acme|eq", "px", "{{\"2024-01-02\",\"10\"},{\"2024-01-03\",\"11\"}}");
		String wb = book("equation.xlsx", new String[][] { { "=getSETrend(B1,\"01-Jan-2024\",\"31-Dec-2024\",FALSE)", "shareexcel(\"acme|eq\",\"px\",\"false\",\"1\",\"2\")*2" } });
		run("EquationRefresh", "x", wb, "TOKEN_SALT_PLACEHOLDER", "t", "0", "-4105");
		try (XSSFWorkbook b = open(wb)) {
			assertEquals("[Price_Date, c0, 2024-01-02, 20, 2024-01-03, 22]", cells(b, "A4", "B4", "A5", "B5", "A6", "B6").toString());
		}
	}

	// a symbols reference that cannot be resolved is given up
	@Test
	void equationRefreshEndsOnUnresolvableReference() throws Exception {
		run("EquationRefresh", "x", book("equation2.xlsx", new String[][] { { "=getSETrend(Sheet2!B1,\"01-Jan-2024\",\"31-Dec-2024\",FALSE)" } }), "TOKEN_SALT_PLACEHOLDER", "t", "0", "-4105");
	}

	@Test
	void insertInternal() throws Exception {
		run("InsertInternal", "acme|ins", "t1", "d", "{{\"x\",\"y\"},{\"1\",\"2\"}}", "false");
		run("InsertInternal", "personal|ins", "t2", "d", "{{\"p\"},{\"3\"}}", "false");
		for (int i = 0; i < 50 && table("acme|ins", "t1").isEmpty(); i++)
			Thread.sleep(200);
		assertEquals("x,y;1,2", table("acme|ins", "t1"));
		assertTrue(SQLiteAPI.opGet("personal|ins", "t2", "table", "1").startsWith("p\"},{\"3@|+"));
	}

	@Test
	void readInternal() throws Exception {
		put("acme|read", "t1", "{{\"x\",\"y\"}}");
		SQLiteAPI.opPut("personal|read", "t2", "d", "{{\"p\",\"q\"}}", "false", true);
		run("ReadInternal", "acme|read", "t1", "1", new File("company.json").getAbsolutePath());
		run("ReadInternal", "personal|read", "t2", "1", new File("personal.json").getAbsolutePath());
		assertTrue(Files.readString(Paths.get("company.json")).matches("\\{\"foldername\":\"acme\\|read\",\"tablename\":\"t1\",\"result\":\\[\\{\"x!\\|%y!\\|%[-0-9 :]+\"\\}\\],.*"));
		assertTrue(Files.readString(Paths.get("personal.json"))
				.matches("\\{\"foldername\":\"personal\\|read\",\"tablename\":\"t2\",\"result\":\\[\\{\"p\",\"q\"\\}\\],\"timestamp\":\"[-0-9 :]+\",\"user\":\"alice\"\\}"));
	}

	@Test
	void apiServesInsertAndReadUntilStop() throws Exception {
		int port = freePort();
		write("mqport", "" + port);
		Process api = start("API", "x", "-4105");
		String base = "http://127.0.0.1:" + port + "/";
		for (int i = 0; i < 300 && api.isAlive() && get(base) < 0; i++)
			Thread.sleep(200);
		assertEquals(200, get(base + "InsertInternal?personal%7Capi&t1&d&%7B%7B%22a%22%7D%7D&false"));
		File out = new File("api.json");
		assertEquals(200, get(base + "ReadInternal?personal%7Capi&t1&1&" + out.getAbsolutePath()));
		assertTrue(Files.readString(out.toPath()).startsWith("{\"foldername\":\"personal|api\",\"tablename\":\"t1\",\"result\":[{\"a\"}]"));
		assertTrue(api.isAlive());
		SQLiteAPI.insertSQLiteForSE("api", 2, 1);
		assertTrue(api.waitFor(30, TimeUnit.SECONDS), "the API ends when its flag is set");
	}

	/** Sheet1!$D$1 subscribed to table t1 of the folder, after an entry without a range that is active or not. */
	static String subscriber(String file, String folder, String active) throws Exception {
		String all = CommonMethods.toString(new ArrayList<Integer>()), entry = "[~]" + folder + "[~]t1[~]table[~]1|" + all + "|" + all + "[~]false[~]true[~]";
		return book(file, new String[][] { { "" } }, "XSubscribe0001", "Sheet1!$D$1", "XSubscribe", "XSubscribe0002" + entry + active + "[|]XSubscribe0001" + entry + "true");
	}

	/** A workbook the Excel stand-in opens: Sheet1 with the given cells (a leading "=" makes a formula), then pairs of
	 *  defined name and reference, or of custom property (the add-in's XPublish / XSubscribe definitions) and value. */
	static String book(String file, String[][] cells, String... defs) throws Exception {
		try (XSSFWorkbook b = new XSSFWorkbook(); OutputStream o = new FileOutputStream(file)) {
			XSSFSheet s = b.createSheet("Sheet1");
			for (int r = 0; r < cells.length; r++) {
				XSSFRow row = s.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					if (cells[r][c].startsWith("="))
						row.createCell(c).setCellFormula(cells[r][c].substring(1));
					else if (!cells[r][c].isEmpty())
						row.createCell(c).setCellValue(cells[r][c]);
			}
			for (int i = 0; i < defs.length; i += 2)
				if (defs[i].matches("X(Publish|Subscribe)")) {
					b.getProperties().getCustomProperties().addProperty(defs[i], defs[i + 1]);
				} else {
					XSSFName n = b.createName();
					n.setNameName(defs[i]);
					n.setRefersToFormula(defs[i + 1]);
				}
			b.write(o);
		}
		return new File(file).getAbsolutePath();
	}

	static XSSFWorkbook open(String file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return new XSSFWorkbook(in);
		}
	}

	static List<String> cells(XSSFWorkbook b, String... refs) {
		List<String> l = new ArrayList<>();
		for (String r : refs)
			l.add(new DataFormatter().formatCellValue(b.getSheet("Sheet1").getRow(Integer.parseInt(r.substring(1)) - 1).getCell(r.charAt(0) - 'A')));
		return l;
	}

	/** The latest version of a table on the web service, rows ";" and cells "," (without the version stamp). */
	static String table(String folder, String table) {
		List<String> rows = new ArrayList<>();
		for (String r : ExcelPost.opGet(folder + "@|+" + table + "@|+table@|+1").split("%\\|!"))
			if (!r.isEmpty())
				rows.add(String.join(",", Arrays.asList(r.split("!\\|%")).subList(0, r.split("!\\|%").length - 1)));
		return String.join(";", rows);
	}

	static void put(String folder, String table, String data) {
		ExcelPost.opTSQ(folder + "@|+" + table + "@|+d@|+" + data + "@|+false", "put", WebServiceAPI.loginToken());
	}

	static void run(String... args) throws Exception {
		Process p = start(args);
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), args[0] + " ends");
		assertEquals(0, p.exitValue());
	}

	static Process start(String... args) throws Exception {
		List<String> cmd = java("tornetia.TorneTia");
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("commands.log"))).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
		return p;
	}

	static List<String> java(String... args) {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		return cmd;
	}

	static int get(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			return c.getResponseCode();
		} catch (Exception e) {
			return -1;
		}
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void write(String setting, String value) throws Exception {
		saved.putIfAbsent(setting, Files.readString(Paths.get("files", setting)));
		Files.writeString(Paths.get("files", setting), value);
	}
}
