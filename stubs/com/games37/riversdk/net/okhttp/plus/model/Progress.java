// Stand-in for okhttp-plus's progress model: bytes done of bytes in all.
package com.games37.riversdk.net.okhttp.plus.model;

public class Progress {

    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
