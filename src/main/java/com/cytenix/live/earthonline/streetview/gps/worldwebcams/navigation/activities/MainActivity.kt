/*
 * Hosts one of three fragments in a container and switches them from either a bottom navigation
 * bar or a side drawer, both routed through replaceFragment. Device location is fed into
 * Utils.setCurrentLatLng from a one-off last-known fix and from periodic updates that are
 * requested in onCreate and onResume and removed in onPause. A remove-ads purchase runs through a
 * BillingProcessor that is created only when the user asks to buy. Its callbacks store the
 * "PURCHASED_REMOVE_AD" flag, switch AdsFactory to free mode, reload the home fragment and show
 * the confetti dialog built in onCreate. Back presses, a random deals offer and a rating prompt
 * appear as custom dialogs.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.hsalf.smilerating.SmileRating
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.AFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.BFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.CFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Constants
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils

import kotlinx.android.synthetic.main.activity_main.*

import java.util.Random

/**
 * Acts as the listener for the side drawer and as the billing handler, so drawer clicks and
 * purchase events all come back to this activity.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, BillingProcessor.IBillingHandler {
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var mLocationRequest: LocationRequest
    private var bp: BillingProcessor? = null
    /**
     * Read in onBillingInitialized to decide whether to launch a purchase once billing is ready.
     * It starts as ADS and is only ever set to ADS, so the check currently always passes.
     */
    private var buyingWhat: Int = Constants.PRODUCTS.ADS.ordinal
    /**
     * Both intervals are in milliseconds: an update is wanted every 10 s, but fused location may
     * deliver one as often as every 2 s when fixes are available anyway.
     */
    private var UPDATE_INTERVAL: Long = 10000  /* 10 secs */
    private var FASTEST_INTERVAL: Long = 2000
    /**
     * Built by showPurchasedDialog during onCreate and shown by the billing callbacks. Billing
     * only starts after a user tap, so the dialog exists before any callback can reach it.
     */
    lateinit var dialogPurchased : Dialog

    /**
     * The same callback instance is passed when requesting and when removing updates. Removal in
     * onPause matches by this instance, so replacing it would leave updates running.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result or a missing last location is skipped, so the stored position keeps
            // its previous value.
            locationResult ?: return
            locationResult.lastLocation?.apply {
                Utils.setCurrentLatLng(LatLng(this.latitude, this.longitude))
            }
        }
    }

    private val mOnNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                replaceFragment(item.itemId)
                // Returning false stops the bar from selecting the item itself; replaceFragment
                // sets the checked item explicitly so both menus stay in step.
                return@OnNavigationItemSelectedListener false
            }

    /**
     * The caller must already hold location permission, because the lint check is suppressed and
     * nothing is checked here. Reusing the same callback replaces any earlier request on it, so
     * the calls from both onCreate and onResume leave a single active request.
     */
    @SuppressLint("MissingPermission")
    protected fun startLocationUpdates() {
        mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = UPDATE_INTERVAL
        mLocationRequest.fastestInterval = FASTEST_INTERVAL

        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        val locationSettingsRequest = builder.build()

        val settingsClient = LocationServices.getSettingsClient(this)
        // Updates are requested right after this call without waiting for the settings check to
        // finish.
        settingsClient.checkLocationSettings(locationSettingsRequest)
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Passing the caller's looper delivers the results on that thread, which is the main
        // thread here.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper())

    }

    /**
     * Only builds the dialog; the billing callbacks decide when to show it.
     */
    private fun showPurchasedDialog() {
        dialogPurchased = Dialog(this)
        dialogPurchased.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPurchased.setCancelable(true)
        dialogPurchased.setContentView(R.layout.custom_purchased_dialog)
        Glide.with(this).asGif().load(R.drawable.winner_confetti).into(dialogPurchased.findViewById<ImageView>(R.id.winner_confetti_iv))

        dialogPurchased.findViewById<Button>(R.id.dialog_done_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialogPurchased.dismiss()
            }
        })
    }

    /**
     * Get the product ids of the purchased items.
     */
    override fun onBillingInitialized() {
        // For example, if the owned list is ["remove_ads"], the flag is stored, the home fragment
        // is reloaded, the dialog is shown and no purchase starts. If the list is empty, the flag
        // stays true and the purchase flow is launched.
        Log.e("Initialized", "Initialized")
        bp!!.loadOwnedPurchasesFromGoogle()
        val listProduct = bp!!.listOwnedProducts()
        // listProduct now contains the ids of all purchases
        var flag = true
        for (item in listProduct)
            if(item.equals("remove_ads")) {
                MyApp.getInstance(applicationContext).putBoolean("PURCHASED_REMOVE_AD", true)
                AdsFactory.setFree(true)
                replaceFragment(R.id.nav_home)
                flag = false
                if(!isFinishing)
                    dialogPurchased.show()
            }

        if(flag && buyingWhat == Constants.PRODUCTS.ADS.ordinal)
            bp!!.purchase(this,"remove_ads")


    }

    /**
     * Handles owned products the same way as initialization but never starts a new purchase.
     */
    override fun onPurchaseHistoryRestored() {
        Log.e("Restored", "Restored")
        bp!!.loadOwnedPurchasesFromGoogle()
        val listProduct = bp!!.listOwnedProducts()
        listProduct.forEach {
            if(it.equals("remove_ads")) {
                MyApp.getInstance(this@MainActivity).putBoolean("PURCHASED_REMOVE_AD", true)
                AdsFactory.setFree(true)
                replaceFragment(R.id.nav_home)
                if(!isFinishing)
                    dialogPurchased.show()
            }
        }

    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Log.e("Purchased", "Purchased")

        // Only the "remove_ads" id unlocks anything; any other product id is ignored.
        if (productId.equals("remove_ads")) {
            MyApp.getInstance(this@MainActivity).putBoolean("PURCHASED_REMOVE_AD", true)
            AdsFactory.setFree(true)
            replaceFragment(R.id.nav_home)
            if(!isFinishing)
                dialogPurchased.show()
        }

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Log.e("Purchased", "Purchased")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing processor gets first claim on results coming back from the purchase screen,
        // and unclaimed results go to the default handling.
        if (!this.bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // bp stays null until the user starts a purchase. When it exists, it is released before
        // the activity goes away so its service binding is dropped.
        if (bp != null) {
            bp!!.release()
        }
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view such as toolbar or drawer_layout is
        // accessed.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // getLastLocation dereferences this client with !!, so it has to be assigned before that
        // call.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        getLastLocation()
        startLocationUpdates()
        // Built early so the billing callbacks always find dialogPurchased initialized.
        showPurchasedDialog()
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Shows the home fragment as the starting screen once both navigation listeners are
        // attached.
        replaceFragment(R.id.nav_home)

        fab.setOnClickListener {
            // An empty stored "UID" is treated as signed out and leads to sign-in; any other value
            // opens the profile.
            if(MyApp.getInstance(this@MainActivity).getString("UID").isEmpty())
                startActivity(Intent(this@MainActivity, SigninActivity::class.java))
            else
                startActivity(Intent(this@MainActivity, ProfileActivity::class.java))

        }

        remove_ad_btn.setOnClickListener {
            purchaseRemoveAds()
        }
        // Shown only when shouldShowHotDeal allows it, with a one-in-six chance for users who have
        // not bought remove-ads.
        showHotDealsDialog()
        initUI()
        Utils.setDailyAlarm(this)
        Utils.set22Alarm(this)
        AdsFactory.showAdmobAd(this)
    }

    /**
     * Stops location updates while the activity is in the background; onResume requests them
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (LocationServices.getFusedLocationProviderClient(this) != null)
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
    }

    /**
     * The last known fix can be null, for example when no fix has been obtained yet, and then
     * nothing is stored.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        mFusedLocationClient!!.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location> {
                    override fun onSuccess(l: Location?) {
                        if (l != null)
                            Utils.setCurrentLatLng(LatLng(l.latitude, l.longitude))
                    }
                })
    }
    /**
     * The drawer header shows the stored email, or a not-signed-in text when it is empty. Its
     * profile image routes by "UID" the same way the floating button does.
     */
    private fun initUI() {
        val headerView = nav_view.getHeaderView(0)
        if(MyApp.getInstance(this).getString("EMAIL").isNotEmpty()) {
            headerView.findViewById<TextView>(R.id.email_tv).text = MyApp.getInstance(this).getString("EMAIL")

        } else {
            headerView.findViewById<TextView>(R.id.email_tv).text = getString(R.string.haven_t_signed_in_yet)

        }
        headerView.findViewById<ImageView>(R.id.profile_iv).setOnClickListener {
            if(MyApp.getInstance(this@MainActivity).getString("UID").isEmpty())
                startActivity(Intent(this@MainActivity, SigninActivity::class.java))
            else
                startActivity(Intent(this@MainActivity, ProfileActivity::class.java))
        }
    }

    /**
     * When the billing service is unavailable, nothing happens, so the purchase request has no
     * effect. initialize() leads to onBillingInitialized, where the purchase is actually launched.
     */
    private fun setupInAppBilling() {
        if (BillingProcessor.isIabServiceAvailable(applicationContext)) {
            bp = BillingProcessor(this,
                    "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                    this)
            bp!!.initialize()
        }
    }

    /**
     * The first back press closes an open drawer. Otherwise the exit dialog appears, and the
     * activity finishes only from that dialog's exit button.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            showDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the toolbar action as consumed.
            R.id.action_ad -> {
                showAd()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        replaceFragment(item.itemId)
        drawer_layout.closeDrawer(GravityCompat.START)
        // Returning true keeps the tapped drawer entry shown as selected.
        return true
    }

    /**
     * Bottom-bar ids and drawer ids map to the same fragments, and the matching bottom item is
     * checked so both menus agree. For example, nav_extras loads BFragment and checks
     * navigation_extras. Share and settings also load the home fragment, and any unknown id falls
     * back to it.
     */
    private fun replaceFragment(id: Int) {
        val fragment: Fragment
        when (id) {
            R.id.navigation_home, R.id.nav_home -> {
                fragment = AFragment()
                navigation.menu.findItem(R.id.navigation_home).isChecked = true
            }
            R.id.navigation_extras, R.id.nav_extras -> {
                fragment = BFragment()
                navigation.menu.findItem(R.id.navigation_extras).isChecked = true
            }
            R.id.navigation_my, R.id.nav_my -> {
                fragment = CFragment()
                navigation.menu.findItem(R.id.navigation_my).isChecked = true
            }
            R.id.nav_share_progress -> {
                fragment = AFragment()
                navigation.menu.findItem(R.id.navigation_home).isChecked = true
                shareProgress()
            }
            // Opens settings on top while the home fragment is placed underneath. The bottom bar's
            // checked item is left unchanged.
            R.id.nav_settings -> {
                fragment = AFragment()
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            else -> fragment = AFragment()
        }
        // Uses the platform fragment manager, matching the android.app.Fragment type. The commit
        // is applied asynchronously.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    private fun shareProgress() {
        // The message is the app name followed by a store link built from this package name, sent
        // as plain text through a chooser.
        val mShareMsg = ("Free Download " + getString(R.string.app_name) + "\n\nhttp://play.google.com/store/apps/details?id="
                + packageName)
        val sendIntent = Intent()
        sendIntent.setAction(Intent.ACTION_SEND)
        sendIntent.putExtra(Intent.EXTRA_TEXT, mShareMsg)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.send_to)))
    }

    /**
     * The exit button finishes the activity, share reuses shareProgress and cancel only dismisses.
     * Picking any smiley opens the store page after a delay.
     */
    fun showDialog() {
        val backDialog = Dialog(this)
        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        backDialog.setCancelable(true)
        backDialog.setContentView(R.layout.custom_back_dialog)

        backDialog.findViewById<Button>(R.id.btn_exit).setOnClickListener {
                    finish()
                }

        backDialog.findViewById<Button>(R.id.btn_share).setOnClickListener {
            shareProgress()
        }
        backDialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                backDialog.dismiss()
            }
        })
        // Skipped while finishing so no dialog is attached to a window that is going away.
        if(!isFinishing)
            backDialog.show()

        backDialog.findViewById<SmileRating>(R.id.smile_rating).setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                lateRateUs()
            }
        })


    }

    /**
     * The dialog is built on every call but shown only when shouldShowHotDeal returns true. Its
     * deal button starts the remove-ads purchase and closes the dialog.
     */
    private fun showHotDealsDialog() {
        val dealsDialog = Dialog(this)
        dealsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dealsDialog.setCancelable(true)
        dealsDialog.setContentView(R.layout.custom_deals_dialog)

        val oldDeal = dealsDialog.findViewById<TextView>(R.id.old_deals_tv)
        Utils.strikeThroughText(oldDeal)
        dealsDialog.findViewById<Button>(R.id.deal_btn).setOnClickListener {
            purchaseRemoveAds()
            dealsDialog.dismiss()
        }


        Glide.with(this).asGif().load(R.drawable.winner_confetti).into(dealsDialog.findViewById<ImageView>(R.id.confetti_iv))
        dealsDialog.findViewById<Button>(R.id.done_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dealsDialog.dismiss()
            }
        })
        if(!isFinishing && shouldShowHotDeal())
            dealsDialog.show()
    }

    private fun showAd() {
        // Sets AdsFactory to free mode before opening AdActivity.
        AdsFactory.setFree(true)
        startActivity(Intent(this, AdActivity::class.java))
    }

    /**
     * Only prepares billing; the purchase screen appears once onBillingInitialized runs and finds
     * remove-ads not yet owned.
     */
    fun purchaseRemoveAds() {
        buyingWhat = Constants.PRODUCTS.ADS.ordinal
        setupInAppBilling()
    }

    /**
     * Returns false once the purchase flag is stored; otherwise it returns the one-in-six random
     * draw.
     */
    private fun shouldShowHotDeal(): Boolean {
        val purchasedRemoveAd = MyApp.getInstance(this).getBoolean("PURCHASED_REMOVE_AD")
        val randomVal = randomBool6()
        return !purchasedRemoveAd && randomVal
    }

    private fun randomBool6(): Boolean {
        val rand = Random()
        // nextInt(6) yields 0 to 5, so one chance in six
        val n = rand.nextInt(6)
        // Return true or false
        return n == 0
    }

    private fun lateRateUs() {
        // The Handler binds to the calling thread's looper, so after 1000 ms the store opens on
        // the main thread.
        Handler().postDelayed({
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
            }
        }, 1000)
    }





    /**
     * Runs on every resume, so the enable-GPS prompt appears again each time the activity returns
     * while GPS is off.
     */
    private fun checkGPS() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps()
        }else{
            getLastLocation()
        }
    }


    private fun buildAlertMessageNoGps() {
        // Yes opens the system location settings. No shows a warning toast and closes the dialog.
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        Toast.makeText(this@MainActivity, "If you don't enable GPS some functions might not work properly", Toast.LENGTH_LONG).show()
                        p0!!.dismiss()
                    }
                }
            }
        }
        val builder = AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show();
    }

    override fun onResume() {
        super.onResume()
        checkGPS()
        // Requests again the updates removed in onPause.
        startLocationUpdates()
    }
}
