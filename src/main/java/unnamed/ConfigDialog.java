/*
 * Modal dialog for the editor's view settings: snap, ruler, grid details, page tab placement and
 * selection color. The constructor builds the controls, lays out the buttons, then calls
 * loadSettings to copy the current EditorSettings values into the controls. OK and Apply both call
 * applySettings, which compares each stored value with its control and hands apply and revert
 * closures to CommandQueue.perform, so the whole change is one undoable step. After that, OK
 * disposes the dialog and Apply reloads the controls. Some combo boxes hold plain strings and
 * others hold ColorOption or SizeOption wrappers, and loadSettings and applySettings must agree on
 * which item type each box holds.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.jidesoft.swing.JideComboBox;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ConfigDialog extends BaseDialog {

    /**
     * Predefined grid colors. findColorOption matches a stored color against these with
     * Color.equals, so a stored (0, 200, 0) shows as "Green" and any other color gets a one-off
     * option.
     */
    private static final ColorOption[] COLOR_OPTIONS = {
        new ColorOption(Color.BLACK, "Black"),
        new ColorOption(Color.BLUE, "Blue"),
        new ColorOption(Color.RED, "Red"),
        new ColorOption(new Color(0, 200, 0), "Green")
    };
    /**
     * Opacity choices in percent; the int value is what setGridOpacity stores, for example 50 for
     * "50%".
     */
    private static final SizeOption[] PERCENT_OPTIONS = {
        new SizeOption(10, "10%"),
        new SizeOption(20, "20%"),
        new SizeOption(50, "50%"),
        new SizeOption(100, "100%")
    };
    /**
     * Grid point sizes are stored as 1 to 4 and shown by name. A stored value outside this set
     * becomes a one-off option labelled with the plain number.
     */
    private static final SizeOption[] SIZE_OPTIONS = {
        new SizeOption(1, "X-Small"),
        new SizeOption(2, "Small"),
        new SizeOption(3, "Medium"),
        new SizeOption(4, "Large")
    };
    /**
     * Created at declaration, so it already exists when the constructor's layout code runs after
     * super().
     */
    private JPanel contentPanel = new JPanel();
    private JLabel gridSizeLabel;
    private JCheckBox snapToGridBox;
    private JCheckBox showGridBox;
    private JideComboBox gridStyleBox;
    private JideComboBox gridSizeBox;
    private JideComboBox gridPointSizeBox;
    private JideComboBox gridColorBox;
    private JideComboBox gridOpacityBox;
    private JideComboBox pageTabPlacementBox;
    private JCheckBox showRulerBox;
    private JButton selectionColorButton;
    private JButton cancelButton;
    private JButton applyButton;
    private JButton okButton;
    private JPanel editorViewPanel;
    /**
     * Child panel of the selection color button. Its background is the pending selection color
     * that applySettings reads, so picking a color changes nothing until OK or Apply.
     */
    private JPanel colorSwatch;

    /**
     * Default constructor to create HMI Editor dialog.
     *
     */
    public ConfigDialog() {
        super(ButtonMenuHelper.getMainFrame());
        // Must run before the layouts below and before loadSettings, because it creates
        // editorViewPanel and every control they use.
        buildEditorViewPanel();
        setBounds(100, 100, 299, 379);

        // OK button
        okButton = new JButton("OK");
        // applySettings runs its callback only at the end, so the dialog is disposed after the new
        // values are stored and the undo step is recorded.
        okButton.addActionListener(e -> {
            applySettings(() -> dispose());
        });
        registerOkButton(okButton);

        // Cancel button
        cancelButton = new JButton("Cancel");
        // Cancel only disposes. No setting has been written yet, so the chooser's swatch color and
        // any control edits are discarded with the dialog.
        cancelButton.addActionListener(e -> {
            dispose();
        });
        registerCancelButton(cancelButton);

        // Apply button
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        applyButton = new JButton("Apply");
        applyButton.setVerticalAlignment(SwingConstants.TOP);
        // Apply keeps the dialog open and then reloads every control from EditorSettings, so the
        // controls show the values actually stored.
        applyButton.addActionListener(e -> {
            applySettings(() -> {
               loadSettings(); 
            });
        });

        // Content layout: the editor panel spans the full width on top. Below it, a row of OK,
        // Apply and Cancel is pushed to the right by a 67-pixel gap, and a flexible gap of at
        // least 57 pixels separates the two.
        GroupLayout layout = new GroupLayout(contentPanel);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(67)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(applyButton, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                .addComponent(editorViewPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                        260, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(editorViewPanel, GroupLayout.PREFERRED_SIZE,
                                        262, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, 57,
                                        Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(applyButton)
                                        .addComponent(okButton))
                                .addGap(3))
        );
        contentPanel.setLayout(layout);

        // The content pane holds only contentPanel, with a 1-pixel gap at the top and left, and
        // lets it grow in both directions.
        GroupLayout groupLayout = new GroupLayout(getContentPane());
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                        .addGap(1)
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
        );
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                        .addGap(1)
                        .addComponent(contentPanel,
                                GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
        );
        getContentPane().setLayout(groupLayout);

        // Load settings
        loadSettings();
        // pack resizes the dialog to the preferred sizes of both layouts, replacing the size given
        // to setBounds. ConfigAction later moves the dialog to center it on the main frame.
        this.pack();
    }

    /**
     * Build Editor View panel.
     */
    @SuppressWarnings("unchecked")
    private void buildEditorViewPanel() {
        gridSizeLabel = new JLabel();
        snapToGridBox = new JCheckBox();
        showGridBox = new JCheckBox();
        gridSizeBox = new JideComboBox();
        gridPointSizeBox = new JideComboBox();
        gridColorBox = new JideComboBox();
        gridOpacityBox = new JideComboBox();
        pageTabPlacementBox = new JideComboBox();
        showRulerBox = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Modal, so the setVisible(true) call that shows the dialog blocks until the dialog is
        // disposed.
        setModal(true);
        setTitle("HMI Editor Configuration");
        setIconImage(Toolkit.getDefaultToolkit().getImage(
                ConfigDialog.class.getResource("/apps/images/htmleditor/settings.png")));

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel gridStyleLabel = new JLabel("Grid Style:");
        JLabel gridPointSizeLabel = new JLabel("Grid Point Size:");
        JLabel gridPointColorLabel = new JLabel("Grid Point Color:");
        JLabel gridOpacityLabel = new JLabel("Grid Opacity:");
        JLabel pageTabPlacementLabel = new JLabel("Page Tab Placement:");

        editorViewPanel = new JPanel();
        editorViewPanel.setBorder(new TitledBorder(
                UIManager.getBorder("TitledBorder.border"), "Editor View",
                TitledBorder.LEADING, TitledBorder.TOP, null,
                new Color(0, 0, 0)));

        gridSizeLabel = new JLabel("Grid Size:");

        showGridBox = new JCheckBox("Show Grid");

        gridStyleBox = new JideComboBox();
        // Grid style items are plain strings. loadSettings selects by the String from
        // getGridStyle, and applySettings casts the selection back to String.
        gridStyleBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Dots",
            "Lines", "Dotted Lines"}));

        gridSizeBox = new JideComboBox();
        // Grid sizes are kept as strings. loadSettings turns the stored int into text with "" +
        // size, and applySettings parses the selection with Integer.valueOf, so 32 shows as "32"
        // and is read back as 32.
        gridSizeBox.setModel(new DefaultComboBoxModel<String>(new String[]{"8", "16", "32", "64"}));
        gridSizeBox.setName("");

        gridColorBox = new JideComboBox();
        // Items are ColorOption objects, and toString supplies the name the list shows.
        // applySettings reads the color field from the selected item.
        gridColorBox.setModel(new DefaultComboBoxModel<ColorOption>(COLOR_OPTIONS));

        gridOpacityBox = new JideComboBox();
        // Items are SizeOption objects. applySettings stores the int value of the selection, not
        // its label.
        gridOpacityBox.setModel(new DefaultComboBoxModel<SizeOption>(PERCENT_OPTIONS));

        gridPointSizeBox = new JideComboBox();
        gridPointSizeBox.setModel(new DefaultComboBoxModel<SizeOption>(SIZE_OPTIONS));

        snapToGridBox = new JCheckBox("Snap to Grid");

        pageTabPlacementBox = new JideComboBox();
        // The labels map to SwingConstants values through tabPlacementFromString and
        // tabPlacementToString. There is no "Top" entry, and any stored value other than LEFT or
        // RIGHT shows as "Bottom".
        pageTabPlacementBox.setModel(new DefaultComboBoxModel<String>(new String[]{
            "Left", "Right", "Bottom"
        }));

        showRulerBox = new JCheckBox("Show Ruler");
        // This initial check is only a placeholder, because the constructor's loadSettings call
        // overwrites it from EditorSettings.
        showRulerBox.setSelected(true);

        colorSwatch = new JPanel();
        colorSwatch.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // The swatch starts at the stored selection color. Unlike the other controls, loadSettings
        // never resets it, so after Apply it keeps whatever the chooser last set.
        colorSwatch.setBackground(EditorSettings.getSelectionColor());

        selectionColorButton = new JButton();
        selectionColorButton.setMargin(new Insets(2, 2, 2, 2));
        selectionColorButton.setIconTextGap(0);
        selectionColorButton.setHorizontalTextPosition(SwingConstants.LEFT);
        selectionColorButton.setForeground(new Color(51, 51, 255));
        selectionColorButton.setFocusable(false);
        // The swatch is added as a child component, so the button shows the color itself rather
        // than text or an icon.
        selectionColorButton.add(colorSwatch);
        selectionColorButton.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Choose Color",
                    colorSwatch.getBackground());
            // JColorChooser.showDialog returns null when the chooser is cancelled or closed, and
            // the swatch then keeps its current color.
            if (c != null) {
                colorSwatch.setBackground(c);
            }
        });

        JLabel selectionColorLabel = new JLabel("Selection Color:");
        // Horizontal layout: one leading column of rows. The grid detail rows are indented 21
        // pixels under "Show Grid", with labels of one width and combo boxes at 83 pixels so
        // their columns line up.
        GroupLayout gl_editorViewPanel = new GroupLayout(editorViewPanel);
        gl_editorViewPanel.setHorizontalGroup(
                gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
                                        .addComponent(showGridBox)
                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                .addGap(21)
                                                .addGroup(gl_editorViewPanel.createParallelGroup(
                                                        Alignment.LEADING)
                                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                                .addComponent(gridPointColorLabel,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(3)
                                                                .addComponent(gridColorBox, GroupLayout.PREFERRED_SIZE,
                                                                        83, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(gridPointSizeLabel)
                                                                        .addComponent(gridSizeLabel))
                                                                .addGap(3)
                                                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(gridSizeBox, GroupLayout.PREFERRED_SIZE,
                                                                                83, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(gridPointSizeBox, GroupLayout.PREFERRED_SIZE,
                                                                                83, GroupLayout.PREFERRED_SIZE)))
                                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                                .addComponent(gridStyleLabel, GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(3)
                                                                .addComponent(gridStyleBox, GroupLayout.PREFERRED_SIZE,
                                                                        83, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                                .addComponent(gridOpacityLabel, GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(3)
                                                                .addComponent(gridOpacityBox, GroupLayout.PREFERRED_SIZE,
                                                                        83, GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                .addComponent(pageTabPlacementLabel)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(pageTabPlacementBox,
                                                        GroupLayout.PREFERRED_SIZE, 83,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addGroup(gl_editorViewPanel.createParallelGroup(
                                                Alignment.TRAILING, false)
                                                .addComponent(showRulerBox, Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(snapToGridBox,
                                                        Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        85, Short.MAX_VALUE))
                                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                                .addComponent(selectionColorLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(selectionColorButton, GroupLayout.PREFERRED_SIZE,
                                                        35, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(64, Short.MAX_VALUE))
        );
        // Vertical layout: the three checkboxes stack at 20 pixels each, then label and combo
        // pairs follow, aligned on their text baseline with 18-pixel combo boxes. A wider gap
        // comes before the tab placement row and a large gap closes the panel.
        gl_editorViewPanel.setVerticalGroup(
                gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_editorViewPanel.createSequentialGroup()
                                .addComponent(snapToGridBox, GroupLayout.PREFERRED_SIZE,
                                        20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(showRulerBox, GroupLayout.PREFERRED_SIZE,
                                        20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(showGridBox, GroupLayout.PREFERRED_SIZE,
                                        20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(gridSizeLabel)
                                        .addComponent(gridSizeBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(gridPointSizeLabel)
                                        .addComponent(gridPointSizeBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(gridPointColorLabel)
                                        .addComponent(gridColorBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(gridStyleLabel)
                                        .addComponent(gridStyleBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(gridOpacityLabel)
                                        .addComponent(gridOpacityBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(pageTabPlacementLabel)
                                        .addComponent(pageTabPlacementBox, GroupLayout.PREFERRED_SIZE,
                                                18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_editorViewPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(selectionColorLabel)
                                        .addComponent(selectionColorButton, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE))
                                .addGap(219))
        );
        gl_editorViewPanel.linkSize(SwingConstants.HORIZONTAL, gridSizeLabel, gridPointSizeLabel,
                gridPointColorLabel, gridStyleLabel, gridOpacityLabel);
        editorViewPanel.setLayout(gl_editorViewPanel);
    }

    /**
     * Load UI from user settings.
     */
    private void loadSettings() {
        // Load settings
        this.gridSizeBox.setSelectedItem("" + EditorSettings.getGridSize());
        this.gridStyleBox.setSelectedItem(EditorSettings.getGridStyle());
        // findSizeOption returns the same array element the combo model holds when the value is
        // known. That matters because SizeOption does not override equals, so only that exact
        // instance matches a list item.
        this.gridOpacityBox.setSelectedItem(findSizeOption(EditorSettings.getGridOpacity(),
                PERCENT_OPTIONS));
        // findColorOption likewise returns the shared COLOR_OPTIONS element for a known color, so
        // the stored color matches by identity.
        this.gridColorBox.setSelectedItem(findColorOption(EditorSettings.getGridColor()));
        this.showGridBox.setSelected(EditorSettings.isShowGrid());
        this.showRulerBox.setSelected(EditorSettings.isShowRuler());
        this.snapToGridBox.setSelected(EditorSettings.isSnapToGrid());
        this.gridPointSizeBox.setSelectedItem(findSizeOption(EditorSettings.getGridPointSize(),
                SIZE_OPTIONS));
        // The stored SwingConstants int is turned back into the label used as the list item, so
        // SwingConstants.LEFT selects "Left".
        this.pageTabPlacementBox.setSelectedItem(tabPlacementToString(EditorSettings.getPageTabPlacement()));
    }

    /**
     * Finds the predefined option for a color, or creates one labelled with the color itself.
     */
    private ColorOption findColorOption(Color color) {
        // Linear search over the four presets. Color.equals compares the packed RGBA value, so new
        // Color(0, 0, 255) matches the Blue entry. The argument must not be null, because a null
        // falls through to color.toString().
        for (ColorOption option : COLOR_OPTIONS) {
            if (option.color.equals(color)) {
                return option;
            }
        }
        // The fallback label is Color.toString, for example "java.awt.Color[r=1,g=2,b=3]". This is
        // a new object, not one of the list items.
        return new ColorOption(color, color.toString());
    }

    /**
     * Finds the option with the given value, or creates one labelled with the value itself.
     */
    private SizeOption findSizeOption(int value, SizeOption[] options) {
        // Searches only the array passed in, so the same int can find different options in
        // PERCENT_OPTIONS and SIZE_OPTIONS.
        for (SizeOption option : options) {
            if (option.value == value) {
                return option;
            }
        }
        // A value with no preset, for example 30 in PERCENT_OPTIONS, yields a new option labelled
        // "30".
        return new SizeOption(value, "" + value);
    }

    /**
     * Stores the UI values in the user settings as an undoable step, then runs the given action.
     */
    private void applySettings(Runnable onDone) {
        // The editor instance is fetched once, and the closures below capture it for both the
        // apply and the revert path.
        HTMLEditorContent editor = HTMLEditorContent.getInstance();
        // Each SettingChange captures the stored value now, when OK or Apply is pressed, together
        // with the control's value and a setter. The revert closure can therefore restore what was
        // stored before this step.
        SettingChange<Boolean> snapToGrid = new SettingChange<>(EditorSettings.isSnapToGrid(),
                snapToGridBox.isSelected(), value -> {
            EditorSettings.setSnapToGrid(value);
            // toggleSnapToGrid takes no value, so the editor is told only after EditorSettings
            // already holds the new state. The same order holds for the ruler and grid toggles.
            editor.toggleSnapToGrid();
        });
        SettingChange<Boolean> showRuler = new SettingChange<>(EditorSettings.isShowRuler(),
                showRulerBox.isSelected(), value -> {
            EditorSettings.setShowRuler(value);
            editor.toggleShowRuler();
        });
        SettingChange<Boolean> showGrid = new SettingChange<>(EditorSettings.isShowGrid(),
                showGridBox.isSelected(), value -> {
            EditorSettings.setShowGrid(value);
            editor.toggleShowGrid();
        });
        SettingChange<String> gridStyle = new SettingChange<>(EditorSettings.getGridStyle(),
                (String) gridStyleBox.getSelectedItem(), value -> EditorSettings.setGridStyle(value));
        SettingChange<Integer> gridSize = new SettingChange<>(EditorSettings.getGridSize(),
                Integer.valueOf((String) gridSizeBox.getSelectedItem()), value -> {
            EditorSettings.setGridSize(value);
            editor.setGridSize(value);
        });
        SettingChange<Integer> gridPointSize = new SettingChange<>(EditorSettings.getGridPointSize(),
                ((SizeOption) gridPointSizeBox.getSelectedItem()).value, value -> {
            EditorSettings.setGridPointSize(value);
            editor.setGridPointSize(value);
        });
        SettingChange<Color> gridColor = new SettingChange<>(EditorSettings.getGridColor(),
                ((ColorOption) gridColorBox.getSelectedItem()).color, value -> {
            EditorSettings.setGridColor(value);
            editor.setGridColor(value);
        });
        SettingChange<Integer> gridOpacity = new SettingChange<>(EditorSettings.getGridOpacity(),
                ((SizeOption) gridOpacityBox.getSelectedItem()).value,
                value -> EditorSettings.setGridOpacity(value));
        SettingChange<Color> selectionColor = new SettingChange<>(EditorSettings.getSelectionColor(),
                colorSwatch.getBackground(), value -> EditorSettings.setSelectionColor(value));
        SettingChange<Integer> pageTabPlacement = new SettingChange<>(EditorSettings.getPageTabPlacement(),
                tabPlacementFromString((String) pageTabPlacementBox.getSelectedItem()), value -> {
            EditorSettings.setPageTabPlacement(value);
            editor.setPageTabPlacement(tabPlacementToString(value));
        });
        // Non-short-circuit "|" so that every setting is applied or reverted
        CommandQueue.perform(() -> {
            // The ValidationEvent and the repaint happen only when at least one apply call
            // returned true.
            if (snapToGrid.apply() | showRuler.apply() | showGrid.apply() | gridStyle.apply()
                    | gridSize.apply() | gridPointSize.apply() | gridColor.apply()
                    | gridOpacity.apply() | selectionColor.apply() | pageTabPlacement.apply()) {
                // Listeners registered with CommandDispatcher hear of the new values before the
                // view repaints.
                CommandDispatcher.dispatch(new ViewEvents.ValidationEvent(this, ViewEvents.ValidationEvent.ValidationEventKind.VALIDATED));
                HTMLEditorContent.getInstance().repaint();
            }
        }, () -> {
            // The undo closure mirrors the redo closure: it reverts all ten settings and fires the
            // same VALIDATED status if any revert returned true.
            if (snapToGrid.revert() | showRuler.revert() | showGrid.revert() | gridStyle.revert()
                    | gridSize.revert() | gridPointSize.revert() | gridColor.revert()
                    | gridOpacity.revert() | selectionColor.revert() | pageTabPlacement.revert()) {
                CommandDispatcher.dispatch(new ViewEvents.ValidationEvent(this, ViewEvents.ValidationEvent.ValidationEventKind.VALIDATED));
                HTMLEditorContent.getInstance().repaint();
            }
        });
        // onDone runs right after CommandQueue.perform returns, whether or not any setting changed,
        // so OK always closes and Apply always reloads.
        onDone.run();
    }

    /**
     * Converts a tab placement label to its {@link SwingConstants} value, defaulting to bottom.
     */
    private int tabPlacementFromString(String placement) {
        // BOTTOM is also the result for null or unknown labels, so a box with no selection stores
        // SwingConstants.BOTTOM.
        int value = SwingConstants.BOTTOM;
        if ("Bottom".equals(placement)) {
            value = SwingConstants.BOTTOM;
        } else if ("Left".equals(placement)) {
            value = SwingConstants.LEFT;
        } else if ("Right".equals(placement)) {
            value = SwingConstants.RIGHT;
        }
        return value;
    }

    /**
     * Converts a {@link SwingConstants} tab placement to its label, defaulting to "Bottom".
     */
    private String tabPlacementToString(int placement) {
        // Any other constant, such as SwingConstants.TOP, maps to "Bottom", so the result is
        // always one of the three list labels that loadSettings can select.
        String label = "Bottom";
        if (placement == SwingConstants.BOTTOM) {
            label = "Bottom";
        } else if (placement == SwingConstants.LEFT) {
            label = "Left";
        } else if (placement == SwingConstants.RIGHT) {
            label = "Right";
        }
        return label;
    }

    /**
     * Combo item that pairs a color with its display name. It does not override equals, so list
     * selection works by identity.
     */
    private static class ColorOption {
        final Color color;
        final String label;

        ColorOption(Color color, String label) {
            this.color = color;
            this.label = label;
        }

        @Override
        public String toString() {
            // The text that the combo box renders for this item.
            return label;
        }
    }

    /**
     * Combo item that pairs a stored int with its display text. It is used for both opacity
     * percentages and point sizes and, like ColorOption, it compares by identity.
     */
    private static class SizeOption {
        final int value;
        final String label;

        SizeOption(int value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
