/*
 * Forwards a SignStatusInfo API result, or the error, unchanged to the Kotlin callback supplied at
 * construction.
 */
package com.kakao.sdk.cert.a;

import com.kakao.sdk.cert.model.SignStatusInfo;
import com.kakao.sdk.network.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class c extends ApiCallback<SignStatusInfo> {
    public final Function2<SignStatusInfo, Throwable, Unit> callback;

    public c(Function2<? super SignStatusInfo, ? super Throwable, Unit> callback) {
        super(false, 1, null);
        this.callback = (Function2<SignStatusInfo, Throwable, Unit>) callback;
    }

    @Override
    public void onComplete(SignStatusInfo signStatusInfo, Throwable error) {
        this.callback.invoke(signStatusInfo, error);
    }
}
