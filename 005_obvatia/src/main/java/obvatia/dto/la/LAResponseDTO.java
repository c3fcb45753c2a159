/*
 * Serializable envelope returned by the Linen Assistant calls. It carries an error code, a version
 * string and one slot for each kind of data a call can return. No field has an initializer, so
 * every slot a call does not fill stays null. Readers must null-check each list before iterating
 * it.
 */
package obvatia.dto.la;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of every Linen Assistant call: an error code ("OK" on success) and the data the call returns.
 */
public class LAResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Check this before reading any data slot; on a failure the lists are usually left null rather
	 * than empty.
	 */
	private String errorCode;
	/**
	 * Name spelled as it stands; renaming the field also means renaming its getter and setter,
	 * which other code calls by name.
	 */
	private String abssoluteVersion;
	private LAWebUserDTO webUser;
	/**
	 * Declared as List while the other collections are ArrayList, so any List implementation can
	 * be set here.
	 */
	private List<LAUniqueItemDTO> uniqueItems;
	private ArrayList<LAProductDTO> products;
	private ArrayList<LAConsumptionPointDTO> consumptionPoints;
	/**
	 * Holds LAProductsPerDistributionPointDTO rows under the short name plpd.
	 */
	private ArrayList<LAProductsPerDistributionPointDTO> plpd;
	private ArrayList<LAReplenishmentScheduleDTO> replenishmentSchedules;
	/**
	 * Pairs with replenishmentSchedules through replenishmentScheduleID, one entry per schedule
	 * and consumption point.
	 */
	private ArrayList<LAReplenishmentScheduleDeptDTO> replenishmentScheduleDepartments;
	private ArrayList<LAPackingNoteHeaderDTO> packingNoteHeaders;

	public LAResponseDTO() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getAbssoluteVersion() {
		return abssoluteVersion;
	}

	public void setAbssoluteVersion(String abssoluteVersion) {
		this.abssoluteVersion = abssoluteVersion;
	}

	public LAWebUserDTO getWebUser() {
		return webUser;
	}

	public void setWebUser(LAWebUserDTO webUser) {
		this.webUser = webUser;
	}

	public List<LAUniqueItemDTO> getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(List<LAUniqueItemDTO> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public ArrayList<LAProductDTO> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<LAProductDTO> products) {
		this.products = products;
	}

	public ArrayList<LAConsumptionPointDTO> getConsumptionPoints() {
		return consumptionPoints;
	}

	public void setConsumptionPoints(ArrayList<LAConsumptionPointDTO> consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public ArrayList<LAProductsPerDistributionPointDTO> getPlpd() {
		return plpd;
	}

	public void setPlpd(ArrayList<LAProductsPerDistributionPointDTO> plpd) {
		this.plpd = plpd;
	}

	public ArrayList<LAReplenishmentScheduleDTO> getReplenishmentSchedules() {
		return replenishmentSchedules;
	}

	public void setReplenishmentSchedules(ArrayList<LAReplenishmentScheduleDTO> replenishmentSchedules) {
		this.replenishmentSchedules = replenishmentSchedules;
	}

	public ArrayList<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDepartments() {
		return replenishmentScheduleDepartments;
	}

	public void setReplenishmentScheduleDepartments(ArrayList<LAReplenishmentScheduleDeptDTO> replenishmentScheduleDepartments) {
		this.replenishmentScheduleDepartments = replenishmentScheduleDepartments;
	}

	public ArrayList<LAPackingNoteHeaderDTO> getPackingNoteHeaders() {
		return packingNoteHeaders;
	}

	public void setPackingNoteHeaders(ArrayList<LAPackingNoteHeaderDTO> packingNoteHeaders) {
		this.packingNoteHeaders = packingNoteHeaders;
	}

}
