/*
 * Answers incoming fax calls on a serial modem and turns the received pages into a TIFF file.
 * openReception opens and configures the port and calls initModem; waitForFax then starts a thread
 * that runs run. That thread reads modem text and counts rings in a counter it shares with
 * serialEvent, and after enough rings it calls receiveFax. receiveFax takes the class 2/2.0 path
 * or the class 1 path, and each path saves every page through savePage into pageFiles. run then
 * writes those pages into one TIFF, notifies faxReceiver and re-initializes the modem; close stops
 * the loop and joins the thread before closing the streams.
 */
package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class FaxReceiverModem extends FaxModem implements SerialPortEventListener, Runnable
{

public IFaxReceiver faxReceiver=null;
/**
 * run answers only when rings exceeds this value, so the default of 1 answers on the second
 * counted ring.
 */
public int answerAfterRings=1;

protected volatile boolean finish=false;
/**
 * Incremented by both serialEvent (RI events) and run (RING text) into the same counter, and reset
 * by run after each call, so every access is synchronized or volatile.
 */
protected volatile int rings=0;
protected Thread thread=null;
/**
 * Page buffer that receiveData doubles when full; receivedDataCount is the number of valid bytes
 * in it.
 */
protected byte receivedData[]=new byte[100000];
protected int receivedDataCount=0;


public String inDirectory="";

/**
 * Temporary file paths of the pages from the current call, in arrival order; run turns them into
 * the TIFF and then empties the list.
 */
private Vector pageFiles=new Vector();


/**
 * Returns false only when the reset or the class selection fails; the results of all other
 * commands are ignored.
 */
protected boolean initModem() {
	
 if (!sendATCommand(resetCommand)) {
	 lastError="Could not reset modem with ATZ"; 
     return false;
 }
 
 if (resetDelay>0) {
	 softDelay(resetDelay);
 }
 
 // flowControl 2 means RTS/CTS, 1 means XON/XOFF and 0 means none; each modem command is sent only
 // if its configured string is non-empty.
 if (flowControl==2&&ATFlowControlRTSCTS.length()>0) {
 	sendATCommand(ATFlowControlRTSCTS);
 }
 
 if (flowControl==1&&ATFlowControlXONXOFF.length()>0) {
     sendATCommand(ATFlowControlXONXOFF);
 }  
 
 if (flowControl==0&&ATFlowControlNone.length()>0) {
	 sendATCommand(ATFlowControlNone);
 }
 
 
 // The port's own flow control is set to match; a failure is only printed and initialization
 // continues.
 try {
 	if (flowControl==2) 
 		serialPort.setFlowControlMode( SerialPort.FLOWCONTROL_RTSCTS_OUT );
 	
 	//This flow control mode is not in class 1
 	if (faxClass!=1&&flowControl==1) 
 		serialPort.setFlowControlMode( 
 		    SerialPort.FLOWCONTROL_XONXOFF_OUT);
 	
 	if (flowControl==0) 
 		serialPort.setFlowControlMode( SerialPort.FLOWCONTROL_NONE);	
 	
 } catch (Exception e) {
 	System.err.println ( e.getMessage() );
 }
 
 if (log) {
     if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_XONXOFF_OUT)>0) addLogLn("FLOWCONTROL_XONXOFF_OUT");
 	if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_XONXOFF_IN)>0)  addLogLn("FLOWCONTROL_XONXOFF_IN");
     if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_IN)>0)   addLogLn("FLOWCONTROL_RTSCTS_IN");
     if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_OUT)>0)  addLogLn("FLOWCONTROL_RTSCTS_OUT");
 }	
 
 sendATCommand(noEcho);
 sendATCommand(initString);
     
 queryCapabilities();
     
 // A class is selected only when the modem flag and the configured faxClass both match; if no
 // class matches, no AT+FCLASS is sent and the method still returns true.
 if (isClass1&&faxClass==1) {
 	
 	if (!sendATCommand("AT+FCLASS=1")) {
 		lastError="Could not set class 1"; 
 		return false;
 	}
 	queryBR();	
 	
 } 	
 
 if (isClass2&&faxClass==2) {
 	if (!sendATCommand("AT+FCLASS=2")) {
 		lastError="Could not set class 2"; 
 		return false;
 	}
 	
 	if (debug) sendATCommand("AT+FBUG=1");
 } 	
 
 
 if (this.isClass20&&faxClass==20) {
 	if (!sendATCommand("AT+FCLASS=2.0")) {
 		lastError="Could not set class 2.0"; 
 		return false;
 	}
 	sendATCommand("AT+FNR=1,1,1,0"); 
 	if (debug) sendATCommand("AT+FBU=1");
 } 
 
 
 // Class 2 uses AT+FBOR and class 2.0 uses AT+FBO; directBitOrder selects 0, otherwise 1.
 if (AtFBOR) {
 	if (faxClass==2) {
 		if (!directBitOrder) sendATCommand("AT+FBOR=1"); //bit reversed
 		if (directBitOrder) sendATCommand("AT+FBOR=0");  //direct
 	}
 	
 	if (faxClass==20) {
 		if (!directBitOrder) sendATCommand("AT+FBO=1");  //bit reversed
 		if (directBitOrder) sendATCommand("AT+FBO=0");  //direct
 	}
 }
 
 
 if (ownId.length()>0) {
 	if (faxClass==20) sendATCommand("AT+FLI=\""+ownId+"\"");
 	if (faxClass==2)  sendATCommand("AT+FLID=\""+ownId+"\"");
 }
 
 // Resolution and bit rate fill the first two parameters, e.g. resolution 1 and bitRate 5 give
 // AT+FCC=1,5,0,2,0,0,0,0.
 if (faxClass==20) //class 2.0
 	sendATCommand("AT+FCC="+
         resolution+","+bitRate+",0,2,0,0,0,0");
 
 
 if (faxClass==2) //class 2
 	sendATCommand("AT+FDCC="+
         resolution+","+bitRate+",0,2,0,0,0,0");

 // The user's initCommands go last, so their settings are the final ones applied.
 for (int i=0;i<initCommands.length;i++) {
	 sendATCommand(initCommands[i]);
 }

 return true;
}


