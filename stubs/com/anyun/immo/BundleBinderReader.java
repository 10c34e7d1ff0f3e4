// Stand-in for the ad SDK's helper that reads a binder out of a Bundle.
package com.anyun.immo;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleBinderReader {

    private BundleBinderReader() {
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }
}
