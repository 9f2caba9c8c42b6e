/*
 * Checked exception that carries a message and, optionally, the cause that triggered it.
 */
package com.quameto.libfriapkrecord.filing;

public class RecordException extends Exception {
    private static final long serialVersionUID = 1L;

    public RecordException(String msg) {
        super(msg);
    }

    public RecordException(String msg, Throwable tr) {
        super(msg, tr);
    }
}
