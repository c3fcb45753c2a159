package com.peltanor.rfax;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

/**
 * A fax modem on a serial port. Holds the port, talks AT commands and T.30 HDLC frames with the
 * modem, and sends the pages of a FaxProducer as a class 1 fax call. FaxReceiverModem adds the
 * receiving side.
 */
public class FaxModem
{

	/** Result codes kept in lastResponse. */
	protected final static int RESPONSE_OK=0;
	protected final static int RESPONSE_CONNECT=1;
	protected final static int RESPONSE_RING=2;
	protected final static int RESPONSE_NO_CARRIER=3;
	protected final static int RESPONSE_ERROR=4;
	/** +FCON (class 2.0: +FCO): the fax connection of a class 2 call is up. */
	protected final static int RESPONSE_FCON=5;
	protected final static int RESPONSE_NO_DIALTONE=6;
	protected final static int RESPONSE_BUSY=7;
	protected final static int RESPONSE_NO_ANSWER=8;
	protected final static int RESPONSE_FCERROR=9;

	/** Seconds of zeros sent for the training check (TCF). */
	protected final static double TRAINING_SECONDS=1.5;

	/** Class 2 bit rate code (0..5) to class 1 modulation number and name. */
	protected final static int brClass2_to_Class1[]={24,48,72,96,121,145};
	protected final static String brClass2_to_Class1V[]={"V27","V27","V29","V29","V17","V17"};

	/** Each byte with its bits in reverse order. */
	protected final static byte reverseBytes[]=new byte[256];

	static {
		for (int i=0;i<256;i++) {
			int r=0;
			for (int b=0;b<8;b++) if ((i&(1<<b))!=0) r|=0x80>>b;
			reverseBytes[i]=(byte) r;
		}
	}

	/** 0 none, 1 XON/XOFF, 2 RTS/CTS. */
	public int flowControl=2;
	/** 1, 2 or 20 (class 2.0). Sending needs class 1. */
	public int faxClass=1;
	/** Whether the bit order is set with AT+FBOR (class 2) or AT+FBO (class 2.0). */
	public boolean AtFBOR=false;
	/** Whether the modem waits for the dial tone before dialling. */
	public boolean dialTone=true;
	/** 0 standard (98 lines per inch), 1 fine (196 lines per inch). */
	public int resolution=0;
	/** Bit order asked for with AT+FBOR/AT+FBO. */
	public boolean directBitOrder=false;
	public boolean log=false;
	public boolean debug=false;
	/** Seconds to wait for a modem response. */
	public int timeout=60;
	/** Own fax id (up to 20 characters). */
	public String ownId="";
	public String lastError="";
	/** Highest class 2 bit rate code (0..5) to use; queryBR lowers it to what the modem has. */
	public int bitRate=5;
	public FaxProgressListener listener=null;

	public String resetCommand="ATZ";
	/** Milliseconds to wait after the reset. */
	public int resetDelay=0;
	public String ATFlowControlRTSCTS="AT&K3";
	public String ATFlowControlXONXOFF="AT&K4";
	public String ATFlowControlNone="AT&K0";
	public String noEcho="ATE0";
	/** More commands sent at the end of initModem. */
	public String initCommands[]=new String[0];

	protected String initString="";
	protected String port="";
	protected CommPortIdentifier portId=null;
	protected SerialPort serialPort=null;
	protected InputStream inputStream=null;
	protected OutputStream outputStream=null;

	protected boolean isClass1=false;
	protected boolean isClass2=false;
	protected boolean isClass20=false;

	protected T4Encoder encoder=new T4Encoder();
	/** Capabilities of the current session. */
	protected Capabilities cap=new Capabilities();
	protected String remoteId="";
	protected int lastResponse=-1;
	/** Class 2 page status (+FPTS). */
	protected int pageCode=-1;
	/** Class 2 post page message (+FET): 0 more pages, 1 last page, 2 end of document. */
	protected int postPageCode=-1;
	/** Lines that came before the result code, kept by waitForOK when asked to. */
	protected Vector responseLines=new Vector();

	protected FaxProducer producer=null;


	public void setPortName(String name) {
		port=name;
	}

	public void setInitString(String s) {
		initString=s;
	}

