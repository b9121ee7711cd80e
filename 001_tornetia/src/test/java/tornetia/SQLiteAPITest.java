package tornetia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

// the rules of the PC-local store: live flags, translations, temp series, offline identity
class SQLiteAPITest {

	@Test
	void liveFlagIsSharedBetweenConnections() throws Exception {
		String wb = "book" + System.nanoTime() + ".xlsx";
		assertEquals(0, SQLiteAPI.selectSQLiteForSE(wb, 1));
		SQLiteAPI.insertSQLiteForSE(wb, 1, 1);
		Connection live = SQLiteAPI.local();
		SQLiteAPI.writeconn = null; // the Stop process opens its own connection
		assertEquals(1, SQLiteAPI.selectSQLiteForSE(wb, 1));
		SQLiteAPI.insertSQLiteForSE(wb, 1, 0);
		Connection stop = SQLiteAPI.writeconn;
		SQLiteAPI.writeconn = live;
		assertEquals(0, SQLiteAPI.selectSQLiteForSE(wb, 1));
		SQLiteAPI.insertSQLiteForSE(wb, 1, 1);
		SQLiteAPI.writeconn = stop;
		SQLiteAPI.deleteSQLiteForSE(wb, 1);
		SQLiteAPI.writeconn = live;
		assertEquals(0, SQLiteAPI.selectSQLiteForSE(wb, 1));
		stop.close();
	}

	@Test
	void translationFallsBackToEnglish() throws Exception {
		SQLiteAPI.u(SQLiteAPI.local(), "insert into tbl_translate values ('de', 'Stop Publish', 'Veröffentlichen beenden')");
		assertEquals("Veröffentlichen beenden", SQLiteAPI.getTranslate("Stop Publish", "de"));
		assertEquals("Stop Publish", SQLiteAPI.reverseTranslate("Veröffentlichen beenden", "de"));
		assertEquals("Stop Publish", SQLiteAPI.getTranslate("Stop Publish", "en"));
		assertEquals("Login", SQLiteAPI.getTranslate("Login", "de"));
		assertEquals("Login", SQLiteAPI.getTranslate("Login", "xx"));
		assertEquals("Login", SQLiteAPI.getTranslate("Login", CommonMethods.getCurr() + "/files//lang"));
	}

	@Test
	void complexNestGivesPriceDateAndOneColumnPerExpression() {
		SQLiteAPI.insertSQLiteForCS("bdh_a", "2024-01-01!|%1%|!2024-01-02!|%2%|!2024-01-05!|%5", "yyyy-MM-dd");
		SQLiteAPI.insertSQLiteForCS("bdh_ab", "2024-01-02!|%10%|!2024-01-08!|%80", "yyyy-MM-dd");
		String sql = SQLiteAPI.complexNest(new String[] { "bdh_a+bdh_ab", "bdh_a*2" }, "02-Jan-2024", "05-Jan-2024", "");
		assertEquals("%|!2024-01-02!|%12.0!|%4.0%|!2024-01-05!|%!|%10.0", SQLiteAPI.selectSQLiteForCS(sql + " order by price_date", true));
		SQLiteAPI.deleteSQLiteForCS("bdh_a");
		SQLiteAPI.deleteSQLiteForCS("bdh_ab");
		assertEquals("%|!", SQLiteAPI.selectSQLiteForCS(sql, true));
	}

	@Test
	void credentialsAreKeptForOfflineUse() {
		WebServiceAPI.userid = "7";
		WebServiceAPI.loginName = "ann";
		WebServiceAPI.company = "acme";
		WebServiceAPI.usertype = "Administrator";
		SQLiteAPI.insertCredentials();
		assertEquals("7,ann,acme", CommonMethods.readFile(CommonMethods.getCurr() + "/files/user"));
		WebServiceAPI.company = WebServiceAPI.usertype = "";
		SQLiteAPI.getCredentials("");
		assertEquals("acme", WebServiceAPI.company);
		assertEquals("Administrator", WebServiceAPI.usertype);
		WebServiceAPI.userid = WebServiceAPI.loginName = WebServiceAPI.company = WebServiceAPI.usertype = "";
	}
}