/**
 * Reports progress 1 before opening the port and 2 before modem init; every failure sets lastError
 * and returns false.
 */
public boolean openReception() {
 
	
	if (listener!=null) listener.faxProgress(1,0);
    try {
        portId = CommPortIdentifier.getPortIdentifier(port);
    } catch (Exception e) {
    	System.err.println ( e.getMessage() );
    	lastError="Could not find port "+port;
    	return false;
    } 
    
    if (portId==null) {
    	lastError="Could not find port "+port;
    	return false;
    }

    
    if (portId.getPortType()!= CommPortIdentifier.PORT_SERIAL) {
    	lastError=""+port+" is not a serial port";
    	return false;
    } 
    
    try {
    	// Registers RI notifications with this object, so ring events reach serialEvent on the
    	// library's event thread.
    	serialPort = (SerialPort) portId.open("RFax", 2000);
    	serialPort.notifyOnRingIndicator(true);
    	serialPort.addEventListener(this);
    	
    } catch (Exception e) {
    	System.err.println ( e.getMessage() );
    	lastError="Could not open port "+port;  
    	return false;
    } 
    
    
    try {
    	// The 1 s timeout keeps reads from blocking indefinitely, so run can recheck finish; a
    	// failure to enable it is ignored.
    	serialPort.enableReceiveTimeout(1000);
    } catch (Exception e) {
    	
    }
    
   
    try {
    	outputStream = serialPort.getOutputStream();
    	inputStream  = serialPort.getInputStream();
    } catch (IOException e) {
    	System.err.println (e.getMessage());
    	lastError="Could not get streams";
        return false;
    }
    
    try {
    	// The port is always configured as 19200 baud, 8 data bits, 1 stop bit, no parity.
    	serialPort.setSerialPortParams(19200,
    			SerialPort.DATABITS_8,
    			SerialPort.STOPBITS_1,
    			SerialPort.PARITY_NONE);
    } catch (UnsupportedCommOperationException e) {
    	System.err.println (e.getMessage());
    	lastError="Could not configure port";
        return false;	
    }
    
    if (listener!=null) listener.faxProgress(2,0);
    
    if (!initModem()) return false;
    
    return true;		
	
}
public void serialEvent(SerialPortEvent ev) {
 if (log) addLogLn("Event received "+ev.getEventType());	
 if (ev.getEventType ()==SerialPortEvent.RI) {
	 synchronized (this) { rings++; }
	 if (log) addLogLn("RING");
 }

	
}
/**
 * Must follow a successful openReception, because run reads inputStream; each call starts a new
 * thread.
 */
