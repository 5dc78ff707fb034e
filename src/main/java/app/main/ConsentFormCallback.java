/*
 * Callback that hands the received b_2, cast to zzay, to its a method with the stored activity and
 * a new ConsentFormRequester. It does so only when forceShow is set or the integer stored under
 * "consent_status" equals 2; otherwise nothing happens.
 */
package app.main;

import android.app.Activity;

import com.google.android.gms.internal.consent_sdk.zzay;
import com.google.android.gms.internal.consent_sdk.zzk;

import e5.b_2;
import e5.c_2;
import e5.g_2;

public final class ConsentFormCallback implements c_2.b_2, g_2 {
    public final boolean forceShow;
    public final c_2 consentInfo;
    public final Activity activity;

    public ConsentFormCallback(boolean forceShow, final c_2 consentInfo, final Activity activity) {
        this.forceShow = forceShow;
        this.consentInfo = consentInfo;
        this.activity = activity;
    }

    @Override
    public final void b(b_2 consentForm) {

        if (this.forceShow || ((zzk) this.consentInfo).a.b.getInt("consent_status", 0) == 2) {
            ((zzay) consentForm).a(this.activity, new ConsentFormRequester(this.activity, this.consentInfo));
        }
    }
}
