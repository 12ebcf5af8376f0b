package jp.selvotra.tsukurinahare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
