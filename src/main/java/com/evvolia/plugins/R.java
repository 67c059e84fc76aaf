package com.evvolia.plugins;

// 인앱에 필요한 코드만 남긴 R.java
public final class R {

    public static final class string {

        public static final int app_name=0x7f0a0000;
    }
}
