package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReportParam extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ReportParam() {
	}

	public ReportParam(long id) {
		super(id);
	}

	private long value;
	private int parameterNumber;

	/** A report parameter: its value and its number among the parameters of the report. */
	public ReportParam(long value, int parameterNumber) {
		this.value = value;
		this.parameterNumber = parameterNumber;
	}

	public long getValue() {
		return value;
	}

	public int getParameterNumber() {
		return parameterNumber;
	}
}
