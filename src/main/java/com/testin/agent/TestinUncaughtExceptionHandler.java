/*
 * Declares a single no-argument callback, usable as a lambda because it has one method.
 */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {

    void testinUncaughtException();
}
