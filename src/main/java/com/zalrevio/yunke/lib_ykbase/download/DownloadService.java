/*
 * Downloads files over HTTP into per-file folders and resumes partial files with a Range request.
 * download registers the url, then on a new thread fetches the length, checks free space and
 * derives an id from the url and length. It then reads how much of DOWNLOAD_PATH/id/fileName
 * already exists and streams the rest through readIO. The shared downCalls map, keyed by url,
 * stops duplicate starts, lets cancel abort the active call, and tells CoreService whether
 * anything is still running. Observers receive the same DownloadInfo object again and again,
 * updated in place.
 */
package com.zalrevio.yunke.lib_ykbase.download;

import android.util.Log;
import android.util.Pair;

import com.zalrevio.yunke.lib_ykbase.download.bean.DownloadInfo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description 下载组件
 */
public class DownloadService {

    private final OkHttpClient mClient;
    /**
     * Maps each url to its active call, or null before the request starts, and to its
     * DownloadInfo. Access comes from the caller thread and the download threads.
     */
    private final ConcurrentHashMap<String, Pair<Call, DownloadInfo>> downCalls;
    public final String DOWNLOAD_PATH;

    /**
     * ResourceManager must already have a context, or the path lookup fails.
     */
    public DownloadService() {
        File path = ResourceManager.mInstance.getResourceDownloadPath();
        //创建文件夹
        if (!path.exists()) {
            path.mkdirs();
        }
        DOWNLOAD_PATH = path.getPath();
        Log.d("DownloadService", "Download path:" + DOWNLOAD_PATH);
        downCalls = new ConcurrentHashMap<>();
        mClient = new OkHttpClient.Builder().build();

    }

    public void download(final String url, final DownLoadObserver downLoadObserver) {
        // A url that already has an entry is rejected with onError only, and onStart is not
        // called. The entry is made here, with no call yet, so that a second start of the url is
        // rejected even before readIO registers the request.
        DownloadInfo downloadInfo = new DownloadInfo(url);
        // putIfAbsent makes the check and the registration one atomic step, so two threads
        // starting the same url cannot both pass.
        if (downCalls.putIfAbsent(url, new Pair<>(null, downloadInfo)) != null) {
            downLoadObserver.onError(new Exception(url + " is running"));
            return;
        }
        downLoadObserver.onStart(downloadInfo);
        // The size probe, file check and transfer all run on a new thread. Any error removes the
        // url so it can be started again.
        Observable.just(downloadInfo)
                .flatMap(info -> Observable.just(createDownInfo(info)))
                .map(info -> getRealFileName(info))
                .flatMap(info -> Observable.create(new DownloadSubscribe(info)))
                .subscribeOn(Schedulers.newThread())
                .doOnError(e -> downCalls.remove(url))
                .subscribe(downLoadObserver);//订阅
    }

    public void cancel(String url) {
        Pair<Call, DownloadInfo> callDownloadInfoPair = downCalls.get(url);
        // The call is null while the download is still being prepared, so only the entry is
        // removed.
        if (callDownloadInfoPair != null && callDownloadInfoPair.first != null) {
            callDownloadInfoPair.first.cancel();//取消
        }
        downCalls.remove(url);
    }

    public void cancelAll() {
        for (Map.Entry<String, Pair<Call, DownloadInfo>> entry : downCalls.entrySet()) {
            if (entry.getValue().first != null) {
                entry.getValue().first.cancel();
            }
        }
        downCalls.clear();
    }


    /**
     * Throws when the length is unknown, zero or the probe failed, or when free space is below 1.2
     * times the file size. A 100 MB file, for example, needs 120 MB free. The id is the MD5 of the
     * url followed by the length, so the same url and size always map to the same folder, and a
     * partial file there is resumed.
     */
    private DownloadInfo createDownInfo(DownloadInfo downloadInfo) throws Exception {
        String url = downloadInfo.getUrl();
        long contentLength = getContentLength(url);//获得文件大小

        if (contentLength == -1) {
            throw new Exception("file is empty");
        }

        if (ResourceManager.mInstance.getEnvironmentAvailableSize() < (contentLength * 1.2)) {
            throw new Exception("The available space is too small to download");
        }

        downloadInfo.setTotal(contentLength);
        String fileName = url.substring(url.lastIndexOf("/"));


        //创建文件唯一标识
        String downloadId;
        try {
            //需保证url和contentLength不变的情况下 获取的downloadId不变也是正确的
            downloadId = to32Md5(url + contentLength);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            downloadId = contentLength + "".replace(",", "");
        }
        downloadInfo.setFileName(fileName);
        downloadInfo.setId(downloadId);
        return downloadInfo;
    }

    /**
     * Sets progress to the length of any file already on disk, or 0. Re-reading the name through
     * File drops the leading slash: "/b.apk" becomes "b.apk".
     */
    private DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        String fileName = downloadInfo.getFileName();
        //创建文件
        File file = new File(DOWNLOAD_PATH+"/"+downloadInfo.getId(), fileName);
        long downloadLength = file.exists() ? file.length() : 0;

