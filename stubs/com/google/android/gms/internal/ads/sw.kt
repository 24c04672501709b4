// Stand-in for the ads SDK's internal consent-form holder (compiled name sw): m hands out the form's loader.
package com.google.android.gms.internal.ads

class sw(consent: m3.d_2, form: m3.l_2) {
    val m = m3.m0_2(form)
}
