/*
 * Hosts a custom Swing canvas, inside this scroll pane's viewport, on which gadgets are laid out,
 * selected, dragged, rotated and zoomed. paintComponent draws the panel background, an optional
 * grid and rulers, every gadget, their selection and group outlines and any marquee, all sized by
 * the shared static scale in HTMLEditorContent. The mouse handlers share gesture state:
 * mousePressed picks one of rotate, gadget drag, middle-button pan or marquee and records it in
 * rotateStart, activeGadget, panStart or marqueeStart. mouseDragged advances that gesture, and
 * mouseReleased completes it, records rotation undo, shows the context menu and clears
 * activeGadget. Ctrl+wheel zooms in 0.75 steps and repositions the viewport, while keys delete,
 * nudge or fire the content's clipboard and select-all actions.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.Editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import unnamed.AlignBottomAction;
import unnamed.AlignCenterAction;
import unnamed.AlignLeftAction;
import unnamed.AlignMiddleAction;
import unnamed.AlignRightAction;
import unnamed.AlignTopAction;
import unnamed.BringToFrontAction;
import unnamed.CopyAction;
import unnamed.CutAction;
import unnamed.DeleteAction;
import unnamed.DistributeHorizontallyAction;
import unnamed.DistributeVerticallyAction;
import unnamed.DuplicateAction;
import unnamed.EditorAction;
import unnamed.EditorSettings;
import unnamed.BaseGadget;
import unnamed.GroupAction;
import unnamed.HTMLTransferHandler;
import unnamed.MoveBackwardAction;
import unnamed.MoveForwardAction;
import unnamed.MoveToPageAction;
import unnamed.PasteAction;
import unnamed.PropertiesAction;
import unnamed.RegroupAction;
import unnamed.IconLoader;
import unnamed.SendToBackAction;
import unnamed.CommandQueue;
import unnamed.UngroupAction;

/**
 * Holds a single GadgetCanvas as its viewport view; the canvas reaches back through getParent()
 * for the JViewport when zooming and through getParent().getParent() for the container two levels
 * up when forwarding wheel events.
 */
public class HTMLEditorScrollPane extends JScrollPane {
    public static String popupLocationKey = "PopupLocation";

    /**
     * The canvas is given the content, the editor and this pane, and becomes the viewport's view
     * at once.
     */
    public HTMLEditorScrollPane(HTMLEditorContent inHtmlContent, Editor inEditor) {
        super();
        this.setViewportView(new GadgetCanvas(inHtmlContent, inEditor, this));
    }

    /**
     * Listens to its own key, mouse, motion and wheel events, so all interaction logic lives here
     * and reads or writes the shared gesture fields below.
     */
    public static class GadgetCanvas extends JPanel implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
        /**
         * Built once when the class loads, from a resource image, with the hotspot at (8,8) inside
         * the image rather than at its top-left corner.
         */
        public static final Cursor rotateCursor = Toolkit.getDefaultToolkit().createCustomCursor(IconLoader.getImage("apps/images/rotate_arrow.png"), new Point(8, 8),"rotate");
        private HTMLEditorContent htmlContent;
        private Editor editor;
        /**
         * Used only for Ctrl+arrow presses in keyPressed; plain arrows go to
         * htmlContent.handleKeyEvent instead.
         */
        private KeyNudger keyNudger;

        /**
         * 2-pixel stroke reused when the rulers are drawn.
         */
        private BasicStroke rulerStroke = new BasicStroke(2);
        /**
         * Gadget targeted by the current gesture; set in mousePressed, dropped in mouseDragged
         * once the gadget stops dragging, and cleared at the end of mouseReleased unless that
         * release finished a rotation.
         */
        private BaseGadget activeGadget;
        /**
         * Non-null only while a left-button press that began on bare canvas is held;
         * paintComponent draws the marquee whenever it is set, using dragPoint as the opposite
         * corner.
         */
        private Point marqueeStart;
        /**
         * Whether the last press was the platform's popup trigger; the menu then opens on its release.
         */
        private boolean popupOnPress;
        /**
         * Canvas point where a rotation began; non-null marks a rotate gesture for mouseDragged
         * and mouseReleased.
         */
        private Point rotateStart;
        /**
         * Latest unscaled canvas point of a marquee or rotation drag.
         */
        private Point dragPoint;
        /**
         * Raw component pixel (not unscaled) where a middle-button press began; drives panning in
         * mouseDragged.
         */
        private Point panStart;

        /**
         * Last whole-degree angle computed during a rotate drag; handed to the RotationEdit on
         * release.
         */
        private int rotationAngle;

        /**
         * drawRuler uses one label layout for modes 0 and 2 and the other for any other value;
         * paintComponent passes 0 for the top ruler and 3 for the left one.
         */
        private int rulerModeTop = 0;
        private int rulerModeTwo = 2;
        private int rulerModeLeft = 3;
        /**
         * Overwritten at the start of every drawRuler call, so they act as scratch values rather
         * than settings.
         */
        private int rulerLabelBaseY = 0;
        private int rulerTickTopY = -3;
        private int rulerLabelY = -4;

