package obvatia.scan.multiread.view.infopanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.HashMap;

/**
 * This sends FONTS and dimensions as per the current screen width.
 * */
public class MultiReadLabelsFont
{

    /**
     * These five constants are bucket indices 0 to 4, not pixel widths. Every map below is keyed
     * by them, and currentScreenWidth holds one of them.
     */
    private static final int WIDTH_1024 = 0;

    private static final int WIDTH_1024_1280 = 1;

    private static final int WIDTH_1280_1366 = 2;

    private static final int WIDTH_1366_1920 = 3;

    private static final int WIDTH_1920 = 4;

    /**
     * Each map must hold an entry for all five bucket keys. A missing key makes the matching
     * getter return null for screens in that bucket.
     */
    private HashMap<Integer, Font> tagsScannedLabelFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> tagsScannedValueLabelFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> vitualTagsScannedLabelFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> readerStatusFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Dimension> readerScanInfoPanelDimension = new HashMap<Integer, Dimension>();

    private HashMap<Integer, Font> labelApprovedRejectedValueFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> progressLabelValueFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> labelFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Font> stackCheckProcessInfoLabelFont = new HashMap<Integer, Font>();

    private HashMap<Integer, Dimension> processScanInfoPanelPreferredDimension = new HashMap<Integer, Dimension>();

    private HashMap<Integer, Dimension> processScanInfoStackCheckPanelPreferredDimension = new HashMap<Integer, Dimension>();

    /**
     * Bucket index (0 to 4) chosen once in the constructor, not the screen width in pixels.
     */
    private int currentScreenWidth;

    public MultiReadLabelsFont()
    {
        // The screen size is read only once, here. A later resolution change is not reflected
        // until a new MultiReadLabelsFont is created.
        currentScreenWidth = getCurrentScreenWidth();

        // The builders are independent, each filling only its own map, so their order does not
        // matter. All of them must run before any getter is used.
        buildTagsScannedLabelFont();
        buildTagsScannedValueLabelFont();
        buildVitualTagsScannedLabelFont();
        buildReaderStatusFont();
        buildReaderScanInfoPanelDimension();
        buildLabelApprovedRejectedValueFont();
        buildProgressLabelValueFont();
        buildLabelFont();
        buildProcessScanInfoPanelPreferredDimension();
        buildStackCheckProcessInfoLabelFont();
        buildProcessScanInfoStackCheckPanelPreferredDimension();
    }

    /**
     * 
     * 
     * Sets font for the lblTagsScanned as per the current screen width. if current screen-width
     * is less than 1024 then set font to Arial 22 if it is >=1024 and < 1280 then set font to
     * Arial 30 if it is >=1280 and <=1366 then set font to Arial 30 if it is >1366 and < 1920
     * then set font to Arial 40 Otherwise set font to Arial 65
     */
    private void buildTagsScannedLabelFont()
    {
        // Worked example: a 1366 px wide screen falls in bucket WIDTH_1280_1366 and gets Arial 30,
        // and a 1600 px screen gets Arial 40.
        tagsScannedLabelFont.put(WIDTH_1024, new Font("Arial", Font.PLAIN, 22));
        tagsScannedLabelFont.put(WIDTH_1024_1280, new Font("Arial", Font.PLAIN, 30));
        tagsScannedLabelFont.put(WIDTH_1280_1366, new Font("Arial", Font.PLAIN, 30));
        tagsScannedLabelFont.put(WIDTH_1366_1920, new Font("Arial", Font.PLAIN, 40));
        tagsScannedLabelFont.put(WIDTH_1920, new Font("Arial", Font.PLAIN, 65));
    }

