/*
 * Holds one of several sets of collaborators in five untyped Object fields; mode records which
 * constructor filled them and so how each field must be cast. In b, mode 4 runs a request through
 * the parent's module, stores the wrapped result in the holder under its lock and passes the
 * result's value to the callback, while any other mode casts extra and hands it the view.
 * collectBaseInfo and collectDeviceInfo build key-value maps from the fields set in mode 7.
 * getSignalMap returns either the TreeMap set in mode 1 or the base map plus a timestamp.
 * readFileBytes reads the file in sink once, caches it in cache and returns a copy on each call.
 */
package app.misc;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaFormat;
import android.net.NetworkCapabilities;
import android.view.Surface;
import android.view.View;

import com.google.android.gms.internal.ads.t1_2;
import com.google.android.gms.internal.ads.t3_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import q3.a71;
import q3.bj0;
import q3.cc;
import q3.cl;
import q3.cv1;
import q3.ds1;
import q3.e21;
import q3.i90;
import q3.kb1;
import q3.kj0;
import q3.ks1;
import q3.lt1;
import q3.p90;
import q3.pt0;
import q3.q90;
import q3.qq1;
import q3.qv0;
import q3.ri1;
import q3.s61;
import q3.t11;
import q3.tn0;
import q3.tv0;
import q3.tz1;
import q3.uc0;
import q3.wr1;
import q3.x11;

import z3.h_2;

public final class SwitchTask implements t2.d_2, kb1 {

    // Set by each constructor; selects the behaviour of b and getSignalMap.
    public final int mode;
    /**
     * These five fields play a different role under each constructor, so check mode before casting
     * any of them.
     */
    public Object sink;
    public Object data;
    public Object extra;
    public Object source;
    public Object cache;

    public SwitchTask(a.b_2 component, a.a_2 provider, ComponentName sink, PendingIntent cache) {
        mode = 0;
        source = new Object();
        data = component;
        extra = provider;
        this.sink = sink;
        this.cache = cache;
    }

    public SwitchTask(Context context, String hostSource) {
        mode = 1;
        source = context.getApplicationContext();
        data = hostSource;
        extra = new TreeMap();
    }

    public SwitchTask(p90 listener, i90 endpoint, Long firebaseMessagingReceiver, String message) {
        mode = 3;
        cache = this;
        extra = listener;
        sink = endpoint;
        source = firebaseMessagingReceiver;
        data = message;
    }

    public SwitchTask(s61 clientInfo, cl probe, ks1 installerVerifier, ds1 clock, wr1 poller) {
        mode = 7;
        source = clientInfo;
        data = probe;
        extra = installerVerifier;
        sink = clock;
        cache = poller;
    }

    public SwitchTask(lt1 owner, File insertionDate, File game, File writerFactory) {
        mode = 5;
        source = owner;
        data = insertionDate;
        extra = writerFactory;
        sink = game;
    }

    public SwitchTask(ECPrivateKey ecPrivateKey, byte[] bytes, String str, int i, cc helper) {
        mode = 6;
        // The key is kept twice, raw in source and wrapped in data.
        qv0 wrappedKey = new qv0(ecPrivateKey);
        this.source = ecPrivateKey;
        this.data = wrappedKey;
        this.sink = bytes;
        this.extra = str;
        this.cache = helper;
    }

    public SwitchTask(pt0 parent, t1_2 callback, e21 request, x11 componentName, t3_2 holder) {
        mode = 4;
        cache = parent;
        source = callback;
        data = request;
        extra = componentName;
        sink = holder;
    }

