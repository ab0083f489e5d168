/*
 * Unchecked exception with only a message; callers need not declare or catch it.
 */
package com.teldatec.pushnotifs;

public class PushException extends RuntimeException {
    public PushException(String message) {
        super(message);
    }
}
