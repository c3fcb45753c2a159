package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class WEBUser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WEBUser() {
	}

	public WEBUser(long id) {
		super(id);
	}

	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	private obvatia.bl.plant.Plant plant;

	public obvatia.bl.plant.Plant getPlant() {
		return plant;
	}

	public void setPlant(obvatia.bl.plant.Plant plant) {
		this.plant = plant;
	}

	private Language language;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
}
