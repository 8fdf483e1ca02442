/*
 * Static helpers shared by the app's screens: network checks, toasts, preference storage, view
 * visibility, number and date formatting, locale switching, phone calls, map navigation and
 * order-related text. All of them live in Cm's companion object, so callers use Cm.method with no
 * instance. Outside the passed context and views, the only state they touch is one private
 * preferences file and the numberFormatLocale and showProgressBar fields on Cs. Many helpers pass
 * strings through enterEmptyIfNull so that null becomes "" before comparing, and the parsing
 * helpers fall back to 0, 0.0 or "" instead of throwing. setCurrencyFormatUserLocale has to run
 * before getNumFormat or either getTwoDigitDecimal overload, because those read numberFormatLocale
 * with !!.
 */
package com.jalrilix.dev.Common

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.jpvs0101.currencyfy.Currencyfy
import com.jalrilix.dev.Adapter.OrderStatusAdapter
import com.jalrilix.dev.Model.LoginResponse
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.R

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Cm {
    companion object {
        /**
         * On API 23+ this returns true only when the active network reports Wi-Fi or cellular
         * transport, so a network offering only another transport, such as Ethernet, yields false.
         * On older releases any non-null active network counts. When showMsg is true and no
         * connection is found, a long toast with the noInternet string is shown before returning.
         */
        fun isNetworkAvailable(ctx: Context,showMsg:Boolean): Boolean {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val isInternetAvailable: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager == null) {
                    isInternetAvailable = false
                } else {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                    isInternetAvailable = if (networkCapabilities == null) {
                        false
                    } else {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR)
                    }
                }
            } else {
                // Only the presence of an active network is tested on this path, not whether it is
                // connected.
                isInternetAvailable = connectivityManager!!.activeNetworkInfo != null
            }
            if(!isInternetAvailable&&showMsg){
                showLongToast(ctx,ctx.resources.getString(R.string.noInternet))
            }


            return isInternetAvailable
        }
        /**
         * Same check as the two-argument overload, but it never shows a message.
         */
        fun isNetworkAvailable(ctx: Context): Boolean {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val isInternetAvailable: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager == null) {
                    isInternetAvailable = false
                } else {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                    isInternetAvailable = if (networkCapabilities == null) {
                        false
                    } else {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR)
                    }
                }
            } else {
                isInternetAvailable = connectivityManager!!.activeNetworkInfo != null
            }
            return isInternetAvailable
        }
        /**
         * A null context does nothing. Any exception from building or showing the toast is printed
         * and swallowed, so callers need no guard of their own; the other toast helpers follow the
         * same pattern.
         */
        fun showLongToast(ctx: Context?, msg: String) {
            if (ctx != null) try {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * The id is resolved through the context's resources. An unknown id throws inside the try
         * and is only printed.
         */
        fun showLongToast(ctx: Context?, strId: Int) {
            if (ctx != null) try {
                Toast.makeText(ctx, ctx.resources.getString(strId), Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun showSmallToast(ctx: Context?, strId: Int) {
            if (ctx != null) try {
                Toast.makeText(ctx, ctx.resources.getString(strId), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Unlike the other toast helpers, an empty msg shows nothing at all.
         */
        fun showSmallToast(ctx: Context?, msg: String) {
            if (ctx != null) try {
                if(enterEmptyIfNull(msg)!=""){
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Writes to the same private preferences file that getPreference reads, overwriting any
         * earlier value for the key. commit() stores the value synchronously, so a getPreference
         * call right after sees it.
         */
        fun savePreference(ctx: Context, key: String, value: String) {
            val Appname = "sharedPrefDexYo"
            val sp = ctx.getSharedPreferences(Appname, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString(key, value)
            editor.commit()
        }

        /**
         * A key that was never saved returns "".
         */
        fun getPreference(ctx: Context, key: String): String {
            val Appname = "sharedPrefDexYo"
            val sp = ctx.getSharedPreferences(Appname, Context.MODE_PRIVATE)
            return "" + sp.getString(key, "")
        }

        /**
         * Only activity.javaClass is used, so a fresh instance of that class is started and the
         * passed instance is not reused. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such
         * as the application context, start it.
         */
        fun launchNewActivity(ctx: Context, activity: Activity) {
            val intent = Intent(ctx, activity.javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }

        /**
         * With FLAG_NOT_TOUCHABLE the window ignores every touch until enableBackground clears the
         * flag. The two calls must be paired, or the screen stays unresponsive.
         */
        fun disableBackground(activity: Activity) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        fun enableBackground(activity: Activity) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        /**
         * If the value is null, empty or only whitespace, ll is hidden when it is given and tv
         * otherwise; tv keeps its old text. If not, tv gets the untrimmed value and both views are
         * shown. The value is returned with null turned into "".
         */
        fun setTextOrHideView(tv: TextView, value: String, ll: LinearLayout?): String {
            if (enterEmptyIfNull(value).trim().equals("", ignoreCase = true)) {
                if (ll == null) {
                    tv.visibility = View.GONE
                } else {
                    ll.visibility = View.GONE
                }
            } else {
                tv.text = enterEmptyIfNull(value)
                if (ll == null) {
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.VISIBLE
                    ll.visibility = View.VISIBLE
                }
            }

            return enterEmptyIfNull(value)
        }

        /**
         * Parses the string and rounds it to two decimals through roundDouble, so "3.14159" gives
         * 3.14. Any parse failure, such as "" or "abc", yields 0.0.
         */
        fun stringToDoubleConverter(str: String): Double {
            var dlVal = 0.0
            try {
                dlVal = roundDouble(str.toDouble())
            } catch (e: Exception) {
                println(e.toString())
            }
            return dlVal
        }

        /**
         * Returns the input rounded to two decimals as a Double, for example 2.678 becomes 2.68.
         * If formatting or parsing back fails, the input is returned unchanged.
         */
        fun roundDouble(input: Double): Double {
            var temp = input
            try {
                // The formatted text is parsed back, so it needs a '.' decimal separator
                temp = String.format(Locale.ENGLISH, "%.2f", input).toDouble()
                println("double val is $temp")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return temp
        }

        /**
         * Splits on newlines and prints each line in pieces through println. A 9000-character line
         * prints as 4000, 4000 and then 1000 characters.
         */
        fun sop(veryLongString: String) {
            val maxLogSize = 4000
            val arr = veryLongString.split("\n").toTypedArray()
            for (line in arr) {
                // Print the line in chunks of at most maxLogSize characters
                var start = 0
                while (start + maxLogSize <= line.length) {
                    println("" + line.substring(start, start + maxLogSize))
                    start += maxLogSize
                }
                // This prints the remainder shorter than maxLogSize. An empty line passes neither
                // test, so nothing is printed for it.
                if (start < line.length) {
                    println("" + line.substring(start))
                }
            }
        }

        /**
         * Unlike setTextOrHideView, this sets the trimmed text, and it writes visibility only when
         * the visibility actually changes.
         */
        fun setValueOrHideView(tv: TextView, value: String) {
            if (enterEmptyIfNull(value).trim() != "") {
                tv.text = value.trim()
                if (tv.visibility != View.VISIBLE)
                    tv.visibility = View.VISIBLE
            } else {
                if (tv.visibility != View.GONE)
                    tv.visibility = View.GONE
            }
        }

        /**
         * Returns this package's versionName, or "" when ctx is null or the lookup throws.
         */
        fun getVersionName(ctx: Context?): String {
            if (ctx != null) try {
                return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return ""
        }

        /**
         * Returns 0 for null, "", non-numeric text such as "12a" or values outside the Int range.
         * The NumberFormatException from toInt is caught and printed.
         */
        fun getIntFromStr(orderId: String?): Int {
            var intId = 0
            try {
                if (!enterEmptyIfNull(orderId).equals("", ignoreCase = true)) {
                    intId = orderId!!.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return intId
        }

        /**
         * Formats the number with the device's default locale, so the decimal separator may be a
         * comma: 1.5 gives "1.50" under en-US but "1,50" under a locale that uses commas. Unlike
         * roundDouble, the result is a String and is not parsed back.
         */
        fun roundDoubleTwoDecimal(input: Double): String {
            var temp = ""
            try {
                temp = String.format(Locale.getDefault(), "%.2f", input)
            } catch (e: Exception) {
                e.printStackTrace()
                return temp
            }
            try {
                println("double val is $input")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return temp
        }

        /**
         * Does something only on API 23+. It ORs LIGHT_STATUS_BAR into the existing flags, keeping
         * them, so that status bar icons draw dark on the white bar set next.
         */
        fun setLightStatusBar(view: View, activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                activity.window.statusBarColor = Color.WHITE
            }
        }
        /**
         * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in UTC. Locale.US keeps the digits
         * and layout the same whatever the device's language.
         */
        fun getCurrentTimeInUTCToSend(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(Date())
        }
        /**
         * Month and day names follow the device's default locale. A null pattern, or one that
         * SimpleDateFormat rejects, throws inside the try and yields "".
         */
        fun getCurrentTimeInLocalLocaleFormat(format: String?): String {
            var localString = ""
            try {
                val now = SimpleDateFormat(format, Locale.getDefault())
                localString = now.format(Date())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return localString
        }
        /**
         * A null ctx returns "" instead of throwing.
         */
        fun getStrFromRes(ctx: Context?, strId: Int): String {
            var result = ""
            if (ctx != null) {
                result = ctx.resources.getString(strId)
            } else {
                return result
            }
            return result
        }

        @Throws(IOException::class)
        fun getAddressByLatLong(context: Context, lat: String, long: String): String {
            val geoCoder = Geocoder(context, Locale.getDefault())
            val addresses = geoCoder.getFromLocation(lat.toDouble(),
                long.toDouble(), 1)

            if (addresses != null && addresses.size > 0) {
                return addresses[0].getAddressLine(0)
            }
            return ""
        }
        /**
         * Maps the current configuration locale onto one of three languages by its prefix: "es_EC"
         * becomes "es", anything starting with ar or AR becomes "ar", and an unmatched locale such
         * as "fr_FR" falls back to "en".
         */
        fun setLocaleToDevice(ctx: Context) {
            val curLocale = ctx.resources.configuration.locale.toString()

            if (curLocale.startsWith("ar") ||
                curLocale.startsWith("AR")) {
                changeLocale(ctx, "ar")
            } else if (curLocale.startsWith("es") ||
                curLocale.startsWith("ES")) {
                changeLocale(ctx, "es")
            } else {
                changeLocale(ctx, "en")
            }

        }
        /**
         * Sets the JVM default locale and updates the resources configuration in place. Strings
         * loaded later from these resources use the new language, and Locale.getDefault() callers
         * such as roundDoubleTwoDecimal and getAddressByLatLong follow it too. Views that were
         * already inflated are not refreshed.
         */
        fun changeLocale(ctx: Context, language: String?) {
            val myLocale = Locale(language)
            Locale.setDefault(myLocale)
            val res = ctx.resources
            val conf = res.configuration
            conf.locale = myLocale
            res.updateConfiguration(conf, res.displayMetrics)
        }


        /**
         * Returns 0.0 for null, "" or text that does not parse, and it does not round, unlike
         * stringToDoubleConverter. getLocForNaveBasedOnStatus treats this 0.0 as a missing
         * coordinate.
         */
        fun getDoubleFromString(latLng: String?): Double {
            var doubleVal = 0.0
            try {
                doubleVal = if (latLng == null) {
                    0.0
                } else if (enterEmptyIfNull(latLng).equals("", ignoreCase = true)) {
                    0.0
                } else {
                    latLng.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            sop("val of double $doubleVal")
            return doubleVal
        }

        /**
         * Joins the non-empty first, middle and last names of the first details entry of the first
         * data entry with single spaces. For example, first "Ana", empty middle and last "Ruiz"
         * give "Ana Ruiz". trim() removes the leading space when the first name is empty, so a
         * middle name "B" alone gives "B". A null response gives "".
         */
        fun getNameFromModel(loginResponse: LoginResponse?): String {
            var resultName = ""
            if (loginResponse == null) {
                return resultName
            }
            val model = loginResponse.data[0].details[0]
            if (enterEmptyIfNull(model.firstName) != "") resultName = model.firstName
            if (enterEmptyIfNull(model.middleName) != "") resultName =
                "$resultName ${model.middleName}".trim()
            if (enterEmptyIfNull(model.lastName) != "") resultName =
                "$resultName ${model.lastName}".trim()
            return resultName
        }

        /**
         * Most helpers in this object call this so that they compare and concatenate "" instead of
         * null.
         */
        fun enterEmptyIfNull(strVal: String?): String {
            return strVal ?: ""
        }

        /**
         * Returns true only for a non-null dialog that is currently showing.
         */
        fun isThisDialogShown(dialog:Dialog?):Boolean{
            if(dialog!=null&&dialog.isShowing){
                return true
            }
            return false
        }

        /**
         * Sets the shared locale that getNumFormat formats with. It starts at en-US when unset;
         * "506" and "91" force en-US and "593" selects es-EC. Any other code keeps the locale
         * already set, so calling with "593" and then "44" leaves es-EC in place.
         */
        fun setCurrencyFormatUserLocale(dialingCode:String){
            if (Cs.numberFormatLocale==null){
                Cs.numberFormatLocale=Locale("en", "US")
            }
            if(dialingCode=="506"||dialingCode=="91"){
                Cs.numberFormatLocale=Locale("en", "US")
            }else if(dialingCode=="593"){
                Cs.numberFormatLocale=Locale("es", "EC")
            }
        }
        /**
         * num is parsed with getDoubleFromString, so bad input is formatted as 0.0. Currencyfy
         * formats it under the shared locale, with the two flags fixed at true and false.
         */
        fun getNumFormat(num:String):String{
            return Currencyfy.currencyfy(Cs.numberFormatLocale!!, getDoubleFromString(num), true, false)
        }
        /**
         * The Double is turned into a string by concatenation and parsed back inside getNumFormat,
         * so the formatted value matches the input.
         */
        fun getTwoDigitDecimal(input:Double):String{
            sop(input.toString()+"  ppppppppppppppl")
            val num=""+input
            return getNumFormat(num)
        }
        /**
         * A null input becomes "" and is then formatted as 0.0.
         */
        fun getTwoDigitDecimal(input:String?):String{
            sop(input+"  ppppppppppppppl")
            val num=enterEmptyIfNull(input)
            return getNumFormat(num)
        }
        /**
         * Each TextView is optional, and a null one is skipped. The counts go through
         * getIntFromStr, so a null or non-numeric pendingCount shows as the pending label followed
         * by " - 0".
         */
        fun setPendingAndDeliveredTv(ctx:Context,
            tvPending:TextView?,
            pendingCount:String?,
            tvDelivered:TextView?,
            deliveredCount:String?){
            if(tvPending!=null){
                tvPending.text=ctx.getString(R.string.pendingTxt)+" - "+ getIntFromStr(pendingCount)
            }
            if(tvDelivered!=null){
                tvDelivered.text=ctx.getString(R.string.delivered)+" - "+ getIntFromStr(deliveredCount)
            }

        }
        /**
         * Only the first orderStatus entry is checked. The dialing code and the number are
         * concatenated directly, with no '+' or separator, and a missing part contributes "".
         */
        fun getNumberBasedOnStatus(model: NewOrder.Data.Detail):String{
            return if(
                model.orderStatus[0].orderStatusCode == Cs.ORDER_REQUEST_ACCEPTED_RIDER){
                //if accepted, msg will be send to outlet
                enterEmptyIfNull(model.orderOutletDialingCode) + enterEmptyIfNull(
                    model.orderOutletNumber
                )
            }else{
                //if any status other than accepted, msg will be send to customer
                enterEmptyIfNull(model.orderCustomerDialingCode) + enterEmptyIfNull(
                    model.orderCustomerMobile
                )
            }

        }
        /**
         * Below API 23 the permission is granted at install, so the call is placed at once. On
         * newer releases, if CALL_PHONE is missing, this asks for it with request code 9 and
         * places no call, so the call has to be started again once the user grants it.
         */
        fun callButtonFunc(ctx: Activity, phoneStr: String) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                phoneCall(ctx, phoneStr)
            } else {
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                    phoneCall(ctx, phoneStr)
                } else {
                    ActivityCompat.requestPermissions(ctx, arrayOf(Manifest.permission.CALL_PHONE), 9)
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        private fun phoneCall(ctx: Context, phoneNumStr: String) {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:$phoneNumStr")
                ctx.startActivity(callIntent)
            } else {
                Cm.showLongToast(ctx, ctx.getString(R.string.requirePhonePermission))
            }
        }
        /**
         * For the rider-accepted status the order's own orderLat and orderLong are used; for any
         * other status, the first delivery address is used. If either coordinate parses to 0.0,
         * whether missing, empty, unparseable or exactly zero, the method returns null.
         */
        fun getLocForNaveBasedOnStatus(model: NewOrder.Data.Detail): Location? {
            val location: Location
            if (model.orderStatus[0].orderStatusCode == Cs.ORDER_REQUEST_ACCEPTED_RIDER) {
                if(Cm.getDoubleFromString(model.orderLat)!=0.0 &&Cm.getDoubleFromString(model.orderLong)!=0.0){
                    // The provider name is empty, and only latitude and longitude are set on the
                    // Location.
                    location = Location("")
                    location.latitude = Cm.getDoubleFromString(model.orderLat)
                    location.longitude = Cm.getDoubleFromString(model.orderLong)
                    return location
                }else{
                    return null
                }

            } else {
                if(Cm.getDoubleFromString(model.orderDeliveryAddress[0].latitude)!=0.0 &&Cm.getDoubleFromString(model.orderDeliveryAddress[0].longitude)!=0.0){
                    location = Location("")
                    location.latitude = Cm.getDoubleFromString(model.orderDeliveryAddress[0].latitude)
                    location.longitude = Cm.getDoubleFromString(model.orderDeliveryAddress[0].longitude)
                    return location
                }else{
                    return null
                }

            }
        }
        /**
         * A null ctx does nothing. With a source location the maps URL carries both start and
         * destination coordinates. Without one it carries only the destination, and the handling
         * app picks the start. ACTION_VIEW lets whichever app handles the URL open it.
         */
        fun openMapForNavigation(ctx: Context?, sourceLoc: Location?, destiLoc: Location) {
            if (ctx != null) {
                if (sourceLoc != null) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri
                            .parse("http://maps.google.com/maps?saddr=" + sourceLoc.latitude + "," + sourceLoc.longitude
                                    + "&daddr=" + destiLoc.latitude + "," + destiLoc.longitude)
                    )
                    ctx.startActivity(intent)
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + destiLoc.latitude + "," + destiLoc.longitude)
                    )
                    ctx.startActivity(intent)
                }

            }
        }
        /**
         * Every non-empty part after address is appended after a ',' with no space. Null or empty
         * parts are skipped, and so is the ',' when address is empty.
         */
        fun getCustomerAddress(customerModel: NewOrder.Data.Detail.OrderDeliveryAddres):String{
            var resultAddress=""

            // Each part has its own try, so an exception while reading one field skips only that
            // part and the rest are still appended.
            try {
                resultAddress = if(Cm.enterEmptyIfNull(customerModel.address)!=""){
                    "" + Cm.enterEmptyIfNull(customerModel.address)
                }else{
                    ""
                }

            }catch (ex:Exception){
                ex.printStackTrace()
            }
            try {
                if(Cm.enterEmptyIfNull(customerModel.locality)!=""){
                    resultAddress = "$resultAddress,"+ Cm.enterEmptyIfNull(customerModel.locality)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            try {
                if(Cm.enterEmptyIfNull(customerModel.city)!=""){
                    resultAddress = "$resultAddress,"+ Cm.enterEmptyIfNull(customerModel.city)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            try {
                if(Cm.enterEmptyIfNull(customerModel.state)!=""){
                    resultAddress = "$resultAddress,"+ Cm.enterEmptyIfNull(customerModel.state)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            try {
                if(Cm.enterEmptyIfNull(customerModel.countryName)!=""){
                    resultAddress = "$resultAddress,"+ Cm.enterEmptyIfNull(customerModel.countryName)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            try {
                if(Cm.enterEmptyIfNull(customerModel.zipcode)!=""){
                    resultAddress = "$resultAddress,"+ Cm.enterEmptyIfNull(customerModel.zipcode)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            // For example, an empty address, locality "A" and city "B" build ",A,B", which is
            // returned as "A,B".
            return resultAddress.removePrefix(",")
        }

        /**
         * Shows the warning_dialog layout with bodyStr in bodyyTv. closeTv only dismisses the
         * dialog. tv_accept calls onClick.onEvent(rvdatas, position, true), sets
         * Cs.showProgressBar to true and then dismisses.
         */
        fun singleButtonDialog(
            ctx: Context,onClick: OrderStatusAdapter.Onclick,
            bodyStr: String,rvdatas:NewOrder.Data.Detail,position:Int, isOtpView :Boolean
        ) {
            val dialog = Dialog(ctx)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.warning_dialog)
            // The transparent background lets the layout's own shape show. The window attributes
            // are copied first, so only gravity, width and height change: centered, full width,
            // with the height wrapping the content.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window!!.attributes)
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = lp
            val cancelDialogBtn = dialog.findViewById<TextView>(R.id.bodyyTv)
            val closeTv=dialog.findViewById<TextView>(R.id.closeTv)
            cancelDialogBtn.text=bodyStr
            val tv_accept = dialog.findViewById<TextView>(R.id.tv_accept)


            dialog.show()
            // Being cancelable, the dialog can be dismissed with Back or an outside touch, and
            // neither of these calls onEvent.
            dialog.setCancelable(true)
            closeTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })
            tv_accept.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The callback runs before showProgressBar is set and before the dialog is
                    // dismissed.
                    onClick.onEvent(rvdatas,position,true)
                    Cs.showProgressBar=true

                    dialog.dismiss()
                }
            })
        }
        /**
         * Maps the current status code to the label of the next action: rider accepted gives
         * markArrived, arrived at the restaurant gives orderPickUp, picked up gives startDelivery,
         * on the way gives reachedAtLocation and reached gives delivered. Any other code returns
         * "" and prints a message.
         */
        fun getNextStatusFromStatusCode(ctx: Context,statusCode:Int): String {
            val rslt:String
            if(statusCode==Cs.ORDER_REQUEST_ACCEPTED_RIDER){
                rslt= ctx.resources.getString(R.string.markArrived)
            }else if(statusCode==Cs.ARRIVED_AT_RESTAURANT){
                rslt=ctx.resources.getString(R.string.orderPickUp)
            }else if(statusCode==Cs.ORDER_PICKED_UP){
                rslt=ctx.resources.getString(R.string.startDelivery)
            }else if(statusCode==Cs.ON_THE_WAY){
                rslt=ctx.resources.getString(R.string.reachedAtLocation)
            }else if(statusCode==Cs.REACHED_AT_LOCATION){
                rslt=ctx.resources.getString(R.string.delivered)
            }else{
                rslt=""
                println("Number too high");
            }
            return rslt
        }


    }


}
