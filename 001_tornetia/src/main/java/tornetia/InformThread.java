/*
 * Thread that reports a text to the web service. It encodes the text with CommonMethods.encode,
 * obtains a login token, and posts the text as the dir parameter to itsq.jsp in informinternal
 * mode. The post uses SSL unless ExcelPost.checkSSL returns 0, and any failure is only printed.
 */
package tornetia;

final class InformThread extends Thread {
    private final String text;


    InformThread(String text) {
        this.text = text;
    }



    public final void run() {

        String encodedText = CommonMethods.encode(text);
        String token =WebServiceAPI.loginToken();
        String urlString = WebServiceAPI.activeUrl + "itsq.jsp?mode=informinternal&token=" + token;
        System.out.println(urlString);
        try {
            if(ExcelPost.checkSSL().equals("0"))
            WebServiceAPI.sendPost(urlString, "dir=" + encodedText, true,1000);
            else 
            WebServiceAPI.sendSSLPost(urlString, "dir=" + encodedText, true,1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
