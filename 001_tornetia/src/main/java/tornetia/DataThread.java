package tornetia;

import java.util.concurrent.Callable;

public class DataThread implements Callable {

    @Override
    public  String call(){
        
           String shortstring = new String("%|!");       
           String messageyielded = WebServiceOps.getOpSeriesTable(null, false,false);
           
           // keep the part of the message from the marker onwards
           int positionofcounter = messageyielded.indexOf(shortstring);
           
           String actualmessage = "";
           
           if (positionofcounter != -1){            
            actualmessage = messageyielded.substring(positionofcounter);
           } 
           
          return actualmessage;   
    }

}
