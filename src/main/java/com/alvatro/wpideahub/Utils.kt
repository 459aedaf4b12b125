package com.alvatro.wpideahub

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a new instance on every call; the base URL must end with '/' for relative paths. The
 * system property ads.backend.url points it at another backend, such as the stand-in in stubs/.
 */
fun retrofit(): Retrofit {
    return Retrofit.Builder()
        .baseUrl(System.getProperty("ads.backend.url", "https://ads-backend.example/app/nads/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

// True when the active network goes through a VPN.
fun Activity.isConnectedToVpn(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // activeNetwork needs API 23; older devices fall back to the deprecated NetworkInfo type
    // check.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // No active network or no capabilities counts as not on a VPN.
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
    } else {
        @Suppress("DEPRECATION")
        connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_VPN
    }
}

fun Activity.showVpnNotAvailableDialog() {
    val dialogBuilder = AlertDialog.Builder(this, R.style.RoundCornersDialog)

    val dialogView = layoutInflater.inflate(R.layout.layout_no_net_dialog, null, false)

    val layoutNoNetDialogOkBtn: AppCompatButton = dialogView.findViewById(R.id.layoutNoNetDialogOkBtn)
    layoutNoNetDialogOkBtn.setTextColor(Color.WHITE)
    layoutNoNetDialogOkBtn.setBackgroundColor(Color.parseColor("#FF1B16"))

    dialogBuilder.setView(dialogView)
    // Back button and outside taps cannot close it; only the button does.
    dialogBuilder.setCancelable(false)

    val dialog: AlertDialog = dialogBuilder.create()
    dialog.setCanceledOnTouchOutside(false)

    // Closing the dialog closes the whole app.
    layoutNoNetDialogOkBtn.setOnClickListener {
        dialog.dismiss()
        finishAffinity()
    }

    dialog.show()
}
