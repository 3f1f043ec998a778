/*
 * Forwards an Android activity's lifecycle, result, permission, focus and configuration callbacks
 * to the plugin manager singleton, one static method per callback, with each argument passed
 * through unchanged. A host activity calls the matching method from each of its own overrides, so
 * the plugins get the same sequence of events the activity receives. The wrapper keeps no state
 * and filters nothing.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.SPluginManager;

public final class SPluginWrapper {

    /**
     * The codes and the intent are handed on as received, with no check of which request they
     * answer.
     */
    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static final void onBackPressed() {
        SPluginManager.getInstance().onBackPressed();
    }

    public static final void onConfigurationChanged(Configuration newConfig) {
        SPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    public static final void onDestroy() {
        SPluginManager.getInstance().onDestroy();
    }

    public static final void onNewIntent(Intent intent) {
        SPluginManager.getInstance().onNewIntent(intent);
    }

    public static final void onPause() {
        SPluginManager.getInstance().onPause();
    }

    /**
     * Both arrays are passed as the same references, so index i of permissions still pairs with
     * index i of grantResults.
     */
    public static final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SPluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static final void onRestart() {
        SPluginManager.getInstance().onRestart();
    }

    public static final void onResume() {
        SPluginManager.getInstance().onResume();
    }

    public static final void onSaveInstanceState(Bundle outState) {
        SPluginManager.getInstance().onSaveInstanceState(outState);
    }

    public static final void onStart() {
        SPluginManager.getInstance().onStart();
    }

    public static final void onStop() {
        SPluginManager.getInstance().onStop();
    }

    public static final void onWindowFocusChanged(boolean hasFocus) {
        SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