	public T4Encoder getEncoder() {
		return encoder;
	}

	/**
	 * Opens the port and sets up the modem; the pages to send come from producer.
	 */
	public boolean open(FaxProducer producer) {
		this.producer=producer;
		if (!openPort()) return false;
		return initModem();
	}

	protected boolean openPort() {
		if (listener!=null) listener.faxProgress(1,0);
		try {
			portId=CommPortIdentifier.getPortIdentifier(port);
		} catch (Exception e) {
			lastError="Could not find port "+port;
			return false;
		}
		if (portId.getPortType()!=CommPortIdentifier.PORT_SERIAL) {
			lastError=""+port+" is not a serial port";
			return false;
		}
		try {
			serialPort=(SerialPort) portId.open("RFax",2000);
		} catch (Exception e) {
			lastError="Could not open port "+port;
			return false;
		}
		try {
			serialPort.enableReceiveTimeout(1000);
			outputStream=serialPort.getOutputStream();
			inputStream=serialPort.getInputStream();
			serialPort.setSerialPortParams(19200,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
		} catch (Exception e) {
			lastError="Could not configure port "+port;
			return false;
		}
		if (listener!=null) listener.faxProgress(2,0);
		return true;
	}

	protected boolean initModem() {
		if (!sendATCommand(resetCommand)) {
			lastError="Could not reset modem with "+resetCommand;
			return false;
		}
		if (resetDelay>0) softDelay(resetDelay);

		if (flowControl==2&&ATFlowControlRTSCTS.length()>0) sendATCommand(ATFlowControlRTSCTS);
		if (flowControl==1&&ATFlowControlXONXOFF.length()>0) sendATCommand(ATFlowControlXONXOFF);
		if (flowControl==0&&ATFlowControlNone.length()>0) sendATCommand(ATFlowControlNone);
		try {
			if (flowControl==2) serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_OUT);
			// XON/XOFF bytes would be taken out of class 1 binary data
			if (faxClass!=1&&flowControl==1) serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_OUT);
			if (flowControl==0) serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		sendATCommand(noEcho);
		sendATCommand(initString);
		queryCapabilities();
		if (faxClass!=1||!isClass1) {
			lastError="Sending needs a class 1 fax modem";
			return false;
		}
		if (!sendATCommand("AT+FCLASS=1")) {
			lastError="Could not set class 1";
			return false;
		}
		queryBR();
		for (int i=0;i<initCommands.length;i++) sendATCommand(initCommands[i]);
		return true;
	}

	/**
	 * Asks the modem for its fax classes (AT+FCLASS=?).
	 */
	protected void queryCapabilities() {
		isClass1=isClass2=isClass20=false;
		if (!sendATCommandnoWait("AT+FCLASS=?")||!waitForOK("OK",true)) return;
		for (int i=0;i<responseLines.size();i++) {
			String line=(String) responseLines.elementAt(i);
			if (line.startsWith("AT")) continue;
			String items[]=line.replace("(","").replace(")","").split(",");
			for (int k=0;k<items.length;k++) {
				String item=items[k].trim();
				if (item.equals("1")) isClass1=true;
				if (item.equals("2")) isClass2=true;
				if (item.equals("2.0")) isClass20=true;
			}
		}
	}

	/**
	 * Asks the modem for its class 1 transmit speeds (AT+FTM=?) and lowers bitRate to the highest
	 * it has.
	 */
	protected void queryBR() {
		if (!sendATCommandnoWait("AT+FTM=?")||!waitForOK("OK",true)) return;
		boolean has[]=new boolean[brClass2_to_Class1.length];
		for (int i=0;i<responseLines.size();i++) {
			String line=(String) responseLines.elementAt(i);
			if (line.startsWith("AT")) continue;
			String items[]=line.split(",");
			for (int k=0;k<items.length;k++) {
				for (int b=0;b<has.length;b++) {
					if (items[k].trim().equals(""+brClass2_to_Class1[b])) has[b]=true;
				}
			}
		}
		for (int b=Math.min(bitRate,has.length-1);b>=0;b--) {
			if (has[b]) {
				bitRate=b;
				return;
			}
		}
	}

