package app.junk;

/**
 * Simple report object containing a success flag and status code
 * regarding the call.
 *
 */
public abstract class ResultBase {

    /**
     * Both start as false and 0 until set.
     */
    private boolean success;
    private int statusCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
