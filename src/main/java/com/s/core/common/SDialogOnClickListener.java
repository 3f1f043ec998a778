/*
 * Single-method callback that a dialog invokes when its positive button is clicked.
 */
package com.s.core.common;

public interface SDialogOnClickListener {

    void onPositiveButtonClicked();
}
