/*
 * Builds and drives the property grid that edits the selected widget: a filter field, a property
 * pane and a table whose rows come from a WidgetPropertyModel. createPropertyTable registers
 * custom converters and cell editors in the grid library's static managers, keyed by value class
 * and an EditorContext name, so each property row gets its editor from its type plus context.
 * createPropertyPanel must run before the other public methods, because it creates the table, the
 * model and the filter. selectWidget then loads the properties, and the update methods adjust
 * editability afterwards. The editors read selectedWidget and the three shared file choosers when
 * they are created or opened.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.CheckBoxTreeExComboBox;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.FileNameChooserExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DoubleConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractComboBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;
import com.jidesoft.grid.CheckBoxTreeComboBoxCellEditor;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.FileNameCellEditor;
import com.jidesoft.grid.FontNameCellEditor;
import com.jidesoft.grid.MultilineTableCellEditor;
import com.jidesoft.grid.MultilineTableCellRenderer;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SpinnerCellEditor;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Builds the property table used to edit the properties of the selected widget.
 */
public class WidgetPropertyEditor {

	// the table displays the widget's properties with categories and sub-properties
	private PropertyTable propertyTable;

	// the pane around the table, with a plain tool bar
	private PropertyPane propertyPane;
	/**
	 * Source of all property rows; stays null until createPropertyPanel runs, so
	 * updateValueBoxEditable, updateEditableStates, applyRange, clearSelectedWidget and
	 * selectWidget all depend on that call coming first.
	 */
	private WidgetPropertyModel propertyModel = null;

	/**
	 * Wraps propertyModel; the table shows the filter's display model, so typing here hides rows
	 * without changing the original property list.
	 */
	private QuickTableFilterField filterField = null;

	/**
	 * One chooser per file kind, shared by every editor popup of that kind, so the last directory
	 * and selection carry over from one opening to the next.
	 */
	JFileChooser imageFileChooser = null;
	JFileChooser editorFileChooser = null;
	JFileChooser soundFileChooser = null;

	/**
	 * Read by the editor factories when an editor or its combo box is built, not when the factory
	 * is registered, so it must be non-null by the time a widget-backed editor opens.
	 */
	BaseGadget selectedWidget = null;

	/**
	 * Picks the image chooser's file filter; set by chooseImageFile and also refreshed as a side
	 * effect whenever the editor chooser's filter is consulted.
	 */
	private GadgetCatalog.GadgetType currentType = null;

	private JPanel filterPanel = null;
	/**
	 * Plain 11-point face in the family of a default ListExComboBox, applied to the read-only list
	 * combo boxes built below.
	 */
	Font font = null;

	/**
	 * Creates the editor and its file choosers.
	 */
	public WidgetPropertyEditor() {
		// Read once here; the value is only used in the three conditional chooser constructions
		// below.
		boolean useLastSetDirectory = ButtonMenuHelper.isUseLastSetDirectory();
		font = new Font(new ListExComboBox().getFont().getFamily(), Font.PLAIN, 11);
		soundFileChooser = useLastSetDirectory ? new JFileChooser(
				AdcSystem.getInstallDirectory()) : new JFileChooser();
		// Directories must pass so the user can navigate; files are matched on exact lower-case
		// endings, since endsWith is case-sensitive and would hide "CLIP.WAV".
		soundFileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(".wav") || f.getName().endsWith(".mp3");
			}

