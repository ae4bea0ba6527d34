package com.cytaria.scan.onekey.config;

import com.cytaria.scan.onekey.util.MmkvUtilOS;

/**
 * App-wide values: the deep clean size the home screen picked (memory only) and the push setting
 * (stored, on until the user turns it off).
 */
public class ACOS {
    private static final String PUSH = "push";
    private static final ACOS INSTANCE = new ACOS();

    /**
     * Held in memory only: it is 0.0 each time the process starts, until setDeepSize is called.
     */
    private double deepSize;

    private ACOS() {
    }

    public static ACOS getInstance() {
        return INSTANCE;
    }

    public double getDeepSize() {
        return deepSize;
    }

    public void setDeepSize(double deepSize) {
        this.deepSize = deepSize;
    }

    public boolean getPush() {
        // A key never written gives the default, so this is true until setPush(false) is stored.
        return MmkvUtilOS.INSTANCE.getBoolean(PUSH, true);
    }

    public void setPush(boolean push) {
        MmkvUtilOS.INSTANCE.set(PUSH, push);
    }
}
