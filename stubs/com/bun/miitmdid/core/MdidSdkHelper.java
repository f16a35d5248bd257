// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper. This device offers no
// OAID: the listener is told so, with no supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}
