package obvatia.swing;

/**
 * A field whose value is compared with the contract's compliance value; the linked label shows
 * the result.
 */
public interface ICompliancyField
{
	public String getComponentName();

	public void setCompliancyLabel(JABSCompliancyLabel label);

	public boolean isCompliant(Object value);

	public String getName();

	public void setName(String name);

	public default void actionDestroy()
	{
	}
}
