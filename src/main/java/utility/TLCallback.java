package utility;

/**
 * Told when a background task such as TLImageCompressor is done, on the main thread.
 */
public interface TLCallback {
    void processFinish(String output);
}
