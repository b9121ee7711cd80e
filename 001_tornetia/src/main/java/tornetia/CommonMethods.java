package tornetia;

import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/*
* Helpers shared by every form: scaling, fonts, files, encoding, dates
*/

public final class CommonMethods {

	public static String secretkey;
	private static final String LOCALFMT = "dd-MMM-yyyy HH:mm:ss", UTCFMT = "yyyy-MM-dd HH:mm:ss";

	public static Font resizeFont(Font f, float scale) {
		return f.deriveFont(f.getSize2D() * scale);
	}

	public static ImageIcon resizeIcon(ImageIcon icon, int w, int h) {
		return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	public static float getScale() {
		try {
			if (!GraphicsEnvironment.isHeadless()) {
				return Math.max(1.0f, Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
			}
		} catch (Throwable e) {
		}
		return 1.0f;
	}

	// the scale, reduced so that a form ref pixels wide still fits on the screen
	public static float getScale2(int ref) {
		float scale = getScale();
		try {
			if (!GraphicsEnvironment.isHeadless()) {
				return Math.min(scale, Toolkit.getDefaultToolkit().getScreenSize().width / (float) ref);
			}
		} catch (Throwable e) {
		}
		return scale;
	}

	// a point dx,dy from the top left of the monitor that holds the mouse
	public static Point getMonitorPoint(int dx, int dy) {
		try {
			PointerInfo pi = MouseInfo.getPointerInfo();
			for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				Rectangle b = gd.getDefaultConfiguration().getBounds();
				if (pi == null || b.contains(pi.getLocation())) {
					return new Point(b.x + dx, b.y + dy);
				}
			}
		} catch (Throwable e) {
		}
		return new Point(dx, dy);
	}

	public static Point getMonitorPoint(int n) {
		return getMonitorPoint(100 * n, 100 * n);
	}

	public static void setLookFeel(String name) {
		try {
			if (UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().getName().equals(name)) {
				return;
			}
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals(name)) {
					UIManager.setLookAndFeel(info.getClassName());
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the program folder
	public static String getCurr() {
		return System.getProperty("user.dir");
	}

	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)));
		} catch (Exception e) {
			return "";
		}
	}

	public static String readFileEncoded(String path) {
		try {
			String s = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			return s.startsWith("\uFEFF") ? s.substring(1) : s;
		} catch (Exception e) {
			return "";
		}
	}

	public static void writeFile(String output, String text) {
		File f = new File(output);

		try (FileOutputStream stream = new FileOutputStream(f, false)) {
			byte[] bytes = text.getBytes();
			stream.write(bytes);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeFileUTF(String output, String text) {
		try {
			Files.write(Paths.get(output), text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// URL-encoded Base64 of the UTF-8 bytes
	public static String encode(String s) {
		try {
			return URLEncoder.encode(Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String decode(String s) {
		try {
			return new String(Base64.getDecoder().decode(URLDecoder.decode(s, "UTF-8").trim()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decodeURL(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String convertDate(String s, String fromFmt, String toFmt) {
		try {
			return new SimpleDateFormat(toFmt, Locale.ENGLISH).format(new SimpleDateFormat(fromFmt, Locale.ENGLISH).parse(s));
		} catch (Exception e) {
			return s;
		}
	}

	public static String convertDate(Date d, String fmt) {
		return new SimpleDateFormat(fmt, Locale.ENGLISH).format(d);
	}

	public static Date convertTheDate(String s, String fmt) {
		try {
			return new SimpleDateFormat(fmt, Locale.ENGLISH).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date DateAdd(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	public static Date get1Jan() {
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	// a UTC server timestamp (fmt) shown in local time
	public static String getUTCDate(String ts, String fmt) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(fmt, Locale.ENGLISH);
			in.setTimeZone(TimeZone.getTimeZone("UTC"));
			return new SimpleDateFormat(LOCALFMT, Locale.ENGLISH).format(in.parse(ts));
		} catch (Exception e) {
			return ts;
		}
	}

	public static String localToUTC(String local) {
		try {
			SimpleDateFormat out = new SimpleDateFormat(UTCFMT, Locale.ENGLISH);
			out.setTimeZone(TimeZone.getTimeZone("UTC"));
			return out.format(new SimpleDateFormat(LOCALFMT, Locale.ENGLISH).parse(local));
		} catch (Exception e) {
			return local;
		}
	}

	// the range start..end ("dd-MMM-yyyy") in n parts, rows of {from, to}
	public static String[][] splitDate(String start, String end, int n) {
		String[][] parts = new String[n][];
		Date s = convertTheDate(start, "dd-MMM-yyyy"), e = convertTheDate(end, "dd-MMM-yyyy");
		long days = (s == null || e == null) ? 0 : Math.round((e.getTime() - s.getTime()) / 86400000.0);
		for (int i = 0; i < n; i++) {
			parts[i] = new String[] { i == 0 ? start : convertDate(DateAdd(s, (int) (i * days / n)), "dd-MMM-yyyy"),
					i == n - 1 ? end : convertDate(DateAdd(s, (int) ((i + 1) * days / n) - 1), "dd-MMM-yyyy") };
		}
		return parts;
	}

	public static String nextRandomString() {
		return new BigInteger(130, new SecureRandom()).toString(32);
	}

	public static String[] mergeArray(String[]... arrays) {
		return Stream.of(arrays).flatMap(Arrays::stream).toArray(String[]::new);
	}

	public static int indexOf(int[] a, int value, int from) {
		for (int i = Math.max(from, 0); a != null && i < a.length; i++) {
			if (a[i] == value) {
				return i;
			}
		}
		return -1;
	}

	// does the equation call one of these functions
	public static boolean contains(String[] words, String text) {
		for (String w : words) {
			if (Pattern.compile("(?i)\\b" + Pattern.quote(w) + "\\s*\\(").matcher(text).find()) {
				return true;
			}
		}
		return false;
	}

	public static Object fromString(String s) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)));
		Object o = ois.readObject();
		ois.close();
		return o;
	}

	public static String toString(Serializable o) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(o);
		oos.close();
		return Base64.getEncoder().encodeToString(baos.toByteArray());
	}

	public static void expandTree(JTree tree, boolean expand) {
		for (int i = 0; expand && i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		for (int i = tree.getRowCount() - 1; !expand && i >= 0; i--) {
			tree.collapseRow(i);
		}
	}

	// tree of the server list "mode@|+kind" (records joined by %|!, each a | path, leaf text name::description)
	public static DefaultTreeModel updateTreeModel(String mode, String props, Object extra) {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(new FileStore(null, new KeyValuePair(mode, mode)));
		String[] p = props.split("\\@\\|\\+", -1);
		String reply = decode(WebServiceAPI.opTSQ(p.length > 1 ? p[1] : "", p[0], WebServiceAPI.loginToken()));
		for (String rec : reply.split("\\%\\|\\!", -1)) {
			DefaultMutableTreeNode node = top;
			String key = "";
			int d = rec.indexOf("::");
			String[] names = (d < 0 ? rec : rec.substring(0, d)).split("\\|", -1);
			for (int j = 0; j < names.length; j++) {
				String name = names[j] + (j == names.length - 1 && d >= 0 ? rec.substring(d) : "");
				if (name.equals("")) {
					continue;
				}
				key = key.equals("") ? name : key + "|" + name;
				DefaultMutableTreeNode child = null;
				for (int i = 0; i < node.getChildCount() && child == null; i++) {
					DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
					child = ((FileStore) c.getUserObject()).fileName.key.equals(key) ? c : null;
				}
				if (child == null) {
					child = new DefaultMutableTreeNode(new FileStore(null, new KeyValuePair(key, name)));
					node.add(child);
				}
				node = child;
			}
		}
		return new DefaultTreeModel(top);
	}

	public static String left(String s, int n) {
		return s.substring(0, Math.min(n, s.length()));
	}

	// the arguments of =fn(...): the text between the ( after fn and the last )
	public static String stripFormula(String formula, String fn) {
		int open = formula.indexOf('(', Math.max(formula.indexOf(fn), 0));
		int close = formula.lastIndexOf(')');
		return (open < 0 || close <= open) ? "" : formula.substring(open + 1, close);
	}

	public static void infoBox(String msg, String title) {
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