        /**
         * Private, so only the enclosing scroll pane creates canvases.
         */
        private GadgetCanvas(HTMLEditorContent inHtmlContent, Editor inEditor, JScrollPane inScrollPane) {
            super();
            this.htmlContent = inHtmlContent;
            this.editor = inEditor;
            this.keyNudger = new KeyNudger(200, null);

            // Null layout, so any child components keep the bounds they are given instead of being
            // placed by a layout manager.
            this.setOpaque(true);
            this.setFocusable(true);
            this.setBackground(Color.decode("#d6dbdf"));
            this.setLayout(null);

            // The content's shared transfer handler is installed here and the canvas is registered
            // as one of its listeners.
            HTMLTransferHandler transferHandler = inHtmlContent.getHTMLTransferHandler();
            transferHandler.addTransferHandlerListener(this);
            this.setTransferHandler(transferHandler);

            // Key events arrive only while the canvas has focus, which is why it is focusable and
            // mouseClicked requests focus.
            this.addMouseListener(this);
            this.addMouseWheelListener(this);
            this.addMouseMotionListener(this);
            this.addKeyListener(this);
        }

        /**
         * Logical size is fixed at 1200x1000 and multiplied by the scale, e.g. scale 1.75 gives
         * 2100x1750; revalidate lets the scroll pane resize its scrollbars. Called on every paint
         * and right after a zoom step.
         */
        public void updatePreferredSize() {
            double scale = HTMLEditorContent.getScale();
            int panelWidth = (int)Math.round(1200.0 * scale);
            int panelHeight = (int)Math.round(1000.0 * scale);
            this.setPreferredSize(new Dimension(panelWidth, panelHeight));
            this.revalidate();
        }

        /**
         * Translates to (x1,y1) and rotates by atan2 of the segment, so ticks and labels are
         * always drawn along the local x-axis; the left ruler from (1,1) to (2,height) therefore
         * turns by almost 90 degrees. Works on a copy of the Graphics so the transform does not
         * affect later drawing.
         */
        void drawRuler(Graphics g, int x1, int y1, int x2, int y2, int rulerMode) {
            Graphics2D rulerGraphics = (Graphics2D)g.create();
            double scale = HTMLEditorContent.getScale();
            int origin = HTMLEditorContent.rulerSpacing;
            int offset = htmlContent.getPanelOffset(); // Draws the ruler line some distance from the left.
            // Mode 0 or 2 puts the baseline at -4 and labels at +9, on the far side from the other
            // layout's baseline at 0 and labels at -4.
            boolean rulerModeNorthWest = (rulerMode == rulerModeTop || rulerMode == rulerModeTwo);

            if (rulerModeNorthWest) {
                rulerLabelBaseY = -4;
                rulerTickTopY = -1;
                rulerLabelY = 9;
            } else {
                rulerLabelBaseY = 0;
                rulerTickTopY = -3;
                rulerLabelY = -4;
            }

            int scaledGridSize = htmlContent.getScaledGridSize() * 2;
            // Logical tick spacing comes only from rulerSpacing: 32 when it is 16 or less,
            // otherwise rulerSpacing itself.
            if (origin <= 16) {
                scaledGridSize = 32;
            } else {
                scaledGridSize = origin;
            }
            // Spacing in device pixels, truncated, e.g. rulerSpacing 20 at scale 1.75 gives 35.
            int tickSpacing = (int)(scaledGridSize * scale);

            int gridLabel = 0; // Keeps track of the grid labels.
            double xdiff = x2 - x1;
            double ydiff = y2 - y1;
            // Length of the ruler segment in pixels; ticks start at the panel offset and stop
            // before this length.
            double L = Math.sqrt(xdiff*xdiff + ydiff*ydiff);
            AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
            at.concatenate(AffineTransform.getRotateInstance(Math.atan2(ydiff, xdiff)));
            rulerGraphics.transform(at);

            rulerGraphics.drawLine(offset, rulerLabelBaseY, (int)L, rulerLabelBaseY);
            for (double x = offset; x < L; x += tickSpacing) {
                rulerGraphics.drawLine((int)x, rulerTickTopY, (int)x, rulerLabelBaseY);
                // Dividing by scale turns the label back into logical units, e.g. the fourth tick
                // (gridLabel 3) at spacing 35 and scale 1.75 reads 3*35/1.75 = 60.
                rulerGraphics.drawString("" + (int)(gridLabel * tickSpacing / scale), (int)x, rulerLabelY);
                gridLabel++;
            }
            rulerGraphics.dispose();
        }

