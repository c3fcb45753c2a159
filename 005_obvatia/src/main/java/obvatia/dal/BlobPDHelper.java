package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper class to load and save blob informations directly into the persistent layer.
 * Only concrete sql statements are passed. It is not restricted to a single table.
 */
public class BlobPDHelper
{
   /** sql select statement used to retrieve the blob informations */
   private String sqlSelect;

   /**
    * sql update statement used to update the blob informations. This statement 
    * must contain only one column and one "?" character (where the column value is saved)
    */
   private String sqlUpdate;

   /** 
    * the above update statement but to clean blob column (equivalent to null value)*/
   private String sqlUpdateNull;

   /**
    * Constructor 
    *
    */
   public BlobPDHelper(final String sqlSelect, final String sqlUpdate)
   {
      // sqlSelect must return the blob column as column 1. It binds objID as parameter 1 and, when
      // docType > -1, docType as parameter 2.
      this.sqlSelect = sqlSelect;
      this.sqlUpdate = sqlUpdate;
      try
      {
         // Only the first "?" is replaced, so it must be the column value placeholder. For
         // example, "update T set DATA = ? where ID = ?" becomes "update T set DATA = null where
         // ID = ?". With no "?", indexOf gives -1, substring throws, the exception is only logged
         // and sqlUpdateNull stays null.
         int index = sqlUpdate.indexOf("?");
         // On Oracle the column is reset to an empty blob instead of null, so the later select in
         // storeBlob finds a Blob to write into.
         if (this.isOracleConnection())
         {
            this.sqlUpdateNull = sqlUpdate.substring(0, index) + "empty_blob()" 
                  + sqlUpdate.substring(index + 1, sqlUpdate.length());
         }
         else
         {
            this.sqlUpdateNull = sqlUpdate.substring(0, index) + "null" 
               + sqlUpdate.substring(index + 1, sqlUpdate.length());                 
         }           
      }      
      catch (Exception ex)
      {
         ExceptionHandlerServer.handleWithLogOnly(ex, "");
      }                  
   }

   /**
    * Method saves the blob informations into the table. Table must
    * contain the imageData column type blob or varchar
    * @param objID key value to identify a record in the corresponding table. 
    *              Records in the table are updated
    * @param imageData byte array containing information which will be saved in the table.
    *                  If set null, the record is cleaned (blob column set to null).
    * @exception ServerArchipelException any exception occurred during the call
    */
   public void storeBlob(final long objID, final byte[] imageData) throws ServerArchipelException
   {
      this.storeBlob(objID, imageData, -1);
   }
   
   /**
    * Method saves the blob informations into the table. Table must
    * contain the imageData column type blob or varchar
    * @param objID key value to identify a record in the corresponding table.
    * @param imageData byte array containing information which will be saved in the table.
    *                  If set null, the record is cleaned (blob column set to null).
    * @param docType document type if known; otherwise
    * -1 (then only objID will be taken into account)
    * @exception ServerArchipelException any exception occurred during the call
    */
   public void storeBlob(final long objID, final byte[] imageData, 
         int docType) throws ServerArchipelException
   {
      Connection conn = null;
      PreparedStatement stmt = null;
      PreparedStatement stmtSelect = null;
      ResultSet rs = null;
      int rows = -1;

      try
      {
         conn = Transaction.getConnection();
         // The column is always cleared first. The update count doubles as the check that the
         // record exists. When imageData is null this is the whole effect.
         stmt = conn.prepareStatement(this.sqlUpdateNull);
         stmt.setLong(1, objID);
         // Any negative docType means the statement has no docType parameter.
         if (docType > -1)
         {
            stmt.setInt(2, docType);
         }
         
         rows = stmt.executeUpdate();
         // Closed here because stmt is reassigned below and the finally block only closes the last
         // statement.
         stmt.close(); //close stmt
                                    
         // Zero rows is reported as an SQLException carrying NO_DATA_FOUND.
         if (rows == 0)
         {
            // No rows updated: throw an exception
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         }

         if (imageData != null)
         {
            stmt = conn.prepareStatement(this.sqlUpdate);
            // The bytes are written through the Blob's getBinaryOutputStream, looked up by
            // reflection, so this class needs no compile-time driver Blob type.
            if (this.isOracleConnection())
            {
               stmtSelect = conn.prepareStatement(this.sqlSelect);
               stmtSelect.setLong(1, objID);
               if (docType > -1)
               {
                  stmtSelect.setLong(2, docType);   
               }
               
               rs = stmtSelect.executeQuery();
               //there should only be one record in the result set
               if (!rs.next())
               {
                  throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);   
               }
               // get the blob
               final Blob objBlob = rs.getBlob(1);

               OutputStream outstream = null;
               // create the output stream
               Method getBinOutMethod = objBlob.
                  getClass().
                  getMethod("getBinaryOutputStream", (Class[]) null);
               outstream = (OutputStream) getBinOutMethod.invoke(objBlob, (Object[]) null);
               // write the bytes
               outstream.write(imageData);
               outstream.close();

               // The filled Blob is bound back as the column value, parameter 1 of sqlUpdate.
               stmt.setBlob(1, objBlob);
            }
            else
            {
               stmt.setBytes(1, imageData);
            }

            // In sqlUpdate the value is parameter 1, objID is 2 and docType is 3. In sqlSelect and
            // sqlUpdateNull objID is parameter 1.
            stmt.setLong(2, objID);
            if (docType > -1)
            {
               stmt.setInt(3, docType);   
            }
            
            rows = stmt.executeUpdate();
                               
            if (rows == 0)
            {
               // No rows updated: throw an exception
               throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
         }
      }
      catch (Exception exc)
      {
         // All failures, including NO_DATA_FOUND, go through ExceptionHandlerServer.handle.
         ExceptionHandlerServer.handle(exc);
      }
      finally
      {
         // The connection is not closed here; it comes from Transaction.getConnection().
         try
         {
            // close statements
            if (rs != null)
            {
               rs.close();
            }

            if (stmtSelect != null)
            {
               stmtSelect.close();
            }

            if (stmt != null)
            {
               stmt.close();
            }
         }
         catch (Exception exc)
         {
            ExceptionHandlerServer.handle(exc);
         }
      }
   }

