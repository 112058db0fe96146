/*
 * Callback for an update check: onNewVersionFound for a differing store version, otherwise
 * onNoUpdate.
 */
package com.cynovio.appster.updater;

public interface OnNewVersionFound {
    void onNewVersionFound();

    void onNoUpdate();
}
