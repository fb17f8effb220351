package net.syvodor.snap.package4;

public final class BuildConfig {
}
