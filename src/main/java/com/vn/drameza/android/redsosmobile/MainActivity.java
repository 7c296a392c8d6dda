package com.vn.drameza.android.redsosmobile;

import com.facebook.react.ReactActivity;

/**
 * The app's React Native screen. AlarmActivity returns here after an accept or a forward.
 */
public class MainActivity extends ReactActivity {

    /**
     * The name under which the JS app registers its main component.
     */
    @Override
    protected String getMainComponentName() {
        return "RedSosMobile";
    }
}
