package mvp.contract;

/**
 * Result of one request: a failure code with its message, or the loaded data.
 */
public interface ResultView {

    void onError(int code, String msg);

    /**
     * Untyped: the receiver must know which type each request delivers.
     */
    void onSuccess(Object object);
}
