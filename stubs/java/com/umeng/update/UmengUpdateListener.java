/*
 * Stand-in for the update SDK's listener, which no registry here serves: only what MainActivity
 * calls.
 */
package com.umeng.update;

/**
 * Callback receiving an update check's status and result.
 */
public interface UmengUpdateListener {

    /**
     * @param updateStatus 0 a newer version, 1 none, 2 not on Wi-Fi, 3 no answer in time
     * @param updateInfo what the check found; null unless the server answered
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
