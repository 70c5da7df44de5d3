package com.dorrivel.game.nostalgic.puzzle;

public final class BuildConfig {
    
    public final static boolean DEBUG = true;
}
