// Stand-in for the data feeds the program asks on the web, which cannot be had here: Eikon (the vendor service's tsq
// modes eikonasset, eikonsymbol, eikonview, eikonhistory), Morningstar Commodity (https://mp.morningstarcommodity.com
// /lds/...) and Quandl (https://www.quandl.com/api/v3/...). DataLink hands them here; HTTPS comes to DataLink as a
// proxy CONNECT, whose TLS is ended with the key datalink.p12 that keytool makes in the data folder at start.
// Answers come from feeds.txt in the data folder (else the one beside this class), read on each request; lines
// separated by '|' (README, Stand-ins):
//   group|<feed>|<id>|<name>|<parent>                 Eikon asset class (parent: its heading), Morningstar feed (parent: its source)
//   symbol|<feed>|<group id>|<symbol>|<description>   Eikon RIC of an asset class, Morningstar keys k=v&k2=v2 of a feed, Quandl DB/CODE
//   day|<feed>|<symbol>|<field>|<yyyy-MM-dd>|<value>  one day of a series; Morningstar symbol: <feed>?<keys>
package datalink;

import java.io.*;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class Feeds {
	static File folder;
	static SSLContext tls;

	static void start(File dataFolder) throws Exception {
		folder = dataFolder;
		File ks = new File(folder, "datalink.p12");
		if (!ks.exists()) new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "datalink", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=datalink",
				"-ext", "SAN=dns:localhost,dns:mp.morningstarcommodity.com,dns:www.quandl.com,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "datalink").inheritIO().start().waitFor();
		KeyStore k = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) { k.load(in, "datalink".toCharArray()); }
		KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		f.init(k, "datalink".toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(f.getKeyManagers(), null, null);
	}

	static Socket tls(Socket s) throws IOException { return tls.getSocketFactory().createSocket(s, null, true); }

	static List<String[]> lines(String kind, String feed) throws IOException {
		File own = new File(folder, "feeds.txt");
		List<String[]> l = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(own.exists() ? new FileInputStream(own) : Feeds.class.getResourceAsStream("feeds.txt"), DataLink.U8))) {
			for (String x; (x = r.readLine()) != null;) if (x.startsWith(kind + "|" + feed + "|")) l.add(DataLink.s(x.split("\\|", -1), 6));
		}
		return l;
	}

	// one series: date -> value, start <= date <= end
	static TreeMap<String, String> days(String feed, String symbol, String field, String start, String end) throws IOException {
		TreeMap<String, String> m = new TreeMap<>();
		for (String[] d : lines("day", feed)) if (d[2].equals(symbol) && d[3].equalsIgnoreCase(field) && d[4].compareTo(start) >= 0 && d[4].compareTo(end) <= 0) m.put(d[4], d[5]);
		return m;
	}

	// the fields of a symbol's days (Morningstar: of all keys of a feed)
	static Collection<String> fields(String feed, String symbol) throws IOException {
		Set<String> f = new LinkedHashSet<>();
		for (String[] d : lines("day", feed)) if (d[2].equals(symbol) || d[2].startsWith(symbol + "?")) f.add(d[3]);
		return f;
	}

	static String eikon(String mode, String arg) throws IOException {
		String[] p = DataLink.s(arg, "+|@", 4);
		StringJoiner o = new StringJoiner(DataLink.R);
		if (mode.equals("eikonasset")) for (String[] g : lines("group", "eikon")) o.add(g[4] + DataLink.F + g[3] + DataLink.F + g[2]);
		if (mode.equals("eikonsymbol")) for (String[] s : lines("symbol", "eikon")) if (s[2].equals(p[0]) && DataLink.found(s[3] + " " + s[4], new String[] { p[1], "" })) o.add(s[3] + DataLink.F + s[4]);
		if (mode.equals("eikonview")) for (String f : fields("eikon", arg)) o.add(f);
		if (mode.equals("eikonhistory")) for (Map.Entry<String, String> d : days("eikon", p[0], p[1], DataLink.iso(p[2]), DataLink.iso(p[3])).entrySet()) o.add(d.getKey() + DataLink.F + d.getValue());
		return o.toString();
	}

	// the Morningstar /lds/ and Quandl /api/v3/ pages: path and query as sent
	static String web(String target) throws IOException {
		String path = target.split("\\?")[0].replaceFirst("^//", "/"), query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
		Map<String, String> q = new HashMap<>();
		StringJoiner keys = new StringJoiner("&");
		for (String kv : query.split("&")) if (kv.matches("(cols|fromDateTime|toDateTime|api_key|query|per_page|page|start_date|end_date|desc)=.*")) q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), DataLink.U8)); else keys.add(kv);
		String[] d = path.split("/");
		StringJoiner o = new StringJoiner(",");
		if (path.matches("/lds/users/[^/]*/datasources/feeds")) {
			Map<String, StringJoiner> src = new LinkedHashMap<>();
			for (String[] g : lines("group", "morningstar")) src.computeIfAbsent(g[4], k -> new StringJoiner(",")).add("{\"name\":" + DataLink.js(g[2]) + ",\"description\":" + DataLink.js(g[3]) + "}");
			for (Map.Entry<String, StringJoiner> e : src.entrySet()) o.add("{\"name\":" + DataLink.js(e.getKey()) + ",\"feeds\":[" + e.getValue() + "]}");
			return "[" + o + "]";
		}
		if (path.matches("/lds/feeds/[^/]+")) {
			for (String f : fields("morningstar", d[3])) o.add("{\"fieldName\":" + DataLink.js(f) + ",\"fieldDataType\":\"Number\"}");
			return "{\"name\":" + DataLink.js(d[3]) + ",\"fields\":[" + o + "]}";
		}
		if (path.matches("/lds/feeds/[^/]+/keys")) {
			for (String[] s : lines("symbol", "morningstar")) if (s[2].equals(d[3])) {
				StringJoiner k = new StringJoiner(",");
				for (String kv : s[3].split("&")) k.add("{\"key\":" + DataLink.js(kv.split("=", 2)[0]) + ",\"value\":" + DataLink.js(DataLink.s(kv, "=", 2)[1]) + "}");
				o.add("{\"desc\":" + DataLink.js(s[4]) + ",\"keys\":[" + k + "]}");
			}
			return "[" + o + "]";
		}
		if (path.matches("/lds/feeds/[^/]+/ts")) {
			String c = q.getOrDefault("cols", "");
			for (String[] s : lines("symbol", "morningstar")) if (s[2].equals(d[3]) && sorted(s[3]).equals(sorted(keys.toString())))
				for (Map.Entry<String, String> e : days("morningstar", d[3] + "?" + s[3], c, q.getOrDefault("fromDateTime", ""), q.getOrDefault("toDateTime", "~")).entrySet()) o.add("{\"Date\":\"" + e.getKey() + "T00:00:00\"," + DataLink.js(c) + ":" + e.getValue() + "}");
			return "[" + o + "]";
		}
		if (path.equals("/api/v3/datasets.json")) {
			List<String[]> hit = new ArrayList<>();
			for (String[] s : lines("symbol", "quandl")) if (DataLink.found(s[3] + " " + s[4], new String[] { q.getOrDefault("query", ""), "" })) hit.add(s);
			int n = Integer.parseInt(q.getOrDefault("per_page", "100")), from = n * (Integer.parseInt(q.getOrDefault("page", "1")) - 1);
			for (String[] s : hit.subList(Math.min(from, hit.size()), Math.min(from + n, hit.size()))) o.add(quandl(s, ""));
			return "{\"datasets\":[" + o + "]}";
		}
		if (path.matches("/api/v3/datasets/[^/]+/[^/]+\\.json")) {
			String code = d[4] + "/" + d[5].replace(".json", ""), from = q.getOrDefault("start_date", ""), to = q.getOrDefault("end_date", "");
			if (!(from + to).matches("(\\d{4}-\\d\\d-\\d\\d)*")) return "{\"quandl_error\":{\"code\":\"QEPx04\",\"message\":\"start_date and end_date must be yyyy-mm-dd.\"}}";
			for (String[] s : lines("symbol", "quandl")) if (s[3].equals(code)) {
				List<String> cols = new ArrayList<>(fields("quandl", code));
				TreeMap<String, String[]> rows = new TreeMap<>(Comparator.reverseOrder());
				for (int i = 0; i < cols.size(); i++) for (Map.Entry<String, String> e : days("quandl", code, cols.get(i), from, to.isEmpty() ? "~" : to).entrySet()) rows.computeIfAbsent(e.getKey(), k -> new String[cols.size()])[i] = e.getValue();
				for (Map.Entry<String, String[]> r : rows.entrySet()) o.add("[\"" + r.getKey() + "\"," + Arrays.asList(r.getValue()).toString().substring(1));
				return "{\"dataset\":" + quandl(s, ",\"data\":[" + o + "]") + "}";
			}
			return "{\"quandl_error\":{\"code\":\"QECx02\",\"message\":\"You have submitted an incorrect Quandl code.\"}}";
		}
		return "";
	}

	static String quandl(String[] s, String more) throws IOException {
		StringJoiner c = new StringJoiner(",", "[", "]").add("\"Date\"");
		for (String f : fields("quandl", s[3])) c.add(DataLink.js(f));
		String[] dc = DataLink.s(s[3], "/", 2);
		return "{\"database_code\":" + DataLink.js(dc[0]) + ",\"dataset_code\":" + DataLink.js(dc[1]) + ",\"name\":" + DataLink.js(s[4]) + ",\"column_names\":" + c + more + "}";
	}

	static String sorted(String keys) { String[] k = keys.split("&"); Arrays.sort(k); return String.join("&", k); }
}
