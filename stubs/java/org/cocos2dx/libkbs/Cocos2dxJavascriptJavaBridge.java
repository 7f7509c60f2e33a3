/*
 * Stand-in for the picture-book reader engine's script bridge (kbs/KBSActivity asks the book script
 * for its book info). Plain game-engine stand-in: no script engine runs, nothing is evaluated.
 */
package org.cocos2dx.libkbs;

/** Evaluates script in the engine. */
public final class Cocos2dxJavascriptJavaBridge {

    private Cocos2dxJavascriptJavaBridge() {
    }

    /** Evaluates script; returns 0, as no script engine runs here. */
    public static int evalString(String script) {
        return 0;
    }
}
