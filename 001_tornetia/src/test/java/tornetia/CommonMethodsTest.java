package tornetia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class CommonMethodsTest {

	// the stored login and WebServiceAPI.loginToken read the password back as Base64(URL-decoded) bytes
	@Test
	void encodeDecodeRoundTrip() throws Exception {
		String s = "Grüße >?~ 価格 a+b";
		String e = CommonMethods.encode(s);
		assertEquals(s, CommonMethods.decode(e));
		assertArrayEquals(s.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(URLDecoder.decode(e, "UTF-8")));
		assertEquals("", CommonMethods.decode(""));
		assertEquals("", CommonMethods.decode("not base64!"));
	}

	@Test
	void readFileMissingIsEmpty() {
		assertEquals("", CommonMethods.readFile(CommonMethods.getCurr() + "/files/no-such-file"));
	}

	@Test
	void dates() {
		TimeZone tz = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
			String local = CommonMethods.getUTCDate("2024-03-05 22:10:05", "yyyy-MM-dd HH:mm:ss");
			assertEquals("06-Mar-2024 06:10:05", local);
			assertEquals("2024-03-05 22:10:05", CommonMethods.localToUTC(local));
		} finally {
			TimeZone.setDefault(tz);
		}
		assertEquals("20240305", CommonMethods.convertDate("05-Mar-2024", "dd-MMM-yyyy", "yyyyMMdd"));
		assertEquals("05-Mar-2024 22:10:05", CommonMethods.convertDate("2024-03-05 22:10:05.123", "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
	}

	@Test
	void serialiseRoundTrip() throws Exception {
		ArrayList<Integer> rows = new ArrayList<>(Arrays.asList(1, 5, 7));
		String s = CommonMethods.toString(rows);
		assertEquals(-1, s.indexOf('|'));
		assertEquals(rows, CommonMethods.fromString(s));
	}

	@Test
	void mergeArrayAndIndexOf() {
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, CommonMethods.mergeArray(new String[] { "a" }, new String[0], new String[] { "b", "c", "d" }));
		int[] a = { 3, 1, 3 };
		assertEquals(0, CommonMethods.indexOf(a, 3, 0));
		assertEquals(2, CommonMethods.indexOf(a, 3, 1));
		assertEquals(-1, CommonMethods.indexOf(a, 4, 0));
	}
}
