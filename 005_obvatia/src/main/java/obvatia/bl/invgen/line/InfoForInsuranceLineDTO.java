package obvatia.bl.invgen.line;

/**
 * The sub type and description an insurance line gets.
 */
public class InfoForInsuranceLineDTO {

	private final int invLineSubType;
	private final String description;

	public InfoForInsuranceLineDTO(int invLineSubType, String description) {
		this.invLineSubType = invLineSubType;
		this.description = description;
	}

	public int getInvLineSubType() {
		return invLineSubType;
	}

	public String getDescription() {
		return description;
	}
}
