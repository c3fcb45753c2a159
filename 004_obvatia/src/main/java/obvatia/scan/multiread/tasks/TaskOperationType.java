package obvatia.scan.multiread.tasks;

/**
 * What a validate-and-process task does with its scans.
 */
public enum TaskOperationType
{
	VALIDATE, PROCESS, VALIDATE_AND_PROCESS
}
