package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.IntroActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.ProfileActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SigninActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.AFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.BFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments.CFragment
import com.hsalf.smilerating.SmileRating
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Tests of the splash, intro and home screens. They cover the location request on the splash, the
 * pulsing Start button and the first-run intro. They also cover switching pages from the bottom
 * bar and the drawer, sharing, the back dialog and the account entry. Screens that a tap starts
 * are read with next() and opened with follow(), so each check sees the intent the app really
 * sent.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The first call starts the animation and the second samples it five seconds later, so any
     * animation shorter than that is read at its end. The x scale is then taken from the matrix,
     * for example 1.2 once zoomin has finished.
     */
    private fun scaleAtEnd(animation: Animation): Float {
        val time = SystemClock.uptimeMillis()
        val transformation = Transformation()
        animation.getTransformation(time, transformation)
        animation.getTransformation(time + 5000, transformation)
        return FloatArray(9).also { transformation.matrix.getValues(it) }[Matrix.MSCALE_X]
    }

    @Test
    fun splashAsksForLocationAgainAfterADenial() {
        val splash = splash()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).lastRequestedPermission.requestedPermissions[0])
        // The result is fed in by hand with request code 100 and a denial, which is expected to
        // bring up the "Location permissions are required" dialog.
        splash.onRequestPermissionsResult(100, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Location permissions are required", shadowOf(dialog).message)
        // The negative button is expected to finish the splash; idle() lets the button's posted
        // message run first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)

    }

    @Test
    fun startPulsesAndFirstShowsTheIntroThenHome() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = splash()
        // Each animation hands over to the other when it ends; zoomout shrinks the button back.
        val start = splash.findViewById<View>(R.id.start)
        // When zoomin reaches its end it must hand the button to zoomout, and zoomout must hand it
        // back, so the two alternate for as long as the splash is shown.
        assertEquals(1.2f, scaleAtEnd(splash.zoomin!!))
        assertSame(splash.zoomout, start.animation)
        assertEquals(1.0f, scaleAtEnd(splash.zoomout!!))
        assertSame(splash.zoomin, start.animation)
        splash.click(R.id.start)
        val intro = follow(splash.next())
        assertTrue(intro is IntroActivity)
        intro.click(R.id.intro_btn)
        assertEquals(MainActivity::class.java.name, intro.next().component!!.className)
        // The intro stores isFirstTime as true. From then on Start skips the intro and opens
        // MainActivity directly, as the second tap below shows.
        assertTrue(prefs().getBoolean("isFirstTime"))
        splash.click(R.id.start)
        assertEquals(MainActivity::class.java.name, splash.next().component!!.className)
    }

    @Test
    fun drawerAndBottomItemsSwitchPages() {
        val main = home()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)
        // Reads whichever fragment currently fills fragment_container.
        fun shown() = main.fragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(shown() is AFragment)
        navigation.selectedItemId = R.id.navigation_extras
        idle()
        assertTrue(shown() is BFragment)
        // Choosing nav_my in the drawer must also check navigation_my in the bottom bar, so the
        // two menus stay in step.
        main.onNavigationItemSelected(drawer.menu.findItem(R.id.nav_my))
        idle()
        assertTrue(shown() is CFragment)
        assertTrue(navigation.menu.findItem(R.id.navigation_my).isChecked)
        // With no UID stored, the drawer header shows the not-signed-in text.
        assertEquals("You haven't signed in yet", drawer.getHeaderView(0).findViewById<TextView>(R.id.email_tv).text)
    }

    @Test
    fun drawerShareSendsTheDownloadText() {
        val main = home()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_share_progress))
        val chooser = main.next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text sits in the chooser's EXTRA_INTENT, not on the chooser itself.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("Free Download Live Earth Map\n\nhttp://play.google.com/store/apps/details?id=" + app.packageName, text)
    }

    @Test
    fun backDialogCancelsSharesRatesAndExits() {
        val main = home()
        main.onBackPressed()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Cancel only dismisses the dialog; the same dialog object is then used to press share,
        // rating and exit.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, main.next().action)
        (dialog.findViewById<SmileRating>(R.id.smile_rating).getChildAt(4)).performClick()
        // The fifth smiley, at index 4, is tapped. The store link is only expected after the main
        // looper has been moved on by one second.
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals("market://details?id=" + app.packageName, main.next().dataString)
        dialog.findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun accountEntryOpensSigninUntilSignedIn() {
        val main = home()
        // Without a stored UID the fab opens SigninActivity. Once UID is set to "u1", the header's
        // profile image opens ProfileActivity instead.
        main.click(R.id.fab)
        assertEquals(SigninActivity::class.java.name, main.next().component!!.className)
        prefs().putString("UID", "u1")
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.profile_iv).performClick()
        assertEquals(ProfileActivity::class.java.name, main.next().component!!.className)
    }
}