	/**
	 * Sends a command and waits for OK. An empty command is not sent.
	 */
	protected boolean sendATCommand(String command) {
		if (command==null||command.length()==0) return true;
		if (!sendATCommandnoWait(command)) return false;
		return waitForOK("OK",false);
	}

	protected boolean sendATCommandnoWait(String command) {
		if (log) addLogLn("-> "+command);
		try {
			outputStream.write((command+"\r").getBytes("US-ASCII"));
			outputStream.flush();
			return true;
		} catch (Exception e) {
			lastError="Could not write to port "+port;
			return false;
		}
	}

	/**
	 * Reads modem lines until the expected result code comes (true) or another result code or the
	 * timeout (false). +F information lines on the way set remoteId, cap, pageCode and
	 * postPageCode. With keepLines the other lines are kept in responseLines.
	 */
	protected boolean waitForOK(String expected,boolean keepLines) {
		if (keepLines) responseLines.removeAllElements();
		long end=System.currentTimeMillis()+timeout*1000L;
		StringBuffer line=new StringBuffer();
		try {
			while (System.currentTimeMillis()<end) {
				int c=inputStream.read();
				if (c<0) continue;
				if (c!='\n') {
					if (c!='\r') line.append((char) c);
					continue;
				}
				String text=line.toString().trim();
				line.setLength(0);
				if (text.length()==0) continue;
				if (log) addLogLn("<- "+text);

				int code=resultCode(text);
				if (code>=0) lastResponse=code;
				if (text.startsWith(expected)) return true;
				if (code==RESPONSE_FCON&&expected.equals("CONNECT")) return true;
				if (code>=0&&code!=RESPONSE_RING&&code!=RESPONSE_FCON) {
					lastError="Modem answered "+text+" instead of "+expected;
					return false;
				}
				if (text.startsWith("+F")) readFaxInfo(text);
				else if (keepLines) responseLines.addElement(text);
			}
		} catch (IOException e) {
			lastError="Could not read from port "+port;
			return false;
		}
		lastError="No "+expected+" from modem";
		return false;
	}

	private static int resultCode(String text) {
		if (text.equals("OK")) return RESPONSE_OK;
		if (text.startsWith("CONNECT")) return RESPONSE_CONNECT;
		if (text.equals("RING")) return RESPONSE_RING;
		if (text.equals("NO CARRIER")) return RESPONSE_NO_CARRIER;
		if (text.equals("ERROR")) return RESPONSE_ERROR;
		if (text.startsWith("+FCON")||text.equals("+FCO")) return RESPONSE_FCON;
		if (text.equals("NO DIALTONE")||text.equals("NO DIAL TONE")) return RESPONSE_NO_DIALTONE;
		if (text.equals("BUSY")) return RESPONSE_BUSY;
		if (text.equals("NO ANSWER")) return RESPONSE_NO_ANSWER;
		if (text.equals("+FCERROR")) return RESPONSE_FCERROR;
		return -1;
	}

	/**
	 * Class 2 and 2.0 session reports.
	 */
	private void readFaxInfo(String text) {
		int colon=text.indexOf(':');
		if (colon<0) return;
		String name=text.substring(0,colon);
		String value=text.substring(colon+1).trim();
		if (name.equals("+FTSI")||name.equals("+FCSI")||name.equals("+FTI")||name.equals("+FCI")) {
			remoteId=value.replace("\"","").trim();
		}
		if (name.equals("+FDCS")||name.equals("+FCS")) {
			cap=new Capabilities();
			cap.decodeCapabilitiesClass2(value+",");
		}
		String first=value.split(",")[0].trim();
		try {
			if (name.equals("+FPTS")||name.equals("+FPS")) pageCode=Integer.parseInt(first);
			if (name.equals("+FET")) {
				int fet=Integer.parseInt(first);
				postPageCode=fet==2 ? 1 : fet==1 ? 2 : 0;
			}
		} catch (NumberFormatException e) {
			// left as it was
		}
		if (name.equals("+FHNG")||name.equals("+FHS")) lastError="Call ended, hang-up code "+value;
	}

