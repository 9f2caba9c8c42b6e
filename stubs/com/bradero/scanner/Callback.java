package com.bradero.scanner;

/**
 * Stand-in for the camera scanner's callback (the scanner is a camera device, not here): it gets
 * what the scanner read.
 */
public interface Callback {
    void result(Result rawResult);
}
