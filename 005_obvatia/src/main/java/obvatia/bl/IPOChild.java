/*
 * Memberless marker; ABSPOChildTableModel casts its row objects to it.
 */
package obvatia.bl;

public interface IPOChild {
}
