package obvatia.scan.multiread.tagfilters;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.comm.MultiReadScanEvent;

import java.util.Collections;
import java.util.List;

/**
 * Lets through the codes that fit one of the configured ID-code formats (prefix and length);
 * with left padding a shorter code is first padded with zeros to a format's length. Without
 * formats every non-empty code fits.
 */
public class ScanningUniqueIDConfigurationsFilter extends ScanningFilter
{
	private List<UniqueIdConfiguration> configurations = Collections.emptyList();
	private boolean fillLeftPad;

	public ScanningUniqueIDConfigurationsFilter(ScanningFilter inner)
	{
		super(inner);
	}

	public void setUniqueIDConfigurations(List<UniqueIdConfiguration> configurations)
	{
		this.configurations = configurations == null ? Collections.<UniqueIdConfiguration>emptyList() : configurations;
	}

	public void setFillLeftPad(boolean fillLeftPad)
	{
		this.fillLeftPad = fillLeftPad;
	}

	protected MultiReadScanEvent filter(MultiReadScanEvent event)
	{
		String code = event.getBarcode() == null ? "" : event.getBarcode().trim().toUpperCase();
		if (code.isEmpty())
			return copy(event, false, null);
		if (configurations.isEmpty())
			return copy(new MultiReadScanEvent(code), true, null);
		for (UniqueIdConfiguration c : configurations)
		{
			String candidate = code;
			if (fillLeftPad && c.getLength() > candidate.length())
			{
				String prefix = c.getPrefix() == null ? "" : c.getPrefix();
				String rest = candidate.startsWith(prefix) ? candidate.substring(prefix.length()) : candidate;
				StringBuilder sb = new StringBuilder(rest);
				while (prefix.length() + sb.length() < c.getLength())
					sb.insert(0, '0');
				candidate = prefix + sb;
			}
			if (c.matches(candidate))
				return copy(new MultiReadScanEvent(candidate), true, null);
		}
		return copy(event, false, "The ID code " + code + " has no known format.");
	}
}
