/*
 * The outcome of an operation: a code, a success flag, a message and optional data. The message is
 * given either as text or as a string resource id. The copy constructors carry over everything but
 * the data, so a result can be passed on under another data type.
 */
package cn.m4399.operate.support;

public class AlResult<T> {
    public static final AlResult<Void> OK = new AlResult<>(200, true, "OK");

    private final int code;
    private final boolean success;
    private final String message;
    private final int messageId;
    private final T data;

    public AlResult(int code, boolean success, String message) {
        this(code, success, message, 0, null);
    }

    public AlResult(int code, boolean success, int messageId) {
        this(code, success, null, messageId, null);
    }

    /**
     * Keeps the outcome and drops data, as DllCheckTask does when passing a failed check on.
     */
    public AlResult(AlResult<?> other) {
        this(other, null);
    }

    public AlResult(AlResult<?> other, T data) {
        this(other.code, other.success, other.message, other.messageId, data);
    }

    private AlResult(int code, boolean success, String message, int messageId, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.messageId = messageId;
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public String message() {
        // A non-zero id wins and is resolved through Res, which needs AlContext's context; id 0
        // returns the text.
        return messageId == 0 ? message : Res.getString(messageId);
    }

    public T data() {
        return data;
    }
}
