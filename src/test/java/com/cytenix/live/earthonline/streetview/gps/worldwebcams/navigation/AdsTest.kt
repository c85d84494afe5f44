/*
 * Robolectric tests of the ad flow. Each test opens MainActivity through home(), which first
 * copies the stored PURCHASED_REMOVE_AD flag into AdsFactory, and then reaches further screens
 * through tiles or menu items. A purchase of "remove_ads" is reported by calling the activity's
 * callback directly. That report is expected to set the flag, hide adView on the shown and later
 * screens, and show a dialog. The stored flag is shared state that every later home() call reads.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.Dialog
import android.view.View
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.AdActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.AFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun bannersShowUntilRemoveAdsIsPurchased() {
        // Before any purchase is reported, the traffic screen reached from a home tile still shows
        // its banner.
        val main = home()
        val traffic = follow(main.tile(R.id.navigation_home, R.id.traffic_finder))
        assertEquals(View.VISIBLE, traffic.findViewById<View>(R.id.adView).visibility)
        // idle() runs the work that the callback posts, so the checks below see its result.
        main.onProductPurchased("remove_ads", null)
        idle()
        val homePage = main.fragmentManager.findFragmentById(R.id.fragment_container).view!!
        assertEquals(View.GONE, homePage.findViewById<View>(R.id.adView).visibility)
        // A screen opened after the purchase is checked as well, so the hidden banner must hold
        // for new screens and not only for the page already on show.
        val next = follow(main.tile(R.id.navigation_extras, R.id.speedometer))
        assertEquals(View.GONE, next.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun withoutTheBillingServiceNothingIsBoughtUntilAPurchaseIsReported() {
        val main = home()
        // Tapping the button alone must leave the flag false; only the purchase callback below
        // sets it.
        main.click(R.id.remove_ad_btn)
        assertFalse(prefs().getBoolean("PURCHASED_REMOVE_AD"))

        main.onProductPurchased("remove_ads", null)
        idle()
        assertTrue(prefs().getBoolean("PURCHASED_REMOVE_AD"))
        assertTrue(main.fragmentManager.findFragmentById(R.id.fragment_container) is AFragment)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.dialog_done_btn) != null)
    }

    @Test
    fun theHotDealNeverShowsOncePurchased() {
        prefs().putBoolean("PURCHASED_REMOVE_AD", true)
        // Unpaid, the deal shows on one launch in six: in sixty launches it all but surely would.
        repeat(60) { home() }
        // Only dialogs that carry deal_btn count, so any other dialog from the sixty launches is
        // ignored.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.deal_btn) != null })
    }

    @Test
    fun theGiftItemOpensTheAdScreenAndBackLeavesIt() {
        val main = home()
        shadowOf(main).clickMenuItem(R.id.action_ad)
        val ad = follow(main.next())
        assertTrue(ad is AdActivity)
        ad.onBackPressed()
        assertTrue(ad.isFinishing)
    }
}
