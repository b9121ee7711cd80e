// Stand-in for the vendor's web service (the /datalink/ pages, the login and the websocket of www.vendor.example and
// its sister hosts), which cannot be had here. An HTTP forward proxy on 127.0.0.1 that routes on the path alone and
// answers from its own stored data: java -cp <jar> datalink.DataLink <port> <dataFolder> (see README, Stand-ins).
package datalink;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataLink {
	static final String F = "!|%", R = "%|!", P = "@|+", EM = " \u2014 ";
	static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8;
	static int port;
	static File store;
	static String salt = "TOKEN_SALT_PLACEHOLDER";
	static Db db;
	static final List<Ws> sockets = new CopyOnWriteArrayList<>();

	static class Db implements Serializable {
		List<String[]> companies = new ArrayList<>(), users = new ArrayList<>(); // field orders: see seed.txt
		TreeMap<String, String> folders = new TreeMap<>(); // path -> owner id
		TreeMap<String, Table> tables = new TreeMap<>(); // folder|name -> table
		List<Group> groups = new ArrayList<>();
		TreeMap<String, String[]> formulas = new TreeMap<>(); // name -> name, equation, description, share, owner id
		TreeMap<String, TreeMap<String, String>> series = new TreeMap<>(); // temp series: name -> date -> value
		TreeMap<String, Set<String>> shares = new TreeMap<>(); // company id -> ids of the companies given permission to it
		int nextId = 1000;
	}

	static class Table implements Serializable {
		String folder, name, desc = "", field = "";
		LinkedHashSet<String> owners = new LinkedHashSet<>();
		List<String[]> versions = new ArrayList<>(); // UTC time, publisher login, flag, {{"a","b"},{"c","d"}}
	}

	static class Group implements Serializable {
		String id, code, desc, active, type, company;
		List<String[]> entries = new ArrayList<>(); // path, description, code type
		LinkedHashSet<String> members = new LinkedHashSet<>();
	}

	static class Ws {
		OutputStream out;
		String uid = UUID.randomUUID().toString(), user;
		Set<String> subs = Collections.synchronizedSet(new HashSet<>());

		synchronized void send(int op, byte[] b) throws IOException {
			out.write(0x80 | op);
			if (b.length < 126) out.write(b.length);
			else if (b.length < 65536) out.write(new byte[] { 126, (byte) (b.length >> 8), (byte) b.length });
			else { out.write(127); for (int i = 56; i >= 0; i -= 8) out.write((int) ((long) b.length >> i)); }
			out.write(b);
			out.flush();
		}
	}

	public static void main(String[] a) throws Exception {
		port = Integer.parseInt(a[0]);
		new File(a[1]).mkdirs();
		Feeds.start(new File(a[1]));
		store = new File(a[1], "datalink.ser");
		File own = new File(a[1], "seed.txt");
		List<String[]> seed = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(own.exists() ? new FileInputStream(own) : DataLink.class.getResourceAsStream("seed.txt"), U8))) {
			for (String l; (l = r.readLine()) != null;) if (!l.isBlank() && !l.startsWith("#")) seed.add(l.split("\\|", -1));
		}
		if (store.exists()) try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) { db = (Db) in.readObject(); }
		else db = new Db();
		for (String[] l : seed) {
			String[] p = Arrays.copyOfRange(l, 1, l.length);
			if (l[0].equals("salt")) salt = l[1];
			else if (store.exists()) continue;
			else if (l[0].equals("company")) company(p);
			else if (l[0].equals("user")) { String[] u = user(p); u[12] = md5(p[12]); adir(u[9], u[0]); }
		}
		save();
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread beat = new Thread(() -> { while (true) { pause(10000); for (Ws w : sockets) push(w, "{\"command\":\"1\"}"); } });
		beat.setDaemon(true);
		beat.start();
		System.out.println("datalink stand-in on 127.0.0.1:" + port + ", data " + store);
		while (true) { Socket s = ss.accept(); new Thread(() -> serve(s)).start(); }
	}

	static void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String first = line(in);
			if (first == null || !first.contains(" ")) return;
			String[] req = first.split(" ");
			Map<String, String> h = new HashMap<>();
			for (String l; (l = line(in)) != null && !l.isEmpty();) { int i = l.indexOf(':'); if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim()); }
			if (req[0].equals("CONNECT")) { out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(U8)); out.flush(); serve(Feeds.tls(s)); return; }
			String t = req[1], host = h.getOrDefault("host", "");
			int i = t.indexOf("://");
			if (i > 0) { int j = t.indexOf('/', i + 3); host = t.substring(i + 3, j < 0 ? t.length() : j); t = j < 0 ? "/" : t.substring(j); }
			byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			if ("websocket".equalsIgnoreCase(h.get("upgrade"))) { websocket(in, out, h.get("sec-websocket-key")); return; }
			String path = t.split("\\?")[0], page = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = new HashMap<>();
			for (String kv : (t.contains("?") ? t.substring(t.indexOf('?') + 1) : "").split("&")) if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			String b = new String(body, StandardCharsets.ISO_8859_1), arg = b.contains("=") ? dec(b.substring(b.indexOf('=') + 1)) : "";
			String res;
			if (host.startsWith("checkip")) res = "127.0.0.1";
			else if (page.startsWith("log2")) res = enc("127.0.0.1:" + port);
			else if (page.endsWith("Version.html")) res = "[version]0[/version]";
			else if (page.endsWith(".jsp")) res = jsp(page, q, arg);
			else if (path.contains("/lds/") || path.startsWith("/api/v3/")) res = Feeds.web(t);
			else res = "OK samplevendor";
			System.out.println(req[0] + " " + host + t + (arg.isEmpty() ? "" : " [" + (arg.length() > 300 ? arg.substring(0, 300) + "..." : arg) + "]"));
			byte[] r = res.getBytes(U8);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + r.length + "\r\nConnection: close\r\n\r\n").getBytes(U8));
			out.write(r);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String jsp(String page, Map<String, String> q, String arg) {
		String tok = q.getOrDefault("token", ""), mode = q.getOrDefault("mymode", q.getOrDefault("mode", q.getOrDefault("op", "")));
		boolean tsq = page.equals("tsq.jsp");
		synchronized (DataLink.class) {
			try {
				if (page.equals("reset.jsp")) {
					String id = URLDecoder.decode(q.getOrDefault("user", ""), U8);
					for (String[] u : db.users) if (u[1].equalsIgnoreCase(id) || u[0].equals(id)) { u[12] = md5(pw(u)); save(); return "1"; }
					return "Error";
				}
				String[] u = who(tok);
				if (page.equals("login.jsp")) return tok.isEmpty() ? "null" : u == null ? "Error" : firm(u[9])[0] + F + u[1] + F + u[7] + F + u[9] + F + F + u[0];
				if (u == null) return tsq ? "" : "Error";
				if (page.equals("changepw.jsp")) { u[12] = md5(arg); save(); return "1"; }
				if (tsq && !mode.equals("put")) return enc(read(u, mode, arg));
				String r = write(u, page.equals("isq.jsp") && mode.equals("formula") ? "saveformula" : mode, arg);
				save();
				return tsq ? enc(r) : r;
			} catch (Exception e) {
				e.printStackTrace();
				return tsq ? "" : "Error";
			}
		}
	}

	static String read(String[] u, String mode, String arg) throws IOException {
		if (mode.startsWith("eikon")) return Feeds.eikon(mode, arg);
		String[] p = s(arg, P, 4);
		Table t = db.tables.get(p[0] + "|" + p[1]);
		boolean r = t != null && canRead(u, t.folder, t.name);
		StringJoiner o = new StringJoiner(R);
		switch (mode) {
		case "setree":
			boolean sub = p[2].equals("subscribe");
			for (String f : db.folders.keySet()) if ((own(u, f) || sub && su(u)) && found(f, p)) o.add(f + "|");
			for (Table x : db.tables.values()) if ((sub ? canRead(u, x.folder, x.name) : own(u, x.folder)) && found(x.folder + "|" + x.name + EM + x.desc, p)) o.add(x.folder + "|" + x.name + EM + x.desc);
			return o.toString();
		case "get":
			if (!r || t.versions.isEmpty()) return "";
			if (p[2].equals("trend")) {
				String[] rc = s(p[3], ":", 2);
				for (String[] v : t.versions) {
					StringJoiner row = new StringJoiner(F).add(v[0]);
					List<List<String>> c = cells(v[3]);
					for (int i = 0; i < c.size(); i++) for (int j = 0; j < c.get(i).size(); j++) if (at(rc[0], i) && at(rc[1], j)) row.add(c.get(i).get(j));
					o.add(row.toString());
				}
				return o.toString();
			}
			int n = (int) Double.parseDouble(p[3].isEmpty() ? "1" : p[3]);
			if (n < 1 || n > t.versions.size()) return "";
			String[] v = t.versions.get(t.versions.size() - n);
			for (List<String> row : cells(v[3])) o.add(String.join(F, row) + F + v[0]);
			return o.toString();
		case "getDimension":
			if (!r || t.versions.isEmpty()) return "0:0";
			List<List<String>> c = cells(t.versions.get(t.versions.size() - 1)[3]);
			return c.size() + ":" + c.get(0).size();
		case "version":
			for (int i = r ? t.versions.size() - 1 : -1; i >= 0; i--) o.add(t.versions.get(i)[0] + F + (t.versions.size() - i) + F + t.versions.get(i)[1]);
			return o.toString();
		case "owner":
			return r ? String.join(R, t.owners) : "";
		case "tablepermission":
			return t == null ? (canCreate(u, p[0]) ? "1" : "0") : canWrite(u, t) ? "1" : "0";
		case "folderpermission":
			return canCreate(u, p[0]) ? "1" : "0";
		case "localdblinkandpoll":
			String[] c0 = arg.isEmpty() ? firm(u[9]) : byId(db.companies, arg);
			return c0[13] + F + c0[14] + F + c0[15];
		case "localdblink":
			return (arg.isEmpty() ? firm(u[9]) : byId(db.companies, arg))[13];
		case "companyinfo":
			return String.join(F, Arrays.copyOfRange(byId(db.companies, arg), 1, 13));
		case "companylist":
			for (String[] x : db.companies) if (su(u) || x[1].equals(u[9])) o.add(x[1] + F + x[2] + F + x[3] + F + x[0]);
			return o.toString();
		case "userlist":
		case "userlistincompany":
		case "usernotinpermission":
		case "userinpermission":
			Group g = mode.contains("inpermission") ? byId(arg) : null;
			for (String[] x : db.users) if ((su(u) && mode.equals("userlist") || x[9].equals(u[9])) && (g == null || g.members.contains(x[0]) == mode.equals("userinpermission")))
				o.add(mode.equals("userlist") ? x[1] + F + x[2] + " " + x[3] + F + x[9] + F + x[7] + F + x[0] : g != null ? x[1] + F + x[9] + F + x[2] + " " + x[3] + F + x[7] + F + x[0] : x[1] + F + x[2] + " " + x[3] + F + x[7] + F + x[0]);
			return o.toString();
		case "userinfo":
			String[] x = byId(db.users, arg);
			return String.join(F, x[1], x[2], x[3], x[4], x[7], x[5], x[6], x[8], x[9], x[10], x[11]);
		case "permissionlist":
		case "permissionlistnoinuser":
		case "userpermissionlist":
			for (Group y : db.groups) if ((su(u) || y.company.equals(u[9])) && (mode.equals("permissionlist") || y.members.contains(arg) == mode.equals("userpermissionlist")))
				o.add(mode.equals("permissionlist") ? y.code + F + y.desc + F + y.active + F + y.type + F + y.id : y.code + F + y.desc + F + y.id);
			return o.toString();
		case "companieswithoutpermission":
		case "companieswithpermission":
			Set<String> sh = db.shares.getOrDefault(arg, Set.of());
			for (String[] co : db.companies) if (!co[0].equals(arg) && sh.contains(co[0]) == mode.equals("companieswithpermission")) o.add(co[1] + F + co[2] + F + co[0]);
			return o.toString();
		case "permissiongrouplist":
			for (Group y : db.groups) if (y.code.equals(arg) && (su(u) || y.company.equals(u[9]))) for (String[] e : y.entries) o.add(String.join(F, e));
			return o.toString();
		case "functions":
		case "functionlist":
			return String.join(R, "ln", "log", "exp", "sqrt", "abs", "sin", "cos", "tan", "floor", "ceil", "round", "sign");
		case "formula":
		case "formuladescription":
			o.add(String.join(F, "Name", "Equation", "Description", "Share"));
			for (String[] f : db.formulas.values()) if ((f[4].equals(u[0]) || f[3].equals("true")) && (mode.equals("formula") ? found(f[0] + " " + f[2], p) : f[0].equals(arg))) o.add(String.join(F, Arrays.copyOf(f, 4)));
			return o.toString();
		case "checkformula":
			return db.formulas.containsKey(arg) && !db.formulas.get(arg)[4].equals(u[0]) ? "1" : "0";
		case "serieschart":
			return chart(s(arg, P, 4));
		}
		return "";
	}

	static String write(String[] u, String mode, String arg) {
		String[] p = s(arg, P, 7), l = s(arg, R, 12);
		String key = p[0] + "|" + p[1];
		Table t = db.tables.get(key);
		switch (mode) {
		case "put":
			if (t == null && !canCreate(u, p[0]) || t != null && !canWrite(u, t)) return "Error";
			t = table(u, p[0], p[1]);
			t.field = p[2];
			String[] last = t.versions.isEmpty() ? null : t.versions.get(t.versions.size() - 1);
			if (last != null && last[3].equals(p[3])) return "0";
			String now = utc(System.currentTimeMillis());
			if (last != null && now.compareTo(last[0]) <= 0) now = utc(parse(last[0]) + 1000);
			t.versions.add(new String[] { now, u[1], p[4], p[3] });
			t.owners.add(u[0]);
			inform(u, p[0], p[1], p[3]);
			return "1";
		case "insshareexcelts": // equation function tornetia(): folder, table, transposed, date column, value column -> temp series [5]
			if (t == null || !canRead(u, t.folder, t.name) || t.versions.isEmpty()) return "1";
			List<List<String>> c = cells(t.versions.get(t.versions.size() - 1)[3]);
			boolean tr = p[2].equalsIgnoreCase("true");
			int dc = p[3].matches("\\d+") ? Integer.parseInt(p[3]) - 1 : 0, vc = p[4].matches("\\d+") ? Integer.parseInt(p[4]) - 1 : 1;
			TreeMap<String, String> ts = new TreeMap<>();
			for (int i = 0; i < (tr ? c.get(0).size() : c.size()); i++) {
				String day = iso(cell(c, tr ? dc : i, tr ? i : dc));
				if (day.matches("\\d{4}-\\d\\d-\\d\\d")) ts.put(day, cell(c, tr ? vc : i, tr ? i : vc));
			}
			db.series.put(p[5].toLowerCase(), ts);
			return "1";
		case "informinternal":
			inform(u, p[0], p[1], "");
			return "1";
		case "atable":
			if (!canCreate(u, p[0])) return "Error";
			table(u, p[0], p[1]).desc = p[2];
			return "1";
		case "adir":
			String d = arg.replaceAll("\\|+$", "");
			if (!db.folders.containsKey(d) && !canCreate(u, d)) return "Error";
			adir(d, u[0]);
			return "1";
		case "rdir":
			if (!canCreate(u, p[0]) || !p[0].contains("|")) return "Error";
			String to = p[0].substring(0, p[0].lastIndexOf('|') + 1) + p[1];
			for (String f : new ArrayList<>(db.folders.keySet())) if (!mv(f, p[0], to).equals(f)) db.folders.put(mv(f, p[0], to), db.folders.remove(f));
			for (Table x : new ArrayList<>(db.tables.values())) { db.tables.remove(x.folder + "|" + x.name); x.folder = mv(x.folder, p[0], to); db.tables.put(x.folder + "|" + x.name, x); }
			for (Group g : db.groups) for (String[] e : g.entries) e[0] = mv(e[0], p[0], to);
			return "1";
		case "rtable": // folder@|+old@|+new[@|+description], or folder@|+old@|+new — description
			String[] nd = s(p[3].isEmpty() ? p[2] : p[2] + EM + p[3], EM, 2);
			if (t == null || !canWrite(u, t) || nd[0].isEmpty() || !nd[0].equals(p[1]) && db.tables.containsKey(p[0] + "|" + nd[0])) return "Error";
			db.tables.remove(key);
			t.name = nd[0];
			if (arg.contains(EM) || !p[3].isEmpty()) t.desc = nd[1];
			db.tables.put(p[0] + "|" + t.name, t);
			return "1";
		case "dtable":
			if (t == null || !canWrite(u, t)) return "Error";
			db.tables.remove(key);
			return "1";
		case "ddir":
			if (!canCreate(u, arg)) return "Error";
			db.folders.keySet().removeIf(f -> !mv(f, arg, "\n").equals(f));
			db.tables.values().removeIf(x -> !mv(x.folder, arg, "\n").equals(x.folder));
			return "1";
		case "dversion":
			if (t == null || !canWrite(u, t)) return "Error";
			t.versions.removeIf(v -> p[2].length() >= 19 && v[0].startsWith(p[2].substring(0, 19)));
			return "1";
		case "inslocaldb":
			String[] co = firm(u[9]);
			co[13] = p[0].trim();
			co[14] = p[1].equals("true") ? "t" : "f";
			return "1";
		case "tempprice":
			String[] np = arg.split(Pattern.quote("+|@"), 2);
			TreeMap<String, String> m = new TreeMap<>();
			for (String r : s(np, 2)[1].split(Pattern.quote(R))) if (r.contains(F)) m.put(r.split(Pattern.quote(F))[0], s(r, F, 2)[1]);
			db.series.put(np[0].toLowerCase(), m);
			return "1";
		case "deletetempprice":
			db.series.remove(arg.toLowerCase());
			return "1";
		case "saveformula":
			String[] old = db.formulas.get(p[4].isEmpty() ? p[0] : p[4]);
			if (old != null && !old[4].equals(u[0]) || !p[0].equals(p[4]) && db.formulas.containsKey(p[0])) return "Error";
			db.formulas.remove(p[4]);
			db.formulas.put(p[0], new String[] { p[0], p[1], p[2], p[3], u[0] });
			return "1";
		case "deleteformula":
			return db.formulas.containsKey(arg) && db.formulas.get(arg)[4].equals(u[0]) && db.formulas.remove(arg) != null ? "1" : "Error";
		case "group":
			if (!admin(u)) return "Error";
			Group g = byId(l[4]);
			if (g == null) { db.groups.add(g = new Group()); g.id = "" + db.nextId++; g.company = u[9]; }
			g.code = l[0]; g.desc = l[1]; g.active = tf(l[2]); g.type = l[3];
			g.entries.clear();
			String[] ps = l[5].split(Pattern.quote(F), -1), ct = l[6].split(Pattern.quote(F), -1);
			for (int i = 0; i < ps.length; i++) if (!ps[i].isEmpty()) g.entries.add(new String[] { ps[i], ps[i].contains(EM) ? ps[i].substring(ps[i].indexOf(EM) + 3) : "", i < ct.length ? ct[i] : "" });
			return "1";
		case "delpermissiongroup":
			return admin(u) && db.groups.removeIf(y -> y.id.equals(l[1]) && (su(u) || y.company.equals(u[9]))) ? "1" : "Error";
		case "user":
			if (!admin(u)) return "Error";
			for (Group y : db.groups) y.members.remove(l[0]);
			for (String id : l[2].split(Pattern.quote(F))) if (byId(id) != null) byId(id).members.add(l[0]);
			return "1";
		case "grant": // groupId, user ids without the group, user ids with it
			Group gr = byId(l[0]);
			if (!admin(u) || gr == null) return "Error";
			gr.members.removeAll(Arrays.asList(l[1].split(Pattern.quote(F))));
			for (String id : l[2].split(Pattern.quote(F))) if (!id.isEmpty()) gr.members.add(id);
			return "1";
		case "companypermission": // companyId, ids without permission, ids with permission
			if (!su(u)) return "Error";
			db.shares.put(l[0], new HashSet<>(Arrays.asList(l[2].split(Pattern.quote(F)))));
			return "1";
		case "shareexceluser":
			if (!admin(u) || !su(u) && !l[9].equals(u[9])) return "Error";
			String[] nu = user(l);
			if (nu[12] == null) nu[12] = md5(pw(nu));
			adir(nu[9], nu[0]);
			return "1";
		case "company":
			if (!su(u)) return "Error";
			adir(company(l)[1], u[0]);
			return "1";
		}
		return "1";
	}

	// company(payload): companyId(-1 = new), code, name, type, address, first, last, email, contact, active, allowUpload, allowDownload
	static String[] company(String[] p) {
		String[] c = byId(db.companies, p[0]);
		if (c == null) { db.companies.add(c = new String[] { p[0].equals("-1") ? "" + db.nextId++ : p[0], "", "", "", "", "", "", "", "", "", "f", "", "", "", "f", "f" }); }
		System.arraycopy(p, 1, c, 1, 8);
		c[9] = tf(p[9]); c[11] = tf(p[10]); c[12] = tf(p[11]);
		return c;
	}

	// user(payload): userId(-1 = new), login, first, last, email, contact, title, userType, active, companyCode, trial, region
	static String[] user(String[] p) {
		String[] u = byId(db.users, p[0]);
		if (u == null) db.users.add(u = new String[13]);
		System.arraycopy(p, 0, u, 0, 12);
		if (p[0].equals("-1")) u[0] = "" + db.nextId++;
		u[1] = u[1].toLowerCase(); u[8] = tf(u[8]); u[10] = tf(u[10]);
		return u;
	}

	static String[] firm(String code) {
		for (String[] c : db.companies) if (c[1].equals(code)) return c;
		return null;
	}

	static String pw(String[] u) {
		String pw = Long.toString(new Random().nextLong() & 0xffffffffffL, 36);
		System.out.println("password of " + u[1] + " is now " + pw);
		return pw;
	}

	static Table table(String[] u, String folder, String name) {
		adir(folder, u[0]);
		Table t = db.tables.get(folder + "|" + name);
		if (t == null) { t = new Table(); t.folder = folder; t.name = name; t.owners.add(u[0]); db.tables.put(folder + "|" + name, t); }
		return t;
	}

	static void adir(String path, String owner) {
		for (int i = path.indexOf('|'); ; i = path.indexOf('|', i + 1)) { db.folders.putIfAbsent(i < 0 ? path : path.substring(0, i), owner); if (i < 0) break; }
	}

	// user fields: 0 id, 1 login, 2 first, 3 last, 4 email, 5 contact, 6 title, 7 type, 8 active, 9 company code, 10 trial, 11 region, 12 md5(password)
	static String[] who(String tok) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHH");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long h = System.currentTimeMillis() / 3600000;
		for (String[] u : db.users) for (int d = -1; d <= 1; d++) if (u[8].equals("t") && md5(u[1] + u[12] + salt + f.format(new Date((h + d) * 3600000))).equals(tok)) return u;
		return null;
	}

	static boolean su(String[] u) { return u[7].equals("Super User"); }
	static boolean admin(String[] u) { return su(u) || u[7].equals("Administrator"); }
	static boolean own(String[] u, String path) { return path.split("\\|")[0].equals(u[9]); }
	static boolean canCreate(String[] u, String folder) { return su(u) || own(u, folder) && (admin(u) || u[7].equals("Read/Write/Create")) || u[0].equals(db.folders.get(folder)); }
	static boolean canRead(String[] u, String folder, String name) { return su(u) || own(u, folder) || shared(u, folder, name, false) || granted(u, folder); }

	// the Super User gave the user's company permission to the company that owns the folder (companypermission)
	static boolean granted(String[] u, String folder) {
		String[] mine = firm(u[9]), owner = firm(folder.split("\\|")[0]);
		return mine != null && owner != null && db.shares.getOrDefault(owner[0], Set.of()).contains(mine[0]);
	}
	static boolean canWrite(String[] u, Table t) {
		return canCreate(u, t.folder) || t.owners.contains(u[0]) && !u[7].equals("Read Only") || own(u, t.folder) && u[7].equals("Read/Write") && shared(u, t.folder, t.name, true);
	}

	// a table is shared with a user by an active permission group he is in whose entries hold the table or a folder above it
	static boolean shared(String[] u, String folder, String name, boolean write) {
		for (Group g : db.groups) if (g.active.equals("t") && g.members.contains(u[0]) && (!write || g.type.equals("Read/Write")))
			for (String[] e : g.entries) {
				String p = e[0].replace("::TABLE", "").replaceAll(EM + ".*$", "").replaceAll("\\|+$", "");
				if (p.equals(folder + "|" + name) || !mv(folder, p, "\n").equals(folder)) return true;
			}
		return false;
	}

	static String mv(String p, String from, String to) { return p.equals(from) ? to : p.startsWith(from + "|") ? to + p.substring(from.length()) : p; }

	static boolean found(String text, String[] p) {
		boolean and = !p[1].equalsIgnoreCase("OR"), any = false;
		for (String w : p[0].trim().toUpperCase().split("\\s+")) { boolean in = text.toUpperCase().contains(w); if (and && !in) return false; any |= in; }
		return and || any;
	}

	static boolean at(String sel, int i) { return sel.equals("*") || sel.equals("" + (i + 1)); }

	// {{"c11","c12"},{"c21","c22"}} -> rows of cells, padded to a rectangle
	static List<List<String>> cells(String data) {
		List<List<String>> rows = new ArrayList<>();
		int w = 0;
		for (String r : data.replaceAll("^\\{\\{\"", "").replaceAll("\"\\}\\}$", "").split(Pattern.quote("\"},{\""), -1)) { rows.add(new ArrayList<>(Arrays.asList(r.split(Pattern.quote("\",\""), -1)))); w = Math.max(w, rows.get(rows.size() - 1).size()); }
		for (List<String> r : rows) while (r.size() < w) r.add("");
		return rows;
	}

	static String cell(List<List<String>> c, int r, int k) { return r >= 0 && r < c.size() && k >= 0 && k < c.get(r).size() ? c.get(r).get(k) : ""; }

	// serieschart: expressions over temp series (+ - * / ^, brackets, numbers, one-argument functions), one row per date
	static String chart(String[] p) {
		String[] ex = p[0].split(Pattern.quote(F), -1);
		TreeSet<String> dates = new TreeSet<>(p[3].equalsIgnoreCase("TRUE") ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder());
		for (String e : ex) for (String n : e.toLowerCase().split("[^a-z0-9_]+")) if (db.series.containsKey(n)) dates.addAll(db.series.get(n).keySet());
		StringJoiner o = new StringJoiner(R, R, "");
		for (String d : dates) {
			String day = d.length() >= 10 ? d.substring(0, 10) : d;
			if (!day.isEmpty() && (!p[1].isEmpty() && day.compareTo(iso(p[1])) < 0 || !p[2].isEmpty() && day.compareTo(iso(p[2])) > 0)) continue;
			StringJoiner row = new StringJoiner(F).add(d);
			for (String e : ex) { try { double v = new Expr(e.toLowerCase(), d).sum(); row.add(Double.isNaN(v) ? "" : "" + v); } catch (Exception x) { row.add(""); } }
			o.add(row.toString());
		}
		return o.toString();
	}

	static String iso(String d) {
		for (String f : new String[] { "dd-MMM-yyyy", "yyyy-MM-dd", "yyyyMMdd" }) try { return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(f, Locale.ENGLISH).parse(d)); } catch (Exception e) { }
		return d;
	}

	static class Expr {
		String s, d;
		int i;

		Expr(String s, String d) { this.s = s.replace(" ", ""); this.d = d; }

		double sum() { double v = prod(); while (i < s.length() && "+-".indexOf(s.charAt(i)) >= 0) v = s.charAt(i++) == '+' ? v + prod() : v - prod(); return v; }
		double prod() { double v = pow(); while (i < s.length() && "*/".indexOf(s.charAt(i)) >= 0) v = s.charAt(i++) == '*' ? v * pow() : v / pow(); return v; }
		double pow() { double v = atom(); return i < s.length() && s.charAt(i) == '^' && i++ >= 0 ? Math.pow(v, pow()) : v; }
		double atom() {
			if (s.charAt(i) == '-') { i++; return -atom(); }
			if (s.charAt(i) == '(') { i++; double v = sum(); i++; return v; }
			Matcher m = Pattern.compile("[0-9.]+|[a-z_][a-z0-9_]*").matcher(s).region(i, s.length());
			m.lookingAt();
			i = m.end();
			String t = m.group();
			if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '.') return Double.parseDouble(t);
			if (i < s.length() && s.charAt(i) == '(') { double a = atom(); return fn(t, a); }
			String v = db.series.containsKey(t) ? db.series.get(t).get(d) : null;
			return v == null || v.isEmpty() ? Double.NaN : Double.parseDouble(v);
		}
		static double fn(String f, double a) {
			switch (f) {
			case "ln": return Math.log(a);
			case "log": return Math.log10(a);
			case "exp": return Math.exp(a);
			case "sqrt": return Math.sqrt(a);
			case "abs": return Math.abs(a);
			case "sin": return Math.sin(a);
			case "cos": return Math.cos(a);
			case "tan": return Math.tan(a);
			case "floor": return Math.floor(a);
			case "ceil": return Math.ceil(a);
			case "round": return Math.round(a);
			case "sign": return Math.signum(a);
			}
			return Double.NaN;
		}
	}

	// websocket /datalink/webSocketServer (RFC 6455): UID on open, then subscriptions from the client, pushes and heartbeats from here
	static void websocket(InputStream in, OutputStream out, String key) throws Exception {
		String acc = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(U8)));
		out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + acc + "\r\n\r\n").getBytes(U8));
		Ws w = new Ws();
		w.out = out;
		sockets.add(w);
		push(w, "{\"command\":\"UID\",\"UID\":\"" + w.uid + "\"}");
		try {
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			while (true) {
				int b0 = in.read(), b1 = in.read();
				if (b0 < 0 || b1 < 0) return;
				long n = b1 & 127;
				if (n >= 126) { int k = n == 126 ? 2 : 8; n = 0; while (k-- > 0) n = n << 8 | in.read(); }
				byte[] mask = (b1 & 128) != 0 ? in.readNBytes(4) : new byte[4], data = in.readNBytes((int) n);
				for (int k = 0; k < data.length; k++) data[k] ^= mask[k % 4];
				int op = b0 & 15;
				if (op == 8) { w.send(8, new byte[0]); return; }
				if (op == 9) { w.send(10, data); continue; }
				if (op > 2) continue;
				msg.write(data);
				if ((b0 & 128) == 0) continue;
				Map<String, String> j = new HashMap<>();
				for (Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(msg.toString(U8)); m.find();) j.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
				msg.reset();
				String c = j.getOrDefault("command", "");
				if (c.equals("UID")) synchronized (DataLink.class) { String[] u = who(j.getOrDefault("token", "")); w.user = u == null ? null : u[0]; }
				if (c.equals("UID")) push(w, "{\"command\":\"Connected\"}");
				if (c.equals("addTorneTiaSubscription")) w.subs.add(j.get("foldername") + "::" + j.get("tablename"));
			}
		} finally {
			sockets.remove(w);
		}
	}

	// "update subs" to the sockets subscribed to folder::table whose user may read it (a personal folder: the sender's), after the answer has gone
	static void inform(String[] u, String folder, String name, String data) {
		String json = "{\"command\":\"update subs\",\"foldername\":" + js(folder) + ",\"tablename\":" + js(name) + ",\"tablearray\":" + js(data) + "}";
		List<Ws> to = new ArrayList<>();
		for (Ws w : sockets) if (w.subs.contains(folder + "::" + name) && w.user != null && (folder.startsWith("personal|") ? w.user.equals(u[0]) : canRead(byId(db.users, w.user), folder, name))) to.add(w);
		new Thread(() -> { pause(50); for (Ws w : to) push(w, json); }).start();
	}

	static void push(Ws w, String json) {
		try { w.send(1, json.getBytes(U8)); } catch (IOException e) { sockets.remove(w); }
	}

	static String js(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}

	static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.append((char) c);
		return c < 0 && b.length() == 0 ? null : b.toString();
	}

	static String enc(String s) { return URLEncoder.encode(Base64.getEncoder().encodeToString(s.getBytes(U8)), U8); }

	static String dec(String v) {
		while (v.contains("%")) v = URLDecoder.decode(v.replace("+", "%2B"), U8);
		v = v.replace(' ', '+').trim();
		return v.isEmpty() ? "" : new String(Base64.getDecoder().decode(v), U8);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(U8))) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String utc(long t) { SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); f.setTimeZone(TimeZone.getTimeZone("UTC")); return f.format(new Date(t)); }

	static long parse(String ts) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try { return f.parse(ts).getTime(); } catch (Exception e) { return 0; }
	}

	static String tf(String v) { return v.equalsIgnoreCase("t") || v.equalsIgnoreCase("true") || v.equals("1") ? "t" : "f"; }

	static String[] byId(List<String[]> l, String id) {
		for (String[] x : l) if (x[0].equals(id)) return x;
		return null;
	}

	static Group byId(String id) {
		for (Group g : db.groups) if (g.id.equals(id)) return g;
		return null;
	}

	static String[] s(String v, String sep, int n) { return s(v.split(Pattern.quote(sep), -1), n); }
	static String[] s(String[] a, int n) { String[] r = Arrays.copyOf(a, Math.max(n, a.length)); for (int i = 0; i < r.length; i++) if (r[i] == null) r[i] = ""; return r; }

	static void pause(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { } }

	static void save() throws IOException {
		File tmp = new File(store.getPath() + ".tmp");
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(tmp))) { o.writeObject(db); }
		java.nio.file.Files.move(tmp.toPath(), store.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}
