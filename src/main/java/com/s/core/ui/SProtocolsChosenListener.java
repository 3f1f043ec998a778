/*
 * Receives true when the user agreed to the protocols and false when they refused.
 */
package com.s.core.ui;

public interface SProtocolsChosenListener {

    void ChosenResult(boolean isAgreed);
}
