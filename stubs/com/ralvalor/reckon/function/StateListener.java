package com.ralvalor.reckon.function;

/**
 * Stand-in for the analytics client's state listener (the client is not served): ReckonAgent
 * tells it, as a string, how a report to the analytics server went.
 */
public interface StateListener {
    void reportState(String state);
}
