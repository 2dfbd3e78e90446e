/*
 * The events sent through CommandDispatcher: a view event carries its source, and a view change
 * says what happened to a view, the project or the program's online and debug state.
 */
package unnamed;

public class ViewEvents {

    private ViewEvents() {
    }

    public static class ViewEvent<T> {

        private final T source;

        public ViewEvent(T source) {
            this.source = source;
        }

        public T getSource() {
            return source;
        }
    }

    public static class ViewChangeType extends ViewEvent<Object> {

        public enum Kind {
            OPENED, ACTIVATED, CLOSED, DOWNLOADED, ONLINE, DEBUG, PROJECT
        }

        private final Kind kind;

        public ViewChangeType(Object source, Kind kind) {
            super(source);
            this.kind = kind;
        }

        public Kind getKind() {
            return kind;
        }
    }

    public static class ValidationEvent2 extends ViewEvent<Object> {

        public enum ValidationEventKind {
            VALIDATED, INVALIDATED
        }

        private final ValidationEventKind kind;

        public ValidationEvent2(Object source, ValidationEventKind kind) {
            super(source);
            this.kind = kind;
        }

        public ValidationEventKind getKind() {
            return kind;
        }
    }
}
