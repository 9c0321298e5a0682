package com.zalrevio.yunke.lib_ykbase.download;

import com.zalrevio.yunke.lib_ykbase.download.bean.DownloadInfo;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 下载观察者: onStart comes before the download begins; onNext keeps the latest info in
 * downloadInfo, which subclasses read in onError and onComplete.
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected DownloadInfo downloadInfo;

    public abstract void onStart(DownloadInfo downloadInfo);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
