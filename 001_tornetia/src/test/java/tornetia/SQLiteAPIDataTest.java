package tornetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// folders, tables, versions, permissions and migration on this PC's file, an internal SQLite file and the cloud DBs
// (.ci/run starts PostgreSQL and MariaDB; TORNETIA_PG / TORNETIA_MARIADB = host:port:database:user:password)
class SQLiteAPIDataTest {
	String id = "t" + System.nanoTime();

	@AfterEach
	void reset() {
		FrmUsersAndPermissions.db_type = FrmUsersAndPermissions.local_db = "";
		WebServiceAPI.userid = WebServiceAPI.usertype = WebServiceAPI.loginName = "";
	}

	static void server(String type, String env, int port) {
		String[] s = System.getenv().getOrDefault(env, "127.0.0.1:" + port + ":tornetia:tornetia:tornetia").split(":");
		FrmUsersAndPermissions.db_type = type;
		FrmUsersAndPermissions.db_endpoint = s[0];
		FrmUsersAndPermissions.db_port = s[1];
		FrmUsersAndPermissions.db_name = s[2];
		FrmUsersAndPermissions.db_username = s[3];
		FrmUsersAndPermissions.db_password = s[4];
	}

	// publish twice, read each version with its stamp, delete the latest
	void putGetVersions(String folder) {
		WebServiceAPI.loginName = "ann";
		SQLiteAPI.opPut(folder, "fx", "rates", "{{\"a\",\"b\"},{\"1\",\"2\"}}", "false", true);
		SQLiteAPI.opPut(folder, "fx", "rates", "{{\"a\",\"b\"},{\"1\",\"3\"}}", "false", true);
		SQLiteAPI.opPut(folder, "fx", "rates", "{{\"a\",\"b\"},{\"1\",\"3\"}}", "false", false);
		String[] v = SQLiteAPI.opVersion(folder + "@|+fx").split("\\%\\|\\!");
		assertEquals(2, v.length);
		assertTrue(v[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d!\\|%1!\\|%ann") && v[1].endsWith("!|%2!|%ann") && v[0].compareTo(v[1]) > 0);
		assertEquals("a\",\"b\"},{\"1\",\"3@|+" + v[0].substring(0, 19) + " By ann", SQLiteAPI.opGet(folder, "fx", "table", "1"));
		assertEquals("a\",\"b\"},{\"1\",\"2@|+" + v[1].substring(0, 19) + " By ann", SQLiteAPI.opGet(folder, "fx", "Table", "2"));
		SQLiteAPI.opDeleteVersion(folder + "@|+fx@|+" + v[0].substring(0, 19));
		assertEquals(v[1].replace("!|%2!|%", "!|%1!|%"), SQLiteAPI.opVersion(folder + "@|+fx"));
		assertTrue(SQLiteAPI.opGet(folder, "fx", "table", "1").startsWith("a\",\"b\"},{\"1\",\"2@|+"));
	}

	@Test
	void personalPutGetAndVersions() {
		putGetVersions("personal|" + id);
	}

	@Test
	void postgresqlPutGetAndVersions() {
		server("Postgresql", "TORNETIA_PG", 5432);
		putGetVersions("acme|" + id);
	}

	@Test
	void mariadbPutGetAndVersions() {
		server("MySQL 8+", "TORNETIA_MARIADB", 3306);
		putGetVersions("acme|" + id);
	}

	@Test
	void foldersAndTree() {
		SQLiteAPI.opAddDirectory("personal|" + id + "|b|");
		SQLiteAPI.opPut("personal|" + id + "|b", "fx", "rates", "{{\"1\"}}", "false", true);
		String tree = SQLiteAPI.getSQLitePersonalTree("", "AND", "publish");
		assertTrue(tree.startsWith("personal|%|!") && tree.contains("%|!personal|" + id + "|%|!personal|" + id + "|b|%|!") && tree.contains("personal|" + id + "|b|fx \u2014 rates"));
		assertFalse(SQLiteAPI.getSQLitePersonalTree(id + " nothing", "AND", "publish").contains("|fx"));
		assertTrue(SQLiteAPI.getSQLitePersonalTree(id + " nothing", "OR", "publish").contains("|fx"));
		SQLiteAPI.opRenameDirectory("dir", "personal|" + id + "@|+" + id + "x");
		tree = SQLiteAPI.getSQLitePersonalTree(id, "AND", "publish");
		assertTrue(tree.contains("personal|" + id + "x|b|fx \u2014 rates") && !tree.contains("personal|" + id + "|"));
		SQLiteAPI.opDeleteDirectory("dir", "personal|" + id + "x");
		assertEquals("personal|", SQLiteAPI.getSQLitePersonalTree(id, "AND", "publish"));
		assertEquals("", SQLiteAPI.opGet("personal|" + id + "x|b", "fx", "table", "1"));
	}

	@Test
	void permissionGroupGrantsReading() {
		FrmUsersAndPermissions.local_db = CommonMethods.getCurr() + "/files/internal" + id + ".db";
		WebServiceAPI.userid = "9";
		SQLiteAPI.opPut("acme|sales", "t1", "", "{{\"1\"}}", "false", true);
		WebServiceAPI.userid = "5";
		WebServiceAPI.usertype = "Read Only";
		assertFalse(SQLiteAPI.getOpTablePermission("acme|sales", "t1", false));
		SQLiteAPI.opAddTablePermissionGroup("G1", "sales", true, "Read Only", -1, "acme|sales", "FOLDER");
		String[][] groups = SQLiteAPI.getOpTablePermissionList();
		assertEquals("[G1, sales, 1, Read Only]", Arrays.toString(Arrays.copyOf(groups[0], 4)));
		SQLiteAPI.opAddTablePermissionGroupToUser(5, "", groups[0][4]);
		assertEquals(groups[0][4], SQLiteAPI.getOpTableUserPermissionList("5")[0][2]);
		assertEquals("[[acme|sales, , FOLDER]]", Arrays.deepToString(SQLiteAPI.getOpTablePermissionGroupList("G1")));
		assertTrue(SQLiteAPI.getOpTablePermission("acme|sales", "t1", false));
		assertFalse(SQLiteAPI.getOpTablePermission("acme|sales", "t1", true));
		assertTrue(SQLiteAPI.getSQLiteInternalTree("", "AND", "subscribe").contains("acme|sales|t1 \u2014 "));
		assertFalse(SQLiteAPI.getSQLiteInternalTree("", "AND", "publish").contains("acme|sales|t1"));
		SQLiteAPI.opDeleteTablePermissionGroup(Integer.parseInt(groups[0][4]));
		assertFalse(SQLiteAPI.getOpTablePermission("acme|sales", "t1", false));
		assertEquals(0, SQLiteAPI.getOpTableUserPermissionList("5").length);
	}

	@Test
	void migrationFromSQLiteFileToServer() {
		String file = CommonMethods.getCurr() + "/files/migrate" + id + ".db";
		SQLiteAPI.createSQLiteDatabase(file, false);
		FrmUsersAndPermissions.local_db = file;
		WebServiceAPI.userid = "9";
		SQLiteAPI.opPut("acme|" + id, "fx", "rates", "{{\"1\"}}", "false", true);
		String version = SQLiteAPI.opVersion("acme|" + id + "@|+fx");
		server("Postgresql", "TORNETIA_PG", 5432);
		assertEquals("", SQLiteAPI.opVersion("acme|" + id + "@|+fx"));
		SQLiteAPI.opMigrateFiletoServer(file, null, null);
		assertEquals(version, SQLiteAPI.opVersion("acme|" + id + "@|+fx"));
		assertEquals("9", SQLiteAPI.opOwner("acme|" + id + "@|+fx"));
	}
}
