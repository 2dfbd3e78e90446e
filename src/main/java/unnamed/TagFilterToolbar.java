/*
 * Filter toolbar for the tag cross-reference view: a filter combo box with three mutually
 * exclusive mode toggles for tag, task and instruction, plus clear and help buttons. Filter text
 * reaches TagCrossRefController through filterTags with a mode number: 0 for tag, 1 for task, 2
 * for instruction, and 3 for a list given to applyTagList. In tag mode the combo is editable:
 * typing narrows its items by case-insensitive substring, and Enter pushes the matches to the
 * host. In the other modes choosing an item applies the filter. Host calls are deferred with
 * invokeLater and the controls are disabled meanwhile; enableFilterControls must be called to turn
 * them back on.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class TagFilterToolbar  extends ToolBar {
    /**
     * Matches from the last filterItems call; the deferred notifyFilter reads this list later, so
     * a newer filtering pass replaces what gets sent.
     */
    private List<String> filteredTags = new ArrayList<>();
    
    TagFilterComboBox  filterCombo;
    
    TagCrossRefController tagHost;
 
    JTextField filterEditor=null;
    
    private JLabel modeLabel=new JLabel("Tag Filter:");
    
    /**
     * Last text given to filterItems; the deferred notification reads it at run time, so the
     * latest text wins.
     */
    private String currentText=null;
    
    ToggleButton tagToggle= null;
    ToggleButton taskToggle= null;
    ToggleButton instToggle= null;
    
    private ToolbarButton clearButton=null;
    
    /**
     * Set once filterItems has run on a loaded list or applyTagList was called; the mode toggles
     * refresh the host only when it is set.
     */
    boolean hasPendingFilter=false;
    /**
     * Raised while items are changed from code, so the combo's action listener does not apply a
     * filter in response.
     */
    boolean suppressEvents=false;
    
    /**
     * Set by applyTagList and cleared by resetFilterMode; while set, returning to tag mode does
     * not narrow the combo by the old tag text.
     */
    boolean filterPending=false;
    
    public TagFilterToolbar(TagCrossRefController host) {
        super(IconLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_TOOLBAR")); 
        
        tagHost=host;
        
        init();
    }
    
    private void init()  {
      setBorderPainted(true);
      setStretch(true);
      
      JPanel  panel=new JPanel();
      
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      panel.setAlignmentX(Component.LEFT_ALIGNMENT);
      
      filterCombo =new TagFilterComboBox();
      filterCombo.setPreferredSize(new Dimension(125,18));
      filterCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

      panel.add(modeLabel);    
      panel.add(filterCombo);
      
      add(panel);
      
      clearButton=new ToolbarButton(ClearSearchAction.getInstance());  
      add(clearButton);
      
      // Filter mode toggles
      addSeparator();
      
      // The three toggles act as a radio group: each listener deselects the other two.
      tagToggle=new ToggleButton(ToggleTagAction.getInstance());
      tagToggle.addActionListener(new ActionListener()  {
            // Handle tag mode selection
            @Override
            public void actionPerformed(ActionEvent ae) {
              setModeLabel(0);
              filterCombo.setEditable(true);
              
              if (hasPendingFilter) {
                SwingUtilities.invokeLater(new Runnable()  {
                   @Override
                   public void run()    {
                     tagHost.showTagMode();
                     
                     String filterText=tagHost.getTagFilterText();
                 
                     // After a list was applied, the filter text is treated as empty, so the combo
                     // keeps its full item list.
                     if (filterPending)    {
                       filterText="";
                     }
                 
                     // Filter the combo list
                     if (!"".equals(filterText)) {
                        filterCombo.filterItems(filterText, false, true);
                     }
                   } 
                }); 
              }
              
              taskToggle.setSelected(false);
              instToggle.setSelected(false);
            }
      });
      
      taskToggle=new ToggleButton(ToggleTaskAction.getInstance());
      taskToggle.addActionListener(new ActionListener()  {
            // Handle task mode selection
            @Override
            public void actionPerformed(ActionEvent ae) {
              setModeLabel(1);
              // setEditable(false) also swaps the editor back to its normal document.
              filterCombo.setEditable(false);
              
              if (hasPendingFilter){
                SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    tagHost.showTaskMode();
                
                    filterCombo.filterItems(tagHost.getTaskFilterText(), false, true);
                  }
                });
              }
              
              tagToggle.setSelected(false);
              instToggle.setSelected(false);
            }
      });
      
      instToggle=new ToggleButton(ToggleInstAction.getInstance());
      instToggle.addActionListener(new ActionListener()  {
            // Handle instruction mode selection
            @Override
            public void actionPerformed(ActionEvent ae) {
              // Unlike the other two toggles, this one ignores being deselected.
              if (!instToggle.isSelected()) {
                return;
              }
              
              setModeLabel(2);
              filterCombo.setEditable(false);
              
              if (hasPendingFilter) {
                SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {  
                    tagHost.showInstMode();
                    filterCombo.filterItems(tagHost.getInstFilterText(), false, true);
                  }
                });
              }
              
              tagToggle.setSelected(false);
              taskToggle.setSelected(false);
            }
      });
      
      add(tagToggle);
      add(taskToggle);
      add(instToggle);
      
      addSeparator();
      
      add(new ToolbarButton(HelpAction.getInstance()));
      
      addExpansion();
      
      finishLayout();
   }
 
   // Set the filter mode to tag mode
   public void resetFilterMode() {
     hasPendingFilter=false;
     filterPending=false;
     
     tagToggle.setSelected(true);
     filterCombo.setEditable(true);
     
     taskToggle.setSelected(false);
     instToggle.setSelected(false);
   }
   
   /**
    * Removes duplicates in place from the caller's list through a HashSet, so [B, A, B] becomes
    * two entries in HashSet order. In tag mode the combo is refilled; otherwise the list is kept
    * as filteredTags.
    */
   public void applyTagList(String tagText, List<String> tagList) {
     filterPending=true;
     hasPendingFilter=true;
     
     HashSet<String> uniqueTags=new HashSet<>();
     
     uniqueTags.addAll(tagList);
     
     tagList.clear();
     tagList.addAll(uniqueTags);
     
     if (isTagMode()) {
       setItems(tagList);
     }
     else {
       filteredTags=tagList;  
     }
     
     notifyFilter(tagText, tagList, 3);
   }
   
   public boolean isTagMode() {
     return (tagToggle.isSelected());    
   }
   
   public boolean isTaskMode() {
     return (taskToggle.isSelected());    
   }
   
   public boolean isInstMode() {
      return (instToggle.isSelected());    
   }
   
   // Force application of the filter text
   public void applyFilter() {
       String filterText=getFilterText();
       String storedText=filterCombo.getStoredText();
       
       // Stored text is what was last applied in the current mode; stored "" with new "" does
       // nothing, while stored "Task1" with new "" still applies and so clears the filter.
       boolean emptyFilter="".equals(storedText);
     
       if ((filterText != null) && ((!emptyFilter) || (!"".equals(filterText)))) {
         // A non-empty stored text means a task or instruction filter is active; it is cleared
         // before the new one is sent.
         if (!emptyFilter) {
           // Clear any task/inst filter
           if (isTaskMode()) {
             tagHost.clearTaskFilter();
           }
           
           if (isInstMode()) {
             tagHost.clearInstFilter();
           }
         }
         
         // The text and mode are read when the runnable runs, not when applyFilter was called.
         SwingUtilities.invokeLater(new Runnable()   {
           @Override
           public void    run()  {
             tagHost.resetSearch();  
             
             disableFilterControls();  
             
             notifyFilter(getFilterText(), null, getFilterMode());
          }
         });
       }
   }
   
   /**
    * Nothing in this class re-enables these controls; enableFilterControls must be called.
    */
   private void disableFilterControls() {
     filterCombo.setEnabled(false);    
     
     tagToggle.setEnabled(false);
     taskToggle.setEnabled(false);
     instToggle.setEnabled(false);
   }
   
   public void enableFilterControls() {
       filterCombo.setEnabled(true);    
     
       tagToggle.setEnabled(true);
       taskToggle.setEnabled(true);
       instToggle.setEnabled(true);
   }
   
   /**
    * Also records the text for the current mode, which the next applyFilter compares against.
    */
   private void notifyFilter(String filterText, List<String> tags, int filterMode) {
     tagHost.filterTags(filterText, tags, filterMode);  
     filterCombo.storeText(filterText);
   }
   
   /**
    * When not editable, the selected item can be null, which applyFilter checks for.
    */
   private String getFilterText() {
     return ((filterCombo.isEditable() ? filterEditor.getText() : (String)filterCombo.getSelectedItem()));  
   }
   
   /**
    * Returns -1 when no toggle is selected; in tag mode only, the result is 0.
    */
   private int getFilterMode() {
     int filterMode=-1;
     
     if (isTagMode()) {
       filterMode=0;
     }  
     
     if (isTaskMode()) {
       filterMode=1;
     }
     else {
       if (isInstMode()) {
          filterMode=2;  
       }
     }
     
     return (filterMode);
   }
   
   /**
    * Indices other than 0, 1 and 2 leave the label unchanged.
    */
   final void setModeLabel(int toggleIndex) {
      if (toggleIndex == 0) {
        modeLabel.setText("Tag Filter:");
      }
      else if (toggleIndex == 1) {
        modeLabel.setText("Task Filter:");
      } 
      else if (toggleIndex ==2) {
        modeLabel.setText("Inst Filter:");
      }
}
   
   /**
    * A blank first item lets the user pick "no filter". The list itself, not a copy, becomes the
    * combo's master list, so later edits to allItems change the caller's list.
    */
   public void setItems(List<String> items) {
      suppressEvents=true;
       
      filterCombo.removeAllItems();
      filterCombo.addItem("");

      for (String item : items) {
        filterCombo.addItem(item);
      }
    
      filterCombo.setAllItems(items);
      
      suppressEvents=false;
   }
   
   /**
    * Does nothing without a current project. The host selects the tag only when no tag filter text
    * is set or the lower-cased tag contains that text.
    */
   public void selectTag(String tagItem) {
      if (AppContext.getCurrentProject() == null) {
        return;
      }
       
      suppressEvents=true;
      filterCombo.addTagItem(tagItem);
      suppressEvents=false;
      
      String tagText=tagHost.getTagFilterText();
      
      if (!"".equals(tagText)) {
        
        if (tagItem.toLowerCase().contains(tagText.toLowerCase()) ) {
          tagHost.selectTagFilter(tagItem);
        }
      }
      else {
        tagHost.selectTagFilter(tagItem);
      }
   }
   
   public void deselectTag(String tagItem) {
    suppressEvents=true;
    
    filterCombo.removeTagItem(tagItem);
    
    suppressEvents=false;
    
    // The host is told after the combo and its master list have dropped the item.
    tagHost.deselectTagFilter(tagItem);
   }
   
   // Tag filter dropdown selector
  public class TagFilterComboBox extends JComboBox<String>  {
    /**
     * Stays null until setItems; until then filterItems does nothing.
     */
    List<String> allItems=null;
    
    private String tagText =null;
    private String taskText = null;
    private String instText = null;
    
    boolean updatingText;
    
    /**
     * The editor uses the FilterDocument while editable and its original document otherwise;
     * setEditable swaps them.
     */
    private Document normalDocument;
    private Document filterDocument;
    
    public TagFilterComboBox() {
      super();
      
      // Sets the toolbar's filterEditor field, which getFilterText and the key handling rely on.
      filterEditor=(JTextField) (getEditor().getEditorComponent());
      normalDocument = filterEditor.getDocument();
       
      filterDocument = new FilterDocument();
  
      // Must come after both documents are set, because the overridden setEditable installs one of
      // them.
      setEditable(true);
      
      filterEditor.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent ke) {
           final int keyCode=ke.getKeyCode();
           
           // Add newly entered tags to dropdown if not there already
           if (keyCode == KeyEvent.VK_ENTER) {
              
              String tagName;
           
              if (isTagMode())
              {
                // With the popup open, the highlighted item is used instead of the typed text.
                tagName=(isPopupVisible() ? (String)filterCombo.getSelectedItem() : filterEditor.getText());
                DataSource source=AppContext.getDataSource();
                String tagLabel="";
             
                // The tag label is the part before the first "(" or ":" at a position after 0;
                // "TagA(x)" and "TagA:x" both give "TagA", and "(x" is looked up whole.
                if (tagName.indexOf("(") > 0) {
                  tagLabel=tagName.substring(0, tagName.indexOf("("));
                }
                else if (tagName.indexOf(":") > 0) {
                   tagLabel=tagName.substring(0, tagName.indexOf(":"));
                }
                else {
                  tagLabel = tagName;
                }
             
                final  AdcAbstractTag tag=source.findTag(tagLabel);
                
                updatingText=true;
             
                // A tag that exists but is not listed is added only for this pass, so it is
                // matched and pushed to the host, then removed from the master list.
                if ((tag != null) && (!allItems.contains(tagName))) {
                  allItems.add(tagName);
                  filterItems(tagName, false, true);
                  allItems.remove(tagName);
                }
                else {
                  filterItems(tagName, false, true);
                }
                
                updatingText=false;
              }
            else { 
                // In task and instruction modes, Enter applies the filter at once.
                applyFilter();
            }
          }
         else {
            // Ignore cursor control keys
            if ( (keyCode == KeyEvent.VK_UP) ||
                    (keyCode == KeyEvent.VK_DOWN) ||
                    (keyCode == KeyEvent.VK_LEFT) ||
                    (keyCode == KeyEvent.VK_RIGHT) ) {
              return;
            }
            
            // Filter the dropdown
            SwingUtilities.invokeLater(new Runnable()  {
               @Override
               public void run()    {
                 updatingText=true;
                  
                 filterItems(filterEditor.getText(), 
                      (keyCode != KeyEvent.VK_ENTER && keyCode != KeyEvent.VK_ESCAPE), false);
                  
                 updatingText=false;
               } 
            });
         }
       }
      });
      
    addActionListener(new ActionListener()  {
      @Override 
      public void actionPerformed(ActionEvent ae) {
        // While the editable popup is open, selection changes from browsing the list do not apply
        // a filter.
        if (isPopupVisible() && filterCombo.isEditable()) {
          return;
        }    
        
        if (suppressEvents) {
          return;
        }
        
        // In tag mode a filter is applied only by Enter in the editor.
        if (!isTagMode()) {
           applyFilter();
        }
      }
    });
  }

  @Override
  public void setEditable(boolean editable) {  
    // The document is swapped before the superclass changes the editable state.
    filterEditor.setDocument(editable ? filterDocument : normalDocument);
    
    super.setEditable(editable);
  }

  /**
   * If no toggle is selected, nothing is stored.
   */
  protected void storeText(String filterText) {
    if (isTagMode()) {
      tagText = filterText;
    }
    
     if (isTaskMode()) {
      taskText = filterText;
    }
    
    if (isInstMode()) {
      instText = filterText;
    }
  }
  
  protected String getStoredText() {
      String storedText=tagText;
      
      if (isTaskMode()) {
          // For the task and instruction modes a missing text is reported as "".
          storedText=(taskText == null) ? "" : taskText;
      }
     
      if (isInstMode()) {
          storedText=(instText == null) ? "" : instText;
      }
    
    return (storedText); 
  }

  /**
   * Keeps the items of allItems that contain the text, ignoring case; with [PumpA, pumpB, Valve]
   * and "PUMP" the matches are PumpA and pumpB. In tag mode with pushResults, the search is reset,
   * the controls are disabled, and the matches are sent to the host later.
   */
  public void filterItems(String text, boolean reopenPopup, boolean pushResults) { 
    currentText=text;
    
     if (allItems != null) {
      hasPendingFilter =true;
      filteredTags.clear();
      
      final String filterText=text.toLowerCase();
      
      allItems.stream()
        .filter(item -> (item.toLowerCase().contains(filterText)))
        .forEach(matchItem ->  {
          filteredTags.add(matchItem);
        });
      
      if (isTagMode() && (pushResults)) {
          tagHost.resetSearch();
          
          disableFilterControls();
          
          SwingUtilities.invokeLater(new Runnable()  {
            @Override
            public void  run() {
              notifyFilter(currentText, filteredTags, getFilterMode());
            }
          });
      }
      
      // The caret is captured before the model and editor text change, so it can be restored while
      // the user is typing.
      int caret = filterEditor.getCaretPosition();

      // The dropdown is rebuilt only in tag mode and only when something matched; otherwise it
      // keeps its previous items.
      if ( (filteredTags.size() > 0) && (isTagMode())) {
        // Filter the dropdown items by the specified text
        DefaultComboBoxModel model = ((DefaultComboBoxModel)getModel());
        model.removeAllElements();

        for (String item : filteredTags) {
          model.addElement(item);
        }
      }

      if (isEditable()) {
        filterEditor.setText(text);
        
        if (updatingText) {
           filterEditor.setCaretPosition(caret);
        }
      }
      else {
        setSelectedItem(text);
      }

      // Hiding and showing again makes the popup show the new item list.
      if (reopenPopup) {
        hidePopup();
        showPopup();
      }
     }
    }
  
    public void setAllItems(List<String> items)  {
      // Keeps the reference; it does not copy the list.
      allItems = items;
    }
     
    public void addTagItem(String tagName)  {
      if ((allItems != null) && !allItems.contains(tagName)) {
        addItem(tagName);
        allItems.add(tagName);
      }
    }
  
    public void removeTagItem(String tagItem) {   
       super.removeItem(tagItem);
       allItems.remove(tagItem);
    }
  }
}
