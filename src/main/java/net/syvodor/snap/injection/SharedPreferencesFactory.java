/*
 * Supplies the default SharedPreferences that AppServices gets from PreferenceManager, via get(),
 * provideSharedPreferences and proxyProvideSharedPreferences, and rejects null with checkNotNull.
 * The factory keeps only the AppServices reference, so it holds no preferences between calls.
 */
package net.syvodor.snap.injection;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppServices appServices;

  public SharedPreferencesFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(appServices);
  }

  public static SharedPreferences provideSharedPreferences(AppServices instance) {
    return proxyProvideSharedPreferences(instance);
  }

  public static SharedPreferencesFactory create(AppServices appServices) {
    return new SharedPreferencesFactory(appServices);
  }

  public static SharedPreferences proxyProvideSharedPreferences(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
