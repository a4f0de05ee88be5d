/*
 * Stand-in for the update SDK's response, which no registry here serves: the newest release as
 * the update dialog shows it.
 */
package com.umeng.update;

/**
 * Immutable holder of three strings set only by its constructor.
 */
public class UpdateResponse {
    public final String version;
    public final String updateLog;
    public final String path;

    public UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
