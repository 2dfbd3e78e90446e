/*
 * Holds, without change after construction, one named visual state of a gadget style: its display
 * label and the image paths used when it is lit and when it is unlit.
 */
package unnamed;

public class GadgetStyleState {

	private final String stateName;
	private final String litStateURL;
	private final String unlitStateURL;
	private final String stateLabel;

	/**
	 * Argument order is name, label, lit path, unlit path, which differs from the order in which
	 * the fields are assigned.
	 */
	public GadgetStyleState(String stateName,String stateLabel,String litStateURL,String unlitStateURL) {
		this.stateName=stateName;
		this.stateLabel=stateLabel;
		this.unlitStateURL=unlitStateURL;
		this.litStateURL=litStateURL;
	}

	public String getStateName() {
		return stateName;
	}

	public String getUnlitStateURL() {
		return unlitStateURL;
	}

	public String getLitStateURL() {
		return litStateURL;
	}

	@Override
	public String toString() {
		// Leaves out stateLabel.
		return "GadgetStyleState [stateName=" + stateName + ", litStateURL=" + litStateURL + ", unlitStateURL=" + unlitStateURL + "]";
	}

	public String getStateLabel() {
		return stateLabel;
	}


}
