/*
 * MainApplication's host lists this package, and React Native asks it for native modules with the
 * application's context; the JS app then reaches the module by its name.
 */
package com.vn.drameza.android.redsosmobile.Module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands RedSosModule to React Native. It has no view managers.
 */
public class RedSosPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built on each call, around the context given, and the returned list
        // cannot be changed.
        return Collections.singletonList(new RedSosModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
