/*
 * Names a widget kind and holds its display-name-to-StyleData map and a state count. The map is
 * kept as given, not copied.
 */
package unnamed;

import java.util.Map;

public class WidgetStyleMetrics {

	private final String widgetName;
	private int numberOfWidgetStates;
	private final Map<String,StyleData> styles;

	public WidgetStyleMetrics(String widgetName,int numStates, Map<String,StyleData> styles) {
		this.styles=styles;
		this.numberOfWidgetStates=numStates;
		this.widgetName=widgetName;
	}
	public Map<String,StyleData> getStyles() {
		return styles;
	}
	public String getWidgetName() {
		return widgetName;
	}
	@Override
	public String toString() {
		// numberOfWidgetStates is read only here. The styles map is printed under the label
		// "pushButtonStyles" for every widget kind.
		return "WidgetStyleMetrics [widgetName=" + widgetName + ", numberOfWidgetStates=" + numberOfWidgetStates + ", pushButtonStyles=" + styles + "]";
	}
	
	
}
