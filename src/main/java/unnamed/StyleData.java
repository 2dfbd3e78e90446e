/*
 * Bundles one style's editor image path, its lit-image flag and its states. The states are indexed
 * by state name so that a state can be looked up by its key.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleData {

	private String editorURL;
	private String styleName;
	/**
	 * Filled once by the constructor. Lookups are by state name, and the order of the supplied
	 * list is not kept.
	 */
	private final Map<String,GadgetStyleState> styleStateMap=new HashMap<String,GadgetStyleState>();
	private boolean litImages;

	public StyleData(String styleName, String editorURL,List<GadgetStyleState> styleStateList,boolean litImages) {
		this.editorURL = editorURL;
		this.styleName=styleName;
		this.litImages = litImages;
		populateStates(styleStateList);
	}

	private void populateStates(List<GadgetStyleState> styleStateList) {
		for(GadgetStyleState s:styleStateList) {
			// States with the same name overwrite each other, so the last one in the list wins. An
			// empty list leaves the map empty.
			styleStateMap.put(s.getStateName(), s);
		}
		
	}
	
	public Map<String, GadgetStyleState> getStyleStateMap() {
		// Returns the live map, not a copy.
		return styleStateMap;
	}

	public String getEditorURL() {
		return editorURL;
	}


	public boolean hasLitImages() {
		return litImages;
	}

	@Override
	public String toString() {
		return "StyleData [editorURL=" + editorURL + ", styleName=" + styleName + ", styleStateMap=" + styleStateMap + "]";
	}


}
