package com.teldatec.sncf;

/**
 * Constantes de construction (d'ordinaire générées par le build Android ; écrites ici à la main).
 */
public final class BuildConfig {

    // Affiche le versionCode à côté de la version sur l'écran de démarrage
    public static final boolean DISPLAY_VERSION_CODE_ON_SPLASH = false;
}
