/*
 * A component that stands for a ladder editor, so actions started from it reach that editor.
 */
package unnamed;

public interface LadderSource {

    LadderEditor getLadderEditor();
}
