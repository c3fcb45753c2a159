/*
 * Marker interface with no methods, for the lines that IScanMgr's multi-read calls return.
 */
package obvatia.bl.scan;

public interface IMultiReadBatchContents {
}