	/**
	 * Reads one HDLC frame the modem gives after CONNECT in AT+FRH mode, up to DLE ETX. The frame
	 * holds address, control, type, data and the two FCS bytes. Null after ms milliseconds or
	 * when a result code comes instead.
	 */
	protected HDLCFrame waitForFrame(int ms) {
		long end=System.currentTimeMillis()+ms;
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		StringBuffer text=new StringBuffer();
		boolean started=false;
		boolean dle=false;
		try {
			while (System.currentTimeMillis()<end) {
				int c=inputStream.read();
				if (c<0) continue;
				if (!started) {
					if (c==HDLCFrame.FRAME_ADDRESSFIELD) started=true;
					else {
						if (c=='\n'&&resultCode(text.toString().trim())>=0) {
							lastError="Modem answered "+text.toString().trim()+" instead of a frame";
							return null;
						}
						if (c=='\n') text.setLength(0);
						else if (c!='\r') text.append((char) c);
						continue;
					}
				}
				if (dle) {
					dle=false;
					if (c==0x10) bytes.write(c);
					if (c==0x03) {
						byte frame[]=bytes.toByteArray();
						HDLCFrame f=new HDLCFrame(frame,frame.length);
						if (log) addLogLn("<- frame "+Integer.toHexString(f.getFrameType()));
						return f;
					}
				}
				else if (c==0x10) dle=true;
				else bytes.write(c);
			}
		} catch (IOException e) {
			lastError="Could not read from port "+port;
			return null;
		}
		lastError="No frame from remote fax";
		return null;
	}

	protected boolean enterFrameReceiveMode() {
		if (!sendATCommandnoWait("AT+FRH=3")) return false;
		return waitForOK("CONNECT",false);
	}

	protected boolean sendClass1FTH(int mode) {
		if (!sendATCommandnoWait("AT+FTH="+mode)) return false;
		return waitForOK("CONNECT",false);
	}

	/**
	 * Writes a frame (without FCS, the modem adds it) in AT+FTH mode, ending with DLE ETX. The
	 * caller reads the modem's answer: CONNECT after a frame that is not the last, OK after the
	 * last.
	 */
	protected boolean sendFrame(HDLCFrame frame) {
		if (log) addLogLn("-> frame "+Integer.toHexString(frame.getFrameType()));
		byte raw[]=frame.getRawData();
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		for (int i=0;i<raw.length;i++) {
			if (raw[i]==0x10) bytes.write(0x10);
			bytes.write(raw[i]);
		}
		bytes.write(0x10);
		bytes.write(0x03);
		try {
			outputStream.write(bytes.toByteArray());
			outputStream.flush();
			return true;
		} catch (IOException e) {
			lastError="Could not write to port "+port;
			return false;
		}
	}

	/**
	 * Sends a frame and waits for the modem's answer; after an error the modem is put in AT+FTH=3
	 * again and the frame sent once more, up to three times.
	 */
	protected boolean sendFrameWithRetry(HDLCFrame frame) {
		for (int tries=0;tries<3;tries++) {
			if (tries>0&&!sendClass1FTH(3)) continue;
			if (!sendFrame(frame)) return false;
			if (waitForOK(frame.isLast() ? "OK" : "CONNECT",false)) return true;
		}
		return false;
	}

	/**
	 * Sends one class 1 fax call to number with the pages of the producer given to open. Hangs up
	 * at the end.
	 */
	public boolean sendFax(String number) {
		if (serialPort==null||outputStream==null) {
			if (lastError.length()==0) lastError="Port "+port+" is not open";
			return false;
		}
		if (producer==null) {
			lastError="No document to send";
			return false;
		}
		boolean result=sendFaxClass1(number);
		hangup();
		return result;
	}

