/*
 * When a is called with an e_2, it calls zzd.a(activity).b().a with w_2.b and a new
 * ConsentFormCallback whose forceShow is false, so that next callback proceeds only if
 * "consent_status" equals 2.
 */
package app.main;

import android.app.Activity;

import com.google.android.gms.internal.consent_sdk.zzd;

import e5.b_2;
import e5.c_2;
import e5.e_2;
import app.di.w_2;

public final class ConsentFormRequester implements b_2.a_2 {
    public final Activity activity;
    public final c_2 consentInfo;

    public ConsentFormRequester(final Activity activity, final c_2 consentInfo) {
        this.activity = activity;
        this.consentInfo = consentInfo;
    }

    @Override
    public final void a(e_2 formError) {
        zzd.a(this.activity).b().a(new ConsentFormCallback(false, this.consentInfo, this.activity), w_2.b);
    }
}
