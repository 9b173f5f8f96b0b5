// Stand-in for okhttp-plus's download listener: where the file goes, and what happens then.
package com.games37.riversdk.net.okhttp.plus.listener;

import com.games37.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    private final String filePath;
    private final String fileName;

    public DownloadListener(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);
}