        // OVERRIDE PANEL'S PAINT COMPONENT METHOD
        protected void paintComponent(Graphics g) {
            // Paint order is panel background, grid, rulers, gadgets, selection boxes, group
            // outlines, then marquee; later steps draw over earlier ones. Refreshing the preferred
            // size here keeps the scroll extent in step with scale changes made anywhere.
            updatePreferredSize();
            double scale = HTMLEditorContent.getScale(); // get HTML Content scale settings here; will be used throughout this method

            float gridOpacityValue;

            super.paintComponent(g); // ensures the component's background is drawn before continuing

            Graphics2D g2D = (Graphics2D) g;

            int panelOffset = htmlContent.getPanelOffset();
            int gridSize = htmlContent.getScaledGridSize();
            // One extra line covers the last partial cell, e.g. width 1000 and grid 30 give 34
            // lines at x = 0..990. A grid size of zero would throw ArithmeticException here.
            int lineHeightCount = getSize().height / gridSize + 1;
            int lineWidthCount = getSize().width /  gridSize + 1;

            // Snaps the panel origin down to a grid multiple so its edges sit on grid lines, e.g.
            // offset 50 with grid 16 gives 48; the same value is used for x and y.
            int roundLineHeight = gridSize * (Math.round(panelOffset) / gridSize); // for lining up grid lines
            int roundLineWidth = gridSize * (Math.round(panelOffset) / gridSize); // for lining up grid lines
            double panelHeight = htmlContent.getPanelHeight();
            double panelWidth = htmlContent.getPanelWidth();

            panelHeight = panelHeight * scale;
            panelWidth = panelWidth * scale;

            // Publishes the painted panel position and scaled size back into the content on every
            // paint.
            htmlContent.panelLocation.setLocation(roundLineHeight,roundLineWidth);
            htmlContent.panelSize.setSize(panelWidth, panelHeight);

            // here we draw the background of the HTML panel with the background specified
            // in the HMI/Editor
            String backgroundColorAsString = editor.getBackGroundColorInHex();
            // Color.decode needs a numeric form such as "#rrggbb" and throws NumberFormatException
            // otherwise, which would abort the paint.
            g2D.setPaint(Color.decode(backgroundColorAsString));
            // Arc sizes of zero make this a plain rectangle.
            RoundRectangle2D htmlBackgroundRect = new RoundRectangle2D.Double(roundLineWidth, roundLineHeight, panelWidth, panelHeight, 0, 0);
            g2D.fill(htmlBackgroundRect);

            int gridThickness = HTMLEditorContent.gridThickness;

            String gridPattern = EditorSettings.getGridStyle();
            double opacityGrid = EditorSettings.getGridOpacity();
            // The preference is a percentage turned into an alpha of 0..1, e.g. 40 becomes 0.4; a
            // value outside 0..100 makes the Color constructor throw IllegalArgumentException.
            opacityGrid = opacityGrid / 100;
            gridOpacityValue = (float)opacityGrid;
            Color gridColor;
            if(EditorSettings.isShowGrid() == true && !htmlContent.isPreview()) {
                // Keeps the grid color's RGB but replaces its alpha with the preference value.
                gridColor = new Color((float) htmlContent.gridColor.getRed() / 255, (float) htmlContent.gridColor.getGreen() / 255, (float) htmlContent.gridColor.getBlue() / 255, gridOpacityValue);

                // Half the thickness, used to centre each dot on a grid intersection, e.g.
                // thickness 3 shifts the dot by 1 so it spans -1..1.
                int halfThickness = (int) Math.floor(gridThickness / 2);
                g2D.setColor(gridColor);
                if (gridPattern.equals("Dots")) { // draw dots style grid

                    for (int x = 0; x < lineWidthCount; x++) {
                        for (int y = 0; y < lineHeightCount; y++) {
                            // Single-pixel dots are drawn as squares, thicker ones as circles.
                            if(gridThickness == 1) {
                                g2D.fillRect(x * gridSize - halfThickness, y * gridSize - halfThickness, gridThickness, gridThickness);
                            }
                            else {
                                g2D.fillOval(x * gridSize - halfThickness, y * gridSize - halfThickness, gridThickness, gridThickness);
                            }
                        }
                    }
                } else { // draw lines instead
                    if (gridPattern.equals("Dotted Lines")) {
                        // One-element dash array: dashes and gaps are both as long as the line is
                        // thick.
                        float[] dashPattern = {gridThickness};
                        g2D.setStroke(new BasicStroke(gridThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, dashPattern, 0.0f));
                    } else {
                        g2D.setStroke(new BasicStroke(gridThickness));
                    }
                    // Lines span the whole canvas, not just the panel rectangle.
                    for (int y = 0; y < lineHeightCount; y++) {
                        g2D.drawLine(0, y * gridSize, getSize().width, y * gridSize);
                    }

                    for (int x = 0; x < lineWidthCount; x++) {
                        g2D.drawLine(x * gridSize, 0, x * gridSize, getSize().height);
                    }
                }
            }

            if(EditorSettings.isShowRuler() == true && !htmlContent.isPreview()) {
                g2D.setColor(Color.BLACK);
                g2D.setStroke(rulerStroke);

                // Left ruler runs down the full height; top ruler runs across the full width at y
                // = 5.
                drawRuler(g2D,  1, 1,  2, getBounds().height, rulerModeLeft);
                drawRuler(g2D,  2, 5, getBounds().width, 5, rulerModeTop);
            }

            List<BaseGadget> gadgets = htmlContent.getGadgetList();
            Map<BaseGadget, Rectangle> selectedGadgets = new HashMap<BaseGadget, Rectangle>();
            Map<BaseGadget, ArrayList<BaseGadget>> widgetsInGroups = new HashMap<BaseGadget, ArrayList<BaseGadget>>();

            // Reverses the returned list in place, so gadgets are painted from the end of the list
            // to the start and the first entries appear on top.
            Collections.reverse(gadgets);
            boolean showObjectIds = htmlContent.showObjectIds();

            for (BaseGadget gadget : gadgets) {
                // The bounds returned by paintGadget are kept for drawing the selection box after
                // all gadgets are painted, so no later gadget covers a selection.
                Rectangle selectionBounds = gadget.paintGadget(g, scale, showObjectIds);

                if (gadget.isSelected() && !htmlContent.isPreview()) {
                    // Add this to a map that of all the selected gadgets
                    selectedGadgets.put(gadget, selectionBounds);

                    // Each selected gadget that has a group id gets its own entry listing every
                    // widget of that group, so a group with several selected members is outlined
                    // once per selected member.
                    if(gadget.getGadgetData().hasGroupIdAssigned() == true ) {
                        int groupId = gadget.getGadgetData().getGadgetGroupId();
                        ArrayList<BaseGadget> widgetsInGroup = htmlContent.getActiveHMI().getWidgetsByGroupId(groupId);
                        widgetsInGroups.put(gadget, widgetsInGroup);
                    }
                }

                // Resets stroke and color after every gadget so one gadget's paint settings do not
                // carry over to the next.
                g2D.setStroke(new BasicStroke(1.0f));
                g2D.setColor(Color.BLACK);
            }

            // Tells paintSelection whether exactly one gadget is selected.
            boolean singleGadgetSelected = selectedGadgets.size() == 1;
            for (BaseGadget gadget : selectedGadgets.keySet()) {
                gadget.paintSelection(g2D, selectedGadgets.get(gadget), scale, singleGadgetSelected);
            }

            for(BaseGadget gadget : widgetsInGroups.keySet()) {
                gadget.paintGroupOutline(g2D, widgetsInGroups.get(gadget), scale, HTMLEditorContent.groupHighlight);
            }

            if (marqueeStart != null) {
                // Starting from a zero-size rectangle and adding dragPoint covers both corners in
                // any drag direction; marquee points are unscaled, so they are multiplied here,
                // e.g. start (10,10), drag (4,30), scale 2 draws at (8,20) size 12x40.
                Rectangle marquee = new Rectangle(marqueeStart);
                marquee.add(dragPoint);
                g2D.setColor(EditorSettings.getMarqueeColor());
                g2D.setStroke(new BasicStroke(2.0f));
                g2D.drawRect((int)(marquee.x * scale), (int)(marquee.y * scale), (int)(marquee.width * scale), (int)(marquee.height * scale));
            }

            // Scale our points and graphics. This needs to come last, in order for all of our code
            // above to work with points on the unscaled canvas.
            g2D.scale(scale, scale);
        }

