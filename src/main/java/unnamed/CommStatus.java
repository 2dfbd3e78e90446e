/*
 * The result of one exchange with a device: an int code (0 = done, 1 = failed unless set otherwise)
 * and the reply's result object, handed to a reply listener.
 */
package unnamed;

public class CommStatus {

    private int code;
    private Object result;

    public CommStatus() {
        this(1);
    }

    public CommStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
