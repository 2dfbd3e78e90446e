/*
 * How a tag search compares the tag names it finds with the name it looks for. DEFAULT: the
 * names are the same, or, when the engine includes members, the name found is an element
 * "name(...)" or a bit "name:..." of the tag.
 */
package unnamed;

public enum SearchMode {
    DEFAULT;

    public boolean matches(String found, String tag, boolean members) {
        return found != null && tag != null && (found.equals(tag)
                || members && found.length() > tag.length() && found.startsWith(tag) && "(:".indexOf(found.charAt(tag.length())) >= 0);
    }
}
