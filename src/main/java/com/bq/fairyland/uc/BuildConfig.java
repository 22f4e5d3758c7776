package com.bq.fairyland.uc;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
