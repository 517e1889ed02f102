package android.sanyi.phone.control;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