public void waitForFax() {
  thread=new Thread(this);
  thread.start();
	
}


public void run() {
 int c;
 String line="";
 FileOutputStream tiffOut=null;
 
 finish=false;
 // Reads one byte per pass and builds the current line without CR or LF; on CR, a line containing
 // RING adds a ring. For example, "RING\r\n" counts one ring and the LF is skipped.
 while (!finish) {
   if (listener!=null) listener.faxProgress(8,0);
 
   if (log) addLogLn("Waiting for call");
   try {	
     c=inputStream.read();
     if (c!=-1) {
    	if (log) addLogCh(c); 
    	if (c==13) {
    		if (line.indexOf("RING")>=0) synchronized (this) { rings++; }
    		line="";
    		if (log) addLogLn("");
    	}
    	if (c!=10&&c!=13) line=line+(char)c;
     }
     else Thread.sleep(100);
   } catch (Exception e) {
	 e.printStackTrace();
   }
   
   // After answering, rings is reset and the call hung up whether or not reception succeeded.
   if (rings>answerAfterRings) {
	  if (listener!=null) listener.faxProgress(7,0);
	  if (log) addLogLn("Answering");
	  boolean result=receiveFax();
	  synchronized (this) { rings=0; }
	  hangup();	 
      
	  try { 
	    tiffOut=null;
	    TiffWriter tiffW=new TiffWriter();
	    // The line width comes from cap, the capabilities the receive path negotiated.
	    encoder.lineWidth=cap.width;
	    
	    String tiffFile="";
	    String files[]=new String[pageFiles.size()];
	    for (int i=0; i<pageFiles.size();i++){
	      String f=(String) pageFiles.elementAt(i);
	      
	      //First file. Open a new tiff
	      if (i==0) {
	         // The TIFF is named after the first page file plus ".tif"; every later page goes
	         // through the same writer.
	         tiffFile=f+".tif";
	    	 tiffOut=new FileOutputStream(tiffFile);
	    	 tiffW.setOutput(new DataOutputStream(tiffOut));
	      }
	      
	      //Send page to tiff writer
	      byte imageData[]=readFile(f);
	      imageData=encoder.removeEOL(imageData);
	 	  // The last-page flag is set only for the final index, and a cap.resolution of 1 is
	 	  // passed as the fine flag.
	 	  tiffW.writeG3Image(imageData,encoder.lineWidth,encoder.getLinesInImage(),i==pageFiles.size()-1,cap.resolution==1);
	 	  
	 	  // Page files are kept only in debug mode.
	 	  if (!debug) new File(f).delete();
	 	      	 	  
	    }
	    
	  
	    
	    if (faxReceiver!=null) {
		  // result is reported even when false, together with the pages saved before the failure;
		  // tiffFile stays empty when no page arrived.
		  faxReceiver.faxReceived(remoteId,result, tiffFile,pageFiles.size());
	    }
	    pageFiles.removeAllElements();
	    
	  } catch (Exception e) {
		e.printStackTrace();
		// Clearing the list here stops failed pages from being added to the next call's TIFF.
		pageFiles.removeAllElements();
		if (tiffOut!=null) try { tiffOut.close(); } catch (IOException ex) {}
	  }
	  
	  // The modem is re-initialized after every answered call, whatever the outcome.
	  initModem();
   }
 }
}

