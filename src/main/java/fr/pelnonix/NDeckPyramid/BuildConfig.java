package fr.pelnonix.NDeckPyramid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
