/*
 * Shows the HMI data as a Swing tree with three levels below a hidden root: one node per HMI
 * group, one node per Editor page, and one leaf per gadget on that page, in component z-order.
 * rebuildTree fills the tree from HMIDataManager and HTMLEditorContent, then reopens the rows that
 * were expanded before. The model listener asks HTMLEditorContent to update resources and the
 * active page each time the structure is reloaded. Mouse, key and selection listeners pass user
 * actions on to HTMLEditorContent. The ctrlDown and shiftDown flags are written by the mouse
 * listener and read by the selection listener, which uses them to decide whether picking an
 * already selected gadget clears it.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.PageMenuAction;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PageTree extends JTree{
	/**
	 * Hidden root whose children are the group nodes; a child's index here is the group index that
	 * refreshGroupNode and the listeners use.
	 */
	private DefaultMutableTreeNode rootNode = null;
	private DefaultTreeModel treeModel = null;

	private HMIDataManager dataManager = null;
	private HTMLEditorContent.Locator editorContent = null;
	private WidgetPropertyEditor selectionListener = null;
	/**
	 * When true, the selection listener returns at once, so callers can change the tree selection
	 * without touching gadget selection or the active page.
	 */
	private boolean selectionSuppressed;
	/**
	 * Modifier state from the last mouse press or mouse entry; it is cleared when the mouse leaves
	 * the tree.
	 */
	private boolean ctrlDown = false;
	private boolean shiftDown = false;

	public PageTree(HTMLEditorContent.Locator editorContent, WidgetPropertyEditor listener) {
		super();
		dataManager = HMIDataManager.getInstance();
		this.editorContent = editorContent;
		selectionListener = listener;
		getActionMap().put("selectAll", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				/* prevent select-all action (ctrl-a) */
			}	
		});
		
		// Builds the model and installs every listener, after the collaborators above have been
		// stored.
		init();
	}
	
	/**
	 * JTree returns null for a path that is hidden or not laid out; here an empty rectangle at 0,0
	 * is returned instead, so callers never receive null.
	 */
	public Rectangle getPathBounds(TreePath path) {
		Rectangle r = super.getPathBounds(path);
		if (r == null) { r = new Rectangle(0, 0); }
		
		return r;
	}
	
	public void setSelectionSuppressed(boolean value)
	{
		selectionSuppressed = value;
	}

	/* - - - - - Initialization - - - - - */

	private void init() {
		// The root's label is never shown, because setRootVisible(false) is called at the end of
		// init.
		rootNode = new DefaultMutableTreeNode("ROOT");
		treeModel = new DefaultTreeModel(rootNode);		
		setModel(treeModel);
				
		treeModel.addTreeModelListener(new TreeModelListener() {

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) 
			{
			}

			// DefaultTreeModel.reload fires this event, so every rebuildTree and clearTree
			// refreshes resources and the active page; the nodeChanged calls in the refresh methods do
			// not.
			public void treeStructureChanged(TreeModelEvent e) 
			{	
				HTMLEditorContent.getInstance().updateResources();
				HTMLEditorContent.getInstance().refreshActivePage();
			}
		});		

		// JTree shows the tooltips supplied by its cell renderer only after it is registered with
		// the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);

		setCellRenderer(new PageTreeCellRenderer());
		// Replaced by another GadgetTransferHandler later in init; that later one is the handler
		// in effect.
		setTransferHandler(new GadgetTransferHandler());

		addKeyListener( new KeyListener() {

			public void keyTyped(KeyEvent e) { }

			public void keyReleased(KeyEvent e) { }

			public void keyPressed(KeyEvent e) 
			{
				if(e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Delete acts on HTMLEditorContent's selected widgets whatever kind of node has
					// focus, and it bypasses the tree selection.
					HTMLEditorContent.getInstance().deleteSelectedWidgets();
				}	
			}

		});

		addMouseListener(new MouseListener() 
		{
			public void mouseClicked(final MouseEvent e) 
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
				boolean mixedSelection = hasMixedPageSelection();

				// A left click, or a right click with nothing selected, only trims a selection
				// that spans several pages down to the clicked gadget.
				if (!SwingUtilities.isRightMouseButton(e) || node == null)
				{
					if (mixedSelection && node != null && node.getUserObject() instanceof BaseGadget)
					{
						HTMLEditorContent.getInstance().deselectOtherGadgets((BaseGadget) node.getUserObject());
					}
				}
				else
				{
					if (node.getUserObject() instanceof Editor)
					{
						// True for pages that are not shared; the move and share actions receive
						// it.
						boolean notShared = ! (((Editor)node.getUserObject()).isSharedPage()) ; 
						int row = getClosestRowForLocation(e.getX(), e.getY() );
						// Selects the row nearest the pointer, so the page menu is shown for the
						// row under the click.
						setSelectionRow(row);
						
						JPopupMenu pageMenu = new JPopupMenu();
						EditPageAction editPageAction = new EditPageAction();
						PageMenuAction pageMenuAction = new PageMenuAction();
						DeletePageAction deletePageAction = new DeletePageAction();
						MovePageAction movePageAction = new MovePageAction(notShared);
						SharePageAction sharePageAction = new SharePageAction(notShared);

						// The page index is its position within its group, and the group index is
						// its position under the root. For example, the second page of the first
						// group gives index 1 and activeGroup 0. The group name is looked up in
						// HMIDataManager by that index, so tree order must match the manager's
						// group order.
						int index = node.getParent().getIndex(node);
						TreeNode groupNode = node.getParent();

						int activeGroup = node.getRoot().getIndex(groupNode);
						RenameGroupAction renameGroupAction = new RenameGroupAction(HMIDataManager.getInstance().getGroup(activeGroup).getName() ,index,HTMLEditorContent.getInstance().getGadgetListener());
						
						pageMenu.add(editPageAction);
						pageMenu.add(sharePageAction);
						pageMenu.addSeparator();
						pageMenu.add(pageMenuAction);
						pageMenu.addSeparator();
						pageMenu.add(movePageAction);
						pageMenu.add(deletePageAction);
						pageMenu.addSeparator();
						pageMenu.add(renameGroupAction);
						pageMenu.show(getTree(), e.getX(),e.getY());
					}
					else if (!mixedSelection && node.getUserObject() instanceof BaseGadget) {
						BaseGadget widget =  (BaseGadget)node.getUserObject();
						int zOrder = widget.getGadgetData().getZOrder();

						/* Find out max z-order */
						int maxzOrder = 0;

						Component[] comp = HTMLEditorContent.getInstance().getGadgetList().toArray(new Component[0]);
						// maxzOrder is the highest z-order among BaseGadget children of that
						// container, and 0 when there are none. For example, gadgets at z-orders
						// 0, 2 and 3 give 3.
						for (int i = 0; i < comp.length; i++) {
							if (comp[i] instanceof BaseGadget) {
								int j = ((BaseGadget) comp[i]).getGadgetData().getZOrder();
								if (j > maxzOrder)
									maxzOrder = j;
							}
						}

						JPopupMenu fullPopupMenu = new JPopupMenu();
						CutAction cutGadgetAction  = new CutAction();
						CopyAction copyGadgetAction = new CopyAction();
						// Paste places gadgets at the click point.
						PasteAction pasteGadgetAction = new PasteAction(e.getPoint());
						DeleteAction deleteGadgetAction = new DeleteAction();
						PropertiesAction gadgetPropertiesAction = new PropertiesAction();

						JMenu layeringSubmenu = new JMenu("Layering...");
						MoveForwardAction bringForwardAction = new MoveForwardAction(zOrder);
						MoveBackwardAction sendBackwardAction = new  MoveBackwardAction(zOrder);
						BringToFrontAction bringToFrontAction = new BringToFrontAction(zOrder,maxzOrder);
						SendToBackAction sendToBackAction = new SendToBackAction(zOrder,maxzOrder);
						layeringSubmenu.add(bringForwardAction);
						layeringSubmenu.add(sendBackwardAction);
						layeringSubmenu.add(bringToFrontAction);
						layeringSubmenu.add(sendToBackAction);

						JMenu alignmentSubmenu = new JMenu("Alignment...");
						AlignLeftAction alignLeftAction = new AlignLeftAction();
						alignmentSubmenu.add(alignLeftAction);
						AlignRightAction alignRightAction = new AlignRightAction();
						alignmentSubmenu.add(alignRightAction);
						AlignTopAction alignTopAction = new AlignTopAction();
						alignmentSubmenu.add(alignTopAction);
						AlignBottomAction alignBottomAction = new  AlignBottomAction();
						alignmentSubmenu.add(alignBottomAction);
						AlignCenterAction alignCenterHorizontalAction = new AlignCenterAction();
						alignmentSubmenu.add(alignCenterHorizontalAction);
						AlignMiddleAction alignCenterVerticalAction = new AlignMiddleAction();
						alignmentSubmenu.add(alignCenterVerticalAction);
						SameWidthAction sameWidthAction = new SameWidthAction();
						alignmentSubmenu.add(sameWidthAction);
						SameHeightAction sameHeightAction = new SameHeightAction();
						alignmentSubmenu.add(sameHeightAction);

						JMenu groupingSubmenu = new JMenu("Grouping...");
						GroupAction groupGadgetsAction = new GroupAction();
						groupingSubmenu.add(groupGadgetsAction);
						UngroupAction ungroupGadgetsAction = new UngroupAction();
						groupingSubmenu.add(ungroupGadgetsAction);
						LockGadgetsAction lockGadgetsAction = new LockGadgetsAction();
						groupingSubmenu.add(lockGadgetsAction);

						ShowGadgetPaletteAction showGadgetPaletteAction = new ShowGadgetPaletteAction();

						fullPopupMenu.add(cutGadgetAction);
						fullPopupMenu.add(copyGadgetAction);
						fullPopupMenu.add(pasteGadgetAction);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(deleteGadgetAction);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(gadgetPropertiesAction);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(layeringSubmenu);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(alignmentSubmenu);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(groupingSubmenu);
						fullPopupMenu.addSeparator();
						fullPopupMenu.add(showGadgetPaletteAction);

						fullPopupMenu.show(getTree(), e.getX(), e.getY());
						
					}
				}
			}

			public void mousePressed(MouseEvent e) 
			{   
				//determine if control or shift are being held down for selection and display purposes
				ctrlDown = e.isControlDown();
				shiftDown = e.isShiftDown();
				// a right press on a row outside the selection selects that row alone, for its menu
				TreePath clicked = getPathForLocation(e.getX(), e.getY());
				if (SwingUtilities.isRightMouseButton(e) && clicked != null && !isPathSelected(clicked)) {
					setSelectionPath(clicked);
					Object clickedObject = ((DefaultMutableTreeNode) clicked.getLastPathComponent()).getUserObject();
					if (clickedObject instanceof BaseGadget) HTMLEditorContent.getInstance().deselectOtherGadgets((BaseGadget) clickedObject);
				}
				
				// A plain left press on a gadget node asks HTMLEditorContent to deselect every
				// other gadget, based on the selection at the moment this listener runs.
				if(!shiftDown && !ctrlDown && !SwingUtilities.isRightMouseButton(e))
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
					
					if(node != null && node.getUserObject() instanceof BaseGadget)
					{
						HTMLEditorContent.getInstance().deselectOtherGadgets((BaseGadget) node.getUserObject());
					}
				}
			}

			public void mouseReleased(MouseEvent e) { }

			public void mouseEntered(MouseEvent e) 
			{			
				//determine if control or shift are still being held down on re-entry
				ctrlDown = e.isControlDown();
				shiftDown = e.isShiftDown();
			}

			public void mouseExited(MouseEvent e) 
			{
				//clear control and shift state when the mouse exits
				ctrlDown = false;
				shiftDown = false;
			}

		});	

		addTreeSelectionListener(new TreeSelectionListener() 
		{
			// Each path added to or removed from the selection is handled in turn; gadget nodes
			// select their widget and make their page the active page.
			public void valueChanged(TreeSelectionEvent e) 
			{
				if(selectionSuppressed)
					return;
				
				BaseGadget widget = null;
				
				for (TreePath path : e.getPaths()) 
				{
					// A path ending at the root ends the whole handler, including the property
					// editor and page or group steps below.
					if (((DefaultMutableTreeNode) path.getLastPathComponent()).getParent() == null) 
						return;

					// For a group node the grandparent is null, so the path is skipped. For a
					// gadget node the parent is its page and the grandparent is its group, which
					// gives the group index under the root and the page index within the group. A
					// page node passes this check, but its indices are never used because only
					// gadget nodes act on them; refreshActivePage still runs for it.
					TreeNode groupNode = ((DefaultMutableTreeNode) path.
						getLastPathComponent()).getParent().getParent();

					if (groupNode != null) 
					{	
						TreeNode pageNode = ((DefaultMutableTreeNode) path.
						getLastPathComponent()).getParent();
			
						int activeGroup = ((DefaultMutableTreeNode) path.getLastPathComponent()).getRoot().getIndex(groupNode);
						int activePage = ((DefaultMutableTreeNode) path.getLastPathComponent()).getParent().getParent().getIndex(pageNode);
						
						Object userObj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	
						if (userObj instanceof BaseGadget)
						{
							widget = (BaseGadget)userObj;
							
							boolean added = e.isAddedPath(path);
							boolean alreadySelected = widget.isSelected();
							
							// A gadget selected for the first time is shown as selected only when
							// editorContent can find it: its page becomes active, and a border in
							// the configured selection colour is drawn.
							if (added && !alreadySelected)
							{
								Object r = editorContent.find(widget);

								if(r != null)
								{
									HTMLEditorContent.getInstance().selectPage(activeGroup, activePage);
									widget.prepareForSelection();
									widget.setBorder(new GadgetSelectionBorder(EditorSettings.getSelectionColor(), 0));
									widget.repaint();
								}
							}
							else if (alreadySelected)
							{
								// With Ctrl or Shift held, picking a gadget that is already
								// selected clears its selection, so it acts as a toggle.
								if(ctrlDown || shiftDown)
								{
									widget.deselect();									
								}
							}
	
							// Any added gadget path makes its page active, even if the gadget was
							// already selected.
							if(added)
							{
								HTMLEditorContent.getInstance().selectPage(activeGroup, activePage);
							}
						}

						HTMLEditorContent.getInstance().refreshActivePage();
					}
				}

				// When several gadget paths change at once, only the last gadget handled goes to
				// the property editor.
				if(widget != null)
				{
					selectionListener.selectWidget(widget);
				}				
				
				TreePath[] paths = getSelectionPaths();
				// With exactly one page or group node selected, that page or group becomes active.
				// The group index is the HMI's position in HMIDataManager's list, and the page
				// index is found by the page name within that HMI.
				if (paths != null && paths.length == 1)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
					Object userObj = node.getUserObject();
					
					if (!(userObj instanceof BaseGadget))
					{
						List hmis = HMIDataManager.getInstance().getHMIs();
						if (userObj instanceof Editor)
						{
							DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
							int activeGroup = hmis.indexOf(parentNode.getUserObject());
							int activePage = ((HMI) hmis.get(activeGroup)).getEditorIndexByName(((Editor)userObj).getName());
							
							HTMLEditorContent.getInstance().selectPage(activeGroup, activePage);
						}
						else if (userObj instanceof HMI)
						{
							int activeGroup = hmis.indexOf(userObj);
							HTMLEditorContent.getInstance().selectGroup(activeGroup);
						}
					}
				}
			}
		});

		setDragEnabled(true);
		// ON_OR_INSERT accepts drops onto a node or between nodes.
		setDropMode(DropMode.ON_OR_INSERT);
		setTransferHandler(new GadgetTransferHandler());
		// Discontiguous mode lets Ctrl and Shift pick gadgets across pages. Root handles give the
		// top-level group nodes expand controls even though the root is hidden.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);	
		setRootVisible(false);
		setShowsRootHandles(true);
	}
	
	/**
	 * Returns true when the selected nodes belong to more than one (group, page) pair, and false
	 * when nothing is selected. Group nodes are skipped. The first pair is only recorded, because
	 * -1 marks that nothing has been seen yet. For example, gadgets on pages 0 and 1 of group 0
	 * give (0,0) and then (0,1), so the result is true.
	 */
	private boolean hasMixedPageSelection()
	{
		boolean mixedSelection = false;
		int oldGroupIndex=-1;
		int oldPageIndex=-1;
		
		TreePath[] paths = getSelectionPaths();
		
		if (paths == null)
		{
			return false;
		}
		
		for (TreePath path : paths)
		{
			Object groupNode = ((DefaultMutableTreeNode) path.getLastPathComponent()).getParent().getParent();

			if (groupNode != null) 
			{	
				Object pageNode = ((DefaultMutableTreeNode) path.getLastPathComponent()).getParent();
	
				int activeGroup =	((DefaultMutableTreeNode) path.getLastPathComponent()).getRoot().getIndex((TreeNode)groupNode);
				int activePage = ((DefaultMutableTreeNode) path.getLastPathComponent()).getParent().getParent().getIndex((TreeNode)pageNode);
				
				if (oldGroupIndex != -1 && oldPageIndex != -1)
				{
					if (activeGroup != oldGroupIndex || activePage != oldPageIndex)
					{
						mixedSelection = true;
						break;
					}					
				}
				
				oldGroupIndex = activeGroup;
				oldPageIndex = activePage;
			}							
		}
		
		return mixedSelection;
	}

	/* - - - - - - - - - - -  Properties - - - - - - - - - - - */

	private JTree getTree() { return this; }

	/**
	 * Tells the model the group node changed, so its label is drawn again from its HMI.
	 * activeGroup must be a valid child index of the root.
	 */
	public void refreshGroupNode(int activeGroup, String groupName)
	{
		TreeNode groupNode = rootNode.getChildAt(activeGroup);
		((DefaultTreeModel)getModel()).nodeChanged(groupNode);
	}

	/**
	 * Redraws the page node at activePage within group activeGroup; both indices must exist in the
	 * current tree.
	 */
	public void refreshEditorNode(int activeGroup,int activePage, String pageName)
	{
		TreeNode pageNode = rootNode.getChildAt(activeGroup).getChildAt(activePage);
		((DefaultTreeModel)getModel()).nodeChanged(pageNode);
	}

	/**
	 * Saves the text of every expanded path, rebuilds all nodes, reloads the model (which
	 * collapses everything), and then expands each row whose path text appears in the saved
	 * string. Rows are matched by their text, not by node identity. Because getRowCount grows as
	 * rows open, children of a re-expanded group are reached later in the same loop, so nested
	 * expansions come back too.
	 */
	public void rebuildTree() 
	{
		rootNode.removeAllChildren();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < getRowCount(); i++) 
		{
			TreePath pathForRow = getPathForRow(i);
			if(isExpanded(i))
				sb.append(pathForRow.toString()+",");
		}
		
		if (dataManager.hasGroups()) 
		{
			LinkedList hmis = dataManager.getHMIs();
			for (int i = 0; i < hmis.size(); i++) 
			{
				HMI hmi = (HMI) hmis.get(i);
				DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(hmi);
				rootNode.add(groupNode);
				LinkedList pages = hmi.getEditors();
				for (int j = 0; j < pages.size(); j++) 
				{
					// Gadget leaves are created with allowsChildren false, in the order the editor
					// content returns for group i and page j.
					List objects = HTMLEditorContent.getInstance().getGadgetsOnComponentZOrder(i, j);
					DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(hmi.getEditor(j));					
					groupNode.add(pageNode);
					for (Object o : objects) 
						pageNode.add(new DefaultMutableTreeNode(o,false));
				}
			}
		}
			
		reloadModel();
		
		String treeData = sb.toString();
		for(int i = 0; i < getRowCount(); i++) 
		{
			TreePath pathForRow = getPathForRow(i);
			if(treeData.toString().contains(pathForRow.toString()))
				expandRow(i);
		}
	}

	/**
	 * Same as rebuildTree, so expanded rows are kept.
	 */
	public void refreshTree() 
	{
		rebuildTree();
	}

	public void clearTree() 
	{
		rootNode.removeAllChildren();
		reloadModel();
	}

	public void reloadModel() 
	{
		// Fires treeStructureChanged, which triggers the resource update and page repaint in the
		// model listener.
		treeModel.reload();
	}

	public Dimension getPreferredScrollableViewportSize() 
	{
		// A fixed 400 by 400 viewport size, whatever the tree holds.
		return new Dimension(400, 400);
	}


}
