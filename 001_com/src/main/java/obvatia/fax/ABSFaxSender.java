/*
 * Sends PDF files as faxes through a serial fax modem, one call per file. initialize stores the
 * number to dial, the COM port number, the init string, the flow control value and the sender
 * text. sendFax then loads each file into an AcrobatFaxProducer that has a fixed-size page image.
 * It hands the producer to a newly opened FaxModem, dials, and closes the modem afterwards. Every
 * failure reaches the caller as a FaxSenderException.
 */
package obvatia.fax;

import com.peltanor.rfax.AcrobatFaxProducer;
import com.peltanor.rfax.FaxModem;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ABSFaxSender{
	
	private static final String COM = "COM";
	
    /**
     * Without a later initialize call, the port becomes "COM0" and no number to dial is set.
     */
    public ABSFaxSender() {  	
    	initialize(null, null, 0, null, 0, null);
	}
    
    private boolean debug = false;
    public void setDebug(boolean debug) {
    	this.debug = debug;
    }
    
    private String phoneNumberTo;
    private int comportNumber;
    private String modemInitString;
    private int flowcontrol;
    private String fromText;
	
	public void initialize(String phoneNumberFrom,  
			String phoneNumberTo, 
			int comportNumber,
			String modemInitString,
			int flowcontrol,
			String fromText) {  
		
		this.phoneNumberTo = phoneNumberTo;
		this.comportNumber = comportNumber;
		this.modemInitString = modemInitString;
		this.flowcontrol = flowcontrol;
		this.fromText = fromText;
	}

	public static void main(String[] args) {
		try {
			ABSFaxSender sender = new ABSFaxSender();
			
			ArrayList list = new ArrayList();
			list.add("D:\\absolute\\fax\\Invoice_3000000000000285.pdf");
			
			sender.initialize("330", "0123456789", 1, "", 1, "ACME");
			sender.sendFax(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}			
		// The process exits with status 0 even after a caught exception.
		System.exit(0);
	}

	public boolean sendFax(ArrayList listofFilesToSend)
			throws FaxSenderException {
		boolean faxSended = true;
		if (debug) System.out.println("sendFax(list)");
		// A failed file throws, so any files after it in the list are not sent.
		for (int i = 0; i < listofFilesToSend.size(); i++) {
			String file = (String) listofFilesToSend.get(i);
			faxSended = faxSended && sendFax(file);
		}
		return faxSended;
	}
	
	public boolean sendFax(String pdfFile)
			throws FaxSenderException {
		boolean faxSended = false;
		if (debug) System.out.println("sendFax(" + pdfFile + ")");
		FaxModem faxModem = null;
		try {
			AcrobatFaxProducer pdfProducer = new AcrobatFaxProducer();
			
			pdfProducer.setPDFFile(pdfFile);

			// Each page is scaled to fit this 1700 by 2300 image, which is overwritten for every
			// page.
			pdfProducer.pageImage = new BufferedImage(1700,
					2300, BufferedImage.TYPE_INT_RGB
			);
			
			faxModem = new FaxModem();
			faxModem.setPortName(COM + comportNumber);

			faxModem.flowControl = flowcontrol;
			faxModem.faxClass = 1;
			faxModem.AtFBOR = true;
			faxModem.dialTone = true; // Wait for dial tone
			faxModem.getEncoder().scaleFactor = 1;
			faxModem.resolution = 1;
			faxModem.getEncoder().centerImage = true;
			faxModem.directBitOrder = true;
			faxModem.log = true;
			faxModem.debug = debug;

			faxModem.timeout = 120;
			if (fromText != null) {
				faxModem.ownId = fromText;
			}
			if (modemInitString != null)
					faxModem.setInitString(modemInitString);

			// The producer must already have its file and page image set before it is passed to
			// open.
			faxModem.open(pdfProducer);
			faxSended = faxModem.sendFax(phoneNumberTo);
			if (!faxSended){
				if (debug) {
					System.out.println("Cannot send fax: " + pdfFile);
					System.out.println("ERROR: " + faxModem.lastError);
				}
				throw new FaxSenderException(faxModem.lastError);
			}
			if (debug) System.out.println("Fax sent: " + pdfFile);
		} catch (FaxSenderException fse) {
			throw fse;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new FaxSenderException(ex.getMessage());
		} finally {
			// The modem is closed whether sending succeeded or threw.
			if (faxModem != null) {
				faxModem.close();
			}
		}
		return faxSended;
	}
}