/**
 * Builds inDirectory + "IN_" + remote id + "_" + port + "_" + current millis, e.g. remote id " 123
 * " on port COM1 gives IN_123_COM1_<millis>. inDirectory is joined directly, so it needs a
 * trailing separator. Returns "" when writing fails, which both callers check.
 */
protected String savePage(byte[] bytes,int count) {
	String filename="IN_"+fileNamePart(remoteId.trim())+"_"+fileNamePart(this.port)+"_"+Calendar.getInstance().getTime().getTime();
	filename=inDirectory+filename;
	if (!this.writeFile(filename,bytes,count)) return "";   
	return filename;
}

/**
 * Replaces slashes, backslashes, the platform separator, colons and control characters with '_',
 * e.g. "/dev/ttyS0" becomes "_dev_ttyS0".
 */
private static String fileNamePart(String s) {
	StringBuffer sb=new StringBuffer(s.length());
	for (int i=0;i<s.length();i++) {
		char ch=s.charAt(i);
		if (ch=='/'||ch=='\\'||ch==File.separatorChar||ch==':'||ch<32) sb.append('_');
		else sb.append(ch);
	}
	return sb.toString();
}
public boolean close() {
  // finish is set before the join, so the loop exits after its current read or call; the streams
  // close only after the thread has ended.
  finish=true;
 
  if (serialPort!=null) {
	  serialPort.removeEventListener();
	  try {
			if (thread!=null) thread.join();
			thread=null;
	  		if (inputStream!=null) inputStream.close();
	  		if (outputStream!=null) outputStream.close();
	  		serialPort.close();
	  } catch (Exception e) {
	    	 System.err.println ( e.getMessage() );
	         return false;
	      
	  }
  }
  return true;
}

/**
 * Builds a frame of type 64 that holds ownId reversed and padded with spaces to 20 bytes, e.g.
 * "12345" becomes "54321" plus 15 spaces; an id longer than 20 characters gets no padding.
 */
protected boolean sendCSI() {
	// Called subscriber identification
	
	HDLCFrame CSI=new HDLCFrame();				
    CSI.setLast(false);
	// Frame type
	CSI.setFrameType((byte)64);
				    
	// Own id, sent in reverse order
	for (int i=ownId.length()-1;i>=0;i--) {
		CSI.addByte((byte)ownId.charAt(i));			    		
	}
	// Spaces fill up the id to 20 characters
	for (int i=0;i<20-ownId.length();i++) {
		CSI.addByte((byte)' ');	 	   	 
	}
	
	if (!sendFrame(CSI)) return false;
	return true;
}



/**
 * Does not wait for a reply; callers wait for CONNECT themselves.
 */
protected boolean sendClass1FRM(int rate) {
	sendATCommandnoWait("AT+FRM="+rate);
		
	
	return true;
}

public boolean receiveFax() {
	if ((isClass2&&faxClass==2)||(isClass20&&faxClass==20)) return receiveFaxClass2(); 
    return receiveFaxClass1();
}

/**
 * Answers the call, requires lastResponse to be 5 after CONNECT, then receives pages until
 * postPageCode is 1.
 */