        downloadInfo.setProgress(downloadLength);
        downloadInfo.setFileName(file.getName());
        return downloadInfo;
    }

    /**
     * Runs on the download thread and emits the DownloadInfo once before any network work. If
     * progress already covers the total, for example 5000 of 5000 bytes, it sets the path and
     * completes without a request.
     */
    private void readIO(DownloadInfo downloadInfo, ObservableEmitter<DownloadInfo> emitter) {
        try {
            String url = downloadInfo.getUrl();
            long downloadLength = downloadInfo.getProgress();//已经下载好的长度
            long contentLength = downloadInfo.getTotal();//文件的总长度

            emitter.onNext(downloadInfo);
            if (downloadLength >= contentLength && contentLength > 0) {
                //已经下完了，文件已经存在了
                downloadInfo.setPath(DOWNLOAD_PATH+"/"+downloadInfo.getId()+"/"+downloadInfo.getFileName());
                emitter.onNext(downloadInfo);
                downCalls.remove(url);
                emitter.onComplete();
                return;
            }

            //续传
            File fileDir = new File(DOWNLOAD_PATH+"/"+downloadInfo.getId());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir,downloadInfo.getFileName());

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                //设置断点
                Request request = new Request.Builder()
                        .addHeader("RANGE", String.format("bytes=%d-", downloadLength))
                        .url(url)
                        .build();
                Call call = mClient.newCall(request);

                Pair<Call, DownloadInfo> pair = new Pair<>(call, downloadInfo);
                // Replaces the placeholder entry so cancel can abort this request.
                downCalls.put(url, pair);
                Response response = call.execute();
                is = Objects.requireNonNull(response.body()).byteStream();
                if (!response.isSuccessful()) {
                    throw new Exception("download failed: HTTP " + response.code());
                }
                // A server that ignores the range sends the whole file, which then replaces the part.
                if (response.code() != 206) {
                    // Writing starts from scratch here, and the stream opens without append so the
                    // old partial file is overwritten.
                    downloadLength = 0;
                }
                fos = new FileOutputStream(file, downloadLength > 0);
                byte[] buffer = new byte[2048];
                int len;

                // Each chunk of up to 2048 bytes advances progress and emits the shared
                // DownloadInfo.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloadLength += len;
                    downloadInfo.setProgress(downloadLength);
                    emitter.onNext(downloadInfo);//更新
                }

                fos.flush();
                downloadInfo.setPath(file.getPath());
                emitter.onNext(downloadInfo);//回调地址
                // The entry goes before onComplete so observers see no running download for this
                // url.
                downCalls.remove(url);
                emitter.onComplete();

            } catch (Exception e) {
                Log.d("TAG", "readIO() called with: exception = [" + e + "]");
                // Removes the entry and cancels the call before the message decides what follows.
                cancel(url);
                //超时或流意外结束时重连
                String message = String.valueOf(e.getMessage());
                if (message.contains("timeout") || message.contains("unexpected end of stream")) {
                    // Streams are closed before retrying. The retry resumes from the progress
                    // already stored in downloadInfo after a 2.5 s pause; the url keeps an entry
                    // meanwhile, so it is not started a second time.
                    downCalls.put(url, new Pair<>(null, downloadInfo));
                    closeAll(is, fos);
                    Thread.sleep(2500);
                    readIO(downloadInfo, emitter);
                } else if (message.contains("Socket is closed")) {
                    emitter.onComplete();
                    downCalls.remove(url);
                } else {
                    // Other failures are reported as errors, and the entry is cleared.
                    emitter.onError(e);
                    emitter.onComplete();
                    downCalls.remove(url);
                }
            } finally {
                closeAll(is, fos);
            }
        } catch (Exception e) {
            // Failures that reach this point, such as an interrupted retry pause, end the download.
            Log.e("TAG", "subscribe() called with: e = [" + emitter + "]");
            // tryOnError does not throw if the stream has already ended or been disposed.
            emitter.tryOnError(e);
        }
    }


    /**
     * 获取下载长度
     */
    public long getContentLength(String downloadUrl) throws Exception {
        // Sends a plain GET and closes the response without reading the body, using only the
        // declared length. OkHttp reports -1 when the length is unknown.
        Request request = new Request.Builder()
                .url(downloadUrl).build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            long contentLength = Objects.requireNonNull(response.body()).contentLength();
            response.close();
            return contentLength == 0 ? -1 : contentLength;
        }
        response.close();
        return -1;
    }

    /**
     * Null entries are skipped. A failed close is logged so the remaining streams are still
     * closed.
     */
    public void closeAll(Closeable... closeable) {
        if (closeable == null) return;
        for (Closeable closeTemp : closeable) {
            try {
                if (closeTemp != null) {
                    closeTemp.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live map, so callers see and can change the current entries.
     */
    public ConcurrentHashMap<String, Pair<Call, DownloadInfo>> getDownCalls() {
        return downCalls;
    }

    /**
     * Encodes each of the 16 digest bytes as two lowercase hex digits for 32 characters. A byte of
     * 0x0a gets the padding zero and becomes "0a", not "a".
     */
    public static String to32Md5(String psd) throws NoSuchAlgorithmException {
        StringBuilder stringBuffer = new StringBuilder();
        //获得MD5摘要算法的 MessageDigest 对象
        MessageDigest Md5 = MessageDigest.getInstance("MD5");
        byte[] bytes = Md5.digest(psd.getBytes());
        for (byte b : bytes) {
            int i = b & 0xff;
            if (i < 0x10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(i));
        }
        return stringBuffer.toString();
    }

    /**
     * The transfer starts at subscription time, on the thread chosen by subscribeOn.
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {
        private final DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) {
            readIO(downloadInfo, emitter);
        }
    }

}
