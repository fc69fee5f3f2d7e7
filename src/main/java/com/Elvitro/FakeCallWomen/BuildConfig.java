package com.Elvitro.FakeCallWomen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
