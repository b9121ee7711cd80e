/*
 * Callable that fetches the series table message from WebServiceOps and keeps only the part from
 * the first %|! marker onwards, marker included; for example abc%|!x yields %|!x. When the marker
 * is absent, it returns an empty string.
 */
package tornetia;

import java.util.concurrent.Callable;

public class DataThread implements Callable {

    @Override
    public  String call(){
        
           String marker = "%|!";       
           String messageyielded = WebServiceOps.getOpSeriesTable(null, false,false);
           
           // keep the part of the message from the marker onwards
           int markerIndex = messageyielded.indexOf(marker);
           
           String actualmessage = "";
           
           if (markerIndex != -1){            
            actualmessage = messageyielded.substring(markerIndex);
           } 
           
          return actualmessage;   
    }

}
