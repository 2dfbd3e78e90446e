/*
 * A place where a tag search found a tag: the tag name as it is written there, and where the
 * place is, outermost first (for a ladder program: task, rung, instruction). T is the kind of
 * thing that holds the tag.
 */
package unnamed;

public interface Searchable<T> {

    String getTagName();

    Object[] getLocation();
}
