package obvatia.dto.ra;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the Route Assistant downloads for one device: the plant's route controls not yet exported, with their stops.
 */
public class MobileDeviceDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String plantCode;
	private String mobileDeviceCode;
	private List<RouteDTO> routes;

	public MobileDeviceDataDTO() {
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getMobileDeviceCode() {
		return mobileDeviceCode;
	}

	public void setMobileDeviceCode(String mobileDeviceCode) {
		this.mobileDeviceCode = mobileDeviceCode;
	}

	public List<RouteDTO> getRoutes() {
		return routes;
	}

	public void setRoutes(List<RouteDTO> routes) {
		this.routes = routes;
	}

}