   /**
    * Method retrieves the blob informations from the table. Table must
    * contain the imageData column type blob or varchar
    * @param objID key value to identify a record in the corresponding table.
    * @return imageData byte array containing information which will be saved in the table.
    * @exception ServerArchipelException any exception occurred during the call
    */
   public byte[] loadInfo(final long objID) throws ServerArchipelException
   {
      return this.loadInfo(objID, -1);
   }

   /**
    * Method retrieves the blob informations from the table. Table must
    * contain the imageData column type blob or varchar
    * @param objID key value to identify a record in the corresponding table.
    * @param docType document type if known; otherwise
    * -1 (then only objID will be taken into account)
    * @return imageData byte array containing information which will be saved in the table.
    * @exception ServerArchipelException any exception occurred during the call
    */
   public byte[] loadInfo(final long objID, int docType) throws ServerArchipelException
   {
      byte[] buff = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try
      {
         conn = Transaction.getConnection();
         stmt = conn.prepareStatement(this.sqlSelect);         
         stmt.setLong(1, objID);
         if (docType > -1)
         {
            stmt.setInt(2, docType);   
         }
         
         rs = stmt.executeQuery();
         //there should only be one record in the result set
         if (!rs.next())
         {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);   
         }                  
         // On Oracle the whole blob is read into one array sized by its length, cast to int.
         if (this.isOracleConnection())
         {
            Blob blob = rs.getBlob(1);

            // wasNull must follow getBlob on the same column; a null column returns null rather
            // than an empty array.
            if (rs.wasNull()) // blob column is null
            {
               return null;
            }
            
            InputStream instream = blob.getBinaryStream();
            buff = new byte[(int) blob.length()];
            // A zero-length blob yields an empty array, not null.
            if (blob.length() != 0) // Not empty ?
            {
               int off = 0;
               int n;
               while (off < buff.length
                     && (n = instream.read(buff, off, buff.length - off)) > 0)
               {
                  off += n;
               }
            }
            instream.close();
         }
         else
         {
            buff = rs.getBytes(1); 
            if (rs.wasNull())
            {
               return null;
            }
         }                 
      }
      catch (NullPointerException e)
      {
         // A NullPointerException is only logged; the method then returns whatever buff holds.
         ExceptionHandlerServer.addToLog(e.getMessage());   
      }
      catch (Exception exc)
      {
         ExceptionHandlerServer.handle(exc);
      }
      finally
      {
         try
         {
            // Only the result set and statement are closed; the connection stays with the
            // transaction.
            DbUtils.close(rs, stmt);
         }
         catch (Exception exc)
         {
            ExceptionHandlerServer.handle(exc);
         }
      }
      return buff;
   }

    /**
    * Method gets the connection information from the transaction manager
    * @return boolean true if a Oracle connection is configured; false otherwise
    */
   public boolean isOracleConnection()
   {
      // Checked on every call, not cached.
      return PersistenceDelegate.isOracleServer();
   }
}
