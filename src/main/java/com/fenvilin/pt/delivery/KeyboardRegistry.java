/*
 * Holds process-wide static slots for one KeyboardHandler, one CMBKeyboardFunc and a key text
 * string. Code that has no reference to the registering caller can fetch them later through the
 * static getters.
 */
package com.fenvilin.pt.delivery;

import android.app.Application;

import cmb.pb.util.CMBKeyboardFunc;

import java.util.HashMap;

public class KeyboardRegistry {

    private static String keyText;
    private static HashMap keyboardRegistryMap = new HashMap();
    private static HashMap spareMap = new HashMap();
    private static HashMap reflectInterfaceMap = new HashMap();
    public static Boolean enabled = Boolean.valueOf(false);


    public KeyboardRegistry() {
    }

    public static void registerHandler(Application application, KeyboardHandler authorKeyboardHandler) {
        // Clearing before putting under key 1 keeps only the most recently registered handler.
        keyboardRegistryMap.clear();
        keyboardRegistryMap.put(Long.valueOf(1L), authorKeyboardHandler);
    }

    public static void registerKeyboardFunc(CMBKeyboardFunc reflect) {
        reflectInterfaceMap.clear();
        reflectInterfaceMap.put(Long.valueOf(1L), reflect);
    }

    public  static void setKeyText(String text){
        // The value is static, so it is shared across the process and stays null until it is set.
        keyText = text;
    }

    public static String getKeyText() {
        return keyText;
    }

    /**
     * Returns null until registerHandler has been called.
     */
    public static KeyboardHandler getHandler() {
        Long key = Long.valueOf(1L);
        KeyboardHandler authorKeyboard = null;
        if (keyboardRegistryMap.containsKey(key)) {
            authorKeyboard= (KeyboardHandler)keyboardRegistryMap.get(key);
        }

        return authorKeyboard;
    }

    /**
     * Returns null until registerKeyboardFunc is called; like getHandler, it reads only the slot
     * under key 1.
     */
    public static CMBKeyboardFunc getKeyboardFunc() {
        Long key = Long.valueOf(1L);
        CMBKeyboardFunc authorkey = null;
        if (reflectInterfaceMap.containsKey(key)) {
            authorkey = (CMBKeyboardFunc)reflectInterfaceMap.get(key);
        }

        return authorkey;
    }
}
