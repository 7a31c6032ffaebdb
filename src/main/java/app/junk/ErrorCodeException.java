package app.junk;

/**
 * General exception carrying an error code.
 *
 */
final class ErrorCodeException extends Exception {
    /**
     * Public and mutable. It starts at 1 and changes only by direct assignment.
     */
    public int code = 1;

    public ErrorCodeException(int code) {
        super();
    }
}