protected boolean receiveFaxClass2() {

	boolean morePages=true;

	if (listener!=null) listener.faxProgress(3,0);
	
	if (!sendATCommandnoWait("ATA")) return false; //answer
	
	// Wait for connect
	if (!waitForOK("CONNECT",false)) return false;
    if (lastResponse!=5) return false;
    
	
	while (morePages) {
	
		if (listener!=null) listener.faxProgress(4,0);
		
		if (!sendATCommandnoWait("AT+FDR")) {
			lastError="Could not start phase C";
			return false;
		}
	
		
		if (!waitForOK("CONNECT", false)) return false;
		if (!receiveData()) return false; // receive page data here
						
		String filename=savePage(receivedData,receivedDataCount);
        if (filename.length()==0) {
        	lastError="Could not write temporary file";
        	return false;
        }
        pageFiles.addElement(filename);
       
        // Both codes are reset before waiting for OK, so the value checked below comes only from
        // this page's responses.
        pageCode=-1;
        postPageCode=-1;
	    if (!waitForOK("OK", false)) return false;	
	    if (postPageCode==1) morePages=false;
		           
		
	}
	
	//end of pages
	if (listener!=null) listener.faxProgress(5,0);
	
	
	return true;
	
	
}
/**
 * Answers the call, sends CSI and DIS, then repeats per page: phase B negotiation when needed,
 * page data at cap.rate, the sender's post-message frame and our response frame.
 */
protected boolean receiveFaxClass1() {
	
	boolean doPhaseB=true;
	boolean morePages=true;
    boolean dataCorrupted=false;

    long T1Timer=0;
    int T1Tout=40;
    
    if (listener!=null) listener.faxProgress(3,0);
    
	if (!sendATCommandnoWait("ATA")) return false; //answer

	if (!waitForOK("CONNECT",false)) return false;
	
	// Phase B
	HDLCFrame f;
	sendCSI();
	if (!waitForOK("CONNECT",false)) return false;
	
	HDLCFrame DIS=new HDLCFrame();
	DIS.setLast(true);
	// Frame type is then DIS
	DIS.setFrameType((byte)-128);				    
    
    if (!sendFrameDIS()) return false;
    
	// doPhaseB starts true, so the first page is always preceded by DCS reception and training.
	while (morePages) {
		// Phase B if decided
	    if (doPhaseB) {
		   if (!receivePhaseB()) return false;
		   if (!receiveTraining()) return false;
		   doPhaseB=false;
	    }
	    
	    if (listener!=null) listener.faxProgress(4,0);
	    
		if (!sendClass1FRM(cap.rate )) return false;
		
		// Without CONNECT no page is saved, but the loop still reads the post-message frame.
		if (waitForOK("CONNECT",false)) {
			receiveData(); // receive page data here
			if (!waitForOK("NO CARRIER",false)) return false;	
			
			String filename=savePage(receivedData,receivedDataCount);
	        if (filename.length()==0) {
	        	lastError="Could not write temporary file";
	        	return false;
	        }
	        pageFiles.addElement(filename);
		}
		
		if (!sendATCommandnoWait("AT+FRH=3")) return false;
		
		if (!waitForOK("CONNECT",false)) return false;	
		f=waitForFrame(10000);	
	    if (f==null) return false;
	   
	    if (!waitForOK("OK",false)) return false;	
	    
	    // Post message command decides whether more pages follow
		if (f.getFrameType()==47||f.getFrameType()==63) morePages=false;
		if (f.getFrameType()==79||f.getFrameType()==95) morePages=true;
		if (f.getFrameType()==143||f.getFrameType()==159) {
		    morePages=true;
		    doPhaseB=true;					
		}
	    
		// Send post message response
		f=new HDLCFrame();						    
		f.setLast(true);
	
		// The response is type -116, or 76 when dataCorrupted is set; 76 also forces phase B
		// again.
		if (!dataCorrupted) f.setFrameType((byte)-116);
		if (dataCorrupted) {
			f.setFrameType((byte)76);
			morePages=true;
			doPhaseB=true;
		}
		// And now we send the data
				   
		if (!sendClass1FTH(3)) return false;
			
		if (!sendFrameWithRetry(f)) return false;	
		
		
	}
	//end of pages
	if (listener!=null) listener.faxProgress(5,0);
	
	// Wait for DCN
	
	if (!sendATCommandnoWait("AT+FRH=3")) return false;
	
	if (!waitForOK("CONNECT",false)) return false;	
	f=waitForFrame(10000);	
    if (f==null) return false;
   
    if (!waitForOK("OK",false)) return false;	

    return true;
		
	 
}
/**
 * Maps the configured class 2 bitRate index to class 1 rates through the tables, reduces
 * resolution to 0 or 1, and always advertises Huffman coding. The encoded bytes are bit-reversed,
 * and only the first three are sent, so encodeCapabilities must return at least three.
 */
