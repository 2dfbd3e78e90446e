/*
 * Builds once, at class load, a fixed catalog of visual styles for four widget kinds keyed
 * PushButton, SysButton, Indicator and Tank. Each kind maps display names to StyleData, whose
 * states point at lit and unlit image files under a styles folder in the application directory.
 * The static block creates the states, wraps them in StyleData, and files them in per-widget maps.
 * It then wraps each map in WidgetStyleMetrics and stores it in widgetStyles, which
 * getWidgetStyles hands out.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StyleRegistry {
	
	/**
	 * Computed once from AdcSystem.getInstallDirectory(), the platform separator and "styles/". Every
	 * image path below is this prefix plus a relative path such as "Tank/tank_wide_silo.svg".
	 */
	private static final String stylesDir = AdcSystem.getInstallDirectory()+File.separator+"styles/";
	/**
	 * Keyed by widget name and filled only by the static block. A HashMap, so the order of the
	 * widget kinds is not kept.
	 */
	private static final Map<String,WidgetStyleMetrics> widgetStyles = new HashMap<String,WidgetStyleMetrics>();
	
	static {
		// LinkedHashMaps, so iterating them yields styles in the order of the puts below.
		Map<String,StyleData> pushButtonStyles=new LinkedHashMap<String,StyleData>();
		Map<String,StyleData> sysButtonMap=new LinkedHashMap<String,StyleData>();
		
		List<GadgetStyleState> transStates = new ArrayList<GadgetStyleState>();
		// Lit and unlit both point at the same transparent image, so the state looks the same
		// either way.
		transStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Transparent/transparent.png",stylesDir+"Transparent/transparent.png"));
		transStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Transparent/transparent.png",stylesDir+"Transparent/transparent.png"));
		StyleData  style = new StyleData("Transparent",stylesDir+"Transparent/transparentEditor.png",transStates,false);
		pushButtonStyles.put("Blank Rectangle",style);
		// The same StyleData instance goes into both maps, so a change to its state map shows
		// under both widget kinds.
		sysButtonMap.put("Blank Rectangle",style);
		
		//Square Pushbutton
		style=new StyleData("Square Pushbutton",stylesDir+"Square_Pushbutton/push_buttonEditor.png",new ArrayList<GadgetStyleState>(),false);
		pushButtonStyles.put("Square Pushbutton",style);
		sysButtonMap.put("Square Pushbutton",style);
		
		//Flat Knob Toggle on pushbutton
		pushButtonStyles.put("Flat Knob Toggle",new StyleData("Toggle",stylesDir+"Toggle/toggleEditor.png",new ArrayList<GadgetStyleState>(),false));
		
		//Round push button
		List<GadgetStyleState> roundPBStates = new ArrayList<GadgetStyleState>();
		// The "_Lit" file is the lit argument and the plain file is the unlit one, following the
		// constructor's name, label, lit, unlit order.
		roundPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Round_Pushbutton/RoundPushbutton_OFF_Lit.svg",stylesDir+"Round_Pushbutton/RoundPushbutton_OFF.svg"));
		roundPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Round_Pushbutton/RoundPushbutton_ON_Lit.svg",stylesDir+"Round_Pushbutton/RoundPushbutton_ON.svg"));
		// litImages is true here, unlike the transparent, square and toggle styles.
		style=new StyleData("Round",stylesDir+"Round_Pushbutton/RoundPushbutton_Editor.png",roundPBStates,true);
		// update both of the style maps
		pushButtonStyles.put("Round Pushbutton",style);
		sysButtonMap.put("Round Pushbutton",style);

		//Saw Bezel Button
		List<GadgetStyleState> sawPBStates = new ArrayList<GadgetStyleState>();
		sawPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Saw_Bezel_Button/SawtoothPushbutton_OFF_Lit.svg",stylesDir+"Saw_Bezel_Button/SawtoothPushbutton_OFF.svg"));
		sawPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Saw_Bezel_Button/SawtoothPushbutton_ON_Lit.svg",stylesDir+"Saw_Bezel_Button/SawtoothPushbutton_ON.svg"));
		style=new StyleData("Saw_Bezel_Button",stylesDir+"Saw_Bezel_Button/SawtoothPushbutton_Editor.png",sawPBStates,true);
		// update both of the style maps
		pushButtonStyles.put("Round Pushbutton w/ Sawtooth Bezel",style);
		sysButtonMap.put("Round Pushbutton w/ Sawtooth Bezel",style);
		
		//Round Hex pushbutton
		List<GadgetStyleState> roundGreenPBStates = new ArrayList<GadgetStyleState>();
		roundGreenPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Hex_Pushbutton/HexPushbuttonRound_OFF_Lit.svg",stylesDir+"Hex_Pushbutton/HexPushbuttonRound_OFF.svg"));
		roundGreenPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Hex_Pushbutton/HexPushbuttonRound_ON_Lit.svg",stylesDir+"Hex_Pushbutton/HexPushbuttonRound_ON.svg"));
		style=new StyleData("Round_Green_Hex",stylesDir+"Hex_Pushbutton/HexPushbuttonRound_Editor.png",roundGreenPBStates,true);
		pushButtonStyles.put("Hex Pushbutton w/ Round Bezel",style);
		sysButtonMap.put("Hex Pushbutton w/ Round Bezel",style);
		
		
		//Hex pushbutton
		List<GadgetStyleState> hexPBStates = new ArrayList<GadgetStyleState>();
		hexPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Hex_Pushbutton/HexPushbutton_OFF_Lit.svg",stylesDir+"Hex_Pushbutton/HexPushbutton_OFF.svg"));
		hexPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Hex_Pushbutton/HexPushbutton_ON_Lit.svg",stylesDir+"Hex_Pushbutton/HexPushbutton_ON.svg"));
		style=new StyleData("Hex_Pushbutton",stylesDir+"Hex_Pushbutton/HexPushbutton_Editor.png",hexPBStates,true);
		pushButtonStyles.put("Hex Pushbutton",style);
		sysButtonMap.put("Hex Pushbutton",style);
		
		//Plunger 3d pushbutton
		List<GadgetStyleState> plungerPBStates = new ArrayList<GadgetStyleState>();
		plungerPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Plunger_Pushbutton/PlungerPushbutton3D_OFF_Lit.svg",stylesDir+"Plunger_Pushbutton/PlungerPushbutton3D_OFF.svg"));
		plungerPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Plunger_Pushbutton/PlungerPushbutton3D_ON_Lit.svg",stylesDir+"Plunger_Pushbutton/PlungerPushbutton3D_ON.svg"));
		style=new StyleData("Plunger_3D",stylesDir+"Plunger_Pushbutton/PlungerPushbutton3D_Editor.png",plungerPBStates,true);
		pushButtonStyles.put("Plunger 3D Pushbutton",style);
		sysButtonMap.put("Plunger 3D Pushbutton",style);
		
		//Toggle (Knob Style) Toggle
		List<GadgetStyleState> toggleKnobStates = new ArrayList<GadgetStyleState>();
		// On is listed before Off here. StyleData keys states by name, so list order has no
		// effect.
		toggleKnobStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Toggle/Toggle_ON_Lit.svg",stylesDir+"Toggle/Toggle_ON.svg"));
		toggleKnobStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Toggle/Toggle_OFF_Lit.svg",stylesDir+"Toggle/Toggle_OFF.svg"));
		style=new StyleData("Toggle",stylesDir+"Toggle/knobToggleEditor.png",toggleKnobStates,false);
		// Toggle and rocker styles go only into the push button map. The push button map ends with
		// 11 styles and the sys button map with 7.
		pushButtonStyles.put("Toggle",style);
		
		//Toggle ( Hex Rocker) Toggle
		List<GadgetStyleState> toggleHexRockerKnobStates = new ArrayList<GadgetStyleState>();
		toggleHexRockerKnobStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Toggle/ToggleHexRocker_ON_Lit.svg",stylesDir+"Toggle/ToggleHexRocker_ON.svg"));
		toggleHexRockerKnobStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Toggle/ToggleHexRocker_OFF_Lit.svg",stylesDir+"Toggle/ToggleHexRocker_OFF.svg"));
		style=new StyleData("Toggle_Hex_Rocker",stylesDir+"Toggle/ToggleHexRocker_Editor.png",toggleHexRockerKnobStates,false);
		pushButtonStyles.put("Toggle Rocker w/ Hex Bezel",style);
	
		//Rocker Flat
		List<GadgetStyleState> rFlatPBStates = new ArrayList<GadgetStyleState>();
		rFlatPBStates.add(new GadgetStyleState("Off Image","Off State",stylesDir+"Flat_Rocker/RockerSwitch_OFF_Lit.svg",stylesDir+"Flat_Rocker/RockerSwitch_OFF.svg"));
		rFlatPBStates.add(new GadgetStyleState("On Image","On State",stylesDir+"Flat_Rocker/RockerSwitch_ON_Lit.svg",stylesDir+"Flat_Rocker/RockerSwitch_ON.svg"));
		style=new StyleData("Flat_Rocker",stylesDir+"Flat_Rocker/RockerSwitch_Editor.png",rFlatPBStates,false);
		pushButtonStyles.put("Flat Rocker Switch",style);
		
		//update our main map
		WidgetStyleMetrics ws = new WidgetStyleMetrics("PushButton",2,pushButtonStyles);
		WidgetStyleMetrics ss = new WidgetStyleMetrics("SysButton",2,sysButtonMap);
		widgetStyles.put(ws.getWidgetName(), ws);
		widgetStyles.put(ss.getWidgetName(), ss);
		
		//indicator
		Map<String,StyleData> indicatorStyles=new LinkedHashMap<String,StyleData>();
		//square
		List<GadgetStyleState> squareIndicatorStates = new ArrayList<GadgetStyleState>();
		// The square indicator uses its editor PNG for both lit and unlit. Every indicator has a
		// single state named "Indicator".
		squareIndicatorStates.add(new GadgetStyleState("Indicator","Indicator",stylesDir+"Square_Indicator/light_indicatorEditor.png",stylesDir+"Square_Indicator/light_indicatorEditor.png"));
		style=new StyleData("Square_Indicator",stylesDir+"Square_Indicator/light_indicatorEditor.png",squareIndicatorStates,false);
		indicatorStyles.put("Square Indicator",style);
		//oval
		List<GadgetStyleState> ovalStates = new ArrayList<GadgetStyleState>();
		// The ON image is the lit path and the OFF image is the unlit one.
		ovalStates.add(new GadgetStyleState("Indicator","Indicator",stylesDir+"Oval_Indicator/ovalIndicator_ON.svg",stylesDir+"Oval_Indicator/ovalIndicator_OFF.svg"));
		style=new StyleData("Oval_Indicator",stylesDir+"Oval_Indicator/ovalIndicator_Editor.png",ovalStates,false);
		indicatorStyles.put("Oval",style);
		//Hex Bezel indicator
		List<GadgetStyleState> bezelHexIndicatorStates = new ArrayList<GadgetStyleState>();
		bezelHexIndicatorStates.add(new GadgetStyleState("Indicator","Indicator",stylesDir+"Hex_Bezel_Indicator/HexBezelIndicator_ON.svg",stylesDir+"Hex_Bezel_Indicator/HexBezelIndicator_OFF.svg"));
		style=new StyleData("Hex_Bezel_Indicator",stylesDir+"Hex_Bezel_Indicator/HexBezelIndicator_Editor.png",bezelHexIndicatorStates,true);
		indicatorStyles.put("Hex Bezel",style);
		//Smooth Bezel indicator
		List<GadgetStyleState> smoothBezelIndicatorStates = new ArrayList<GadgetStyleState>();
		smoothBezelIndicatorStates.add(new GadgetStyleState("Indicator","Indicator",stylesDir+"Smooth_Indicator/SmoothIndicator_ON.svg",stylesDir+"Smooth_Indicator/SmoothIndicator_OFF.svg"));
		style=new StyleData("Smooth_Indicator",stylesDir+"Smooth_Indicator/SmoothIndicator_Editor.png",smoothBezelIndicatorStates,true);
		indicatorStyles.put("Smooth Bezel",style);
		//Elevator Button Indicator
		List<GadgetStyleState> elevatorIndicatorStates = new ArrayList<GadgetStyleState>();
		elevatorIndicatorStates.add(new GadgetStyleState("Indicator","Indicator",stylesDir+"Elevator_Indicator/ElevatorButtonIndicator_ON.svg",stylesDir+"Elevator_Indicator/ElevatorButtonIndicator_OFF.svg"));
		style=new StyleData("Elevator_Indicator",stylesDir+"Elevator_Indicator/ElevatorButtonIndicator_Editor.png",elevatorIndicatorStates,true);
		indicatorStyles.put("Elevator Button",style);
		
		ws = new WidgetStyleMetrics("Indicator",2,indicatorStyles);
		widgetStyles.put(ws.getWidgetName(), ws);
		
		//Tank
		Map<String,StyleData> tankStyles=new LinkedHashMap<String,StyleData>();
		List<GadgetStyleState> wideSiloTankState = new ArrayList<GadgetStyleState>();
		wideSiloTankState.add(new GadgetStyleState("Only","Only",stylesDir+"Tank/tank_wide_silo.svg",stylesDir+"Tank/tank_wide_silo.svg"));
		style=new StyleData("Wide Silo",stylesDir+"Tank/tank_wide_silo_Editor.png",wideSiloTankState,false);
		tankStyles.put("Wide Silo",style);
		// The count passed here is the number of tank styles, which is 1 at this point, not a
		// literal.
		ws = new WidgetStyleMetrics("Tank",tankStyles.size(),tankStyles);
		widgetStyles.put(ws.getWidgetName(), ws);
	}
	
	public static Map<String, WidgetStyleMetrics> getWidgetStyles() {
		// Returns the static map itself, so any change a caller makes is seen by every other
		// caller.
		return widgetStyles;
	}

	
}
