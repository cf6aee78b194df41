/*
 * Holds a context, a SharedPreferences handle and its editor as fields, and declares no methods.
 */
package com.quaratia.sistemas.autogestion;

import android.content.Context;
import android.content.SharedPreferences;

public class ClaseSharedPreferences {

    protected Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;
}
