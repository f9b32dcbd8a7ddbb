/*
 * Randomly rearranges the digit keys of a Keyboard in place. Keys whose primary code is an ASCII
 * digit are collected, then their codes and labels are swapped between random pairs drawn from
 * SecureRandom. Each digit position may end up showing a different digit, while non-digit keys
 * keep their codes and labels.
 */
package com.fenvilin.pt.delivery;

import android.inputmethodservice.Keyboard;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DigitKeyShuffler {
    public DigitKeyShuffler() {
    }

    public static void shuffleDigitKeys(Keyboard digitKeyboard) {
        List<Keyboard.Key> digitKeys = new ArrayList<>();
        List<Keyboard.Key> allKeys = digitKeyboard.getKeys();
        int keyCount = allKeys.size();

        int n;
        for(n = 0; n < keyCount; ++n) {
            int keyCode = ((Keyboard.Key)allKeys.get(n)).codes[0];
            // 48 to 57 are the ASCII codes of '0' to '9'; only codes[0] is checked, so other
            // entries in codes are left as they were.
            if (keyCode >= 48 && keyCode <= 57) {
                digitKeys.add(allKeys.get(n));
            }
        }

        int digitCount = digitKeys.size();
        int i;
        Random rd = new SecureRandom();
        for(i = 0; i < digitCount; ++i) {
            // m may equal i, which leaves that key as it was; nextInt is reached only when at
            // least one digit key exists, so its bound is never zero.
            int m = rd.nextInt(digitCount);
            // Code and label move together, so each key still types the digit it displays.
            int saveCode = ((Keyboard.Key)digitKeys.get(i)).codes[0];
            CharSequence saveLable = ((Keyboard.Key)digitKeys.get(i)).label;
            ((Keyboard.Key)digitKeys.get(i)).codes[0] = ((Keyboard.Key)digitKeys.get(m)).codes[0];
            ((Keyboard.Key)digitKeys.get(i)).label = ((Keyboard.Key)digitKeys.get(m)).label;
            ((Keyboard.Key)digitKeys.get(m)).codes[0] = saveCode;
            ((Keyboard.Key)digitKeys.get(m)).label = saveLable;
        }

        i = 0;

        for(n = 0; n < keyCount; ++n) {
            int keyCode = ((Keyboard.Key)allKeys.get(n)).codes[0];
            if (keyCode >= 48 && keyCode <= 57) {
                ((Keyboard.Key)allKeys.get(n)).codes[0] = ((Keyboard.Key)digitKeys.get(i)).codes[0];
                ((Keyboard.Key)allKeys.get(n)).label = ((Keyboard.Key)digitKeys.get(i)).label;

                ++i;
                // Stops the walk once every collected digit key has been visited.
                if (i == digitKeys.size()) {
                    break;
                }
            }
        }
    }
}
