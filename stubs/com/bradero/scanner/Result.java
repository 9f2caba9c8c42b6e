package com.bradero.scanner;

/**
 * Stand-in for the camera scanner's result (the scanner is a camera device, not here): toString()
 * gives what was read.
 */
public class Result {
    private final String text;

    Result(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
