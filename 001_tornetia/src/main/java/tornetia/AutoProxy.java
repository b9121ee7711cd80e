package tornetia;

import com.github.markusbernhardt.proxy.ProxySearch;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.jetty.client.HttpProxy;

public class AutoProxy {

	public static Proxy pac = null;
	public static HttpProxy httppac = null;
	private static String dataDir = CommonMethods.getCurr() + "/files/";
	private static String proxyFile = dataDir + "proxy";
	private static String cnFile = dataDir + "cn";
	private static String connectionFile = dataDir + "Connection";
	private static String sslFile = dataDir + "SSL";
	private static String remoteUser = "";

	public static boolean isNumeric(String s) {
		try {
			Double.parseDouble(s);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;

	}

	public static String getResult(String ssl, String url) {
		String res = "";
		try {
			if (ssl.equals("0")) {
				res = WebServiceAPI.sendGet0("http://" + url);
			} else {
				res = WebServiceAPI.sendSSLGet0("https://" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void getAutoProxy(boolean licenseDownload) {
		String url = "www.samplevendor.example";
		// ssl: "0" plain http, otherwise https
		// connection: "1" detect a proxy, otherwise direct
		String rs = "";
		String cn = "0";
		try {
			cn = CommonMethods.readFile(cnFile);
		} catch (Exception e) {
		}

		String ssl = "1";
		if (!TorneTia.forceSSL) {
			try {
				ssl = CommonMethods.readFile(sslFile);
			} catch (Exception e) {
			}
		}
		String con = "1";
		try {
			con = CommonMethods.readFile(connectionFile);
		} catch (Exception e) {
		}
		if (cn.equals("1")) {
			url = "203.0.113.10";
		}
		tryProxy();
		rs = getResult(ssl, url);

		String username = CommonMethods.decode(CommonMethods.readFile(WebServiceAPI.logFile).replace("\r", "").replace("\n", ""));
		if (username.equals("")) {
			remoteUser = "";
		} else {
			String usernamelist[] = username.split(",", -1);
			remoteUser = usernamelist[0];
		}
		
		// on failure, alternately toggle the connection mode and the SSL setting and retry
		if (!licenseDownload || remoteUser.equals("sampleuser"))  
		{ 
			 
			if (!rs.contains("samplevendor")) {

				CommonMethods.writeFile(proxyFile, "");
				try {
					con = CommonMethods.readFile(connectionFile);
				} catch (Exception e) {
				}
				if (con.equals("1")) {
					con = "2";
					CommonMethods.writeFile(connectionFile, "2");
				} else {
					con = "1";
					CommonMethods.writeFile(connectionFile, "1");
				}

				tryProxy();
				rs = getResult(ssl, url);
				if (TorneTia.forceSSL) {
					if (!rs.contains("samplevendor")) {
						CommonMethods.writeFile(proxyFile, "");
						try {
							con = CommonMethods.readFile(connectionFile);
						} catch (Exception e) {
						}
						if (con.equals("1")) {
							con = "2";
							CommonMethods.writeFile(connectionFile, "2");
						} else {
							con = "1";
							CommonMethods.writeFile(connectionFile, "1");
						}
					}
				} else {
					System.out.println("rs2=" + rs + ",ssl=" + ssl + ",con=" + con);

					if (!rs.contains("samplevendor")) {
						CommonMethods.writeFile(proxyFile, "");
						try {
							ssl = CommonMethods.readFile(sslFile);
						} catch (Exception e) {
						}
						if (ssl.equals("0")) {
							ssl = "1";
							CommonMethods.writeFile(sslFile, "1");
						} else {
							ssl = "0";
							CommonMethods.writeFile(sslFile, "0");
						}

						tryProxy();
						rs = getResult(ssl, url);
						if (!rs.contains("samplevendor")) {
							CommonMethods.writeFile(proxyFile, "");
							try {
								con = CommonMethods.readFile(connectionFile);
							} catch (Exception e) {
							}
							if (con.equals("1")) {
								con = "2";
								CommonMethods.writeFile(connectionFile, "2");
							} else {
								con = "1";
								CommonMethods.writeFile(connectionFile, "1");
							}

							tryProxy();
							rs = getResult(ssl, url);
							if (!rs.contains("samplevendor")) {
								CommonMethods.writeFile(proxyFile, "");
								try {
									ssl = CommonMethods.readFile(sslFile);
								} catch (Exception e) {
								}
								if (ssl.equals("0")) {
									ssl = "1";
									CommonMethods.writeFile(sslFile, "1");
								} else {
									ssl = "0";
									CommonMethods.writeFile(sslFile, "0");
								}

								tryProxy();
								rs = getResult(ssl, url);
							}
						}
					}
				}

			}
		}
	}

	public static void tryProxy() {
		int proxy_detected = 0;
		String con = "1";
		try {
			con = CommonMethods.readFile(connectionFile);
		} catch (Exception e) {
		}
		if (con == null) {
			con = "1";
			CommonMethods.writeFile(connectionFile, "1");
		}
		if (con.equals("1")) {
			// detection order: proxy file, default proxy selector, proxy search
			try {
				System.setProperty("java.net.useSystemProxies", "true");

				File fc = new File(proxyFile);
				if (fc.exists() && !fc.isDirectory()) {
					String proxystr[] = CommonMethods.readFile(proxyFile).replace("https://", "").replace("http://", "")
							.split("\\:", -1);
					if (CommonMethods.readFile(proxyFile).replace("https://", "").replace("http://", "").equals("")) {
						proxy_detected = 0;
					} else {
						proxy_detected = 1;
						String hostname;
						int port;
						if (proxystr.length > 2) {
							if (isNumeric(proxystr[1].replace(".", "").replace("//", ""))) {
								hostname = proxystr[1].replace("//", "");
							} else {
								hostname = proxystr[0] + ":" + proxystr[1];
							}
							port = Integer.parseInt(proxystr[2]);
							pac = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostname, port));
							httppac = new HttpProxy(hostname, port);
						} else if (proxystr.length > 1) {
							hostname = proxystr[0];
							port = Integer.parseInt(proxystr[1]);
							pac = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostname, port));
							httppac = new HttpProxy(hostname, port);
						} else {
							hostname = proxystr[0];
							pac = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostname, 80));
							httppac = new HttpProxy(hostname, 80);
						}
					}
				}

				if (proxy_detected == 0 && ProxySelector.getDefault() != null) {
					List<Proxy> proxies = ProxySelector.getDefault().select(new URI("http://www.yahoo.com/"));
					for (Proxy p : proxies) {

						System.out.println("proxy hostname 111: " + p.type());
						InetSocketAddress addr = (InetSocketAddress) p.address();

						if (addr == null) {
							proxy_detected = 0;
						} else {
							proxy_detected = 1;
							System.out.println("proxy hostname 111: " + p.type());
							pac = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(addr.getHostName(), addr.getPort()));
							System.out.println("add" + addr.getHostName());
							System.out.println("port" + addr.getPort());

							httppac = new HttpProxy(addr.getHostName(), addr.getPort());

							String systemproxy = addr.getHostName() + ":" + addr.getPort();
							CommonMethods.writeFile(proxyFile, systemproxy);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (proxy_detected == 0) {
				try {
					pac = searchSystemProxy();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} else {
			pac = null;
		}
		System.out.println("pac=" + pac);

	}

	// to get system proxy
	private static Proxy searchSystemProxy() {
		StringJoiner sb = new StringJoiner(";");
		Proxy finalProxy = null;
		ProxySearch proxySearch = new ProxySearch();
		proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
		proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
		proxySearch.addStrategy(ProxySearch.Strategy.BROWSER);

		ProxySelector proxySelector = proxySearch.getProxySelector();
		ProxySelector.setDefault(proxySelector);

		URI uri = URI.create(("http://www.google.com"));
		try {

			List<Proxy> proxies = proxySelector.select(uri);
			if (proxies != null && !proxies.isEmpty()) {

				for (Iterator<Proxy> iterator = proxies.iterator(); iterator.hasNext();) {
					Proxy proxy = iterator.next();

					SocketAddress addr = proxy.address();
					if (addr instanceof InetSocketAddress) {
						InetSocketAddress inetAddr = (InetSocketAddress) addr;

						String host = inetAddr.getHostName();
						int port = inetAddr.getPort();

						sb.add(inetAddr.getHostName() + ":" + inetAddr.getPort());
						finalProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));

					}

				}
				return finalProxy;
			}
		} catch (Exception e) {
		}

		return finalProxy;
	}

}
