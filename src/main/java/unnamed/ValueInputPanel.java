/*
 * Builds the value-editing panel: a checkbox, a scrollable ValueTextArea, a Monitor button and a
 * row of OK/Cancel/Help buttons, laid out in a three-row grid. Every ValueEditor method forwards
 * to the text area, so the panel only adds the controls around it. After construction,
 * bindInstruction must be called to connect the buttons to an InstructionEditor's actions; until
 * then the buttons have no listeners. The checkbox state is kept in a static field, so it carries
 * over to every panel created later in the same JVM.
 */
package unnamed;

import com.renlalio.apps.pac.editor.instruction.InstructionEditor;
import com.renlalio.helper.AdcAppHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 
 * Main panel for the Value Editor.<br>
 * It has the Toolbar (OK, Cancel, Help and Monitor buttons), the
 * ValueTextArea and the comment checkbox.<br>
 * All of these may be hidden or disabled, depending on the situation.
 * 
 */
@SuppressWarnings("serial")
public class ValueInputPanel extends JPanel implements ValueEditor
{

	/*
	 * persistent state - remember values for next instruction
	 */
	static private boolean showComment = false;

	/*
	 * MAIN COMPONENTS
	 */
	private JButton cancelButton;

	private JScrollPane scrollPane;

	private JButton helpButton;

	/**
	 * Holds the edited value, and every ValueEditor method of this panel forwards to it. It sits
	 * inside scrollPane, so hiding scrollPane hides it too.
	 */
	private ValueTextArea valueArea;

	private JButton monitorButton;

	private JButton okButton;

	private JCheckBox commentCheckBox;

	public ValueInputPanel()
	{
		this(true);
	}

	public ValueInputPanel(boolean isNumber)
	{
		// Must run first, because every component field is null until initComponents creates it.
		initComponents();

		// Restores the checkbox from the static flag, so a new panel matches the choice made in
		// the previous one.
		commentCheckBox.setSelected(showComment);

		// When isNumber is false, both the checkbox and scrollPane (with the text area inside) are
		// hidden. When it is true, scrollPane shows only if the remembered flag is set.
		commentCheckBox.setVisible(isNumber);
		scrollPane.setVisible(isNumber && showComment);

		// run mode 2 is the debug mode
		if (Environment.getRunMode() == 2)
		{
			okButton.setEnabled(false);
			okButton.setToolTipText("Disabled in debug mode");
		}
	}

	/**
	 * Bind this panel's components to the containing toolbar and buttons.
	 * 
	 * @param instructionEditor
	 */
	public void bindInstruction(final InstructionEditor instructionEditor)
	{
		okButton.addActionListener(instructionEditor.getOkAction());
		cancelButton.addActionListener(instructionEditor.getCancelAction());
		monitorButton.addActionListener(instructionEditor.getMonitorAction());

		// A new instruction is not yet valid, so the Monitor button is disabled and given a
		// tooltip. A valid instruction leaves the button enabled with no tooltip change.
		boolean enabled = instructionEditor.getInstruction().isValid();
		monitorButton.setEnabled(enabled);
		if (!enabled)
		{
			monitorButton.setToolTipText("Disabled in new instruction");
		}

		// Hands OK and Cancel to the editor as its default and cancel buttons.
		instructionEditor.registerDefaultButton(okButton);
		instructionEditor.registerCancelButton(cancelButton);

		AdcAppHelper.bindHelpButton(instructionEditor.getRootPane(), helpButton, instructionEditor.getInstruction());
	}

	/**
	 * Hide the monitor button and adjust the preferred size of the window (does
	 * nothing if the component isn't in a window)
	 */
	public void hideMonitorButton()
	{
		monitorButton.setVisible(false);
		// getWindowAncestor returns null before the panel is inside a window; pack is then
		// skipped, so calling this early only hides the button.
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null)
		{
			w.pack();
		}
	}

	@Override
	public Object getValue()
	{
		return valueArea.getValue();
	}

	@Override
	public Object getDefaultValue()
	{
		return valueArea.getDefaultValue();
	}

	@Override
	public void setValue(Object value)
	{
		this.valueArea.setValue(value);
	}

	@Override
	public void setDefaultValue(Object value)
	{
		this.valueArea.setDefaultValue(value);
	}

	@Override
	public boolean isModified()
	{
		return this.valueArea.isModified();
	}

	@Override
	public void setValueListener(ValueListener listener)
	{
		this.valueArea.setValueListener(listener);
	}

	@Override
	public void addActionListener(ActionListener listener)
	{
		// not used
	}

	@Override
	public void reset()
	{
		// not used
	}

	private void initComponents()
	{
		commentCheckBox = new JCheckBox("Show Instruction Comment");
		commentCheckBox.setBorder(null);
		// One row with any number of equal-width columns and a 5-pixel horizontal gap between
		// buttons.
		JPanel toolbarPanel = new JPanel(new GridLayout(1, 0, 5, 0));
		cancelButton = new JButton("Cancel");
		okButton = new JButton("OK");
		helpButton = new JButton("Help");
		scrollPane = new JScrollPane();
		valueArea = new ValueTextArea(true);
		monitorButton = new JButton("Monitor");

		setAlignmentX(0.0f);

		commentCheckBox.setMargin(new Insets(0, 0, 0, 0));
		// Delegates to onCommentToggled, which updates the shared flag and resizes the window.
		commentCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ValueInputPanel.this.onCommentToggled(e);
			}

		});

		toolbarPanel.add(okButton);
		toolbarPanel.add(cancelButton);
		toolbarPanel.add(helpButton);

		valueArea.setColumns(20);
		valueArea.setLineWrap(true);
		valueArea.setRows(5);

		scrollPane.setViewportView(valueArea);

		// Only the scroll pane has weight in both directions, so it absorbs all extra space when
		// the window grows. The toolbar's weightx of 1 with an EAST anchor pushes its buttons to
		// the right edge, while the Monitor button stays left.
		setLayout(new GridBagLayout());

		/*
		 * 0,0-2,1 (comment)
		 */
		add(commentCheckBox, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		/*
		 * 0,1-2,1 (comment pane)
		 */
		add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		/*
		 * 0,2,1,1 (monitor)
		 */
		add(monitorButton, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 0), 0, 0));

		/*
		 * 1,2,1,1 (toolbar buttons)
		 */
		add(toolbarPanel, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 0), 0, 0));

	}

	private void onCommentToggled(ActionEvent e)
	{
		JCheckBox source = (JCheckBox) e.getSource();
		// Writing the static flag here is what makes the choice persist for the next panel built.
		showComment = source.isSelected();
		scrollPane.setVisible(showComment);
		Window w = SwingUtilities.getWindowAncestor(ValueInputPanel.this);
		// pack re-sizes the window so it grows or shrinks around the shown or hidden scroll pane.
		w.pack();
	}

	public JButton getHelpButton()
	{
		return helpButton;
	}
}
