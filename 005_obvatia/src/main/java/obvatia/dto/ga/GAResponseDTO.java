/*
 * Gathers the pieces of an answer in one serializable object: a status text, a version text, a web
 * user and two lists of other DTOs. Each field stays null until set, and the code filling it
 * decides which parts a given answer carries.
 */
package obvatia.dto.ga;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of every Garment Assistant call: an error code ("OK" on success) and the data the call returns.
 */
public class GAResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String abssoluteVersion;
	private GAWebUserDTO webUser;
	/**
	 * Typed as ArrayList rather than List, so a caller must pass an ArrayList; the setter keeps
	 * that very list, so later changes to it show up here.
	 */
	private ArrayList<GAUniqueItemDTO> uniqueItems;
	private ArrayList<GAProductDTO> products;

	public GAResponseDTO() {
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

	public GAWebUserDTO getWebUser() {
		return webUser;
	}

	public void setWebUser(GAWebUserDTO webUser) {
		this.webUser = webUser;
	}

	public ArrayList<GAUniqueItemDTO> getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(ArrayList<GAUniqueItemDTO> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public ArrayList<GAProductDTO> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<GAProductDTO> products) {
		this.products = products;
	}

}