        // OVERRIDE PANEL'S PAINT METHOD
        @Override
        public void paint(Graphics g) {
            // The scale transform is applied to the passed Graphics after super.paint has drawn
            // the component, its border and its children.
            super.paint(g);
            Graphics2D g2D = (Graphics2D) g;

            // scale our graphics by the current scale
            double scale = HTMLEditorContent.getScale();
            if (scale != 1.0) {
                AffineTransform at = new AffineTransform();
                at.scale(scale, scale);
                g2D.transform(at);
            }
        }

        /**
         * All hit tests, marquee and rotation work in these unscaled canvas coordinates; only
         * panning and the paste location use raw event pixels.
         */
        public Point toCanvasPoint(MouseEvent e) {
            Point p = e.getPoint();
            return BaseGadget.toUnscaledPoint(p.x, p.y);
        }

        // IMPLEMENT MOUSE LISTENER INTERFACE
        public void mouseClicked(MouseEvent me) {
            BaseGadget targetGadget;

            // Pending property-panel edits are committed before the selection can change, so they
            // land on the gadget they were typed for.
            htmlContent.propertyPanel.commitEdits();

            // Needed for the key listener to receive Delete, arrows and Ctrl shortcuts.
            this.requestFocusInWindow();

            Point mePoint = toCanvasPoint(me);
            int xClicked = mePoint.x;
            int yClicked = mePoint.y;
            boolean boundsCheckResult = false; // init to false
            targetGadget = null;

            // The first gadget in list order that reports the click inside wins; later overlapping
            // gadgets are ignored.
            for (BaseGadget gadget : htmlContent.getGadgetList()) {
                // Hit Detection: check for each gadget, if the x,y of where the mouse clicked is within the bounds of the shape that is active
                if (gadget.isClickInside(xClicked, yClicked)) {
                    boundsCheckResult = true;
                    targetGadget = gadget;
                    break;
                }
            }

            if (boundsCheckResult) {
                // something clicked inside g
                if (me.getClickCount() > 1) {
                    // A double click is handed to the gadget and leaves the selection unchanged.
                    targetGadget.handleDoubleClick(me);
                } else if (me.isControlDown() || SwingUtilities.isRightMouseButton(me)) { // is control down or is it a right click? this works.
                    if (!targetGadget.isSelected()) {
                        targetGadget.select();
                    } else if (!SwingUtilities.isRightMouseButton(me)) { // control + left click so we deselect
                        targetGadget.deselect();
                    }
                } else {
                    // A plain click makes this the only selected gadget.
                    targetGadget.select();
                    // .. and let the lower zOrder gadgets know about it
                    htmlContent.deselectOtherGadgets(targetGadget);
                }
                if (targetGadget != null) {
                    targetGadget.repaint();
                }
            } else {
                // We only want to do this if we aren't pressing control
                if (!me.isControlDown()) {
                    htmlContent.deselectAllGadgets();

                    htmlContent.propertyPanel.clear();
                    htmlContent.gadgetTree.clearSelection();
                }
            }
        }

