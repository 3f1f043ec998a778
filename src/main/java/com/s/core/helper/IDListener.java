/*
 * Callback that delivers a success flag and three anonymous device identifiers.
 */
package com.s.core.helper;

public interface IDListener {

    void onResult(boolean success, String oaid, String vaid, String aaid);
}
