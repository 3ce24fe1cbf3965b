package com.brilario;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