        public void mousePressed(MouseEvent me) {
            Point canvasPoint = toCanvasPoint(me);
            popupOnPress = me.isPopupTrigger();

            // to keep state if we are dealing with multiple widgets
            BaseGadget topClickedWidget = null;
            List<BaseGadget> gadgets = htmlContent.getGadgetList();
            List<BaseGadget> selectedGadgets = new ArrayList<BaseGadget>();

            // The middle button skips hit testing, so no gadget becomes active and the press falls
            // through to panning.
            if (!isMiddleButton(me)) {
                for (BaseGadget gadget : gadgets) {
                    if (gadget.isSelected()) {
                        selectedGadgets.add(gadget);
                    }
                    if (gadget.hitTest(canvasPoint)) { // Clicked anywhere on screen. If it is inside a gadget do this...
                        this.activeGadget = gadget;
                        // Among hit gadgets the lowest zOrder wins; on a tie the earlier one in
                        // the list is kept because the comparison is strict.
                        if (topClickedWidget == null || gadget.getGadgetData().getZOrder() < topClickedWidget.getGadgetData().getZOrder())
                            topClickedWidget = gadget;
                    }
                }
            }

            // A rotation starts only with exactly one selected rotatable gadget, a left press on
            // its rotate handle, and it takes priority over any gadget hit. The gadget's rotation
            // is reloaded from the model so the drag starts from the saved angle.
            if (selectedGadgets.size() == 1 && selectedGadgets.get(0).isRotatable() && selectedGadgets.get(0).isOnRotateHandle(canvasPoint.x, canvasPoint.y) && me.getButton() == 1) {
                this.activeGadget = selectedGadgets.get(0);
                rotateStart = canvasPoint;
                activeGadget.setRotating(true);
                activeGadget.setRotation(activeGadget.getGadgetData().getGadgetRotation());
            } else {
                this.activeGadget = topClickedWidget;
                rotateStart = null;
            }

            // Pressing on a gadget cancels any marquee and pauses resource updates until
            // mouseReleased resumes them.
            if (topClickedWidget != null) {
                marqueeStart = null;
                dragPoint = null;

                htmlContent.pauseResourceUpdates(true);

                // fire this event on the topClickedWidget
                topClickedWidget.handleMousePressed(me);
            } else if (rotateStart != null || !isLeftButton(me)) {
                // We clicked somewhere on the bare HTML canvas.
                marqueeStart = null;
                // Rotation presses and non-left presses on bare canvas start no marquee; only a
                // middle press records panStart.
                dragPoint = null;
                panStart = isMiddleButton(me) ? me.getPoint() : null;
            } else {
                // A left press on bare canvas starts a zero-size marquee at the press point.
                marqueeStart = canvasPoint;
                dragPoint = canvasPoint;
            }
        }

        public void mouseEntered(MouseEvent me) {
            ;
        }

        public void mouseExited(MouseEvent me) {
            ;
        }

