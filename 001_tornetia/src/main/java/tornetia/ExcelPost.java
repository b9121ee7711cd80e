/*
 * Connects the desktop client to a remote web service. Each op method builds a URL from
 * WebServiceAPI's base or active address and, for most, the current login token, then sends a GET
 * or form POST; every request checks checkSSL to choose between the SSL and plain sender.
 * Directory, table and version edits post an encoded dir parameter and return the raw reply, while
 * the query helpers go through opTSQ and decode its reply. updateTreeModel merges the server's
 * tree listing with local SQLite listings and feeds each path to populateTree, which reuses or
 * creates nodes keyed by their cumulative path. The methods that return a raw reply print any
 * request exception and return null instead of throwing.
 */
package tornetia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ExcelPost {
	
	public ExcelPost() {
		
	}	
	
	public static final String myDb = "//localhost/";
	public static final String dbtype = "HSQL";
	/**
	 * Computed once when the class loads, so the ssl, version and log paths all hang off the
	 * location getCurr reported at that moment.
	 */
	private static String baseDir = CommonMethods.getCurr() + "/files/";
	static String logPath = baseDir + "log"; 
	private static String versionPath = baseDir + "version";
        private static String sslPath = baseDir + "ssl";
        public static String secretkey = "YOUR_SECRET_KEY";
	/**
	 * Serves as both key and value of the root node that updateTreeModel builds.
	 */
	static String rootKey = "";
        public static String usertype = "";
     
	
	
	//This method checks if SSL is required or not
	
	public static String checkSSL(){
		if (TorneTia.forceSSL)
			return "1";
		else
			return CommonMethods.readFile(sslPath).replaceAll("\r","");
	}
	
	public static String getLatestVersion(){
    	
    	String latestVersion=null;
    	String url=WebServiceAPI.baseUrl+"Version.html";
    	
    	
	   	try {
                // Line breaks are removed from the URL before sending, since a CR or LF would
                // otherwise land inside the request line.
                if(checkSSL().equals("0"))
    	    			latestVersion=WebServiceAPI.sendGet(url.replace("\n","").replace("\r", ""),0);
                else
                    latestVersion=WebServiceAPI.sendSSLGet(url.replace("\n","").replace("\r", ""),0);
	    		
	       	} catch (Exception ex) {ex.printStackTrace();}
	   	
	        // The offset 9 is the length of "[version]", so the text between the tags is returned:
	        // for "<p>[version]2.1[/version]</p>" the start is 3+9=12, the end 15, giving "2.1".
	        return latestVersion.substring(latestVersion.indexOf("[version]")+9, latestVersion.indexOf("[/version]"));
	}
     
	
	public static String getCurrentVersion(){
		// Returned exactly as readFile gives it; unlike checkSSL, no carriage returns are removed.
		return CommonMethods.readFile(versionPath );
	}
    
    public static String opFirstLogin(String collaborator) {
		   	
   	String response=null;
   	// The network ID is encoded before it is appended, while the token is appended as given.
   	String url=WebServiceAPI.baseUrl+"login.jsp?m=price&token="+collaborator +"&net="+CommonMethods.encode(WebServiceAPI.getNetworkID());
   	
   	
	   	try {
                        if(checkSSL().equals("0"))    			
                            response = WebServiceAPI.sendGet(url.replace("\n","").replace("\r", ""),0);
                        else
                            response = WebServiceAPI.sendSSLGet(url.replace("\n","").replace("\r", ""),0);
	    		
                } catch (Exception ex) {ex.printStackTrace();}
	   	
	   	return response;
	}
    
    public static String opLogin(String collaborator) {
	   	
   	String response=null;
        System.out.println(WebServiceAPI.baseUrl);
   	// Unlike opFirstLogin, this login sends type=Desktop and no network ID.
   	String url=WebServiceAPI.baseUrl+"login.jsp?m=price&token="+collaborator+"&type=Desktop";
   	
   	
	   	try {
                        if(checkSSL().equals("0"))
                            response = WebServiceAPI.sendGet(url.replace("\n","").replace("\r", ""),0);
                        else
                        response = WebServiceAPI.sendSSLGet(url.replace("\n","").replace("\r", ""),0);
	    		
                } catch (Exception ex) {ex.printStackTrace();}
	   	
	   	return response;
	}
    
    public static String opAddTable(String tableName,String dbName,String ownerName) {
    	
    	
    	// The server receives table, database and owner as one field joined by "@|+", e.g.
    	// "t1@|+db1@|+owner1" before encoding, the same separator updateTreeModel splits on.
    	String separator=  "@|+";
    	String dir = CommonMethods.encode(tableName+separator+dbName+separator+ownerName);
    	String response=null;
    	
    	// A token is fetched on every call, so each request uses whatever login is current at that
    	// moment.
    	String collab = WebServiceAPI.loginToken();
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=atable&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
    public static String opAddDirectory(String directoryName) {
    	
    	
    	String dir = CommonMethods.encode(directoryName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
    	// The mode parameter alone tells these edit methods apart: adir, rdir, rtable, dtable,
    	// ddir and dversion; apart from it their bodies match.
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=adir&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
    public static String opRenameDirectory(String directoryName) {
    	
    	
    	String dir = CommonMethods.encode(directoryName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=rdir&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
    public static String opRenameTable(String tableName) {
    	
    	
    	String dir = CommonMethods.encode(tableName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=rtable&token="+collab;
    	
    	
   	try {
	    	if(checkSSL().equals("0"))
                    response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
    public static String opDeleteTable(String tableName) {
    	
     
    	
    	String dir = CommonMethods.encode(tableName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
     
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=dtable&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url,"dir="+dir,true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
	public static String opDeleteDirectory(String directoryName ) {
		
		
		String dir = CommonMethods.encode(directoryName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=ddir&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else 
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
	
	public static String opDeleteVersion(String directoryName ) {
		
		
		String dir = CommonMethods.encode(directoryName);
    	String response=null;
    	
    	String collab = WebServiceAPI.loginToken();
    
    	String url=WebServiceAPI.baseUrl+"itsq.jsp?mode=dversion&token="+collab;
    	
    	
   	try {
                if(checkSSL().equals("0"))
    	    	response = WebServiceAPI.sendPost(url, "dir="+dir , true,30000);
                else
                    response = WebServiceAPI.sendSSLPost(url, "dir="+dir , true,30000);
    	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return response;
	}
    
	public static void opPut(String parameters){
		
		// Starts the task and returns at once; the caller neither waits for it nor gets its
		// outcome.
		PutTask myPutTask = new PutTask(parameters);
		myPutTask.start();
		
	}
	
    
    public static void opInformInternal(String parameters){
        
        // Returns as soon as the thread is started, with no result passed back.
        InformThread myInformThreadTask = new InformThread(parameters);
		myInformThreadTask.start();
        
    }
    
    public static String opGetDimension(String tablename) {
		String result;
		String collaborator = WebServiceAPI.loginToken();
		// The query helpers here differ only in the mymode passed to opTSQ, and each decodes the
		// reply with CommonMethods.decode.
		result = opTSQ(tablename,"getDimension",collaborator);
		return CommonMethods.decode(result);
   }
    
   public static String opGet(String dirName) {
		String result;
		String collaborator = WebServiceAPI.loginToken();
		result = opTSQ(dirName,"get",collaborator);
		return CommonMethods.decode(result);
   }
   
   
    public static String opVersion(String tablename) {
		String result;
		String collaborator = WebServiceAPI.loginToken();
		result = opTSQ(tablename,"version",collaborator);
		return CommonMethods.decode(result);
   }
   
   public static String opOwner(String tablename) {
		String result;
		String collaborator = WebServiceAPI.loginToken();
		result = opTSQ(tablename,"owner",collaborator);
		return CommonMethods.decode(result);
   }
   
   
   /**
    * Expects tableproperties as internal name, database name and permission joined by "@|+"; with
    * fewer than three parts the indexing below throws before any request is sent and outside both
    * try blocks.
    */
   public static DefaultTreeModel updateTreeModel(String tableproperties ) {
	   
	   KeyValuePair topkv = new KeyValuePair(rootKey,rootKey);
	   DefaultMutableTreeNode top = new DefaultMutableTreeNode(new FileStore(null, topkv));
	   DefaultTreeModel treeModel = new DefaultTreeModel(top);
	   String currentcollab = WebServiceAPI.loginToken();
	  
	  
	  String[] serverElements= null;
	  
	  String alldirs = "\\!\\|\\%";
	  // A regex for the literal "%|!" that separates the paths in each listing.
	  String allelements = "\\%\\|\\!";
	  String elements[];
	  
	  
	 
	  
	  String myConnectionSplitter = "\\@\\|\\+";
	  
	  // The -1 limit keeps trailing empty fields, so "a@|+db@|+" still yields three parts with an
	  // empty permission.
	  String[] connectionproperties = tableproperties.split(myConnectionSplitter,-1);
   	  String internalname =  connectionproperties[0];
   	  String dbname = connectionproperties[1];
   	  String permissionstring = connectionproperties[2];
	  
	    
	    try {
	    	
	    	// The whole tableproperties string is sent as the query; if the request or decoding
	    	// fails, serverElements stays null and is still passed to mergeArray below.
	    	String result = opTSQ(tableproperties,"setree",currentcollab);
	    	String response = CommonMethods.decode(result);
	    	
	    	// repair an em dash that arrived as mis-decoded UTF-8
	    	response = response.replaceAll("\u00e2\u20ac\u201d","\u2014");
		    serverElements = response.split(allelements,-1); 
	    }
	       	   	
    	    
	       	 catch(Exception ex)  {ex.printStackTrace();}
	    
	 
	    // An exception in this block stops population part-way, and the partly filled model is
	    // still returned.
	    try {
	    	 
	    	 // With no local database there is no internal SQLite list, so only server entries
	    	 // and, unless permissionstring is "permission", personal entries are merged.
	    	 if(FrmUsersAndPermissions.local_db.equals(""))
		    	   {
		   	    	 String[] localelements  =  new String[0];
		   	    	 
		   	    	  if(permissionstring.equals("permission"))
		   	    	     {
		   	    		  String[] mergedelements = CommonMethods.mergeArray(serverElements,localelements,new String[0]);
			      		     
			      		     for (int i = 0; i <= mergedelements.length - 1 ; ++i) {
			      			  // populateTree reuses nodes with matching keys, so a path listed by
			      			  // more than one source appears only once in the tree.
			      			  populateTree(treeModel,mergedelements[i]);
			      		   }
		   	    	     }
		   	    	  else
		   	    	   {
		   	    	    elements =  SQLiteAPI.getSQLitePersonalTree(internalname,dbname,permissionstring).split(allelements,-1);
		   	    	    
		   	    	    String[] mergedelements = CommonMethods.mergeArray(serverElements,localelements,elements);
		   	    	     
		      		     for (int i = 0; i <= mergedelements.length - 1 ; ++i) {
		      			  populateTree(treeModel,mergedelements[i]);
		      		   }
		   	    	    
		   	    	   } 
		   	    	 }
	   	    	 else
	   	    	 {
	   	    		 // With a local database the internal SQLite tree is always merged, and the
	   	    		 // personal tree is added only when permissionstring is not "permission".
	   	    		 String[] localelements  =  SQLiteAPI.getSQLiteInternalTree(internalname,dbname,permissionstring).split(allelements,-1);
	   	    		 		    	    
		   	    	  if(permissionstring.equals("permission"))
		   	    	     {
		   	    		  String[] mergedelements = CommonMethods.mergeArray(serverElements,localelements,new String[0]);
			      		     
			      		     for (int i = 0; i <= mergedelements.length - 1 ; ++i) {
			      			  populateTree(treeModel,mergedelements[i]);
			      		   }
		   	    	    
		   	    	   }
		   	    	  else
		   	    	  {
		   	    		  String[] personalelements =  SQLiteAPI.getSQLitePersonalTree(internalname,dbname,permissionstring).split(allelements,-1);
		   	    		  
		   	    		  String[] mergedelements = CommonMethods.mergeArray(serverElements,localelements,personalelements);
		      		     
		      		     for (int i = 0; i <= mergedelements.length - 1 ; ++i) {
		      			  populateTree(treeModel,mergedelements[i]);
		      		   }
		   	    	  }
		   	    	  
		   	     }
				 
		   
	       	 }
	    
   
	     
	    catch(Exception ex)  {ex.printStackTrace();}        
	   
	   return treeModel;
   }
   
   /**
    * Walks the "|"-separated path from the root, keying each node by the path so far so that equal
    * names under different parents stay distinct. Example: "Sales|East|Q1" yields keys "Sales",
    * "Sales|East" and "Sales|East|Q1::TABLE" with values "Sales", "East" and "Q1".
    */
   private static void populateTree(DefaultTreeModel treeModel,String path){
	    
	    int levelcnt = 0;
	    DefaultMutableTreeNode top = (DefaultMutableTreeNode) treeModel.getRoot();
	    DefaultMutableTreeNode currNode = top;
	    KeyValuePair kv;
	    int index;
	   
	  
	   String myElementSplitter = "\\|";
	   
	   
	    
	    String[] splitstring = path.split(myElementSplitter,-1);
	    String partialPath = "";
	   
	    for (String spacename : splitstring) {
	    	levelcnt++;
	        if (partialPath.equals("")) {
	        	partialPath = spacename;
        	} else
	        	partialPath += "|" + spacename; 
	        String currentPath = partialPath;
	        String currentname = spacename;
	        
	        // the last path element is a table
	        if (levelcnt == splitstring.length)
	         {
	         	// The suffix makes a table's key differ from that of a directory with the same
	         	// name at the same level, so findChildIndex keeps them apart.
	         	currentPath += "::TABLE";
	         }

	        // Empty segments create no node and leave currNode unchanged, yet their "|" stays in
	        // partialPath: "A||B" puts the table keyed "A||B::TABLE" directly under A.
	        if (!(kv = new KeyValuePair(currentPath, currentname)).value.equals("")) {
	            index = findChildIndex(currNode, kv);
	            if (index < 0) {
	                DefaultMutableTreeNode parent = new DefaultMutableTreeNode(new FileStore(null, kv));
	                // Appending at the end keeps siblings in the order their paths first arrived.
	                currNode.insert(parent, currNode.getChildCount());
	                currNode = parent;
	                
	            } else {
	                currNode = ((DefaultMutableTreeNode) currNode.getChildAt(index));
	            }
	        }
	          
	    }
	}
   
   
   /**
    * Compares keys only, so a node's display value plays no part in matching; returns the first
    * matching child's index or -1. Every non-null user object is cast to FileStore, which holds
    * for the nodes this class builds.
    */
   private static int findChildIndex(DefaultMutableTreeNode node, KeyValuePair kv) {
       Enumeration children = node.children();
       DefaultMutableTreeNode child;
       int index = -1;
       while (children.hasMoreElements() && index < 0) {
           child = (DefaultMutableTreeNode) children.nextElement();
           if (child.getUserObject() != null
                   && kv.key.equals(((FileStore) child.getUserObject()).fileName.key)) {
               index = node.getIndex(child);
           }
       }
       return index;
   }
   

    
   
   public static String opTSQ(String tsq,String methodName,String currentcollab) {
   	
   	String myData=null;
   	
	try {
		// The payload is encoded with CommonMethods.encode and then URL-encoded so characters such
		// as &, = and + cannot break the form body; UTF-8 support is required of every Java
		// platform, so this catch does not run there.
		myData = URLEncoder.encode(CommonMethods.encode(tsq), "UTF-8");
	} catch (UnsupportedEncodingException ex1) {ex1.printStackTrace();}
   	String result=null;
   	
   	
   	
   	// Queries go to activeUrl, whereas the login and edit methods use baseUrl.
   	String url=WebServiceAPI.activeUrl+"tsq.jsp?&mymode="+methodName+"&token="+currentcollab;
       System.out.println(url);
	   	try {
                        if(checkSSL().equals("0"))
                            result = WebServiceAPI.sendPost(url, "tsq="+myData, false,200000);
                        else
                            result = WebServiceAPI.sendSSLPost(url, "tsq="+myData, false,200000);
	    		
       } catch (Exception ex) {ex.printStackTrace();}
   	
   	return result;
	}
	
}
