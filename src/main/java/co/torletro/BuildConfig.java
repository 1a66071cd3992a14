package co.torletro;

public final class BuildConfig {
}
