/*
 * One section of the gadget palette: a heading that opens and closes it, over the buttons of the
 * gadget types of one category.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class PaletteGroup extends JPanel {

    private final JPanel buttons = new JPanel(new GridLayout(0, 1));
    private final JButton heading;

    public PaletteGroup(String title) {
        super(new BorderLayout());
        heading = new JButton(title);
        heading.setHorizontalAlignment(JButton.LEFT);
        heading.addActionListener(e -> setOpen(!buttons.isVisible()));
        add(heading, BorderLayout.NORTH);
        add(buttons, BorderLayout.CENTER);
    }

    public void addButton(GadgetPalette.PaletteButton button) {
        buttons.add(button);
    }

    public int getButtonCount() {
        return buttons.getComponentCount();
    }

    public GadgetPalette.PaletteButton getButton(int index) {
        return (GadgetPalette.PaletteButton) buttons.getComponent(index);
    }

    public void setOpen(boolean open) {
        buttons.setVisible(open);
        revalidate();
    }

    public boolean isOpen() {
        return buttons.isVisible();
    }
}
