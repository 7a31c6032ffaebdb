package app.junk;

/**
 * General exception carrying an error code.
 *
 */
final class ErrorCodeException extends Exception {
    /**
     * Public and mutable. It is set by the constructor and changes afterwards only by direct assignment.
     */
    public int code = 1;

    public ErrorCodeException(int code) {
        super();
        this.code = code;
    }
}
