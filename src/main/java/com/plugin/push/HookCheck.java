/*
 * Checks two signals and returns true at the first hit. First it asks whether either class name
 * resolves through the system class loader. Then it asks whether any line of /proc/self/maps names
 * one of the libraries.
 */
package com.plugin.push;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells whether a hooking framework (Xposed, Substrate, Frida) is loaded in this process.
 */
public class HookCheck {
    private static final String[] CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private static final String[] LIBRARIES = {"XposedBridge", "libsubstrate", "frida-agent", "frida-gadget"};

    public boolean isHooked() {
        for (String name : CLASSES) {
            try {
                // initialize is false, so the class is only looked up and its static initializers
                // don't run.
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
                // not loaded
            }
        }
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = maps.readLine()) != null; ) {
                for (String library : LIBRARIES) {
                    // A plain substring match: any mapped path containing a name, such as one
                    // ending in libsubstrate.so, counts as found.
                    if (line.contains(library)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
            // no maps to read: nothing found
        }
        return false;
    }
}
