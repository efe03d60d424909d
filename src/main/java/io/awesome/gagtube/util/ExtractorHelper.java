/*
 * Turns the blocking StreamInfo page fetch into a lazy RxJava Single.
 */
package io.awesome.gagtube.util;

import extractor.StreamInfo;
import io.reactivex.Single;

public class ExtractorHelper {
    /**
     * Nothing is cached: each subscription loads the page, whatever forceLoad says.
     */
    public static Single<StreamInfo> getStreamInfo(int serviceId, String url, boolean forceLoad) {
        // fromCallable defers the fetch until subscription and delivers any IOException from
        // getInfo as the Single's error.
        return Single.fromCallable(() -> StreamInfo.getInfo(url));
    }
}
