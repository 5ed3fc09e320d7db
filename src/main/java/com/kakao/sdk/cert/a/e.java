/*
 * Handles a SessionInfo API result for CertType.K3220. It follows the same store-then-notify order
 * as the K2220 handler.
 */
package com.kakao.sdk.cert.a;

import com.kakao.sdk.auth.model.CertType;
import com.kakao.sdk.cert.model.SessionInfo;
import com.kakao.sdk.common.util.KakaoJson;
import com.kakao.sdk.network.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class e extends ApiCallback<SessionInfo> {
    public final b manager;

    public final Function2<SessionInfo, Throwable, Unit> callback;

    public e(b manager, Function2<? super SessionInfo, ? super Throwable, Unit> callback) {
        super(false, 1, null);
        this.manager = manager;
        this.callback = (Function2<SessionInfo, Throwable, Unit>) callback;
    }

    @Override
    public void onComplete(SessionInfo sessionInfo, Throwable error) {
        // When the session is null, nothing is stored and the callback still receives the error.
        if (sessionInfo != null) {
            this.manager.e.put(CertType.K3220.getValue(), sessionInfo);
            // The session JSON goes under the key built from CertType.K3220, so it does not
            // overwrite the K2220 entry.
            this.manager.c.putString(this.manager.c(CertType.K3220), KakaoJson.INSTANCE.toJson(sessionInfo)).commit();
        }
        this.callback.invoke(sessionInfo, error);
    }
}
