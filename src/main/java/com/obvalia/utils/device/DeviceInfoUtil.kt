/*
 * Reads device, SIM and network details from system services, and callers may pass a null context.
 * Each getter checks the type of the service it gets back, so a missing or unexpected service
 * gives null instead of a cast failure. The identifier getters catch exceptions and fall back to
 * an empty string. The MAC getter falls back to null instead. getNetworkType turns a numeric radio
 * type into a short lowercase label.
 */
package com.obvalia.utils.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import com.obvalia.utils.permission.PermissionHelper

object DeviceInfoUtil {

    @JvmStatic
    fun getDeviceId(context: Context?): String? {
        // A null context, a missing service, a null id or any exception, such as one from a denied
        // permission, all give an empty string.
        return try {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE)
            val telephonyManager: TelephonyManager? = if (manager is TelephonyManager) { manager } else {
                null
            }
            telephonyManager?.deviceId
                    ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSubscriberId(context: Context?): String? {
        return try {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE)
            val telephonyManager: TelephonyManager? = if (manager is TelephonyManager) { manager } else {
                null
            }
            telephonyManager?.subscriberId
                    ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getWifiMacAddress(context: Context?): String? {
        return try {
            val wm = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE)
            val wifiManager: WifiManager? = if (wm is WifiManager) { wm } else {
                null
            }
            // Any null step in the chain, or an exception, returns null rather than an empty
            // string.
            wifiManager?.connectionInfo?.macAddress
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getWifiIpAddress(context: Context?): String {
        val wm = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE)
        val wifiManager: WifiManager? = if (wm is WifiManager) { wm } else {
            null
        }

        // Wi-Fi turned off or missing connection info gives an empty string; exceptions from these
        // system calls reach the caller.
        return wifiManager?.takeIf { it.isWifiEnabled }
                ?.connectionInfo
                ?.takeIf { it != null }
                ?.let { formatIpAddress(it.ipAddress) }
                ?: ""

    }

    /**
     * Bytes are read from the low end up, so 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF keeps
     * each part in 0..255 even when shr 24 carries the sign of a negative int.
     */
    private fun formatIpAddress(ipAddress: Int): String {
        return "${ipAddress and 0xFF}.${ipAddress shr 8 and 0xFF}." +
                "${ipAddress shr 16 and 0xFF}.${ipAddress shr 24 and 0xFF}"
    }

    @JvmStatic
    fun getNetworkType(ctx: Context): String {
        // Stays 0 when the lookup throws or finds no manager, and 0 falls to unknown below.
        var wInfoType: Int = 0

        try {
            // From Android R, and only with phone-state permission, the telephony network type is
            // used; otherwise the subtype of the active connection is used.
            wInfoType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionHelper.getInstance()
                            .hasPhoneStatePermission(ctx)) {
                val tel = ctx.getSystemService(Context.TELEPHONY_SERVICE)
                val telephonyManager: TelephonyManager? = if (tel is TelephonyManager) { tel } else {
                    null
                }
                telephonyManager?.networkType ?: 0
            } else {
                val connec = ctx.getSystemService("connectivity")
                val wManager: ConnectivityManager? = if (connec is ConnectivityManager) { connec } else {
                    null
                }
                wManager?.activeNetworkInfo?.subtype ?: 0
            }
        } catch (e: Exception) {
        }

        // Any code not listed here, including 0, maps to unknown.
        return when (wInfoType) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> "cdma1x"
            TelephonyManager.NETWORK_TYPE_CDMA -> "cdma"
            TelephonyManager.NETWORK_TYPE_EDGE -> "edge"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "cdmaevdorev0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "cdmaevdoreva"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "cdmaevdorevb"
            TelephonyManager.NETWORK_TYPE_GPRS -> "gprs"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "hsdpa"
            TelephonyManager.NETWORK_TYPE_HSPA -> "hspa"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "hspap"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "hsupa"
            TelephonyManager.NETWORK_TYPE_IDEN -> "iden"
            TelephonyManager.NETWORK_TYPE_LTE -> "lte"
            TelephonyManager.NETWORK_TYPE_UMTS -> "umts"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "ehrpd"
            else -> "unknown"
        }
    }
}