			@Override
			public String getDescription() {
				return "Sound files (*.wav, *.mp3)";
			}
		});

		imageFileChooser = useLastSetDirectory ? new JFileChooser(
				AdcSystem.getInstallDirectory()) : new JFileChooser();
		imageFileChooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Evaluated on every call, so changing currentType changes what the same chooser
				// shows; the five listed types get png, jpg, jpeg and bmp, while every other type,
				// including a null currentType, gets gif only.
				if (currentType != null && (currentType == GadgetCatalog.GadgetType.BITMAP_CUSTOM_STATIC ||
						currentType == GadgetCatalog.GadgetType.BUTTON_IMAGE || currentType == GadgetCatalog.GadgetType.INDICATORS_LIGHT ||
						currentType == GadgetCatalog.GadgetType.BUTTON_PUSH || currentType == GadgetCatalog.GadgetType.INDICATORS_IMAGE)) {

					return f.isDirectory() || f.getName().endsWith(".png") || f.getName().endsWith(".jpg")
							|| f.getName().endsWith(".jpeg") || f.getName().endsWith(".bmp");
				} else {
					return f.isDirectory() || f.getName().endsWith(".gif");
				}
			}

			@Override
			public String getDescription() {
				// Chooses the label with the same type test as accept, so the filter label matches
				// the files that are actually listed.
				if (currentType != null && (currentType == GadgetCatalog.GadgetType.BITMAP_CUSTOM_STATIC ||
						currentType == GadgetCatalog.GadgetType.BUTTON_IMAGE || currentType == GadgetCatalog.GadgetType.INDICATORS_LIGHT ||
						currentType == GadgetCatalog.GadgetType.BUTTON_PUSH) || currentType == GadgetCatalog.GadgetType.INDICATORS_IMAGE) {
					return "Image files (*.png, *.jpg, *.jpeg, *.bmp)";
				} else {
					return "GIF files (*.gif)";
				}
			}
		});

		editorFileChooser = useLastSetDirectory ? new JFileChooser(
				AdcSystem.getInstallDirectory()) : new JFileChooser();
		editorFileChooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Copies the selected widget's type into currentType each time the filter runs, so
				// a later use of the image chooser sees that widget's type.
				if (selectedWidget != null) {
					currentType = selectedWidget.getGadgetType();
				}
				// The accepted set is fixed and does not depend on the widget type.
				return f.isDirectory() || f.getName().endsWith(".png") || f.getName().endsWith(".jpg")
						|| f.getName().endsWith(".jpeg") || f.getName().endsWith(".gif");
			}

			@Override
			public String getDescription() {
				if (selectedWidget != null) {
					currentType = selectedWidget.getGadgetType();
				}
				return "Image files (*.png, *.jpg, *.jpeg, *.gif)";
			}
		});
	}

	/**
	 * The value box property is only editable while the widget is at least as tall as it is wide.
	 */
	public void updateValueBoxEditable() {
		// Asks the model for the SHOW_VALUE_BOX row; the list is empty when the current properties
		// have no such row.
		final List valueBoxList = propertyModel.getPropertiesForWidgets(Arrays.asList(new GadgetProperty[]{GadgetProperty.SHOW_VALUE_BOX}));
		final WidgetPropertyModel.WidgetProperty valuebox = valueBoxList.isEmpty() ? null : (WidgetPropertyModel.WidgetProperty) valueBoxList.get(0);
		// The null check comes first, so selectedWidget is only dereferenced when a row exists.
		// For example, height 40 and width 100 gives false, so the row locks, while 100 by 100
		// gives true.
		boolean vertical = valuebox == null || selectedWidget.getGadgetData().getHeight() >= selectedWidget.getGadgetData().getWidth();
		if (valuebox != null) {
			valuebox.setEditable(vertical);
			if (!vertical) {
				// a wide widget does not show its value box
				selectedWidget.displaySettings.setShowValueBox(vertical);
			}
		}
	}

	/**
	 * Returns a panel with the filter field above the titled property pane; it creates
	 * propertyTable, propertyPane, propertyModel and filterField, and every other public method
	 * relies on them.
	 */
	public Component createPropertyPanel() {
		JPanel propPanel = new JPanel(new BorderLayout(12, 12));

		propertyTable = createPropertyTable();
		propertyPane = new PropertyPane(propertyTable) {

			// Replaces the pane's tool bar with a fixed, stretched command bar that paints no
			// background and hides its chevron.
			protected JComponent createToolBarComponent() {
				CommandBar commandBar = new CommandBar();
				commandBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
				commandBar.setFloatable(false);
				commandBar.setStretch(true);
				commandBar.setPaintBackground(false);
				commandBar.setChevronAlwaysVisible(false);
				return commandBar;
			}
		};
		// Created after the table but before the filter, because the filter field is constructed
		// around this model.
		propertyModel = new WidgetPropertyModel();
		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		filterField = new QuickTableFilterField(propertyModel);
		filterField.setHintText("Type here to filter properties");
		filterField.setObjectConverterManagerEnabled(true);
		filterPanel.add(filterField);

		propertyTable.setAlwaysRequestFocusForEditor(false);
		// The table is bound to the filter's output rather than to propertyModel, so row indexes
		// here are display rows.
		propertyTable.setModel(filterField.getDisplayTableModel());

		// Row index 10 is fixed here, whichever property ends up in that row, and gets three times
		// the default height.
		propertyTable.setRowHeight(10, propertyTable.getRowHeight() * 3);

		// Clears any table-wide tooltip text.
		propertyTable.setToolTipText(null);
		propPanel.add(filterPanel, BorderLayout.BEFORE_FIRST_LINE);
		propertyPane.setBorder(new JideTitledBorder(
				new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialSide.NORTH), "Object Properties",
				TitledBorder.LEADING, TitledBorder.ABOVE_TOP));
		propPanel.add(propertyPane, BorderLayout.CENTER);

		return propPanel;
	}

	/**
	 * Registers every custom converter and editor, then builds the table; because the registries
	 * are static, these registrations apply to any property table that looks up the same class and
	 * context.
	 */
	private PropertyTable createPropertyTable() {

		// Defaults are installed first so that the registrations below are layered on top of them.
		ObjectConverterManager.initDefaultConverter();
		CellEditorManager.initDefaultEditor();

		// Display format for Double cells: exactly two fraction digits, so 3.14159 shows as "3.14"
		// and 2 as "2.00".
		DecimalFormat twoPlace = new DecimalFormat();
		twoPlace.setMinimumFractionDigits(2);
		twoPlace.setMaximumFractionDigits(2);

		DoubleConverter spinnerPropertyConverter = new DoubleConverter(twoPlace);
		ObjectConverterManager.registerConverter(Double.class, spinnerPropertyConverter);
		CellEditorManager.registerEditor(Double.class, new CellEditorFactory() {
			public CellEditor create() {
				// The editor gets its own format with up to ten fraction digits, so editing
				// 3.14159 shows and keeps 3.14159 even though the cell displays "3.14".
				DoubleCellEditor spinnerCellEditor = new DoubleCellEditor();
				DecimalFormat noTrunc = new DecimalFormat();
				noTrunc.setMinimumFractionDigits(2);
				noTrunc.setMaximumFractionDigits(10);
				DoubleConverter spinnerPropertyConverter = new DoubleConverter(noTrunc);
				spinnerCellEditor.setConverter(spinnerPropertyConverter);

				return spinnerCellEditor;
			}
		});

		// String[] properties tagged MULTIPLE_SELECTOR get a check-box list combo.
		CellEditorManager.registerEditor(String[].class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new CheckBoxListComboBoxCellEditor();
					}
				}, new EditorContext("MULTIPLE_SELECTOR")
		);

		// FontNameCellEditor only hosts the combo here; the model argument is ignored and the
		// items come from selectedWidget when the combo is built. Setting the box non-editable
		// limits input to the listed options.
		CellEditorManager.registerEditor(String[].class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox(selectedWidget.getTagOptions());
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("TAG_SELECTOR")
		);

		// Same pattern as the tag selector, listing the widget's color options.
		CellEditorManager.registerEditor(String[].class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox(selectedWidget.getColorOptions());
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("COLOR_SELECTOR")
		);

		// Same pattern for a single String value chosen from the widget's visible-bit options.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox(selectedWidget.getVisibleBitOptions());
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("VISIBLE_BIT_SELECTOR")
		);

		// Same pattern for a single String value chosen from the widget's visible-range options.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox(selectedWidget.getVisibleRangeOptions());
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("VISIBLE_RANGE_SELECTOR")
		);

		// Same pattern for a single String value chosen from the widget's foreground options.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox(selectedWidget.getForegroundOptions());
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("FOREGROUND_OPTION_SELECTOR")
		);

		// The combo is disabled, unfocusable and non-editable, so the cell shows its file name but
		// cannot be changed through this editor.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FileNameCellEditor() {
							@Override
							protected FileNameChooserExComboBox createFileNameChooserComboBox() {
								FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox();
								comboBox.setFocusable(false);
								comboBox.setEditable(false);
								comboBox.setEnabled(false);
								return comboBox;
							}
						};
					}
				}, new EditorContext("STYLE_THEME_SELECTOR")
		);

		// Starts with an empty list and the popup hidden; the model argument is ignored, so the
		// combo has no items to pick from.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox();
								box.setPopupVisible(false);
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("COMBO_SELECTOR")
		);

		// Integer variant of the empty, non-editable list combo.
		CellEditorManager.registerEditor(Integer.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = new ListExComboBox();
								box.setEditable(false);
								box.setFont(font);
								return box;
							}
						};
					}
				}, new EditorContext("INTEGER_COMBO_SELECTOR")
		);

		// Clamps negatives to zero when the value is read back: -3 commits as 0, 7 stays 7. The
		// component override only delegates to the superclass.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						if (val < 0) {
							val = 0;
						}
						return val;
					}

				};

				return spinnerCellEditor;
			}
		}, new EditorContext("SPINNER"));

		// Wraps by 360 on commit: 370 becomes 10 and 720 becomes 0. Java's remainder keeps the
		// sign, so -30 stays -30.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						return val % 360;
					}
				};

				return spinnerCellEditor;
			}
		}, new EditorContext("ROT_SPINNER"));

		// Clamps to the range 5 to 60: 2 commits as 5 and 75 as 60.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						if (val < 5) {
							val = 5;
						} else if (val > 60) {
							val = 60;
						}
						return val;
					}

				};

				return spinnerCellEditor;
			}
		}, new EditorContext("CLEAN_DUR_SPINNER"));

		// Returning false from stopCellEditing keeps the editor open whenever the selected widget
		// rejects the value; stopEditing then cancels such an edit instead of committing it.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public boolean stopCellEditing() {
						int val = (Integer) super.getCellEditorValue();
						if (!selectedWidget.isValidValue(val))
							return false;
						return super.stopCellEditing();
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						return val;
					}

				};

				return spinnerCellEditor;
			}
		}, new EditorContext("DATATYPE_SENSITIVE_SPINNER"));

		// Clamps to the range 0 to 12: -1 becomes 0 and 15 becomes 12.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						if (val < 0) {
							val = 0;
						} else if (val > 12) {
							val = 12;
						}
						return val;
					}

				};

				return spinnerCellEditor;
			}
		}, new EditorContext("DIGIT_LIMIT_0_12"));

		// Clamps to the range 1 to 12: 0 becomes 1 and 13 becomes 12.
		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				SpinnerCellEditor spinnerCellEditor = new SpinnerCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					@Override
					public Object getCellEditorValue() {
						int val = (Integer) super.getCellEditorValue();
						if (val < 1) {
							val = 1;
						} else if (val > 12) {
							val = 12;
						}
						return val;
					}

				};

				return spinnerCellEditor;
			}
		}, new EditorContext("DIGIT_LIMIT_1_12"));
		// String[] group values are edited through GroupComboBox, whose drop-down is a
		// radio-button panel.
		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			public CellEditor create() {
				return new AbstractComboBoxCellEditor() {
					@Override
					public AbstractComboBox createAbstractComboBox() {
						return new GroupComboBox();
					}
				};
			}
		}, new EditorContext("GROUP_SELECTOR"));

		// Shows only the button and never requests focus, so the value changes only through the
		// MultiStateDialog popup.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				return new AbstractComboBoxCellEditor() {
					@Override
					public AbstractComboBox createAbstractComboBox() {
						MultiStateComboBox comboBox = new MultiStateComboBox();
						comboBox.setButtonOnly(true);
						comboBox.setRequestFocusEnabled(false);
						return comboBox;
					}
				};
			}
		}, new EditorContext("MULTI_STATE_SELECTOR"));

		// Each popup reuses the shared editorFileChooser, pointed at the directory of the cell's
		// current path. An exception from setSelectedFile is printed and the chooser is still
		// returned.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				return new FileNameCellEditor() {
					@Override
					protected FileNameChooserExComboBox createFileNameChooserComboBox() {
						FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox() {
							@Override
							public PopupPanel createPopupComponent() {
								// An empty path is used when the combo has no selection, so the
								// chooser panel still gets a non-null path.
								String currentPath = "";
								if (getSelectedItem() != null) {
									currentPath = "" + getSelectedItem();
								}
								FileChooserPanel popup = new FileChooserPanel(currentPath) {
									@Override
									protected JFileChooser createFileChooser() {
										editorFileChooser.setCurrentDirectory(new File(getCurrentDirectoryPath()));
										try {
											editorFileChooser.setSelectedFile(new File(getCurrentDirectoryPath()));
										} catch (Exception e) {
											System.out.println(e.getMessage());
										}
										return editorFileChooser;
									}

								};
								popup.setTitle("Choose a file");
								return popup;
							}
						};
						comboBox.setEditable(true);
						return comboBox;
					}
				};
			}
		}, new EditorContext("EDITOR_FILE_CHOOSER"));

		// Replaces the editor for the library's default file-name context, so every String
		// property using that context opens the image chooser, with its type-dependent filter.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				return new FileNameCellEditor() {
					@Override
					protected FileNameChooserExComboBox createFileNameChooserComboBox() {
						FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox() {
							@Override
							public PopupPanel createPopupComponent() {
								String currentPath = "";
								if (getSelectedItem() != null) {
									currentPath = "" + getSelectedItem();
								}
								FileChooserPanel popup = new FileChooserPanel(currentPath) {
									@Override
									protected JFileChooser createFileChooser() {
										imageFileChooser.setCurrentDirectory(new File(getCurrentDirectoryPath()));
										try {
											imageFileChooser.setSelectedFile(new File(getCurrentDirectoryPath()));
										} catch (Exception e) {
											System.out.println(e.getMessage());
										}
										return imageFileChooser;
									}

								};
								popup.setTitle("Choose a file");
								return popup;
							}
						};
						comboBox.setEditable(true);
						return comboBox;
					}
				};
			}
		}, FileNameCellEditor.CONTEXT);

		// Sound-file variant; it opens the shared soundFileChooser, filtered to .wav and .mp3.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				return new FileNameCellEditor() {
					@Override
					protected FileNameChooserExComboBox createFileNameChooserComboBox() {
						FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox() {
							@Override
							public PopupPanel createPopupComponent() {
								String currentPath = "";
								if (getSelectedItem() != null) {
									currentPath = "" + getSelectedItem();
								}
								FileChooserPanel popup = new FileChooserPanel(currentPath) {
									@Override
									protected JFileChooser createFileChooser() {
										soundFileChooser.setCurrentDirectory(new File(getCurrentDirectoryPath()));
										try {
											soundFileChooser.setSelectedFile(new File(getCurrentDirectoryPath()));
										} catch (Exception e) {
											System.out.println(e.getMessage());
										}
										return soundFileChooser;
									}

								};
								popup.setTitle("Choose a sound file");
								return popup;
							}
						};
						comboBox.setEditable(true);
						return comboBox;
					}
				};
			}
		}, new EditorContext("SOUND_FILE_SELECTOR"));

		// Registers the same check-box list editor as MULTIPLE_SELECTOR under a second context
		// name.
		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			public CellEditor create() {
				return new CheckBoxListComboBoxCellEditor();
			}
		}, new EditorContext("ABCDE"));

		MaskFormatter taxIdFormat = null;
		try {
			taxIdFormat = new MaskFormatter(
					"###-##-####");
			taxIdFormat.setValueContainsLiteralCharacters(false);
		} catch (ParseException ex) {
		}
		// document that rejects inserts beyond a maximum length
		class TextLimiter extends PlainDocument {
			/**
			 * Upper bound on the document's total length.
			 */
			private final int maxLength;

			TextLimiter(int maxLen) {
				maxLength = maxLen;
			}

			@Override
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {

				// A null insert is ignored instead of being passed to the superclass.
				if (str == null) {
					return;
				}

				// The whole insert is rejected, not truncated: with 30 characters present, "abc"
				// (33 in total) is dropped, while "ab" (32) is accepted. Removals are not limited.
				if ((getLength() + str.length()) <= maxLength) {
					super.insertString(offs, str, a);
				}
			}
		}
		// Created once, this single document object backs the text field of every editor made by
		// the ObjectName factory below, with the 32-character limit; TextLimiter_12 editors get
		// their own 12-character document.
		final TextLimiter limiter = new TextLimiter(32 /*maximum chars*/);
		EditorContext textFieldCellEditorContext = new EditorContext("ObjectName");
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				TextFieldCellEditor cellEditor = new TextFieldCellEditor(String.class);
				cellEditor.getTextField().setDocument(limiter);
				return cellEditor;
			}
		}, textFieldCellEditorContext);

		EditorContext textFieldCellEditorContext12 = new EditorContext("TextLimiter_12");
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				TextFieldCellEditor cellEditor = new TextFieldCellEditor(String.class);
				cellEditor.getTextField().setDocument(new TextLimiter(12 /*maximum chars*/));
				return cellEditor;
			}
		}, textFieldCellEditorContext12);
		// The library's default font-name list, made non-editable so that only the listed names
		// can be chosen.
		CellEditorManager.registerEditor(String.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new FontNameCellEditor() {

							@Override
							protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
								ListExComboBox box = super.createListComboBox(model, type);
								box.setEditable(false);
								return box;
							}
						};
					}
				}, new EditorContext("FontName-Noneditable")
		);

		// The converter's type and context tie Priority values to their display text; the editor
		// context uses the converter's name, so a property with that context gets an enum combo.
		final EnumConverter priorityConverter = new EnumConverter(Priority.class);

		ObjectConverterManager.registerConverter(priorityConverter.getType(), priorityConverter, priorityConverter.getContext());

		CellEditorManager.registerEditor(priorityConverter.getType(),
				new CellEditorFactory() {
					public CellEditor create() {
						return new EnumCellEditor(priorityConverter);
					}
				}, new EditorContext(priorityConverter.getName())
		);

		// Copies the table's colors and font into the text area, loads the value and then applies
		// the customization. A non-zero editor style leaves the area editable only when it equals
		// 3, while style 0 keeps its current setting.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				final MultilineTableCellEditor multilineTableCellEditor = new MultilineTableCellEditor() {

					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						if (table != null) {
							JideSwingUtilities.installColorsAndFont(_textArea, table.getBackground(), table.getForeground(), table.getFont());
						}
						setCellEditorValue(value);
						if (table != null) {
							customizeTextArea();
						}
						if (getTextArea() != null && getEditorStyle() != 0) {
							getTextArea().setEditable(getEditorStyle() == 3);
						}
						return _scrollPane;
					}
				};
				return multilineTableCellEditor;
			}
		}, new EditorContext("Text"));

		// The cast requires the superclass to return a CheckBoxTreeExComboBox. The combo accepts
		// typed text and can select nodes by searching their user objects.
		CellEditorManager.registerEditor(String[].class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new CheckBoxTreeComboBoxCellEditor() {
							@Override
							public ExComboBox createExComboBox() {
								ExComboBox comboBox = super.createExComboBox();
								((CheckBoxTreeExComboBox) comboBox).setSearchUserObjectToSelect(true);
								comboBox.setEditable(true);
								return comboBox;
							}

						};
					}
				}, CheckBoxTreeComboBoxCellEditor.CONTEXT
		);

		// Display-only converter: entries are shown as their key, rendered by the converter
		// registered for the key's class. The key must be non-null, since its class selects that
		// converter, and parsing always returns null.
		ObjectConverterManager.registerConverter(Map.Entry.class, new ObjectConverter() {
			@Override
			public Object fromString(String str, ConverterContext context) {
				return null;
			}

			@Override
			public boolean supportFromString(String str, ConverterContext context) {
				return false;
			}

			@Override
			public boolean supportToString(Object object, ConverterContext context) {
				return true;
			}

			@Override
			public String toString(Object value, ConverterContext context) {
				Object key = ((Map.Entry<?, ?>) value).getKey();
				return ObjectConverterManager.getConverter(key.getClass(), context).toString(key, context);
			}

		});

		// toString gives "" for null and the object's own text otherwise. fromString drops any
		// text before the first '[' and needs a closing ']'; for example, "root [a,b]" becomes the
		// path of the strings "a" and "b", and any other input returns null.
		ObjectConverterManager.registerConverter(TreePath.class, new ObjectConverter() {
			@Override
			public String toString(Object object, ConverterContext context) {
				if (object instanceof TreePath) {
				}
				return object == null ? "" : object.toString();
			}

			@Override
			public boolean supportToString(Object object, ConverterContext context) {
				return true;
			}

			@Override
			public Object fromString(String str, ConverterContext context) {
				if (str != null) {
					String s = str.trim();
					int index = s.indexOf("[");

					if (index >= 0) {
						s = s.substring(index);
					}

					if (s.startsWith("[") && s.endsWith("]")) {
						// Splitting on commas does not trim, so "[a, b]" yields the names "a" and
						// " b".
						String[] names = s.substring(1, s.length() - 1).split(",");
						Object[] nodes = new Object[names.length];
						for (int i = 0; i < nodes.length; i++) {
							nodes[i] = new DefaultMutableTreeNode(names[i]);
						}
						return new TreePath(names);
					}
				}
				return null;
			}

			@Override
			public boolean supportFromString(String str, ConverterContext context) {
				return true;
			}
		});

		// Rows whose property is named "Text" get a fresh multiline renderer in the second column;
		// every other cell uses the normal lookup.
		propertyTable = new PropertyTable() {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				Property property = getPropertyTableModel().getPropertyAt(row);
				if (property != null && "Text".equals(property.getName()) && column == 1) {
					return new MultilineTableCellRenderer();
				}
				return super.getCellRenderer(row, column);
			}
		};
		// Preferred viewport of 400 by 600 pixels, used when the table is placed in a scroll pane.
		propertyTable.setPreferredScrollableViewportSize(new Dimension(400, 600));
		PropertyTableSearchable searcher = new PropertyTableSearchable(propertyTable);
		// Searching also walks nested sub-properties, not only the top-level rows.
		searcher.setRecursive(true);
		propertyTable.setTableStyleProvider(new RowStripeTableStyleProvider());
		return propertyTable;
	}

	public void repaintTable() {
		// Repaints only; neither the model nor the editability states are changed.
		propertyTable.repaint();
	}

	/**
	 * Size and position rows ignore their previous flag. For example, WIDTH on a locked widget
	 * gives true && false, so it becomes read-only, and after unlocking it gives true, so it
	 * becomes editable again. Every other row keeps its own flag unchanged.
	 */
	public void updateEditableStates() {
		// size and position properties are read-only while the selected widget is locked
		if (selectedWidget != null) {

			boolean widgetIsProtected = selectedWidget.getGadgetData().getLockMoveResize();
			List<GadgetProperty> protectedValuePropEnums = Arrays.asList(new GadgetProperty[]{
					GadgetProperty.WIDTH, GadgetProperty.HEIGHT, GadgetProperty.X_COORDINATE, GadgetProperty.Y_COORDINATE
			});
			List<String> protectedValueProps = protectedValuePropEnums.stream().map(gadgetprop -> gadgetprop.getName()).collect(Collectors.toList());

			// Reads the original, unfiltered list, so rows hidden by the filter are updated too.
			final List<WidgetPropertyModel.WidgetProperty> props = (List<WidgetPropertyModel.WidgetProperty>) (List) propertyModel.getOriginalProperties(true);
			for (final WidgetPropertyModel.WidgetProperty property : props) {
				boolean governedByProtected = protectedValueProps.contains(property.getName());
				// size and position depend only on the lock, the others keep their own state
				boolean editableWhenUnlocked = governedByProtected || property.isEditable();
				boolean editable = editableWhenUnlocked && (!widgetIsProtected || !governedByProtected);
				property.setEditable(editable);
			}

		}
	}

	// commit the current edit, cancelling it if the value is rejected
	public void stopEditing() {
		// The cell editor is null when no cell is being edited, and the method then does nothing.
		TableCellEditor tce = propertyTable.getCellEditor();
		if (tce != null) {
			// A rejected value, such as one refused by DATATYPE_SENSITIVE_SPINNER, is cancelled so
			// the table never stays stuck in edit mode.
			if (!tce.stopCellEditing()) {
				tce.cancelCellEditing();
			}
		}
	}

	/**
	 * Only acts while a cell is being edited; the array needs at least two elements, which are
	 * stored as the pending selection before the edit is committed through editingStopped.
	 */
	public void applyRange(Integer[] intvals) {
		if (propertyTable.isEditing()) {
			propertyModel.setPendingSelection(intvals[0], intvals[1]);
			propertyTable.editingStopped(new ChangeEvent(selectedWidget));
		}
	}

	/** use when clearing selected widgetList */
	public void clearSelectedWidget() {
		// The table is emptied and repainted before the reference is dropped, so no row keeps
		// pointing at the old widget.
		propertyModel.setOriginalProperties(List.of());
		repaintTable();
		selectedWidget = null;
	}

	/** use when invoking a dialog to call editor's chooseImageFile */
	public File chooseImageFile(GadgetCatalog.GadgetType widgetType) {
		// The type must be set before the dialog opens, because the chooser's filter reads it on
		// every call.
		currentType = widgetType;

		// Row index 3 is fixed here and does not depend on which property occupies it.
		propertyTable.setEditingRow(3);

		// A file is returned only when the user approves and the file exists; every other path
		// returns null.
		if (imageFileChooser.showOpenDialog(ButtonMenuHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION &&
				imageFileChooser.getSelectedFile().exists()) {

			return imageFileChooser.getSelectedFile();

		} else if (imageFileChooser.getSelectedFile() != null && !imageFileChooser.getSelectedFile().exists()) {
			JOptionPane.showMessageDialog(ButtonMenuHelper.parentComponent(),
					"'" + imageFileChooser.getSelectedFile().getPath() + "' does not exist.", "Invalid Filename", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	/**
	 * Shows the properties of the given widget, or of the first selected widget
	 * when the given one is not selected.
	 * @param widget
	 */
	public void selectWidget(BaseGadget widget) {
		// The widget must be non-null, since isSelected is called on it; re-selecting the current,
		// still-selected widget leaves the table as it is.
		if (selectedWidget == widget && widget.isSelected()) {
			return; // selectedWidget is already selected
		}
		// Commits or cancels any open edit first, so the value goes to the old widget's properties
		// before the rows are replaced.
		stopEditing();
		List selectedWidgetList = HTMLEditorContent.getInstance().getSelectedGadgets();
		// With nothing selected in the editor, the table keeps showing its previous rows.
		if (selectedWidgetList.isEmpty()) {
			return;
		}
		// The given widget wins if it is selected; otherwise the first selected widget is used.
		selectedWidget = widget.isSelected() ? widget : selectedWidgetList.isEmpty() ? null : (BaseGadget) selectedWidgetList.get(0);
		// Each property is created against the whole selection, so one row can cover several
		// widgets, and null properties are dropped.
		List widgetProperties = selectedWidget == null ?
				List.of() : selectedWidget.getPropertyTypes().stream().map(gadgetProperty -> gadgetProperty.createProperty(selectedWidgetList))
				.filter(prop -> prop != null).collect(Collectors.toList());
		propertyModel.setOriginalProperties(widgetProperties);

		// Opens only the first level of categories after the rows are replaced.
		propertyTable.expandFirstLevel();
	}

	/**
	 * Backs the enum converter and editor registered in createPropertyTable; the combo lists the
	 * constants in declaration order.
	 */
	protected enum Priority {
		Low,
		Normal,
		High,
		Urgent,

	}

	/**
	 * Drop-down combo for String[] group values whose popup is a RadioButtonGroupPanel.
	 */
	class GroupComboBox extends AbstractComboBox {

		private RadioButtonGroupPanel popupPanel = null;

		public GroupComboBox() {
			super(DROPDOWN);
			setType(String[].class);
			initComponent();
			// Built once, from the selectedWidget at construction time, and reused for every later
			// popup of this combo.
			popupPanel = new RadioButtonGroupPanel(selectedWidget);
		}

		public EditorComponent createEditorComponent() {
			// An editable combo shows a text field, while a non-editable one shows a renderer.
			if (isEditable()) {
				return new DefaultTextFieldEditorComponent(this, getType());
			} else {
				return new DefaultRendererComponent(this, getType());
			}
		}

		public PopupPanel createPopupComponent() {
			return popupPanel;
		}

		public AbstractButton createButtonComponent() {
			return new JideButton("...");
		}
	} // class GroupComboBox extends AbstractComboBox

	/**
	 * Dialog-style combo for String values; it is not editable and always shows a renderer instead
	 * of a text field.
	 */
	class MultiStateComboBox extends AbstractComboBox {

		private MultiStateDialog popupPanel = null;

		public MultiStateComboBox() {
			super(DIALOG);
			setType(String.class);
			initComponent();
			setEditable(false);
			// The dialog is bound to the selectedWidget at construction time and reused for every
			// popup of this combo.
			popupPanel = new MultiStateDialog(selectedWidget);
		}

		public EditorComponent createEditorComponent() {
			return new DefaultRendererComponent(this, getType());
		}

		public PopupPanel createPopupComponent() {
			return popupPanel;
		}

		public AbstractButton createButtonComponent() {
			return new JideButton("...");
		}
	} // class MultiStateComboBox extends AbstractComboBox

} // public class WidgetPropertyEditor {
