package com.dalsario.xnmovieshow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
