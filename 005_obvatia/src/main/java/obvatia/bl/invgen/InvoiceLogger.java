package obvatia.bl.invgen;

import obvatia.callback.CallbackObject;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * One log file of an invoicing run, <log folder>/invoicing/<name>_<job ID>.txt: the run's process
 * log, or the list of missing prices, not processed notes, not closed batches or the finalization
 * summary. Lines up to the run's debug level are written; messages also go to the client's
 * progress dialog when the run has one.
 */
public class InvoiceLogger {
    private static final Logger logger = Logger.getLogger(InvoiceLogger.class);

    private final CallbackObject callback;
    private final String dialogCode;
    private final int debugLevel;
    private final long absLogProcessJobID;
    private final File file;
    private Writer writer;

    public InvoiceLogger(CallbackObject callback, String fileName, String dialogCode, int debugLevel, long absLogProcessJobID) {
        this.callback = callback;
        this.dialogCode = dialogCode;
        this.debugLevel = debugLevel;
        this.absLogProcessJobID = absLogProcessJobID;
        File dir = new File(ABSFolders.getInstance().getLogFolder(), "invoicing");
        dir.mkdirs();
        this.file = new File(dir, fileName + "_" + absLogProcessJobID + ".txt");
    }

    public long getAbsLogProcessJobID() {
        return absLogProcessJobID;
    }

    /** The log's file information (this logger itself). */
    public InvoiceLogger getLogProcessing() {
        return this;
    }

    public String getLogFileName() {
        return file.getPath();
    }

    public String getDialogCode() {
        return dialogCode;
    }

    public int getDebugLevel() {
        return debugLevel;
    }

    public void initLogMissingPrices() throws IOException {
        writeHeader("Missing prices: customer, product, size, finishing method, line type");
    }

    public void initLogNotProcessedNotes() throws IOException {
        writeHeader("Not processed notes: customer, note, date");
    }

    public void initLogNotClosedBatches() throws IOException {
        writeHeader("Not closed batches: customer, batch, date");
    }

    private void writeHeader(String title) throws IOException {
        open();
        writer.write(title + "\r\n");
        writer.flush();
    }

    private void open() throws IOException {
        if (writer == null)
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
    }

    /** Writes the message as one line. */
    public synchronized void write(String message) {
        try {
            open();
            writer.write(new Timestamp(System.currentTimeMillis()) + " " + message + "\r\n");
            writer.flush();
        } catch (IOException e) {
            logger.error("Cannot write to " + file, e);
        }
    }

    /** Writes a debug message when its level is within the run's debug level. */
    public void writeDebug(int level, String message) {
        if (level <= debugLevel)
            write(message);
    }

    /** Shows the message in the client's progress dialog, if any. */
    public void toClient(String message) {
        if (callback != null)
            callback.setMessage(message);
    }

    public synchronized void close() {
        if (writer == null)
            return;
        try {
            writer.close();
        } catch (IOException e) {
            logger.error("Cannot close " + file, e);
        }
        writer = null;
    }
}