protected boolean sendFrameDIS() {
	
    Capabilities capabilities=new Capabilities();
    
    int desiredRate=brClass2_to_Class1[this.bitRate];
    capabilities.rate= brClass2_to_Class1[this.bitRate];
    capabilities.vRate=brClass2_to_Class1V[this.bitRate];
    
    if (resolution==0) capabilities.resolution=0;
    else capabilities.resolution=1;
    
    capabilities.width=encoder.lineWidth;
    
    // 1 is Huffman 
    // 0 is MMR
    capabilities.huffman=1;
    
	HDLCFrame DIS=new HDLCFrame();
		
	DIS.setLast(true);
	// Frame type is then DIS
	DIS.setFrameType((byte)-128);				    
	
	
	// And now we send the data			  
	byte bcap[]=capabilities.encodeCapabilities();
	  
    // Bit reversal for class 1
    
	for (int index=0;index<bcap.length;index++) {
		int value=bcap[index];
	    // Converts the signed byte to a 0..255 table index, e.g. -1 becomes 255.
	    if (value<0) value=256+value;
	    bcap[index]=reverseBytes[value];
	}
    
	DIS.addByte(bcap[0]);
	DIS.addByte(bcap[1]);
    DIS.addByte(bcap[2]);
    if (!sendFrameWithRetry(DIS)) return false;
    
	return true;
}

/**
 * Reads frames until one is marked last. A DCS (type 131) is bit-reversed and decoded into a new
 * cap, and a TSI (type 67) is reversed into remoteId. Fails if the last frame arrives without a
 * DCS, if cap lacks T.4, or if frame receive mode cannot be re-entered.
 */
protected boolean receivePhaseB() {
	
  HDLCFrame f=null;
  
  boolean haveDCS=false;
 
  
 // wait for a DCS frame
 // in the mean time, log what goes 	
  if (!enterFrameReceiveMode()) return false;
 
  do {
    f=waitForFrame(30000);
    if (f==null) return false;
    if (!waitForOK("OK",false)) return false;	
    
    if (f.getFrameType()==131) {
    	System.out.println("Received DCS");
    	haveDCS=true;
    	byte capb[];
    	
		cap=new Capabilities();
		capb=f.getData();
		for (int index=0; index<capb.length;index++) {
		   int value=capb[index];
		   if (value<0) value=256+value;
		   capb[index]=reverseBytes[value];
	    }
		
	    cap.decodeCapabilities(capb);
    }
    
    if (f.getFrameType()==67) {
    	System.out.println("Received TSI");
    	byte idBytes[]=f.getData();
    	remoteId=new String(idBytes);
    	String tmpStr="";
    	// The id arrives in reverse order
    	for (int kk=0;kk<remoteId.length();kk++) {
    		tmpStr=remoteId.charAt(kk)+tmpStr;
    	}
    	remoteId=tmpStr;
    }
    if (f.isLast()) { // last frame
 	    if (!haveDCS) {
    	   lastError="DIS not received";
    	   return false;
        }
    	if (!cap.t4) {
    		lastError="Sender does not support T.4";
    		return false;
    	}
 	    return true;
 	}			    		    				    	  	    	 	    	  	    	 	
 } while (enterFrameReceiveMode());
 return false;
}

