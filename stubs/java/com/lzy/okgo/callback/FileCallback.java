/*
 * Stand-in for OkGo's FileCallback: writes the reply body to destFileDir/destFileName, reporting
 * download progress on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /**
     * Only this two-argument constructor exists here; OkGo's FileCallback also has forms that fall
     * back to a default download folder or take the file name from the reply.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        final long startMillis = System.currentTimeMillis();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                final long done = current;
                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - startMillis);
                OkGo.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(done, total, total > 0 ? done * 1f / total : 0f, speed);
                    }
                });
            }
        }
        return file;
    }
}
