/*
 * Shows two rows, the reader's on/off status and a scanned-tag count, with fonts and preferred
 * size taken from MultiReadLabelsFont for the current screen width. Each scan bumps an internal
 * counter through doForEachScan, but the count label changes only when
 * setNewValueToTheScannedTagsValueLabel is called, so the two can differ until a caller pushes the
 * counter's value. Antenna status changes are moved onto the Swing event dispatch thread and
 * passed to setPanelBackGroundColor, which subclasses may override. clearPanel and
 * resetCounterForReadItems zero both the counter and the label.
 */
package obvatia.scan.multiread.view.infopanel;

import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.util.concurrent.atomic.AtomicInteger;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This displays scanned tags.
 * 
 * This contains two sections: - 
 * 1> Reader status information 
 * 2> Total tags scanned Information
 * */

public class MultiReadStackCheckInfoPanel extends GenericMultiReadInfoPanel
{


    private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    private JLabel lblReaderStatusValue;

    private JLabel lblTagsScannedValue;
    
    /**
     * Holds the number of scans kept apart from the label text; getTotalScanned reads it and
     * clearPanel replaces it.
     */
    private AtomicInteger counterForReadItemsValue = new AtomicInteger(0);


    public MultiReadStackCheckInfoPanel()
    {
        // The layout has to be set before initialize, because initialize adds rows with
        // BorderLayout constraints.
        setLayout(new BorderLayout());
        initialize();
    }

    protected void initialize()
    {
        // Screen width is read once here, so fonts and size stay fixed for this panel; for
        // example, a 1300-pixel screen falls in the 1280–1366 bracket and gives Bold Arial 130 for
        // the count and a 330 by 190 panel.
        MultiReadLabelsFont multiReadLabelsFont = new MultiReadLabelsFont();
        
        JLabel lblReaderStatus = new JLabel(res.getString("lblReaderStatus"));
        lblReaderStatus.setFont(multiReadLabelsFont.getTagsScannedLabelFont());
        
        
        lblReaderStatusValue = new JLabel(res.getString("OFF"));
        lblReaderStatusValue.setFont(multiReadLabelsFont.getreaderStatusFont());
        
        JLabel lblTagsScanned = new JLabel(res.getString("lblTagsScanned"));
        lblTagsScanned.setFont(multiReadLabelsFont.getTagsScannedLabelFont());
        
        lblTagsScannedValue = new JLabel("0");
        lblTagsScannedValue.setFont(multiReadLabelsFont.getTagsScannedValueLabelFont());

        
        // Each row puts its caption on the left and its value on the right; the status row sits
        // north and the count row fills the centre.
        JPanel localReaderScanInfoPanel1 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel1.add(lblReaderStatus,BorderLayout.WEST);
        localReaderScanInfoPanel1.add(lblReaderStatusValue,BorderLayout.EAST);
       
        
        JPanel localReaderScanInfoPanel2 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel2.add(lblTagsScanned,BorderLayout.WEST);
        localReaderScanInfoPanel2.add(lblTagsScannedValue,BorderLayout.EAST);
        
        
        add(localReaderScanInfoPanel1,BorderLayout.NORTH);
        add(localReaderScanInfoPanel2,BorderLayout.CENTER);
        
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        
        setPreferredSize(multiReadLabelsFont.getReaderScanInfoPanelDimension());
    }

    

    @Override
    public void antennaStatusChanged(AntennaStatus status)
    {
        try
        {
            // Swing components are updated on the event dispatch thread; checked exceptions from
            // the hand-off go to the shared handler instead of propagating.
            ABSUtil.executeOnEventDispatchThread(() -> setPanelBackGroundColor(status));
        }
        catch(InvocationTargetException | InterruptedException e)
        {
            ExceptionHandlerFactory.getFactory().handle(e, "Problem in setting background to green after stable time");
        }
    }
    
    /**
     * used by sub classes
     * @param status
     */
    public void setPanelBackGroundColor(AntennaStatus status)
    {
       //no operation
    }

    @Override
    public void deviceStatusChanged(MultiReadDevice.ReadingStatus status)
    {
        
        // Any status other than ON shows the OFF text.
        if(status == MultiReadDevice.ReadingStatus.ON)
        {
            lblReaderStatusValue.setText(res.getString("ON"));
        }
        else
        {
            lblReaderStatusValue.setText(res.getString("OFF"));
        }
        
    }
    
    @Override
    public void showVirtualBundlesValue(int value)
    {
        //no operation
    }

    @Override
    public void doForEachScan()
    {
       // Only the counter changes here; the visible count is left as it is.
       counterForReadItemsValue.incrementAndGet();

    }

    @Override
    public int getTotalScanned()
    {
       
        return counterForReadItemsValue.get();
    }

    /**
     * Returns 0 whatever the label shows.
     */
    @Override
    public int getCurrentlyDisplayedScannedQuantity()
    {
        //No operation
        return 0;
    }

    @Override
    public void setNewValueToTheScannedTagsValueLabel(int no)
    {
        lblTagsScannedValue.setText(String.valueOf(no));
    }

    @Override
    public void displayCustomStatusMessage(AntennaStateEvent antennaStatus)
    {
        //no op
    }

    @Override
    public void clearPanel()
    {
        counterForReadItemsValue = new AtomicInteger(0);
        lblTagsScannedValue.setText(String.valueOf(0));
    }

    @Override
    public void resetCounterForReadItems()
    {
        clearPanel();
    }


    

}
