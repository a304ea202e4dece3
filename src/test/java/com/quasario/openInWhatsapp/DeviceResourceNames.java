package com.quasario.openInWhatsapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A device skips the "@" that may start a resource name ("@drawable/ic_contact", as both adapters
 * look it up); Robolectric's lookup does not, so this shadow drops it first.
 */
@Implements(Resources.class)
public class DeviceResourceNames extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String type, String packageName) {
        // Only a leading '@' is dropped; the rest of the name is passed on unchanged.
        return reflector(ResourcesReflector.class, resources).getIdentifier(name.replaceFirst("^@", ""), type, packageName);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String type, String packageName);
    }
}
