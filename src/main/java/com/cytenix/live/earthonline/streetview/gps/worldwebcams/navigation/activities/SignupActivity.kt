/*
 * Creates a Firebase account from an email and password that must first pass the same local checks
 * as sign-in. On success the new user's email and uid are stored through MyApp, plus the display
 * name when Firebase has one, and a task with ProfileActivity above MainActivity is started. On
 * failure the stored email and uid are blanked and Firebase's message is shown. A second link
 * starts the sign-in screen above MainActivity. onCreate sets the layout before initUI, because
 * initUI looks up its views there.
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
import com.google.firebase.auth.FirebaseAuth
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class SignupActivity : BaseActivity() {
    /**
     * Set in onCreate before initUI registers the handler that uses it.
     */
    private lateinit var auth: FirebaseAuth


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        auth = FirebaseAuth.getInstance()

        initUI()
        initToolbar()

        AdsFactory.showAdmobAd(this@SignupActivity)
    }

    private fun initUI() {
        val adView: AdView = findViewById(R.id.adView)
        AdsFactory.showAdmobBannerAd(adView)

        findViewById<Button>(R.id.signup_btn).setOnClickListener {
            // No account request is sent unless validate passes; the loading card then stays up
            // until either branch of the listener hides it.
            if (validate()) {
                findViewById<CardView>(R.id.loading_bar).visibility = View.VISIBLE
                // Create user with Firebase
                auth.createUserWithEmailAndPassword(
                        findViewById<EditText>(R.id.input_email).text.toString(),
                        findViewById<EditText>(R.id.input_password).text.toString()
                )
                        .addOnCompleteListener(this, { task ->
                            if (task.isSuccessful) {
                                Log.d("", "createUserWithEmail:success")
                                val user = auth.currentUser
                                MyApp.getInstance(this).putString("EMAIL", user!!.email)
                                MyApp.getInstance(this).putString("UID", user.uid)
                                // FULL_NAME is written only when a display name exists, so an
                                // earlier stored value is kept otherwise.
                                if (user.displayName != null) {
                                    MyApp.getInstance(this).putString("FULL_NAME", user.displayName)
                                }

                                Toast.makeText(applicationContext, "Signed up successfully!", Toast.LENGTH_SHORT).show()

                                // The task is cleared and rebuilt with ProfileActivity on top of
                                // MainActivity. The loading card is hidden only after this call
                                // returns.
                                TaskStackBuilder.create(this)
                                        .addNextIntent(Intent(this@SignupActivity, MainActivity::class.java))
                                        .addNextIntent(Intent(this@SignupActivity, ProfileActivity::class.java))
                                        .startActivities()
                                findViewById<CardView>(R.id.loading_bar).visibility = View.GONE
                            } else {
                                Log.w("", "createUserWithEmail:failure", task.exception)
                                Toast.makeText(applicationContext, task.exception?.localizedMessage,
                                        Toast.LENGTH_SHORT).show()
                                // Failure blanks the stored email and uid but leaves FULL_NAME
                                // untouched.
                                MyApp.getInstance(this@SignupActivity).putString("EMAIL", "")
                                MyApp.getInstance(this@SignupActivity).putString("UID", "")
                                findViewById<CardView>(R.id.loading_bar).visibility = View.GONE
                            }
                        })
            }
        }

        // Starts the sign-in screen in a rebuilt task with MainActivity beneath it.
        findViewById<TextView>(R.id.signin_tv).setOnClickListener {
            TaskStackBuilder.create(this@SignupActivity)
                    .addNextIntent(Intent(this@SignupActivity, MainActivity::class.java))
                    .addNextIntent(Intent(this@SignupActivity, SigninActivity::class.java))
                    .startActivities()
        }
    }

    /* Configure the toolbar which belongs to the activity */
    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.sign_up)
    }

    /* click on the back button on the action bar */
    override fun onSupportNavigateUp(): Boolean {
        // Sends the up arrow through onBackPressed, which only finishes this activity.
        onBackPressed()
        return true
    }

    /* click on the back on the device */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Uses the same rules as sign-in. Each call updates the error text of both fields and returns
     * false if the email fails Patterns.EMAIL_ADDRESS or the password is shorter than 4
     * characters; a 4-character password such as "abcd" passes.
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
