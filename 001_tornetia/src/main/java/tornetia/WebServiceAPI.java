package tornetia;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class WebServiceAPI 
{
  /**
   * Both loginToken overloads hash this value between the password digest and the UTC hour, so
   * changing it changes every token the client produces.
   */
  static String tokenSalt="TOKEN_SALT_PLACEHOLDER";
  public static String company="";
  static String loginName="";
  static String pendingText="";
  static String pendingData;
  /**
   * Overwritten by loginToken() with the second comma-separated field of the decoded log file.
   */
  private static String tokenKey="=";
  public  static String userid="";
  public static String usertype="";

  /**
   * Must stay above the fields built from it: a simple-name forward reference inside a static
   * initializer does not compile. The path is fixed once, at class load, from
   * CommonMethods.getCurr().
   */
  private static String filesDir=CommonMethods.getCurr()+"/files/";
  static String logFile=filesDir+"log";
  private static String log2File=filesDir+"log2";
  static String sslFlagFile=filesDir+"ssl";
  static String ddeFlagFile=filesDir+"dde";
  static String proxyFile=filesDir+"proxy";
  private static String versionFile=filesDir+"seversion";
  private static String wsFile=filesDir+"ws";
  static String cnFile=filesDir+"cn";
  static String pubSameFile=filesDir+"pubsame";
  static String connectionFile=filesDir+"Connection";   
  
  private static String log2RRFile=filesDir+"log2RR";
  /**
   * setbaseURLMain fetches this page or chinaStatusUrl, chosen by the cn flag file, and treats the
   * decoded text as the server address.
   */
  private static String primaryStatusUrl="www.vendor.example/datalink/log2.html";
  
  private static String chinaStatusUrl="www.vendor.example/datalink/log2CN.html";
  static String activeUrl="";
  /**
   * wsocketips and serverips each append one zero per returned line and nothing here clears it, so
   * two calls on a three-line answer leave six entries.
   */
  private static List<Integer> pingCounts = new ArrayList<Integer>() ;

  /**
   * getFirstURL, both getFastestURL variants and getBaseURL call size() or get() on it, so it must
   * be assigned first. The send retry paths test it for null to skip server switching.
   */
  static List<String> serverList;
  public static boolean temptable=false;
  
 /**
  * Fetches the server's text once over HTTP or HTTPS, as checkSSL decides, and returns it decoded.
  * A timeout of 0 means no connect limit on the first attempt, though sendGet/sendSSLGet still
  * retry after a failure. Exceptions are printed and the result stays null.
  */
 public static String wsocketip(String server)
 {
	 String content=null;
	 try {
		  if (checkSSL().equals("0"))
		  {
		     content = CommonMethods.decode(sendGet("http://"+server,0).replaceAll("\r",""));

		  }else
		  {
			 content = CommonMethods.decode(sendSSLGet("https://"+server, 0).replaceAll("\r",""));
		  }
		  // An answer under ten characters, for example an empty body after all retries, is
		  // replaced by the decoded contents of the log2 file.
		  if (content.length()<10)
		  {
			  content = CommonMethods.decode(CommonMethods.readFile(log2File)); 
		  }
			 
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	 
	 return content;
 }
 
 /**
  * Encodes vss, posts it as the isq field to isq.jsp in inslocaldb mode with the stored login
  * token, and allows 1000 ms each for connect and read. sendPost catches its own errors, so a
  * failed call returns whatever body was read, usually "".
  */
 public static String opInsLocalDB(String vss )
 {
	  String myvss=CommonMethods.encode(vss);
	  String content=null;	  
	  String token=loginToken();
	  System.out.println("haha10");
	  String myurl=baseUrl+"isq.jsp?mode=inslocaldb&token="+token;
      System.out.println("haha11");
	  try {
		  System.out.println("content="+content);
		  if (checkSSL().equals("0"))
	      {
		     content = sendPost(myurl,"isq="+myvss,true,1000);
	      }else
	      {
		     content = sendSSLPost(myurl,"isq="+myvss,true,1000);
	      }
		
		  System.out.println("content="+content);
			 
		} catch (Exception e) {
		
			e.printStackTrace();
		}
      System.out.println("haha12");
	 return content; 
 }
 
 public static List<String> wsocketips(String server)
 {
	 String content=null;
	 try {

		  if (checkSSL().equals("0"))
		  {
		     content = sendGet("http://"+server,0);
		  }else
		  {
			 content = sendSSLGet("https://"+server,0);
		  }
		  if (content.length()<10)
		  {
			  content = CommonMethods.readFile(log2RRFile); 
		  }
			 
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	    
		 // The pattern is a backslash-escaped newline, so it splits on line breaks. The -1 limit
		 // keeps trailing empty entries: "a\nb\n" gives three entries, the last "". Arrays.asList
		 // returns a fixed-size list, so add or remove on the result throws
		 // UnsupportedOperationException.
		 List<String> myList =  Arrays.asList(CommonMethods.decode(content.replaceAll("\r","")).split("\\\n",-1));

		 for (int i=0;i<=myList.size()-1;i++)
		 {
			 
			 pingCounts.add(0);
		 }
		 
		 return myList;
 }
 
 public static String serverip(String server)
 {
	 String url=null;
	 try {
		  if (checkSSL().equals("0"))
		  {
			  url = "http://"+CommonMethods.decode(sendGet("http://"+server,0).replaceAll("\r",""));
		  }else
		  {
			  url = "https://"+CommonMethods.decode(sendSSLGet("https://"+server,0).replaceAll("\r",""));
				 
		  }
		  if (url.length()<10)
		  {
			  url = "https://"+CommonMethods.decode(sendSSLGet("https://"+server,0).replaceAll("\r",""));
		  }
			  
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	 System.out.println("serverip="+url);
	 return url;
 }
 
 /**
  * Callers compare the result with "0" for plain HTTP, so any other text, including "1" or a stray
  * newline, selects HTTPS. Only carriage returns are removed here.
  */
 public static String checkSSL()
 {
	
	 if (TorneTia.forceSSL==true)
	 {
		 return "1";
	 }else
	 {
		 return CommonMethods.readFile(sslFlagFile).replaceAll("\r","");
	 }
	 
 }
 /**
  * Returns the dde flag file text with carriage returns removed. Its meaning is left to the
  * caller.
  */
 public static String checkDDE()
 {
	
	
		 return CommonMethods.readFile(ddeFlagFile).replaceAll("\r","");
 }
 
 /**
  * Returns the pubsame flag file text with carriage returns removed.
  */
 public static String checkPubSame()
 {
	
	
	 return CommonMethods.readFile(pubSameFile).replaceAll("\r","");
 }
 
 /**
  * Uses the single-attempt sendGet0/sendSSLGet0, so a dead server yields an empty body after about
  * one second instead of the growing retries. There is no log-file fallback, and the result is
  * split and counted into pingCounts the same way as in wsocketips.
  */
 public static List serverips(String server)
 {
	 String content=null;
	 List<String> myList=null;
	 try {
  		  if (checkSSL().equals("0"))
		  {
			  content = sendGet0("http://"+server);
		  }else
		  {
			  content = sendSSLGet0("https://"+server);
			  
		  }
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		  
		  
		  myList =  Arrays.asList(CommonMethods.decode(content.replaceAll("\r","")).split("\\\n",-1));
		  for (int i=0;i<=myList.size()-1;i++)
		  {
			  
			  pingCounts.add(0);
		  }
		
	 return myList;
 }
 
 
 /**
  * One GET with a 1000 ms connect limit and no retry. Every exception after URL parsing is
  * swallowed and yields the text read so far, usually "". Only MalformedURLException reaches the
  * caller.
  */
 public static String sendSSLGet0(String url0) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		// HttpsURLConnection takes the default socket factory and hostname verifier when the
	 		// connection object is created, so the install must precede openConnection.
	 		installPlatformSslVerification();
	 		     
	 		HttpsURLConnection con;
	 		// AutoProxy.pac, when set, is the proxy every request in this class goes through. When
	 		// it is null, the JVM's default proxy selection applies.
	 		if (AutoProxy.pac==null)
			 {
	 			con = (HttpsURLConnection) url.openConnection();
			 }else
			 {
				con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
			 }
	 		con.setConnectTimeout(1000);
  			con.setRequestMethod("GET");
	 		
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			// getInputStream throws for failed connects and for HTTP status 400 or above. Leaving
			// in null here turns both into an empty result.
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				
			}
			String inputLine;
			if (in!=null)
			{
				// readLine drops line terminators, so a body "a\nb" comes back as "ab".
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				
			}
			
			con.disconnect();
	 	}catch (Exception e) {
			 
	 		
		}
	 	return response.toString();
 }
 
 /**
  * Same single-attempt, error-swallowing GET as sendSSLGet0, over plain HTTP and without touching
  * SSL defaults.
  */
 public static String sendGet0(String url0) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		HttpURLConnection con;
	 		if (AutoProxy.pac==null)
			 {
	 			con = (HttpURLConnection) url.openConnection();
			 }else
			 {
				con = (HttpURLConnection) url.openConnection(AutoProxy.pac);
			 }
	 		con.setConnectTimeout(1000);
  			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				
			}
			
			String inputLine;
			if (in!=null)
			{
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				
			}
			
			con.disconnect();
	 	}catch (Exception e) {
			 
		}
	 	return response.toString();
 }

 
 // Token is MD5(login + MD5(password) + salt + current UTC hour), read from the stored login file
 public static String loginToken()
 {
	
		 
	 	
	      // The stored file holds an encoded "login,key" pair. If it decodes to "", the method
	      // returns "" and callers then send an empty token parameter.
	      String s=CommonMethods.decode(CommonMethods.readFile(logFile).replace("\r", "").replace("\n",""));
			
	      if (s.equals(""))
	      {
	    	  
	  		return "";
	      }
	      // If the decoded text has no comma, mySplit[1] throws ArrayIndexOutOfBoundsException to
	      // the caller.
	      String mySplit[] = s.split(",",-1);
	     
	      // Lowercasing here means the server-side login compare sees the same case as
	      // opFirstLogin/opLogin tokens made from this file.
	      loginName=mySplit[0].toLowerCase();
	      tokenKey=mySplit[1];
	      
	      byte[] b256=null;
		try {
			// The key is URL-decoded and then Base64-decoded, and the resulting bytes are hashed
			// as they are, without being treated as text.
			b256 = Base64.getDecoder().decode(URLDecoder.decode(tokenKey, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
 		MessageDigest md = null;
 		try {
 			 md = MessageDigest.getInstance("MD5");
 		 } catch (NoSuchAlgorithmException e) {
 			e.printStackTrace();
 		 }

	    byte[] thedigest = md.digest(b256);
	    StringBuffer sb = new StringBuffer();
	    for(byte aByte:thedigest)
	        sb.append(String.format("%02x", aByte & 0xff));
	   
	 	// Ten digits of year, month, day and hour in UTC. The token therefore changes at each UTC
	 	// hour boundary, and one made just before the hour stops matching just after it.
	 	DateFormat df = new SimpleDateFormat("yyyyMMddHH");
	 	df.setTimeZone(TimeZone.getTimeZone("UTC"));
	  	// getBytes uses the platform default charset, so a login with non-ASCII characters can
	  	// hash differently on machines with different defaults.
	  	thedigest = md.digest((loginName+sb.toString()+tokenSalt+df.format(new Date())).getBytes());
		sb = new StringBuffer();
		
		for(byte aByte:thedigest)
		{
		   sb.append(String.format("%02x", aByte & 0xff));
		 
		}
		
		String token=sb.toString();

		return token;
  }

 	/**
 	 * Writes a temporary VBScript that asks Scripting.FileSystemObject for the drive's serial
 	 * number, runs it with cscript, and joins and trims its output lines. Where cscript is
 	 * unavailable, exec throws, the trace is printed and "" is returned. The temp file is only
 	 * removed when the JVM exits.
 	 */
 	public static String getSerialNumber(String drive) {
	    String result = "";
	    try {
	        File file = File.createTempFile("realhowto",".vbs");
	        file.deleteOnExit();
	        FileWriter fw = new FileWriter(file);

	        String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
	                    +"Set colDrives = objFSO.Drives\n"
	                    +"Set objDrive = colDrives.item(\""+drive+"\")\n"
	                    +"Wscript.Echo objDrive.SerialNumber";
	        fw.write(vbs);
	        fw.close();
	        Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
	        BufferedReader input =
	            new BufferedReader
	                (new InputStreamReader(p.getInputStream()));
	        String line;
	        while ((line = input.readLine()) != null) {
	            result += line;
	        }
	        input.close();
	    }
	    catch(Exception e){
	        e.printStackTrace();
	    }
	    return result.trim();
	}
 	
 /**
  * Same two-step MD5 as loginToken(), except the first hash covers the decoded password's
  * default-charset bytes and login is used without lowercasing. The two overloads agree only for
  * an already-lowercase login whose stored key decodes to those same bytes.
  */
 public static String loginToken(String login,String pw)
 {
		 
		 pw=CommonMethods.decode(pw);		 
 	  	byte[] b256=pw.getBytes();
 		
 		MessageDigest md = null;
 		try {
 			 md = MessageDigest.getInstance("MD5");
 		 } catch (NoSuchAlgorithmException e) {
 			e.printStackTrace();
 		 }

	    byte[] thedigest = md.digest(b256);
	    StringBuffer sb = new StringBuffer();
	    for(byte aByte:thedigest)
	        sb.append(String.format("%02x", aByte & 0xff));
	   
	 	DateFormat df = new SimpleDateFormat("yyyyMMddHH");
	 	df.setTimeZone(TimeZone.getTimeZone("UTC"));

	  	
	  	thedigest = md.digest((login+sb.toString()+tokenSalt+df.format(new Date())).getBytes());
		sb = new StringBuffer();
		
		for(byte aByte:thedigest)
		{
		   sb.append(String.format("%02x", aByte & 0xff));
		 
		}
		
		String token=sb.toString();

		return token;
  }
 
 
 
 
 /**
  * Sets baseUrl to the server address named by one of the two status pages plus "/datalink/". A
  * read failure counts as flag "0". The flag is compared without stripping line breaks, so text
  * "0\r" selects chinaStatusUrl.
  */
 public static void setbaseURLMain()
 {
	String cnFlag="";
		try {
			cnFlag=CommonMethods.readFile(cnFile);
		}catch (Exception e)
		{
			cnFlag="0";
			
		}
		
		

		if (cnFlag==null) {
			baseUrl=WebServiceAPI.serverip(primaryStatusUrl)+"/datalink/";
		}
		else if (cnFlag.equals("0"))
		{
			baseUrl=WebServiceAPI.serverip(primaryStatusUrl)+"/datalink/";
		}else
		{
			baseUrl=WebServiceAPI.serverip(chinaStatusUrl)+"/datalink/";
		}
		
		System.out.println("url"+baseUrl);
 }
 /**
  * Shared prefix for most op methods. In SSL mode pingHost rewrites it from http: to https:.
  */
 static String baseUrl;
 /**
  * Persists across getBaseURL calls, so each search starts at the server that last answered.
  */
 private static int currentServerIndex=0;
 /**
  * With exactly one server, sets activeUrl from it right away. With several, starts one
  * PingFirstThread per server and returns without waiting, so nothing is chosen by the time this
  * method returns. An empty list changes nothing.
  */
 public static void getFirstURL()
 {
	 
	 boolean flagSSL=false;
	 String protocol="http://";
	 int servercount=serverList.size();
	 if (checkSSL().equals("0")) 
	 {
		 protocol="http://";
		 flagSSL=false;
	 }
	 else
	 {
		 protocol="https://";
		 flagSSL=true;
	 }
	 
	 System.out.println("servercount="+serverList);
	 if (servercount==1)
	 {
		 
		for (int i=0;i<=servercount-1;i++)
		{
			 String serverName=serverList.get(0);
			
			 activeUrl=protocol+serverName+"/datalink/";
		}
		 return;
	 }
	 

	 List<String> myList = new ArrayList<String>();
	 for (int i=0;i<=servercount-1;i++)
		{
		 String serverName=serverList.get(i);
		 myList.add(serverName);
		 PingFirstThread pingThread=new  PingFirstThread(serverName,flagSSL);
		 pingThread.start();
		}
 }
 
public static String getFastestURL()
{

 String host="";
 String protocol="http://";
 int servercount=serverList.size();
 
 if (checkSSL().equals("0")) 
 {
	 protocol="http://";
 }
 else
 {
	 protocol="https://";
 }

 long min=1000000000;
 for (int i=0;i<=servercount-1;i++)
 {
	 String serverName=serverList.get(i);
	
	 long speed=pingSpeed(serverName);
	 
	 if (speed<min)
	 {
		{
			 min=speed;
			 host=serverName;
		}
	    
	 }
 }

 return protocol+host+"/datalink/";
}


/**
 * True only for HTTP 200 within 3000 ms connect and 3000 ms read. host may be a bare name or a
 * full URL such as baseUrl. Any exception gives false.
 */
public static boolean pingHost(String host) {
	try {
	    Socket socket = new Socket();
	    try {
	    		    	
			 URL url=null;
	    	 if (checkSSL().equals("1"))
	    	 {
	 			 url = new URL(host.indexOf("http")!=-1 ? host.replace("http:", "https:") : "https://"+host);
	 			 activeUrl=activeUrl.replace("http:", "https:");
	 			 // Side effect on shared state. If baseUrl is still null, for example before
	 			 // setbaseURLMain, this throws NullPointerException, which the catch turns into
	 			 // false, so every SSL ping fails until baseUrl is set.
	 			 baseUrl=baseUrl.replace("http:", "https:");
	 			 System.out.println("PINGHOST");
	 			HttpsURLConnection con;
				if (AutoProxy.pac==null)
				 {
					con = (HttpsURLConnection) url.openConnection();
				 }else
				 {
		            con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
				 }
			    con.setConnectTimeout(3000);
			    con.setReadTimeout(3000);
			    con.setRequestMethod("GET");
			    con.setRequestProperty("User-Agent", "Mozilla/5.0");

				int responseCode = con.getResponseCode();
				
				con.disconnect();
				if (responseCode == 200) {

					return true;
				} else {
					return false;
				}
	    		 
	    	 }else
	    	 {
	    		 if (host.indexOf("http")!=-1)
	    		 {
	    			 url = new URL(host);
	    		 }
	    		 else
	    		 {
	    			 url = new URL("http://"+host);
	    		 }
	  			
				  
				  HttpURLConnection con;
				  if (AutoProxy.pac==null)
				  {
				 	con = ( HttpURLConnection) url.openConnection();
				  }else
				  {
					con = ( HttpURLConnection) url.openConnection(AutoProxy.pac);
				  }
				 						
			    con.setConnectTimeout(3000);
			    con.setReadTimeout(3000);
			    con.setRequestMethod("GET");
			    con.setRequestProperty("User-Agent", "Mozilla/5.0");

				int responseCode = con.getResponseCode();
				
				con.disconnect();

				if (responseCode == 200) {

					return true;
				} else {
					return false;
				}
					 
	    	 }
	    } catch (Exception exception) {
	    	return false;
	    } finally {
	        socket.close();
	    }
	} catch (IOException ex) {
	}
	return false;
		
  }
/**
 * Returns the milliseconds from method entry until getContent finishes, always over plain HTTP
 * with a 1000 ms connect limit and no read limit. An IOException, including an HTTP error status,
 * leaves the sentinel 100000000.
 */
public static long pingSpeed(String host) {
	long speed=100000000;
	GregorianCalendar cal1 = new GregorianCalendar();
	Date date1 = cal1.getTime();
	long timeStart1 = date1.getTime(); 
	
	try {
	    Socket socket = new Socket();
 	    		    			 
			 URL url=null;
	try {
	    		 url = new URL("http://"+host);
	  			
				  
				  HttpURLConnection con;
				  if (AutoProxy.pac==null)
				  {
				 	con = ( HttpURLConnection) url.openConnection();
				  }else
				  {
					con = ( HttpURLConnection) url.openConnection(AutoProxy.pac);
				  }
				 						
			    con.setConnectTimeout(1000);
			    con.setRequestMethod("GET");
			    con.setRequestProperty("User-Agent", "Mozilla/5.0");

				 con.getContent();
				 long timeEnd1 = new GregorianCalendar().getTimeInMillis();
			 	 speed=timeEnd1-timeStart1;
	        
		     }catch (IOException e)
	        {
	        	
	        }  
	    finally {
	        socket.close();
	    }
	} catch (IOException ex) {
	}
	System.out.println("speed = "+host+" "+speed);
	return speed;
		
  }

 
 /**
  * Builds "MAC|publicIP|Desktop|" followed by the drive C: serial and the version file text with
  * no separator between them. Bytes 0x00,0x1A format as "00-1A".
  */
 public static String getNetworkID()
 {
	 InetAddress ip = null;
	 StringBuilder sb = new StringBuilder();
	 try {

	    
		 ip = InetAddress.getLocalHost();
			
			
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);

	        // getByInetAddress or getHardwareAddress can return null. The resulting
	        // NullPointerException is not among the caught types and reaches the caller, and
	        // opFirstLogin then sends an empty net value.
	        byte[] mac = network.getHardwareAddress();

	        for (int i = 0; i < mac.length; i++) {
	            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
	        }

		    
		} catch (UnknownHostException e) {

		    e.printStackTrace();

		} catch (SocketException e){

		    e.printStackTrace();

		}

	   // If getLocalHost failed, ip is null and this throws. Otherwise the local address is only a
	   // placeholder until the public IP lookup replaces it.
	   String myip = ip.getHostAddress();
	   
	   try {
			myip=WebServiceAPI.getPublicIp();
		} catch (Exception e3) {
			e3.printStackTrace();
		} 

	 return sb.toString()+"|"+myip+"|Desktop|"+WebServiceAPI.getSerialNumber("C:").toString()+WebServiceAPI.getCurrentVersion();
 }
 
 /**
  * A 5000 ms GET to a public IP-echo service. "undefined" survives only if sendGet throws. Network
  * failures go through sendGet's own retries instead.
  */
 private static String getPublicIp()
 {
	 String response="undefined";
	 try
	 {
		response=sendGet("http://checkip.amazonaws.com",5000);
	 }catch (Exception e){
		 e.printStackTrace();
	 }
	  return response;
 }
 
 /**
  * Changes JVM-wide defaults, so it affects every HttpsURLConnection created afterwards anywhere
  * in the process. Each call builds a fresh context. On failure the trace is printed and the
  * previous defaults stay.
  */
 public static void installPlatformSslVerification() {
     try
     {
         // A trust manager that checks certificate chains with the platform's trust store
         TrustManager[] trustManagers = new TrustManager[] {new PlatformTrustManager()};

         // Install the trust manager
         SSLContext sc = SSLContext.getInstance("SSL");
         sc.init(null, trustManagers, new SecureRandom());
         HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

         // A host name verifier that hands each check to the platform's
         PlatformHostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();

         // Install the host name verifier
         HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
     } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
     } catch (KeyManagementException e) {
         e.printStackTrace();
     }
 }
     

// HTTP GET request; on failure retries with a longer timeout (from 30 s for a request without one) up to 135 s,
// switching to the fastest server if the current one is down
 public static String sendGet(String url0,int timeout) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		HttpURLConnection con;
			 if (AutoProxy.pac==null)
			 {
				con = ( HttpURLConnection) url.openConnection();
			 }else
			 {
				con = ( HttpURLConnection) url.openConnection(AutoProxy.pac);
			 }


			System.out.println(timeout);
			con.setConnectTimeout(timeout);
  			con.setRequestMethod("GET");
	 		
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				// Rethrowing sends control to the retry logic below, unlike sendGet0, which
				// swallows the error.
				throw e;
			}
			
			String inputLine;
			if (in!=null)
			{
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				
			}
			
			con.disconnect();
	 	}catch (Exception e) {
			 
	 		response=new StringBuffer();
	 			// Only the connect limit grows, and there is no read limit. From 0: 45000, 67500,
	 			// 101250, then 151875 exceeds 135000 and stops. From 10000: six retries, up to
	 			// 113905. When retries run out the result is "".
	 			int newTimeout=(timeout==0?30000:timeout)*150/100;
	 			if (newTimeout <=135000) 
	 			{
					if (serverList==null || pingHost(baseUrl)==true) 
					{
						response.append(sendGet(url0,newTimeout));
					}else
					{
						String baseUrl0=url0.substring(0, ordinalIndexOf(url0, "/",4)+1);
						activeUrl=getFastestURL();
						System.out.println("Timeout"+url0.replace(baseUrl0, activeUrl));
						response.append(WebServiceAPI.sendGet(url0.replace(baseUrl0, activeUrl),newTimeout));
					}
				}

			
		}
	
	 	return response.toString();
 }
 
 /**
  * HTTPS counterpart of sendGet with the same growing connect limit and failover. It reinstalls
  * platform verification before every attempt, including the recursive ones.
  */
 public static String sendSSLGet(String url0,int timeout) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		installPlatformSslVerification();
	 		 HttpsURLConnection con;
			 if (AutoProxy.pac==null)
			 {
				con = (HttpsURLConnection) url.openConnection();
			 }else
			 {
				con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
			 }
			con.setConnectTimeout(timeout);
  			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				throw e;
			}
			
			String inputLine;
			if (in!=null)
			{
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
			}
			con.disconnect();
	 	
	 		}catch (Exception e) {
				 
		 		response=new StringBuffer();
		 				int newTimeout=(timeout==0?30000:timeout)*150/100;
			 			if (newTimeout <=135000) 
			 			{
							if (serverList==null || pingHost(baseUrl)==true) 
							{
								response.append(sendSSLGet(url0,newTimeout));
							}else
							{
								String baseUrl0=url0.substring(0, ordinalIndexOf(url0, "/",4)+1);
								activeUrl=getFastestURL();
								System.out.println("Timeout"+url0.replace(baseUrl0, activeUrl));
								response.append(WebServiceAPI.sendSSLGet(url0.replace(baseUrl0, activeUrl),newTimeout));
							}
						}

					
				}
	    
		return response.toString();
 }

 

 /**
  * The caller supplies mode and token, which go into the query unescaped. The payload is encoded
  * but not URL-encoded. A timeout of 0 means no connect or read limit, and sendPost/sendSSLPost
  * make no retries.
  */
 public static String opISQ(String torneTiaMode,String mysql,String token)
	{
		 
			String mysqlenc=CommonMethods.encode(mysql);
			
			String content=null;	  
			  
			String myurl=baseUrl+"isq.jsp?mode="+torneTiaMode+"&token="+token;
			    
			try {
				  
				 if (checkSSL().equals("0"))
				 {
			     content = sendPost(myurl,"isq="+mysqlenc,false,0);
				 }else
				 {
					 content = sendSSLPost(myurl,"isq="+mysqlenc,false,0);
				 }
					 
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			
			 return content; 
	 }
 
 /**
  * Returns true only if a response stream opens. When opening fails, in stays null, in.close()
  * throws, and the catch yields false. Zero limits let a stalled server block indefinitely. A null
  * cn flag makes equals throw outside the try.
  */
 public static boolean testInternetSSL() throws MalformedURLException {
	 System.out.println("TESTINTERNET SSL");
	 URL url=null;
	 String cnFlag=CommonMethods.readFile(cnFile);
	 if (cnFlag.equals("0")) 
	 {
		 url = new URL("https://www.vendor.example/");
	 }else
	 {
		 url = new URL("https://203.0.113.10/");
	 }
	  boolean val=false; 	
	  try {
		  HttpsURLConnection con;
		  if (AutoProxy.pac==null)
			 {
				con = ( HttpsURLConnection) url.openConnection();
			 }else
			 {
				con = ( HttpsURLConnection) url.openConnection(AutoProxy.pac);
			 }
		  con.setConnectTimeout(0);
		  con.setReadTimeout(0);
			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				
			}
			
			if (in!=null)
			{
				val=true;
			}
			in.close();
			con.disconnect();
		
			
		} catch (Exception e) {
			val=false;
		}
	    return val;
  }
 
 /**
  * Plain HTTP twin of testInternetSSL with the same true-only-on-open rule. The cn flag must be
  * exactly "0" to pick the first host.
  */
 public static boolean testInternet() throws MalformedURLException {
	 URL url=null;
	 String cnFlag=CommonMethods.readFile(cnFile);
	 if (cnFlag.equals("0")) 
	 {
		 url = new URL("http://www.vendor.example/");
	 }else
	 {
		 url = new URL("http://203.0.113.10/");
	 }
	  boolean val=false; 	
	  try {
		  HttpURLConnection con;
		  if (AutoProxy.pac==null)
			 {
				con = ( HttpURLConnection) url.openConnection();
			 }else
			 {
				con = ( HttpURLConnection) url.openConnection(AutoProxy.pac);
			 }
		  con.setConnectTimeout(0);
			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				
			}
			
			if (in!=null)
			{
				val=true;
			}
			
			in.close();
			con.disconnect();
	 	
	 		}catch (Exception e) {
	 			val=false;
			}
	    return val;
 }

 
 
 /**
  * GET with a caller-supplied Basic credential that is placed in the header as it is, so it must
  * already be in Base64 form. No proxy or SSL install is applied here, so the current JVM defaults
  * are used. Every failure prints "Timeout".
  */
 public static String sendSSLGetMS(String url0,String authen) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 	    HttpsURLConnection con;
			
			con = (HttpsURLConnection) url.openConnection();
			con.setConnectTimeout(0);
			con.setReadTimeout(0);
  			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", "");
			con.setRequestProperty("Authorization", "Basic "+authen);
			int responseCode;
			
			// Fetching the status first does not stop getInputStream from throwing on codes 400
			// and above, so those return "".
			responseCode = con.getResponseCode();
			
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = null;
			try {
			 in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			} catch (Exception e) {
				
			}
			
			String inputLine;
			if (in!=null)
			{
				while ((inputLine = in.readLine()) != null) {
					// Lines are rejoined with "\n", unlike the other readers. An empty first line
					// adds nothing, so lines "" and "a" come back as "a".
					if (!response.toString().equals("")) 
					{
						response.append("\n");
					}
					
					response.append(inputLine);
				}
				in.close();
			}

	 	}catch (Exception e) {
			 
	 		System.out.println("Timeout");
		}
	    
		return response.toString();
 }
 /**
  * One POST with timeout as both connect and read limit, where 0 means unlimited. Errors,
  * including HTTP statuses 400 and above, are printed and whatever was read is returned.
  */
 public static String sendSSLPost(String url0,String content,boolean utf8,int timeout) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		installPlatformSslVerification();
	 		
	 		HttpsURLConnection con;
	 		if (AutoProxy.pac==null)
			 {
	 			con = (HttpsURLConnection) url.openConnection();
			 }else
			 {
				 con = (HttpsURLConnection) url.openConnection(AutoProxy.pac);
			 }
			
			con.setConnectTimeout(timeout);
			
			con.setReadTimeout(timeout);
			
  			con.setRequestMethod("POST");

			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

			// Send post request
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// Both branches use writeBytes, which sends only the low eight bits of each char, so
			// content has to be ASCII when it reaches this point.
			if (utf8==true)
			{
				wr.writeBytes(content);
			} else
			{
				wr.writeBytes(content);
			}
			
			wr.flush();
			wr.close();
			
			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			String inputLine;
		
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			con.disconnect();
	 	}catch (Exception e) {
			 
	 		e.printStackTrace();
		}
		return response.toString();
 }
 
	/**
	 * Plain HTTP twin of sendSSLPost: one attempt, the same limits and writeBytes rule, and errors
	 * printed with the partial body returned.
	 */
	public static String sendPost(String url0,String content,boolean utf8,int timeout) throws MalformedURLException {
		StringBuffer response = new StringBuffer();
	 	URL url = new URL(url0);
	 	try {
	 		HttpURLConnection con;
	 		if (AutoProxy.pac==null)
			 {
				con = ( HttpURLConnection) url.openConnection();
			 }else
			 {
				con = ( HttpURLConnection) url.openConnection(AutoProxy.pac);
			 }
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
	 		con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

			// Send post request
			con.setDoOutput(true);
			
			DataOutputStream wr=null;
			System.out.println("writing");
			 wr = new DataOutputStream(con.getOutputStream());
			
			
			if (utf8==true)
			{
				
				wr.writeBytes(content);
			} else
			{
				wr.writeBytes(content);
			}
						
			wr.flush();
			wr.close();
			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			System.out.println("feeding");
			String inputLine;
			
			
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);

			}
			
			
			System.out.println("post ended");
		
			
			in.close();
			System.out.println("inclose");
			
			con.disconnect();
			
			System.out.println("disconnected");
	
	 	}catch (Exception e) {
			 
	 		e.printStackTrace();
	 	
		}
		return response.toString();
 }
	
	/**
	 * With a non-empty host0, only the protocol and "/datalink/" are added. Otherwise the servers
	 * are pinged concurrently through PingThread and the lowest value wins, the first-submitted on
	 * ties. An empty serverList makes newFixedThreadPool(0) throw IllegalArgumentException.
	 */
	public static String getFastestURL(String host0)
	{
		 
		 String host="";
		 String chosenUrl;
		 
		 String protocol="http://";
		 boolean flagSSL=false;
		 if (host0.equals(""))
		 {
			
			 int servercount=0;
			 servercount=serverList.size();
			 if (checkSSL().equals("0")) 
			 {
				 protocol="http://";
				 flagSSL=false;
			 }
			 else
			 {
				 protocol="https://";
				 flagSSL=true;
			 }
			 
			
			 if (servercount==1)
			 {
				 host=serverList.get(0);
				 
			 }else
			 {
				 List<String> myList = new ArrayList<String>();
				 
				 // One thread per server, so all pings run at once. future.get() below then waits
				 // for each in submission order.
				 ExecutorService executor = Executors.newFixedThreadPool(servercount);
			     List<Future<Long>> list = new ArrayList<Future<Long>>(servercount);
				
			     for (int i=0;i<=servercount-1;i++)
				 {
				     String serverName=serverList.get(i);
				     
				     myList.add(serverName);
				     Callable<Long> worker = new PingThread(serverName,flagSSL);
				     Future<Long> submit = executor.submit(worker);
				     list.add(submit);
				     System.out.println("initial host2="+serverName+","+new Timestamp(System.currentTimeMillis()));
				 }
				 // A ping at or above this value is never chosen. If every future fails, host
				 // stays "" and the result is the bare protocol plus "/datalink/".
				 long tMinPing=1000000000;
				 // Takes the server with the fastest ping
				 for (Future<Long> future : list) {
						try {
							long ping=future.get();

							 if (ping<tMinPing)
							 {
								 // Futures use identity equality, so indexOf finds the submission
								 // position, which matches the server's position in myList.
								 host=myList.get(list.indexOf(future)); 
								 
								  {
									  tMinPing=ping;
								  
								 }
							 }
												 
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						} catch (ExecutionException e) {
							e.printStackTrace();
							continue;
						}
					}
					
					executor.shutdown();
			 }
			 chosenUrl=protocol+host;
		 }else
		 {
			 if (checkSSL().equals("0")) 
			 {
				
				 chosenUrl="http://"+host0;
			 }
			 else
			 {
				 chosenUrl="https://"+host0;
			 }
		 }
		 
		 System.out.println(host+", "+new Timestamp(System.currentTimeMillis()));
		 return chosenUrl+"/datalink/";
	}
	
	 // Index of the n-th occurrence of substr in str, or -1
	 public static int ordinalIndexOf(String str, String substr, int n) {
			int pos = str.indexOf(substr);
		    while (--n > 0 && pos != -1)
		        pos = str.indexOf(substr, pos + 1);
		    return pos;
		}
	
	 
	 /**
	  * Fire-and-forget POST of the encoded vss as the dir field, with 5000 ms limits. The response
	  * is discarded and errors are printed.
	  */
	 public static void opInsertTorneTiaTS(String vss)
	 {

		  String myvss=CommonMethods.encode(vss);
		  String token=WebServiceAPI.loginToken();
		  String myurl=baseUrl+"itsq.jsp?mode=insshareexcelts&token="+token;

		    try {
				 if (checkSSL().equals("0"))
				 {
					 
					 sendPost(myurl,"dir="+myvss,false,5000);
				 }else
				 {
					 sendSSLPost(myurl,"dir="+myvss,false,5000);						 
				 }
		
	            		    
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		   
	 }
	 
	 public static String opTSQ(String argument,String mode,String token)
		{
			 
		    String myvss=null;
			try {
				// Encoded and then URL-encoded as UTF-8, so the value survives the ASCII-only
				// writeBytes in the post methods.
				myvss = URLEncoder.encode(CommonMethods.encode(argument),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		  	
			String content=null;
		    // Uses activeUrl, not baseUrl, so it goes to whichever server getFirstURL or the GET
		    // failover last chose.
		    String myurl=activeUrl+"tsq.jsp?&mymode="+mode+"&token="+token;
		    try {
				 if (checkSSL().equals("0"))
				 {
			        content = sendPost(myurl,"tsq="+myvss,false,10000);
				 }else
				 {
					 content = sendSSLPost(myurl,"tsq="+myvss,false,10000);						 
				 }
		
		         
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		    
			 return content; 
		   }
		 
	 /**
	  * Returns the ws flag file text with carriage returns removed.
	  */
	 public static String checkWS()
	 {
		 	
			 return CommonMethods.readFile(wsFile).replaceAll("\r","");
	 }
	 public static String opJsp1(String argument,String mode,String token)
		{
			 
		    String myvss=null;
			try {
				myvss = URLEncoder.encode(CommonMethods.encode(argument),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		  	
			String content=null;
		    // getBaseURL pings servers before every call, so each request can wait through up to
		    // four ping rounds and 5 s of sleeps before posting.
		    String myurl=getBaseURL()+"csq1.jsp?&mymode="+mode+"&token="+token;
		    try {
				 if (checkSSL().equals("0"))
				 {
			        content = sendPost(myurl,"csq="+myvss,false,10000);
				 }else
				 {
					 content = sendSSLPost(myurl,"csq="+myvss,false,10000);						 
				 }
		
		         
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		    
			 return content; 
		   }
	 
	 

	 // Cycles through the server list until a server answers, up to four rounds, waiting longer after each
	 public static String getBaseURL()
	 {
		String chosenUrl="";
		 if (checkSSL().equals("0")) 
		 {
			 chosenUrl="http://";
		 }
		 else
		 {
			 chosenUrl="https://";
		 }

		 int servercount=serverList.size();
		
		 String host="";
		 int trycount=0;
		 // Example with three servers where only the second answers: index 0 fails and becomes 1,
		 // then 1 answers and stays 1 for the next call. If every server fails four full rounds,
		 // the sleeps total 500+1000+1500+2000 ms and the last server in the list is returned
		 // anyway.
		 while(trycount<=3) {	 
				// Throws IndexOutOfBoundsException when the list is empty, or when it has been
				// replaced by one shorter than the stored index.
				host=serverList.get(currentServerIndex);
				
				if (pingHost(host)==true)
				{
					break;
				}else
				{
					currentServerIndex++;
				}
				if (currentServerIndex>=servercount)
				{
					currentServerIndex=0;
					trycount++;
					try {
						Thread.sleep(trycount*500);
					} catch (InterruptedException e) {
					}
				}
		        
		 }		
	
		 chosenUrl=chosenUrl+host;
		 
		 return chosenUrl+"/datalink/";
		 
	 }
	 
	 
	 /**
	  * Thin wrapper over sendSSLGetMS. Because that method catches its own errors, the "" default
	  * is rarely the one returned.
	  */
	 public static String opMsp(String url0,String authen)
		{
			 
		   
			String content="";
			try {
				 {
					 
					 content = sendSSLGetMS(url0,authen);
				 }
		
		         
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		    
			 return content; 
		   }
	 
	 /**
	  * Fetches TorneTiaVersion.html under baseUrl and returns the text between the markers.
	  */
	 public static String getLatestVersion()
	 {
		
		 	String content=null;	 
		 	
		    String myurl = baseUrl+"TorneTiaVersion.html";
		    try {
				 if (checkSSL().equals("0"))
				 {
				     content = WebServiceAPI.sendGet(myurl.replace("\n", "").replace("\r", ""),0);	

				 }else
				 {
					 content = WebServiceAPI.sendSSLGet(myurl.replace("\n", "").replace("\r", ""),0);	

				 }	
		 	
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		    
		    String	version = "";
			
			// 9 is the length of "[version]", so "x[version]2.1[/version]" gives "2.1". If either
			// marker is missing, substring gets a negative end and throws
			// StringIndexOutOfBoundsException.
			version = (content.substring(content.indexOf("[version]") + 9, content.indexOf("[/version]")));
			return version;
		    
	 }
	 
	 /**
	  * Returned as read, line breaks included. getNetworkID appends it directly after the drive
	  * serial.
	  */
	 public static String getCurrentVersion()
	 {
		 	return (CommonMethods.readFile(versionFile));
	 }
	 

	
	 /**
	  * Sends the encoded device identity as net. If building it throws, for example with no MAC
	  * address, the login goes out with an empty net value. The 30000 ms start allows three
	  * retries: 45000, 67500, 101250.
	  */
	 public static String opFirstLogin(String token)
		{
			 
			String content=null;        
			
			
		    String myurl="";
		    try {

				myurl=baseUrl+"login.jsp?m=tornetia&token="+token+"&net="+CommonMethods.encode(getNetworkID());

			}catch (Exception e) {
				myurl=baseUrl+"login.jsp?m=tornetia&token="+token+"&net=";

			   
			 }
		    try {

				 if (checkSSL().equals("0"))
				 {
					 // Line breaks are removed from the whole URL so that none from the token or
					 // the encoded parts reach the request line.
					 content = WebServiceAPI.sendGet(myurl.replace("\n", "").replace("\r", ""),30000);
				 }else
				 {
					 content = WebServiceAPI.sendSSLGet(myurl.replace("\n", "").replace("\r", ""),30000);						 
				 }
		    
				
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			System.out.println(content);
			 return content; 
		   }
	 
	
	 
	 /**
	  * Unlike opFirstLogin, this resolves the server through getBaseURL's ping loop and sends no
	  * device identity, only type=Desktop. It starts with a 10000 ms connect limit.
	  */
	 public static String opLogin(String token)
		{
			 
			String content=null;	  
		  
			  
			String myurl=getBaseURL()+"login.jsp?m=tornetia&token="+token+"&type=Desktop";
			    
				try {

					 if (checkSSL().equals("0"))
					 {
						 content = WebServiceAPI.sendGet(myurl.replace("\n", "").replace("\r", ""),10000);
					 }else
					 {
						 content = WebServiceAPI.sendSSLGet(myurl.replace("\n", "").replace("\r", ""),10000);						 
					 }
				
					
				} catch (Exception e) {
				
					e.printStackTrace();
				}
				
			 return content; 
		   }
	 
	  /**
	   * Posts the encoded password to changepw.jsp. Timeout 0 means the request has no connect or
	   * read limit.
	   */
	  public static String opChangePassword(String token,String password)
		{
			 
			String content=null;	
			String myurl=baseUrl+"changepw.jsp?token="+token;
			    
				try {
					 if (checkSSL().equals("0"))
					 {
				        content = sendPost(myurl,"pw="+CommonMethods.encode(password),true,0);
					 }else
					 {
						 content = sendSSLPost(myurl,"pw="+CommonMethods.encode(password),true,0);						 
					 }
			
					
				} catch (Exception e) {
				
					e.printStackTrace();
				}
				 return content; 
		   }
	  
	  /**
	   * userid goes into the query unescaped. A 0 timeout makes the first attempt unlimited, and
	   * retries start at 45000 ms only after a failure.
	   */
	  public static String opResetPassword(String userid)
		{
			 
			String content=null;	
			String myurl=baseUrl+"reset.jsp?user="+userid+"&reset=reset";
			    
				try {
					if (checkSSL().equals("0"))
					 {
				        content = WebServiceAPI.sendGet(myurl.replace("\n", "").replace("\r", ""),0);
					 }else
					 {
						 content = WebServiceAPI.sendSSLGet(myurl.replace("\n", "").replace("\r", ""),0);	
					 }
		
					
				} catch (Exception e) {
				
					e.printStackTrace();
				}
				 return content; 
		   }
	  
	  /**
	   * Posts encoded text as psq to ptsq.jsp, with the stored login token and 30 s limits. The
	   * action taken is chosen only by the op value the caller passes.
	   */
	  public static String opAddPermissionGroup(String mysql,String op)
		{
			 
			  String mysqlenc=CommonMethods.encode(mysql);
				String content=null;	
				String token=loginToken();
			    
			    String myurl=baseUrl+"ptsq.jsp?&op="+op+"&token="+token;
			    try {

					 if (checkSSL().equals("0"))
					 {
				        content = sendPost(myurl,"psq="+mysqlenc,true,30000);
					 }else
					 {
						 content = sendSSLPost(myurl,"psq="+mysqlenc,true,30000);						 
					 }
			
			            		    
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			 	
			    
			 return content; 
		   }
	  
	  /**
	   * Same request as opAddPermissionGroup. Only the op supplied by the caller tells the server
	   * which change to make.
	   */
	  public static String opEditPermissionGroup(String mysql,String op)
		{
			 
			  String mysqlenc=CommonMethods.encode(mysql);
				String content=null;	
				String token=loginToken();
			    
			    String myurl=baseUrl+"ptsq.jsp?&op="+op+"&token="+token;
			    try {
					 if (checkSSL().equals("0"))
					 {
				        content = sendPost(myurl,"psq="+mysqlenc,true,30000);
					 }else
					 {
						 content = sendSSLPost(myurl,"psq="+mysqlenc,true,30000);						 
					 }
			
			            		    
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			 	
			    
			 return content; 
		   }
	  
	  /**
	   * Same request as opAddPermissionGroup again, with op again the only thing that
	   * distinguishes it.
	   */
	  public static String opAddUserToPermissionGroup(String mysql,String op)
		{
			 
			  String mysqlenc=CommonMethods.encode(mysql);
				String content=null;	
				String token=loginToken();
			    
			    String myurl=baseUrl+"ptsq.jsp?&op="+op+"&token="+token;
			    try {
					 if (checkSSL().equals("0"))
					 {
				        content = sendPost(myurl,"psq="+mysqlenc,true,30000);
					 }else
					 {
						 content = sendSSLPost(myurl,"psq="+mysqlenc,true,30000);						 
					 }
			
			            		    
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			 	
			    
			 return content; 
		   }
	  
	  
      /**
       * Posts encoded text as userq to user.jsp in shareexceluser mode, with the stored login
       * token and 30 s limits.
       */
      public static String opAddUser(String mysql)
	  {
		  
		  String mysqlenc=CommonMethods.encode(mysql);
			String content=null;	
			String token=loginToken();
		    
		    String myurl=baseUrl+"user.jsp?mode=shareexceluser&token="+token;
		    try {
				 if (checkSSL().equals("0"))
				 {
			        content = sendPost(myurl,"userq="+mysqlenc,true,30000);
				 }else
				 {
					 content = sendSSLPost(myurl,"userq="+mysqlenc,true,30000);						 
				 }
		
		            		    
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		 	
		    System.out.println(content);
		    
		 return content; 
	   }
      
       /**
        * Same as opAddUser except the mode is userdashboard, and the response is not printed.
        */
       public static String opAddUserDashBoard(String mysql)
  	  {
  		  
  		  String mysqlenc=CommonMethods.encode(mysql);
  			String content=null;	
  			String token=loginToken();
  		    
  		    String myurl=baseUrl+"user.jsp?mode=userdashboard&token="+token;
  		    try {
  				 if (checkSSL().equals("0"))
  				 {
  			        content = sendPost(myurl,"userq="+mysqlenc,true,30000);
  				 }else
  				 {
  					 content = sendSSLPost(myurl,"userq="+mysqlenc,true,30000);						 
  				 }
  		
  		            		    
  			} catch (Exception e) {
  			
  				e.printStackTrace();
  			}
  		 	
  		
  		    
  		 return content; 
  	   }
	  
      /**
       * Same as opAddUser except the mode is company.
       */
      public static String opAddCompany(String mysql)
	  {
		  
		  String mysqlenc=CommonMethods.encode(mysql);
			String content=null;	
			String token=loginToken();
		    
		    String myurl=baseUrl+"user.jsp?mode=company&token="+token;
		    try {
				 if (checkSSL().equals("0"))
				 {
			        content = sendPost(myurl,"userq="+mysqlenc,true,30000);
				 }else
				 {
					 content = sendSSLPost(myurl,"userq="+mysqlenc,true,30000);						 
				 }
		
		            		    
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		    
		 return content; 
	   }

	
}