	protected boolean sendFaxClass1(String number) {
		if (listener!=null) listener.faxProgress(3,0);
		// The first page is made before dialling, so a document without pages makes no call.
		Image page=producer.getFaxPage(0);
		if (page==null) {
			lastError="The document has no pages";
			return false;
		}
		sendATCommand(dialTone ? "ATX4" : "ATX3");
		if (!sendATCommandnoWait("ATDT"+number)) return false;
		if (!waitForOK("CONNECT",false)) {
			lastError="No fax answered at "+number+": "+lastError;
			return false;
		}
		if (!sendPhaseB()) return false;

		int pageNumber=0;
		boolean fine=cap.resolution==1;
		byte data[]=encoder.encodeImage(page,fine);
		int resends=0;
		while (data!=null) {
			if (listener!=null) listener.faxProgress(4,pageNumber+1);
			Image nextPage=producer.getFaxPage(pageNumber+1);
			byte next[]=nextPage==null ? null : encoder.encodeImage(nextPage,fine);

			if (!sendPage(data)) return false;
			HDLCFrame postPage=new HDLCFrame();
			postPage.setLast(true);
			postPage.setFrameType((byte) (next!=null ? HDLCFrame.TYPE_MPS_SEND : HDLCFrame.TYPE_EOP_SEND));
			if (!sendATCommand("AT+FTS=8")) return false;
			if (!sendClass1FTH(3)) return false;
			if (!sendFrameWithRetry(postPage)) return false;

			HDLCFrame f=receiveFrame();
			if (f==null) return false;
			int type=f.getFrameType();
			if (type==HDLCFrame.TYPE_MCF_REC||type==HDLCFrame.TYPE_RTP_REC) {
				pageNumber++;
				data=next;
				resends=0;
				if (type==HDLCFrame.TYPE_RTP_REC&&data!=null&&!sendPhaseBAgain()) return false;
			}
			else if (type==HDLCFrame.TYPE_RTN_REC&&resends<2) {
				// Page not good: train again and send it once more
				resends++;
				if (!sendPhaseBAgain()) return false;
			}
			else {
				lastError="Page "+(pageNumber+1)+" was not confirmed";
				return false;
			}
		}
		if (listener!=null) listener.faxProgress(5,pageNumber);

		HDLCFrame dcn=new HDLCFrame();
		dcn.setLast(true);
		dcn.setFrameType((byte) HDLCFrame.TYPE_DCN_SEND);
		if (!sendClass1FTH(3)) return false;
		return sendFrameWithRetry(dcn);
	}

	/**
	 * Reads a response frame (AT+FRH=3, frame, OK).
	 */
	protected HDLCFrame receiveFrame() {
		if (!enterFrameReceiveMode()) return null;
		HDLCFrame f=waitForFrame(10000);
		if (f==null) return null;
		if (!waitForOK("OK",false)) return null;
		return f;
	}

	/**
	 * Phase B after dialling: reads CSI and DIS of the called fax, then sends TSI and DCS and
	 * trains until CFR, lowering the rate after FTT.
	 */
	protected boolean sendPhaseB() {
		Capabilities remote=null;
		HDLCFrame f=waitForFrame(10000);
		while (true) {
			if (f==null||!waitForOK("OK",false)) return false;
			byte data[]=f.getData();
			if (f.getFrameType()==HDLCFrame.TYPE_CSI&&data!=null) {
				remoteId="";
				for (int i=data.length-1;i>=0;i--) remoteId+=(char) (data[i]&0xFF);
				remoteId=remoteId.trim();
			}
			if (f.getFrameType()==HDLCFrame.TYPE_DIS&&data!=null&&data.length>=3) {
				for (int i=0;i<data.length;i++) data[i]=reverseBytes[data[i]&0xFF];
				remote=new Capabilities();
				remote.decodeCapabilities(data);
			}
			if (f.getFrameType()==HDLCFrame.TYPE_DCN_REC) {
				lastError="Remote fax ended the call";
				return false;
			}
			if (f.isLast()) break;
			f=waitForNextFrame();
		}
		if (remote==null) {
			lastError="DIS not received";
			return false;
		}
		if (!remote.t4) {
			lastError="Remote fax does not take T.4 pages";
			return false;
		}
		cap=new Capabilities();
		cap.rate=brClass2_to_Class1[bitRate];
		cap.vRate=brClass2_to_Class1V[bitRate];
		if (remote.rate<cap.rate) {
			cap.rate=remote.rate;
			cap.vRate=remote.vRate;
		}
		cap.resolution=resolution==1&&remote.resolution==1 ? 1 : 0;
		cap.width=encoder.lineWidth;
		cap.huffman=1;
		return sendPhaseBAgain();
	}

	private HDLCFrame waitForNextFrame() {
		if (!enterFrameReceiveMode()) return null;
		return waitForFrame(10000);
	}

