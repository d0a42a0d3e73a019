/*
 * Receives the OAID string; an empty string means none could be obtained.
 */
package com.ja.library.utils.oaid;

public interface OaidListener {
    void onGetOaid(String oaid);
}
