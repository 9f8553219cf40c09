// Stand-in for the maker's cloud SDK: file downloads and uploads over HTTP, with progress and cancelling by thread.
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.file.entity.FileEntity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.FileBaseBreakpointSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every getInstance call returns one shared object, whatever component is named, and the
 * breakpoint support argument is ignored, so each transfer starts from the first byte. Both
 * transfers call onStart, copy in 8192-byte blocks reporting bytes so far after each, then, unless
 * something throws, set result 0 and call onFinish. cancel marks a thread id; the next block on
 * that thread throws UserCancelException, and start clears any earlier mark.
 */
public class LCPFileAPIImpl<E> {
    private static final LCPFileAPIImpl<?> INSTANCE = new LCPFileAPIImpl<Object>();
    private final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    @SuppressWarnings("unchecked")
    public static <E> LCPFileAPIImpl<E> getInstance(String component) {
        return (LCPFileAPIImpl<E>) INSTANCE;
    }

    /** Stops the transfer running on that thread at its next block. */
    public void cancel(long threadId) {
        cancelled.add(threadId);
    }

    /** Saves the file at url to path; onFinish gets result 0 when it is all there. */
    public int download2File(String url, long size, String path, ProgressListener pl, FileBaseBreakpointSupport support)
            throws IOException {
        Bundle bundle = start(pl);
        HttpResponse response = new HttpRequestMachine().get(new URIRoller.DefaultURIRoller(url));
        if (response.getStatusLine().getStatusCode() != 200) {
            HttpRequestMachine.text(response);
        }
        try (InputStream in = response.getEntity().getContent(); OutputStream out = new FileOutputStream(path)) {
            copy(in, out, size, pl, bundle);
        }
        return finish(pl, bundle);
    }

    /** Sends the file to the server's upload action, its metadata in the query. */
    public int upload(final ProgressListener pl, FileEntity<MetaInfo> entity, FileBaseBreakpointSupport support)
            throws IOException, BusinessException {
        final Bundle bundle = start(pl);
        BizURIRoller roller = DirectoryUtil.getURIRoller("file/upload.action");
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> value : entity.getMetaInfo().values.entrySet()) {
            query.add(new BasicNameValuePair(value.getKey(), String.valueOf(value.getValue())));
        }
        HttpPost post = new HttpPost(roller.getUrl() + "?" + URLEncodedUtils.format(query, "UTF-8"));
        post.setEntity(new org.apache.http.entity.FileEntity(entity.getFile()) {
            public void writeTo(OutputStream out) throws IOException {
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out, file.length(), pl, bundle);
                }
            }
        });
        DirectoryUtil.getJsonFromResponse(HttpRequestMachine.text(HttpRequestMachine.send(post, roller)));
        return finish(pl, bundle);
    }

    private Bundle start(ProgressListener pl) {
        cancelled.remove(Thread.currentThread().getId());
        Bundle bundle = new Bundle();
        pl.onStart(bundle);
        return bundle;
    }

    private void copy(InputStream in, OutputStream out, long total, ProgressListener pl, Bundle bundle) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            if (cancelled.remove(Thread.currentThread().getId())) {
                throw new UserCancelException();
            }
            out.write(buf, 0, n);
            done += n;
            pl.onProgress(done, total, bundle);
        }
    }

    private int finish(ProgressListener pl, Bundle bundle) {
        bundle.putInt("result", 0);
        pl.onFinish(bundle);
        return 0;
    }
}
