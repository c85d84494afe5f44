/*
 * Signs a user in with Firebase email and password authentication, after a local check of the two
 * input fields. initUI wires three click handlers. The sign-in button runs validate, shows a
 * loading card and calls Firebase. On success it stores the user's email, uid and display name
 * through MyApp and opens MainActivity with ProfileActivity on top; on failure it blanks the
 * stored email and uid. The other handlers open the sign-up screen or request a password reset
 * email. onCreate sets the layout before initUI, because initUI looks up all of its views in that
 * layout.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.TaskStackBuilder
import android.support.v7.widget.CardView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class SigninActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any handler is registered; the sign-in handler reads it again
     * inside the completion listener to get the current user.
     */
    private lateinit var auth: FirebaseAuth
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        auth = FirebaseAuth.getInstance()
        initUI()
        initToolbar()

        AdsFactory.showAdmobAd(this@SigninActivity)
    }

    private fun initUI() {
        val adView: AdView = findViewById(R.id.adView)
        AdsFactory.showAdmobBannerAd(adView)

        // Sign-in goes ahead only when validate passes; otherwise the field errors stay shown and
        // no network call is made.
        findViewById<Button>(R.id.signin_btn).setOnClickListener {
            if (validate()) {
                // The loading card stays visible until the completion listener hides it, which
                // happens on both the success and the failure branch.
                findViewById<CardView>(R.id.loading_bar).visibility = View.VISIBLE
                // Sign in with Firebase
                auth.signInWithEmailAndPassword(
                    findViewById<EditText>(R.id.input_email).text.toString(),
                    findViewById<EditText>(R.id.input_password).text.toString()
                )
                    .addOnCompleteListener(this, { task ->
                        if (task.isSuccessful) {
                            Log.d("", "signInWithEmail:success")
                            val user = auth.currentUser
                            // Persists the signed-in identity through MyApp under the keys EMAIL,
                            // UID and FULL_NAME.
                            MyApp.getInstance(this@SigninActivity).putString("EMAIL", user!!.email)
                            MyApp.getInstance(this@SigninActivity).putString("UID", user.uid)
                            MyApp.getInstance(this@SigninActivity).putString("FULL_NAME", user.displayName)

                            Toast.makeText(applicationContext, "Signed up successfully!", Toast.LENGTH_SHORT).show()
                            findViewById<CardView>(R.id.loading_bar).visibility = View.GONE
                            // TaskStackBuilder starts the first intent in a cleared task, so the
                            // back stack becomes MainActivity under ProfileActivity, and Back from
                            // the profile lands on the main screen.
                            TaskStackBuilder.create(this)
                                    .addNextIntent(Intent(this@SigninActivity, MainActivity::class.java))
                                    .addNextIntent(Intent(this@SigninActivity, ProfileActivity::class.java))
                                    .startActivities()
                        } else {
                            Log.w("", "signInWithEmail:failure", task.exception)
                            Toast.makeText(applicationContext, task.exception!!.localizedMessage,
                                    Toast.LENGTH_SHORT).show()
                            // On failure the stored email and uid are reset to empty strings,
                            // while FULL_NAME keeps whatever value it had.
                            MyApp.getInstance(this@SigninActivity).putString("EMAIL", "")
                            MyApp.getInstance(this@SigninActivity).putString("UID", "")
                            findViewById<CardView>(R.id.loading_bar).visibility = View.GONE
                        }
                    })

            }
        }

        // Opens the sign-up screen with MainActivity beneath it, using the same task rebuild as
        // the success path.
        findViewById<TextView>(R.id.create_tv).setOnClickListener {
            TaskStackBuilder.create(this@SigninActivity)
                    .addNextIntent(Intent(this@SigninActivity, MainActivity::class.java))
                    .addNextIntent(Intent(this@SigninActivity, SignupActivity::class.java))
                    .startActivities()
        }

        findViewById<TextView>(R.id.reset_tv).setOnClickListener {
            val emailAddress = findViewById<EditText>(R.id.input_email).text.toString()
            // The reset path checks only that the field is not empty and does not call validate.
            // When the field is empty, nothing happens and no message appears. If Firebase rejects
            // the address, its own message is shown in the failure toast.
            if (emailAddress.isNotEmpty()) {
                val auth = FirebaseAuth.getInstance()
                auth.sendPasswordResetEmail(emailAddress)
                        .addOnCompleteListener(OnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Toast.makeText(applicationContext, "Email sent.Please check your email.", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(applicationContext, task.exception?.localizedMessage,
                                        Toast.LENGTH_SHORT).show()
                            }
                        })
            }

        }
    }

    /* Configure the toolbar which belongs to the activity */
    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.sign_in)
    }

    /* click on the back button on the action bar */
    override fun onSupportNavigateUp(): Boolean {
        // Sends the action bar's up arrow through onBackPressed, so both the arrow and the device
        // Back button just finish this activity.
        onBackPressed()
        return true
    }

    /* click on the back on the device */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Checks both fields on every call and sets or clears each field's error text, so both
     * messages can show at once. It returns true only when the email matches
     * Patterns.EMAIL_ADDRESS and the password has at least 4 characters; for example, "abc" fails
     * even with a valid email.
     */
    fun validate(): Boolean {
        var valid = true

        val email = findViewById<EditText>(R.id.input_email).text.toString()
        val password = findViewById<EditText>(R.id.input_password).text.toString()


        if (email.isEmpty() || android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {
            findViewById<EditText>(R.id.input_email).error = "enter a valid email address"
            valid = false
        } else {
            findViewById<EditText>(R.id.input_email).error = null
        }

        if (password.isEmpty() || password.length < 4) {
            findViewById<EditText>(R.id.input_password).error = "password is too short"
            valid = false
        } else {
            findViewById<EditText>(R.id.input_password).error = null
        }

        return valid
    }
}