    /**
     * 
     * 
     * Sets font for the lblTagsScannedValue as per the current screen width. if current screen-width
     * is less than 1024 then set font to Bold Arial 90 if it is >=1024 and < 1280 then set font to
     * Bold Arial 130 if it is >=1280 and <=1366 then set font to Bold Arial 130 if it is >1366 and
     * < 1920 then set font to Bold Arial 130 Otherwise set font to Bold Arial 203
     */
    private void buildTagsScannedValueLabelFont()
    {
        tagsScannedValueLabelFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 90));
        tagsScannedValueLabelFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 130));
        tagsScannedValueLabelFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 130));
        tagsScannedValueLabelFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 130));
        tagsScannedValueLabelFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 203));
    }

    /**
     * 
     * 
     * Sets font for the lblVirtualTagsScanned as per the current screen width. if current
     * screen-width is less than 1024 then set font to Bold Arial 15 Otherwise set font to
     * Bold Arial 25
     */
    private void buildVitualTagsScannedLabelFont()
    {
        vitualTagsScannedLabelFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 15));
        vitualTagsScannedLabelFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 25));
        vitualTagsScannedLabelFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 25));
        vitualTagsScannedLabelFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 25));
        vitualTagsScannedLabelFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 25));
    }

    /**
     * 
     * 
     * Sets fonts for the lblReaderStatus as per the current screen width. if current screen-width
     * is less than 1024 then set font to Bold Arial 22 if it is >=1024 and < 1280 then set font
     * to Bold Arial 30 if it is >=1280 and <=1366 then set font to Bold Arial 30 if it is >1366
     * and < 1920 then set font to Bold Arial 40 Otherwise set font to Bold Arial 65
     */
    private void buildReaderStatusFont()
    {
        readerStatusFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 22));
        readerStatusFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 30));
        readerStatusFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 30));
        readerStatusFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 40));
        readerStatusFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 65));
    }
    
    
    /**
     * 
     * 
     * Sets dimension for the Reader panel as per the current screen width. if current screen-
     * width is less than 1024 then set dimension (330,154) if it is >=1024 and < 1280 then set
     * dimension (330,190) if it is >=1280 and <=1366 then set dimension (330,190) if it is >
     * 1366 and < 1920 then set dimension (430,190) Otherwise set dimension to (850,321)
     */
    private void buildReaderScanInfoPanelDimension()
    {
        // Worked example: a 1920 px wide screen maps to bucket WIDTH_1920, so the reader panel
        // gets 850 x 321.
        readerScanInfoPanelDimension.put(WIDTH_1024, new Dimension(330, 154));
        readerScanInfoPanelDimension.put(WIDTH_1024_1280, new Dimension(330, 190));
        readerScanInfoPanelDimension.put(WIDTH_1280_1366, new Dimension(330, 190));
        readerScanInfoPanelDimension.put(WIDTH_1366_1920, new Dimension(430, 190));
        readerScanInfoPanelDimension.put(WIDTH_1920, new Dimension(850, 321));
    }
    
    
    
    /**
     * 
     * 
     * Sets font for the lblApproved and lblRejected as per the current screen width. if current
     * screen-width is less than 1024 then set font to Bold Arial 45 if it is >=1024 and < 1280
     * then set font to Bold Arial 77 if it is >=1280 and <=1366 then set font to Bold Arial 70 if
     * it is >1366 and < 1920 then set font to Bold Arial 40 Otherwise set font to Bold Arial 120
     */
    private void buildLabelApprovedRejectedValueFont()
    {
        labelApprovedRejectedValueFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 45));
        labelApprovedRejectedValueFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 77));
        labelApprovedRejectedValueFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 70));
        labelApprovedRejectedValueFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 40));
        labelApprovedRejectedValueFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 120));
    }

    /**
     * 
     * 
     * Sets font for the lblProgressValue as per the current screen width. if current
     * screen-width is less than 1920 then set font to Bold Arial 45 Otherwise set font to
     * Bold Arial 75
     */
    private void buildProgressLabelValueFont()
    {
        progressLabelValueFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 45));
        progressLabelValueFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 45));
        progressLabelValueFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 45));
        progressLabelValueFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 45));
        progressLabelValueFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 75));
    }


    /**
     * 
     * 
     * Sets font for labels as per the current screen width. if current screen-width is less than
     * 1024 then set font to Bold Arial 28 if it is >=1024 and < 1280 then set font to Bold
     * Arial 30 if it is >=1280 and <=1366 then set font to Bold Arial 32 if it is >1366 and < 1920
     * then set font to Bold Arial 40 Otherwise set font to Bold Arial 65
     */
    private void buildLabelFont()
    {
        labelFont.put(WIDTH_1024, new Font("Arial", Font.BOLD, 28));
        labelFont.put(WIDTH_1024_1280, new Font("Arial", Font.BOLD, 30));
        labelFont.put(WIDTH_1280_1366, new Font("Arial", Font.BOLD, 32));
        labelFont.put(WIDTH_1366_1920, new Font("Arial", Font.BOLD, 40));
        labelFont.put(WIDTH_1920, new Font("Arial", Font.BOLD, 65));
    }
    
    /**
     * 
     * 
     * Sets font for the stack check process info labels as per the current screen width. if current
     * screen-width is less than 1024 then set font to Arial 20 if it is >=1024 and < 1280
     * then set font to Arial 25 if it is >=1280 and <=1366 then set font to Arial 26 if
     * it is >1366 and < 1920 then set font to Arial 35 Otherwise set font to Arial 55
     */
    private void buildStackCheckProcessInfoLabelFont()
    {
        stackCheckProcessInfoLabelFont.put(WIDTH_1024, new Font("Arial", Font.PLAIN, 20));
        stackCheckProcessInfoLabelFont.put(WIDTH_1024_1280, new Font("Arial", Font.PLAIN, 25));
        stackCheckProcessInfoLabelFont.put(WIDTH_1280_1366, new Font("Arial", Font.PLAIN, 26));
        stackCheckProcessInfoLabelFont.put(WIDTH_1366_1920, new Font("Arial", Font.PLAIN, 35));
        stackCheckProcessInfoLabelFont.put(WIDTH_1920, new Font("Arial", Font.PLAIN, 55));
    }

    /**
     * 
     * 
     * Sets dimension for the ProcessScanInfoPanel dimension as per the current screen width. if current screen-
     * width is less than 1024 then set dimension (330,154) if it is >=1024 and < 1280 then set
     * dimension (330,200) if it is >=1280 and <=1366 then set dimension (330,200) if it is >
     * 1366 and < 1920 then set dimension (430,200) Otherwise set dimension to (850,321)
     */
    private void buildProcessScanInfoPanelPreferredDimension()
    {
        processScanInfoPanelPreferredDimension.put(WIDTH_1024, new Dimension(330, 154));
        processScanInfoPanelPreferredDimension.put(WIDTH_1024_1280, new Dimension(330, 200));
        processScanInfoPanelPreferredDimension.put(WIDTH_1280_1366, new Dimension(330, 200));
        processScanInfoPanelPreferredDimension.put(WIDTH_1366_1920, new Dimension(430, 200));
        processScanInfoPanelPreferredDimension.put(WIDTH_1920, new Dimension(850, 321));
    }
    
    /**
     * 
     * 
     * Sets dimension for the ProcessScanInfoStackCheckPanel dimension as per the current screen width. if current screen-
     * width is less than 1024 then set dimension (200,200) if it is >=1024 and < 1280 then set
     * dimension (330,300) if it is >=1280 and <=1366 then set dimension (330,350) if it is >
     * 1366 and < 1920 then set dimension (430,435) Otherwise set dimension to (850,520)
     */
    private void buildProcessScanInfoStackCheckPanelPreferredDimension()
    {
        processScanInfoStackCheckPanelPreferredDimension.put(WIDTH_1024, new Dimension(200, 200));
        processScanInfoStackCheckPanelPreferredDimension.put(WIDTH_1024_1280, new Dimension(330, 300));
        processScanInfoStackCheckPanelPreferredDimension.put(WIDTH_1280_1366, new Dimension(330, 350));
        processScanInfoStackCheckPanelPreferredDimension.put(WIDTH_1366_1920, new Dimension(430, 435));
        processScanInfoStackCheckPanelPreferredDimension.put(WIDTH_1920, new Dimension(850, 520));
    }


    /**
     * Maps the primary screen width in pixels to a bucket index, not a width.
     * Toolkit.getScreenSize throws HeadlessException when no display is available, so the
     * constructor fails in that case.
     */
    private int getCurrentScreenWidth()
    {
        int currentWidth;

        double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();

        // The branches are tested in order and the first match wins. Each width lands in exactly
        // one bucket.
        if(screenWidth < 1024)
        {
            currentWidth = WIDTH_1024;
        }
        else if(screenWidth >= 1024 && screenWidth < 1280)
        {
            currentWidth = WIDTH_1024_1280;
        }
        else if(screenWidth >= 1280 && screenWidth < 1367)
        {
            currentWidth = WIDTH_1280_1366;
        }
        else if(screenWidth >= 1366 && screenWidth < 1920)
        {
            currentWidth = WIDTH_1366_1920;
        }
        else
        {
            currentWidth = WIDTH_1920;
        }
        return currentWidth;
    }

    /**
     * Each getter returns the instance stored in the map, not a new one, so repeated calls on one
     * object return the same Font or Dimension.
     */
    public Font getTagsScannedLabelFont()
    {
        return tagsScannedLabelFont.get(currentScreenWidth);
    }

    public Font getTagsScannedValueLabelFont()
    {
        return tagsScannedValueLabelFont.get(currentScreenWidth);
    }

    public Font getVitualTagsScannedLabelFont()
    {
        return vitualTagsScannedLabelFont.get(currentScreenWidth);
    }

    public Font getreaderStatusFont()
    {
        return readerStatusFont.get(currentScreenWidth);
    }
    
    /**
     * Dimension is mutable, and this returns the stored instance. A caller that changes it alters
     * what later calls on this object return.
     */
    public Dimension getReaderScanInfoPanelDimension()
    {
        return readerScanInfoPanelDimension.get(currentScreenWidth);
    }
    
    public Font getLabelApprovedRejectedValueFont()
    {
        return labelApprovedRejectedValueFont.get(currentScreenWidth);
    }
    
    public Font getProgressLabelValueFont()
    {
        return progressLabelValueFont.get(currentScreenWidth);
    }
    
    public Font getLabelFont()
    {
        return labelFont.get(currentScreenWidth);
    }

    public Font getStackCheckProcessInfoLabelFontFont()
    {
        return stackCheckProcessInfoLabelFont.get(currentScreenWidth);
    }
    
    public Dimension getProcessScanInfoPanelPreferredDimension()
    {
        return processScanInfoPanelPreferredDimension.get(currentScreenWidth);
    }

    public Dimension getProcessScanInfoStackCheckPanelPreferredDimension()
    {
        return processScanInfoStackCheckPanelPreferredDimension.get(currentScreenWidth);
    }
    
}
