/*
 * Shows a camera barcode scanner once camera permission is held, logging the text and format of
 * each decoded code and then scanning again. onCreate calls checkPerms. That either starts the
 * scanner at once, shows an explanation dialog, or asks the system for permission. The permission
 * callback then either starts the scanner or shows the dialog again. The scanner view stays null
 * until permission is available, and the lifecycle methods only open or close the camera once it
 * exists.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import com.google.zxing.Result
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import me.dm7.barcodescanner.zxing.ZXingScannerView

class QRScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    /**
     * Null until startScanner runs, so onResume and onPause do nothing before camera permission is
     * available.
     */
    private var mScannerView: ZXingScannerView? = null

    /**
     * Request code sent with every camera permission request here and matched again in
     * onRequestPermissionsResult.
     */
    private val CAMERA_PERMISSION_REQUEST = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No content view is set here; the scanner view becomes the content only after the
        // permission check succeeds.
        checkPerms()
        AdsFactory.showAdmobAd(this)
    }

    public override fun onResume() {
        super.onResume()
        if (mScannerView != null) {
            mScannerView!!.setResultHandler(this)
            // startScanner only builds the view, so the camera is opened here on each resume and
            // released again in onPause.
            mScannerView!!.startCamera()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (mScannerView != null) {
            mScannerView!!.stopCamera()
        }
    }

    override fun handleResult(rawResult: Result?) {
        if (rawResult != null) {
            Log.v("", rawResult.text)
            Log.v("", rawResult.barcodeFormat.toString())
            // Passing this handler back resumes the preview so later codes are delivered too; a
            // null result is ignored and the preview is not resumed.
            mScannerView!!.resumeCameraPreview(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            CAMERA_PERMISSION_REQUEST -> {

                // An empty result array counts as a denial, so the dialog reappears and the user
                // can cycle between dialog and request until granting or leaving.
                if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    infoDialog()
                } else {
                    startScanner()
                }
                return
            }
        }
    }

    private fun startScanner() {
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
        mScannerView!!.setSoundEffectsEnabled(true)
        mScannerView!!.setAutoFocus(true)
    }

    private fun checkPerms() {
        // Already granted starts the scanner directly; a denial where the rationale should be
        // shown goes to the dialog first; otherwise the system request is made straight away.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                infoDialog()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
            }
        } else {
            startScanner()
        }
    }

    private fun infoDialog() {

        // A single listener serves both buttons: positive asks for the permission again, negative
        // closes the activity without scanning.
        val ok = DialogInterface.OnClickListener { di, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    finish()
                }
            }
        }

        AlertDialog.Builder(this).setMessage("Camera permissions is required").setPositiveButton("Ok, lets do this", ok).setNegativeButton("Take me out", ok).show()
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

}
