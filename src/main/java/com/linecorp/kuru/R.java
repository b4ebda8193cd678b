package com.linecorp.kuru;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131951725;

        private string() {
        }
    }
}
