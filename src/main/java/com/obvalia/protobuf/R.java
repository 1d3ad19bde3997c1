package com.obvalia.protobuf;

public final class R {

    public static final class string {
        public static final int app_name = 2131886255;

        private string() {
        }
    }

    private R() {
    }
}
