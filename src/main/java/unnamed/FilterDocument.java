/*
 * The document of the filter box's editor in tag mode. It keeps the tag filter text while the
 * box edits the task and instruction filters in its own document.
 */
package unnamed;

import javax.swing.text.PlainDocument;

public class FilterDocument extends PlainDocument {
}