/**
 * Repeats training until it succeeds: receives at cap.rate, checks the longest run of zero bytes,
 * and sends a confirmation (-124) or a failure (68). After a failure phase B is run again, so the
 * loop only ends with true or returns false.
 */
protected boolean receiveTraining() {
	
	boolean gotTraining=false;
	
	while (!gotTraining) {
		if (!sendClass1FRM(cap.rate )) return false;
		if (waitForOK("CONNECT",false)) {
			receiveData();
			if (!waitForOK("NO CARRIER",false)) return false;
		}
		
		// We check if we got a long enough series of 0s
		// allowing for a 10% shortfall
		
		int expectedCeros=(int) (((cap.rate*100/8)*TRAINING_SECONDS))+1;
		if (this.receivedDataCount>=expectedCeros) {
		    int ceroRun=0,longestCeroRun=0;
		    gotTraining=true;
		    // The loop stops before the final byte, and the check after it records a run still
		    // open at the end.
		    for (int i=0;i<receivedDataCount-1;i++) {
		    	if (this.receivedData[i]==0) ceroRun++;
		    	else {
		    		if (ceroRun>=longestCeroRun) longestCeroRun=ceroRun;
		    		ceroRun=0;
		    	}
		    }
		    if (ceroRun>=longestCeroRun) longestCeroRun=ceroRun;
		    
    	    System.out.println("Longest cero run is "+longestCeroRun+" expected "+expectedCeros+" +/- 10%");
    	   
		    // A run of at least 90% passes, e.g. 1621 of 1801 expected.
		    if (longestCeroRun<expectedCeros*0.9) gotTraining=false; 
		}
		else {
			System.out.println("Received "+receivedDataCount+" bytes");
		}	
		// Send back training result			
		
		HDLCFrame R=new HDLCFrame();
		
		R.setLast(true);
		// Confirmation or failure to train
		if (gotTraining)  R.setFrameType((byte) -124);
		else R.setFrameType((byte) 68);
		
		sendATCommand("AT+FTS=1");
			 					
		if (!sendClass1FTH(3)) return false;
	
		if (!sendFrameWithRetry(R)) return false;
		
		
		if (!gotTraining) if (!receivePhaseB()) return false; // Assume it will take again a training
	}
	
	
	return gotTraining;
	
}



/**
 * Reads until DLE ETX, storing each byte bit-reversed. DLE DLE stores one reversed 16, and a DLE
 * followed by anything except 16 or 3 drops both bytes. Returns false on a -1 read or an
 * exception, keeping whatever was buffered.
 */
protected boolean receiveData() {
 receivedDataCount=0;
 boolean inDLE=false;

 try {

	int c=inputStream.read();
    while (true) {
    	 if (c>-1) {
    				
    			// At most one byte is stored per pass, so this single check before storing is
    			// enough to keep the index in range.
    			if (receivedDataCount==receivedData.length) receivedData=Arrays.copyOf(receivedData,receivedData.length*2);
    			if (!inDLE) {
    				if (c==16) inDLE=true;
    				else {
    				    if (c<0) c=256+c;
    					int dataByte=reverseBytes[c];
    					receivedData[receivedDataCount++]=(byte) dataByte;
    				}
    			}
    			else {  // DLE
     				    inDLE=false;
     				    if (c==16) receivedData[receivedDataCount++]=reverseBytes[16];
     				    if (c==3) {
     				    	System.out.println("ETX received");
     			   		  return true; 	
     				    }
    			}
    			if (receivedDataCount%64==0) {
    				System.out.println("bytes= "+receivedDataCount);
    			}
    	 }
    	 else return false;
    	
    	 c=inputStream.read();
 	}
 	
} catch (Exception e) {
	System.err.println (e.getMessage());
	return false;
}
}	


}