        public void mouseReleased(MouseEvent me) {
            // Every gadget on the active page that intersects the marquee, even partly, is
            // selected; without Ctrl all others are deselected, with Ctrl the existing selection
            // is kept and extended.
            if (marqueeStart != null && isLeftButton(me)) {
                // complete marquee
                Point marqueeEnd = toCanvasPoint(me);

                Rectangle marqueeRect = new Rectangle(marqueeStart);
                boolean controlClicked = me.isControlDown();
                marqueeRect.add(marqueeEnd);

                for (BaseGadget gadget : htmlContent.calculateGadgetsOnCanvas(htmlContent.getActivePage())) {
                    if (marqueeRect.intersects(gadget.getBounds())) {
                        activeGadget = gadget;
                        gadget.select();
                    } else if(!controlClicked){
                        if(gadget.isSelected()) {
                            gadget.deselect();
                        }
                    }
                }

                marqueeStart = null;
                dragPoint = null;
                repaint();
            } else if (rotateStart != null && me.getButton() == 1) {
                // The undo edit stores the model's current rotation and the last dragged angle;
                // resource updates paused by the press resume, and the early return skips the
                // popup, the gadgets' release handlers and clearing activeGadget.
                CommandQueue.execute(activeGadget.new RotationEdit(activeGadget.getGadgetData().getGadgetRotation(), rotationAngle));
                activeGadget.setRotating(false);
                rotateStart = null;
                htmlContent.pauseResourceUpdates(false);
                return;
            }

            // Reached after a marquee or any other non-rotation release; undoes the pause set by a
            // press on a gadget.
            panStart = null;
            htmlContent.pauseResourceUpdates(false);

            // The platform popup trigger comes with the press on some platforms, with the release on others.
            if (me.isPopupTrigger() || popupOnPress) {
                // A right-click on an unselected gadget selects it (alone unless Ctrl is held) so
                // the menu actions apply to it.
                if (activeGadget != null && !activeGadget.isSelected()) {
                    activeGadget.select();
                    if (!me.isControlDown()) {
                        htmlContent.deselectOtherGadgets(activeGadget);
                    }
                }
                // The clicked gadget's z-order is -1 when no gadget was clicked; highestZOrder is
                // the greatest z-order of the page's gadgets, 0 when there are none.
                int clickedWidgetZOrder = activeGadget == null ? -1 : activeGadget.getGadgetData().getZOrder();
                int highestZOrder = 0;
                // scan for greatest ZOrder
                for (Component jc : htmlContent.getGadgetList()) {
                    if (jc instanceof BaseGadget) {
                        int currentZOrder = ((BaseGadget) jc).getGadgetData().getZOrder();
                        if (currentZOrder > highestZOrder) {
                            highestZOrder = currentZOrder;
                        }
                    }
                }
                // A fresh menu is built on every trigger; Paste receives the click in raw
                // component pixels.
                JPopupMenu popupMenu = new JPopupMenu();

                popupMenu.add(new CutAction());
                popupMenu.add(new CopyAction());
                popupMenu.add(new PasteAction(me.getPoint()));
                popupMenu.addSeparator();
                popupMenu.add(new DeleteAction());
                popupMenu.addSeparator();
                popupMenu.add(new DuplicateAction());
                popupMenu.addSeparator();
                JMenu layeringMenu = new JMenu("Layering...");
                layeringMenu.add(new MoveForwardAction(clickedWidgetZOrder));
                layeringMenu.add(new MoveBackwardAction(clickedWidgetZOrder));
                layeringMenu.add(new BringToFrontAction(clickedWidgetZOrder, highestZOrder));
                layeringMenu.add(new SendToBackAction(clickedWidgetZOrder, highestZOrder));
                popupMenu.add(layeringMenu);
                popupMenu.addSeparator();
                JMenu alignmentMenu = new JMenu("Alignment...");
                alignmentMenu.add(new AlignLeftAction());
                alignmentMenu.add(new AlignCenterAction());
                alignmentMenu.add(new AlignRightAction());
                alignmentMenu.add(new AlignTopAction());
                alignmentMenu.add(new AlignMiddleAction());
                alignmentMenu.add(new AlignBottomAction());
                alignmentMenu.add(new DistributeHorizontallyAction());
                alignmentMenu.add(new DistributeVerticallyAction());
                popupMenu.add(alignmentMenu);
                popupMenu.addSeparator();
                JMenu groupingMenu = new JMenu("Grouping...");
                groupingMenu.add(new GroupAction());
                groupingMenu.add(new UngroupAction());
                groupingMenu.add(new RegroupAction());
                popupMenu.add(groupingMenu);
                popupMenu.addSeparator();
                // Gets the active HMI name, the selected page index and all page sets, so it can
                // list the pages to move to.
                popupMenu.add(new MoveToPageAction(htmlContent.getActiveHMI().getName(), htmlContent.getActivePageSet().getSelectedIndex(), htmlContent.pageSets));
                popupMenu.addSeparator();
                popupMenu.add(new PropertiesAction());
                popupMenu.show(this, me.getX(), me.getY());
            }

            // Every selected gadget sees the release, after any popup handling.
            for (BaseGadget gadget : htmlContent.getSelectedGadgets()) {
                gadget.handleMouseReleased(me);
            }

            activeGadget = null;
        }

