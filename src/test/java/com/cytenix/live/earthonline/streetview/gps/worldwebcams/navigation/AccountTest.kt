/*
 * Robolectric tests of the account screens: input checks, sign-up, sign-in with a wrong and then
 * the right password, password reset, profile update and sign-out. They drive activities through
 * their views and check field errors, toasts, the EMAIL, UID and FULL_NAME preferences, and which
 * activities were started. The queue of started activities is shared, so started drains it and
 * each check sees only what opened since the last drain.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.ProfileActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SigninActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SignupActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Pulls started intents until the queue returns null, emptying it, so a second call right
     * after returns an empty list.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * A successful sign-in or sign-up starts both of these; comparing them as a set leaves their
     * order unchecked.
     */
    private val mainThenProfile = setOf(MainActivity::class.java.name, ProfileActivity::class.java.name)

    // Returns the screens that the sign-up opened.
    private fun signUp(email: String, password: String, signup: Activity = launch(SignupActivity::class.java)): Set<String> {
        // The default argument launches a fresh sign-up screen only when none is passed; one test
        // passes the screen reached from sign-in instead.
        signup.type(R.id.input_email, email)
        signup.type(R.id.input_password, password)
        signup.click(R.id.signup_btn)
        return started().map { it.component!!.className }.toSet()
    }

    @Test
    fun badInputShowsFieldErrorsAndSendsNothing() {
        // The cast fails the test if the home button opens a screen other than sign-in.
        val signin = follow(home().apply { click(R.id.fab) }.next()) as SigninActivity
        signin.type(R.id.input_email, "not-an-email")
        signin.type(R.id.input_password, "abc")
        signin.click(R.id.signin_btn)
        assertEquals("enter a valid email address", signin.findViewById<EditText>(R.id.input_email).error)
        assertEquals("password is too short", signin.findViewById<EditText>(R.id.input_password).error)
        assertEquals(View.GONE, signin.findViewById<View>(R.id.loading_bar).visibility)
        assertNull(toast())
    }

    @Test
    fun signUpStoresTheAccountAndOpensTheProfileOverHome() {
        val signin = follow(home().apply { click(R.id.fab) }.next())
        signin.click(R.id.create_tv)
        // Finding sign-up here also drains the queue, so signUp then counts only the screens its
        // own click opened.
        val signup = follow(started().first { it.component!!.className == SignupActivity::class.java.name })
        assertEquals(mainThenProfile, signUp("ann@example.com", "secret1", signup))
        assertEquals("ann@example.com", prefs().getString("EMAIL"))
        assertTrue(prefs().getString("UID").isNotEmpty())
        // A second sign-up with the same address has to fail with Firebase's error text.
        signUp("ann@example.com", "secret1")
        assertEquals("The email address is already in use by another account.", toast())
    }

    @Test
    fun signInChecksThePasswordAndResetsIt() {
        signUp("bob@example.com", "secret1")
        val signin = launch(SigninActivity::class.java)
        signin.type(R.id.input_email, "bob@example.com")
        signin.type(R.id.input_password, "wrong-password")
        signin.click(R.id.signin_btn)
        assertEquals("The password is invalid or the user does not have a password.", toast())
        // A failed sign-in stores neither key.
        assertEquals("", prefs().getString("EMAIL"))
        assertEquals("", prefs().getString("UID"))

        signin.type(R.id.input_password, "secret1")
        signin.click(R.id.signin_btn)
        assertEquals("bob@example.com", prefs().getString("EMAIL"))
        assertEquals(mainThenProfile, started().map { it.component!!.className }.toSet())

        signin.click(R.id.reset_tv)
        assertEquals("Email sent.Please check your email.", toast())
    }

    @Test
    fun profileUpdatesTheAccountAndSignsOut() {
        signUp("cat@example.com", "secret1")
        val profile = launch(ProfileActivity::class.java)
        assertEquals("cat@example.com", profile.findViewById<EditText>(R.id.input_email).text.toString())
        profile.type(R.id.input_name, "Cat")
        profile.type(R.id.input_email, "cat@example.org")
        profile.click(R.id.update_btn)
        assertEquals("Cat", prefs().getString("FULL_NAME"))
        assertEquals("User email address updated.", toast())
        // A new profile screen reads the changed address back, showing that it was stored and not
        // only displayed.
        assertEquals("cat@example.org", launch(ProfileActivity::class.java).findViewById<EditText>(R.id.input_email).text.toString())

        profile.click(R.id.signout_btn)
        // Sign-out clears the stored UID and Firebase's current user and closes the screen, after
        // which the home button leads to sign-in again.
        assertEquals("", prefs().getString("UID"))
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(profile.isFinishing)
        val main = home()
        main.click(R.id.fab)
        assertEquals(SigninActivity::class.java.name, main.next().component!!.className)
    }
}