    public SwitchTask(tz1 target, MediaFormat format, cv1 config, Surface surface) {
        mode = 8;
        source = target;
        data = format;
        extra = config;
        sink = surface;
        cache = null;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(View view) {
        switch (mode) {
            case 4:
                t1_2 callback = (t1_2) source;
                q90 module = (q90) ((pt0) cache).e;
                e21 request = (e21) data;
                x11 spec = (x11) extra;
                t3_2 holder = (t3_2) sink;
                tn0 options = new tn0(tv0.m, 1);
                bj0 result = ((kj0) module.n).c(new t11(request, spec, null), options);
                uc0 wrapper = new uc0(result);
                // holder.m is written while holding the holder's own monitor, and this happens
                // before the callback runs, so the wrapper is already in place when the callback
                // sees the result.
                synchronized (holder) {
                    holder.m = wrapper;
                }
                callback.a(result.h());
                return;
            default:
                ks1 ecs = (ks1) extra;
                ecs.a(view);
        }
    }

    @Override
    public void c() {

    }

    public Map<String, Object> collectBaseInfo() {
        Map<String, Object> hashMap = new HashMap<>();
        cl probe = (cl) data;
        h_2 probeInfo = (h_2) probe.h;
        // probe.f supplies the fallback; when probeInfo.k() is true, its g() value is used
        // instead.
        qq1 properties = ((a71) probe.f).zza();
        if (probeInfo.k()) {
            properties = (qq1) probeInfo.g();
        }
        hashMap.put("v", ((s61) source).a());
        hashMap.put("gms", ((s61) source).c());
        hashMap.put("int", properties.k0());
        hashMap.put("up", ((ds1) sink).a);
        // A new Throwable captures the stack trace at the moment of this call.
        hashMap.put("t", new Throwable());
        return hashMap;
    }

    public Map<String, Object> collectDeviceInfo() {
        Map<String, Object> collectBaseInfo = collectBaseInfo();
        cl probeInfo = (cl) data;
        // This method reads the g and e pair of probe, not the h and f pair used by
        // collectBaseInfo, so the two maps can draw on different sources.
        h_2 probeInfo2 = (h_2) probeInfo.g;
        qq1 properties = ((a71) probeInfo.e).zza();
        if (probeInfo2.k()) {
            properties = (qq1) probeInfo2.g();
        }
        collectBaseInfo.put("gai", ((s61) source).b());
        collectBaseInfo.put("did", properties.l0());
        // dst is c0() minus one; for example, 3 is stored as 2.
        collectBaseInfo.put("dst", properties.c0() - 1);
        collectBaseInfo.put("doo", properties.m0());
        wr1 receiver = (wr1) cache;
        if (receiver != null) {
            // nt starts at -1. The first match among transport types 4, 1 and 0, checked in that
            // order, sets 2, 1 or 0. All reads of receiver.a happen under the class-wide lock, and
            // nt is added only when cache is non-null.
            long j = -1L;
            synchronized (wr1.class) {
                NetworkCapabilities networkCapabilities = receiver.a;
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(4)) {
                        j = 2L;
                    } else {
                        if (receiver.a.hasTransport(1)) {
                            j = 1L;
                        } else {
                            if (receiver.a.hasTransport(0)) {
                                j = 0L;
                            }
                        }
                    }
                }
            }
            collectBaseInfo.put("nt", Long.valueOf(j));
        }
        return collectBaseInfo;
    }

    public Map getSignalMap() {
        switch (mode) {
            case 1:
                // The TreeMap itself is returned, not a copy, so changes made by a caller are seen
                // by later calls.
                return (Map) extra;
            default:
                ks1 ecs = (ks1) extra;
                Map<String, Object> collectBaseInfo = collectBaseInfo();
                Long collectedAtMillis = ecs.c();
                ((HashMap) collectBaseInfo).put("lts", collectedAtMillis);
                return collectBaseInfo;
        }
    }

    public byte[] readFileBytes() {
        byte[] bytes;
        byte[] cached = (byte[]) this.cache;
        // A null cache triggers a read. A failed read stores null again, so the next call tries
        // the file once more instead of keeping the failure.
        if (cached == null) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream((File) this.sink);
                bytes = ri1.F(fileInputStream).H();
            } catch (IOException e) {
                bytes = null;
            } finally {
                if (fileInputStream != null) {
                    // Errors on close are ignored, and bytes already read are kept.
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            this.cache = bytes;
        }
        byte[] result = (byte[]) this.cache;
        if (result == null) {
            return null;
        }
        // A copy is handed out so that callers cannot change the cached array.
        return Arrays.copyOf(result, result.length);
    }

}
