/*
 * Callback that reports whether a login attempt succeeded.
 */
package org.brataza.wx11507449.utils;

public interface onLoginListener {
    void login(boolean isok);
}