        public void mouseWheelMoved(MouseWheelEvent me) {
            double previousScale = HTMLEditorContent.getScale();
            double scale = previousScale;
            if (me.isControlDown()) {
                // From 1 each step adds 0.75 while the scale is below 5, giving 1.75, 2.5, 3.25,
                // 4.0, 4.75, 5.5; zooming out subtracts 0.75 while above 1, returning to 1.0
                // exactly since 0.75 is exact in binary.
                if (me.getWheelRotation() < 0) { // mouse wheel moving away from user
                    if(scale < 5) {
                        HTMLEditorContent.setScale(scale + .75);
                    }
                } else {
                    if(scale > 1) {
                        HTMLEditorContent.setScale(scale - .75);
                    }
                }

                scale = HTMLEditorContent.getScale();
                // zoomed is true whenever the scale is not exactly 1.
                if(scale != 1) {
                    htmlContent.zoomed = true;
                } else {
                    htmlContent.zoomed = false;
                }

                // The new preferred size must be in place before the viewport is moved so it can
                // scroll into the enlarged extent.
                updatePreferredSize();

                // getParent is the viewport
                if(scale > 1 && me.getWheelRotation() < 0) {
                    JViewport viewPort = (JViewport) getParent();

                    Point viewPosition = viewPort.getViewPosition();

                    // Change in scale for this step: +0.75 on a zoom-in step, -0.75 on a zoom-out
                    // step, 0 when the limit was already reached.
                    double scaleChange = scale - previousScale;

                    int xValue = viewPosition.x;
                    int yValue = viewPosition.y;

                    int xLoc = me.getX();
                    int yLoc = me.getY();

                    // Offset of the pointer from the visible area's corner times the scale change,
                    // e.g. view at (0,0), pointer at (400,300), step 0.75 gives (300,225).
                    int newXLoc = (int) ((xLoc - xValue)*scaleChange);
                    int newYLoc = (int) ((yLoc - yValue)*scaleChange);

                    Rectangle proposedViewRect = new Rectangle(newXLoc, newYLoc, viewPort.getWidth(), viewPort.getHeight());
                    viewPort.scrollRectToVisible(proposedViewRect);
                } else if (me.getWheelRotation() > 0) {
                    JViewport viewPort = (JViewport) getParent();
                    Point viewPosition = viewPort.getViewPosition();

                    double scaleChange = scale - previousScale;

                    int xValue = viewPosition.x;
                    int yValue = viewPosition.y;

                    int xLoc = me.getX();
                    int yLoc = me.getY();

                    // The scale change is negative here, so the view moves back toward the origin,
                    // e.g. view (600,400), pointer (900,700), change -0.75 gives (375,175); at
                    // scale 1 the change is 0 and the view stays put.
                    int newXLoc = xValue + (int) ((xLoc - xValue)*scaleChange);
                    int newYLoc = yValue + (int) ((yLoc - yValue)*scaleChange);

                    Point p = new Point(newXLoc, newYLoc);
                    viewPort.setViewPosition(p);

                }
                repaint();
            } else {
                // Because the canvas has its own wheel listener, Swing would not pass plain wheel
                // events to ancestors, so they are re-dispatched by hand: two levels up when
                // zoomed past 1, otherwise to the content's parent.
                if(scale > 1) {
                    getParent().getParent().dispatchEvent(me);
                } else {
                    htmlContent.getParent().dispatchEvent(me);
                }
            }
        }