	/**
	 * Sends TSI and DCS with the session capabilities, then the training check, until the remote
	 * fax confirms it (CFR). After FTT the next lower rate is tried.
	 */
	protected boolean sendPhaseBAgain() {
		while (true) {
			if (!sendATCommand("AT+FTS=8")) return false;
			if (!sendClass1FTH(3)) return false;

			HDLCFrame tsi=new HDLCFrame();
			tsi.setLast(false);
			tsi.setFrameType((byte) HDLCFrame.TYPE_TSI_SEND);
			for (int i=ownId.length()-1;i>=0;i--) tsi.addByte((byte) ownId.charAt(i));
			for (int i=0;i<20-ownId.length();i++) tsi.addByte((byte) ' ');
			if (!sendFrameWithRetry(tsi)) return false;

			HDLCFrame dcs=new HDLCFrame();
			dcs.setLast(true);
			dcs.setFrameType((byte) HDLCFrame.TYPE_DCS_SEND);
			byte bcap[]=cap.encodeCapabilities();
			for (int i=0;i<bcap.length;i++) dcs.addByte(reverseBytes[bcap[i]&0xFF]);
			if (!sendFrameWithRetry(dcs)) return false;

			// Training check: zeros for TRAINING_SECONDS at the chosen rate
			if (!sendATCommand("AT+FTS=8")) return false;
			if (!sendATCommandnoWait("AT+FTM="+cap.rate)||!waitForOK("CONNECT",false)) return false;
			byte zeros[]=new byte[(int) ((cap.rate*100/8)*TRAINING_SECONDS)+1];
			if (!writeData(zeros)) return false;

			HDLCFrame f=receiveFrame();
			if (f==null) return false;
			if (f.getFrameType()==HDLCFrame.TYPE_CFR_REC) return true;
			if (f.getFrameType()!=HDLCFrame.TYPE_FTT_REC) {
				lastError="Remote fax did not confirm the training";
				return false;
			}
			int b=0;
			while (b<brClass2_to_Class1.length-1&&brClass2_to_Class1[b]<cap.rate) b++;
			if (b==0) {
				lastError="Training failed at the lowest rate";
				return false;
			}
			cap.rate=brClass2_to_Class1[b-1];
			cap.vRate=brClass2_to_Class1V[b-1];
		}
	}

	/**
	 * Sends one page of T.4 data in AT+FTM mode.
	 */
	protected boolean sendPage(byte data[]) {
		if (!sendATCommandnoWait("AT+FTM="+cap.rate)||!waitForOK("CONNECT",false)) return false;
		return writeData(data);
	}

	/**
	 * Writes data after CONNECT in AT+FTM mode, each byte bit reversed (the line sends the least
	 * significant bit first) with DLE doubled, ends it with DLE ETX and waits for OK.
	 */
	protected boolean writeData(byte data[]) {
		ByteArrayOutputStream bytes=new ByteArrayOutputStream(data.length+data.length/16+2);
		for (int i=0;i<data.length;i++) {
			int b=reverseBytes[data[i]&0xFF]&0xFF;
			if (b==0x10) bytes.write(0x10);
			bytes.write(b);
		}
		bytes.write(0x10);
		bytes.write(0x03);
		try {
			outputStream.write(bytes.toByteArray());
			outputStream.flush();
		} catch (IOException e) {
			lastError="Could not write to port "+port;
			return false;
		}
		return waitForOK("OK",false);
	}

	public void hangup() {
		if (outputStream!=null) sendATCommand("ATH0");
	}

	public boolean close() {
		if (serialPort==null) return true;
		try {
			if (inputStream!=null) inputStream.close();
			if (outputStream!=null) outputStream.close();
			serialPort.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}

	protected void softDelay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected void addLogLn(String s) {
		System.out.println(s);
	}

	protected void addLogCh(int c) {
		if (c>=32) System.out.print((char) c);
	}

	protected byte[] readFile(String name) {
		try {
			FileInputStream in=new FileInputStream(name);
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			lastError="Could not read "+name;
			return null;
		}
	}

	protected boolean writeFile(String name,byte bytes[],int count) {
		try {
			FileOutputStream out=new FileOutputStream(name);
			try {
				out.write(bytes,0,count);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			lastError="Could not write "+name;
			return false;
		}
	}
}
