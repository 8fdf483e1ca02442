/*
 * Wraps one private SharedPreferences file as typed properties for login state, manager token,
 * outlet id, driver-online flag and background color. Each getter reads straight from the file
 * with a fixed default, and each setter writes through apply(), so the object caches nothing.
 */
package com.jalrilix.dev.Common

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

class Prefs (context: Context) {

    val PREFS_FILENAME = "com.dex.dexAdmin"
    val BACKGROUND_COLOR = "background_color"
    val Login_Response = "loginResponse"
    val Manager_Token = "Manager_Token"
    val outlet_id =  "outlet_id"
    val Check_Login = "Check_Login"
    val Check_DriverOnline = "Check_DriverOnline"

    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    /**
     * Defaults to black until a color is stored.
     */
    var bgColor: Int
        get() = prefs.getInt(BACKGROUND_COLOR, Color.BLACK)
        set(value) = prefs.edit().putInt(BACKGROUND_COLOR, value).apply()

    /**
     * A missing key yields an empty string; the type stays nullable because a stored null can be
     * read back.
     */
    var loginResponse: String?
        get() = prefs.getString(Login_Response, "")
        set(value) = prefs.edit().putString(Login_Response,value).apply()

    var managerToken: String?
        get() = prefs.getString(Manager_Token, "")
        set(value) = prefs.edit().putString(Manager_Token,value).apply()

    var outletId: Int
        get() = prefs.getInt(outlet_id, 0)
        set(value) = prefs.edit().putInt(outlet_id, value).apply()

    var checkLogin : Boolean
        get() = prefs.getBoolean(Check_Login, false)
        set(value) = prefs.edit().putBoolean(Check_Login, value).apply()

    var driverOnline : Boolean
        get() = prefs.getBoolean(Check_DriverOnline, false)
        set(value) = prefs.edit().putBoolean(Check_DriverOnline, value).apply()

    /**
     * Resets the session values to their getters' defaults, each through its own apply(). The
     * background color is kept.
     */
    fun clearPreference(){
        loginResponse = ""
        managerToken = ""
        outletId = 0
        checkLogin = false
        driverOnline = false
    }

}