        public void mouseMoved(MouseEvent me) {
            Point canvasPoint = toCanvasPoint(me);
            BaseGadget gadget = null;
            Vector<BaseGadget> selectedGadgets = htmlContent.getSelectedGadgets();

            // Over the rotate handle of a single selected rotatable gadget the rotate cursor wins,
            // and the gadget under the pointer is not consulted.
            if (selectedGadgets != null && selectedGadgets.size() == 1) {
                gadget = selectedGadgets.get(0);
                if (gadget.isRotatable() && gadget.isOnRotateHandle(canvasPoint.x, canvasPoint.y)) {
                    setCursor(rotateCursor);
                    return;
                }
            }
            gadget = htmlContent.getComponentAtPosition(canvasPoint.x, canvasPoint.y);

            // If we are over a widget, we need to determine what to do with the cursor
            if (gadget != null ) {
                // Over a gadget the cursor choice is left to that gadget.
                gadget.handleMouseMoved(me);
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        /**
         * Returns the clockwise angle in degrees from straight up at ap to bp, 0..360, via the law
         * of cosines against a reference point 100 pixels above ap (or below it, plus 180, when bp
         * is to the left). Example: ap (100,100), bp (200,100) gives sides 100, 100 and 141.4,
         * cosine 0, so 90; bp directly left gives 270. If bp equals ap the result is NaN, which
         * the int cast in mouseDragged turns into 0.
         */
        public double angleBetween(Point ap, Point bp) {
            int modifier = bp.x < ap.x ? 1 : 0;
            Point cp = new Point(ap.x, ap.y - (modifier != 0 ? -100 : 100));

            double baseSide = Math.sqrt(Math.pow(ap.x - cp.x, 2) + Math.pow(ap.y - cp.y, 2));
            double aToBSide = Math.sqrt(Math.pow(ap.x - bp.x, 2) + Math.pow(ap.y - bp.y, 2));
            double bCSide = Math.sqrt(Math.pow(cp.x - bp.x, 2) + Math.pow(cp.y - bp.y, 2));

            return Math.toDegrees(Math.acos((Math.pow(baseSide, 2) + Math.pow(aToBSide, 2) - Math.pow(bCSide, 2)) /
                    (2 * baseSide * aToBSide))) + (modifier != 0 ? 180 : 0);
        }

        // IMPLEMENT MOUSE MOTION LISTENER INTERFACE
        public void mouseDragged(MouseEvent me) {
            // Locked gadgets ignore drag-to-move and rotate; the marquee and pan handling below
            // still run.
            if ((activeGadget != null) && (!activeGadget.getGadgetData().getLockMoveResize())) {
                if (rotateStart != null) {
                    dragPoint = toCanvasPoint(me);
                    // Angle from the centre of the gadget's bounds to the pointer in canvas
                    // coordinates.
                    rotationAngle = (int) angleBetween(new Point((int)activeGadget.getBounds().getCenterX(), (int)activeGadget.getBounds().getCenterY()), dragPoint);

                    // Shift snaps down to a multiple of 15 by integer division, e.g. 52 becomes
                    // 45.
                    if ((me.isShiftDown()))
                        rotationAngle = (int) (15.0D * (rotationAngle / 15));
                    activeGadget.setRotation(rotationAngle);
                    repaint();

                } else {
                    // Dragging an unselected gadget selects it first.
                    if (!activeGadget.isSelected()) {
                        activeGadget.select();
                        if (!me.isControlDown()) {
                            htmlContent.deselectOtherGadgets(activeGadget);
                        }
                        activeGadget.repaint();
                    }
                    // Runs on every drag event: without Ctrl only the active gadget stays
                    // selected, plus its whole group when it has a group id.
                    if(!me.isControlDown()) {
                        // we deselect EVERYTHING except current acitve gadget, then we select
                        // any/all in the group
                        if(activeGadget.getGadgetData().hasGroupIdAssigned()) {
                            htmlContent.deselectOtherGadgets(activeGadget);
                            int searchForGroupId = activeGadget.getGadgetData().getGadgetGroupId();
                            htmlContent.selectAllWidgetsInGroup(searchForGroupId);
                        } else {
                            htmlContent.deselectOtherGadgets(activeGadget);
                        }
                    }
                    activeGadget.handleMouseDragged(me);
                    // Once the gadget reports it is not dragging, later events in this gesture
                    // skip gadget handling.
                    if (!activeGadget.isDragging()) {
                        activeGadget = null;
                    }
                }
            }

            if (marqueeStart != null) {
                dragPoint = toCanvasPoint(me);
                repaint();
            } else if (panStart != null) {
                // Scrolls by the offset from the press point, e.g. press at (500,400) and pointer
                // at (480,390) shift the visible rectangle 20 right and 10 down.
                int deltaX = panStart.x - me.getX();
                int deltaY = panStart.y - me.getY();
                Rectangle visible = getVisibleRect();
                visible.x += deltaX;
                visible.y += deltaY;
                scrollRectToVisible(visible);
            }
        }

        /**
         * 1 and 2 are the values of MouseEvent.BUTTON1 and BUTTON2.
         */
        private boolean isLeftButton(MouseEvent e) {
            return e.getButton() == 1;
        }
        private boolean isMiddleButton(MouseEvent e) {
            return e.getButton() == 2;
        }

        // IMPLEMENT KEY LISTENER INTERFACE
        public void keyTyped(KeyEvent ke) {
            ;
        }

        public void keyPressed(KeyEvent ke) {
            int kCode = ke.getKeyCode();
            // Delete removes all selected widgets regardless of modifiers.
            if (kCode == KeyEvent.VK_DELETE) {
                htmlContent.deleteSelectedWidgets();

            } else if (kCode == KeyEvent.VK_UP || kCode == KeyEvent.VK_DOWN || kCode == KeyEvent.VK_LEFT || kCode == KeyEvent.VK_RIGHT) {
                // Ctrl+arrow nudges every selected gadget through keyNudger; plain arrows are
                // handed to the content one gadget at a time.
                for (BaseGadget gadget : htmlContent.getSelectedGadgets()) {
                    if (ke.isControlDown()) {
                        this.keyNudger.nudge(gadget, ke.getKeyCode());
                        // Consuming the event stops the scroll pane's own arrow-key bindings from
                        // also scrolling the view.
                        ke.consume();
                    } else {
                        htmlContent.handleKeyEvent(gadget, ke);
                    }
                }
            } else if (ke.isControlDown()) {
                EditorAction bindedAction = null;
                // Hunting for keyboard shortcuts
                if (kCode == KeyEvent.VK_C) {
                    bindedAction = htmlContent.copyAction;
                } else if (kCode == KeyEvent.VK_V) {
                    bindedAction = htmlContent.pasteAction;
                } else if (kCode == KeyEvent.VK_X) {
                    bindedAction = htmlContent.cutAction;
                } else if (kCode == KeyEvent.VK_A) {
                    bindedAction = htmlContent.selectAllAction;
                }

                if (bindedAction != null) {
                    // notifyAction invokes the content's shared action only when it is enabled,
                    // with this canvas as the source and no modifiers.
                    SwingUtilities.notifyAction(bindedAction, KeyStroke.getKeyStrokeForEvent(ke), ke, this, 0);
                }
            }

        }

        public void keyReleased(KeyEvent ke) {
            ;
        }
    }
}
