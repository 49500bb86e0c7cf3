/*
 * Groups the app's constants in nested static classes of compile-time String constants.
 */
package es.allatro.bancamovil;

/**
 * Constants of the app. LicenseList holds one public field per third-party library the app ships,
 * the text the about screen lists in its licences dialog.
 */
public final class AppConstants {

    /**
     * The constructor is private so this holder of constants is never instantiated.
     */
    private AppConstants() {
    }

    public static final class LicenseList {
        public static final String ANDROIDX = "AndroidX libraries - Copyright The Android Open Source Project - Apache License 2.0";
        public static final String OKHTTP = "OkHttp - Copyright Square, Inc. - Apache License 2.0";
        public static final String RETROFIT = "Retrofit - Copyright Square, Inc. - Apache License 2.0";
        public static final String PICASSO = "Picasso - Copyright Square, Inc. - Apache License 2.0";
        public static final String MOSHI = "Moshi - Copyright Square, Inc. - Apache License 2.0";
        public static final String GSON = "Gson - Copyright Google Inc. - Apache License 2.0";
        public static final String VOLLEY = "Volley - Copyright The Android Open Source Project - Apache License 2.0";
        public static final String LOTTIE = "Lottie - Copyright Airbnb, Inc. - Apache License 2.0";
        public static final String DEXTER = "Dexter - Copyright Karumi - Apache License 2.0";
        public static final String KOIN = "Koin - Copyright the Koin authors - Apache License 2.0";
        public static final String SMACK = "Smack - Copyright Ignite Realtime - Apache License 2.0";
        /**
         * This single entry covers both the Kotlin standard library and kotlinx.coroutines.
         */
        public static final String KOTLIN = "Kotlin and kotlinx.coroutines - Copyright JetBrains s.r.o. - Apache License 2.0";
    }
}
