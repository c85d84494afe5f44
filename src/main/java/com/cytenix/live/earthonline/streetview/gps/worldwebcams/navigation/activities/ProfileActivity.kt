/*
 * Lets a signed-in Firebase user view and change their email, display name and password, and sign
 * out. Each onResume fills the email and name fields from values stored through MyApp. When a
 * stored value is empty, it copies the current Firebase user's value into storage instead of into
 * the field. The update button starts up to three independent Firebase requests that share one
 * loading bar. Each successful name or email change is written back under the same keys the screen
 * reads.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity() {

    // Set in onCreate, so it is ready when setDataFromPref runs later from onResume.
    private lateinit var auth: FirebaseAuth
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        auth = FirebaseAuth.getInstance();
        initToolbar()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so values saved while away show up; it also calls
        // AdsFactory.showAdmobAd each time.
        setDataFromPref()
    }

    private fun setDataFromPref() {
        val email = MyApp.getInstance(this).getString("EMAIL")
        val full_name = MyApp.getInstance(this).getString("FULL_NAME")

        // A stored value is shown in the field. If it is empty, the field is left as it is and the
        // Firebase value is only saved, so it appears on the next resume.
        if ((email.length > 0)) {
            input_email.setText(email)
        } else {
            val user = auth.currentUser
            user?.let {
                // A null email is skipped, so no null is written to storage.
                if (user.email != null) {
                    MyApp.getInstance(this).putString("EMAIL", user.email)
                }
            }
        }

        if ((full_name.length > 0)) {
            input_name.setText(full_name)
        } else {
            val user = auth.currentUser
            user?.let {
                if (user.displayName != null) {
                    MyApp.getInstance(this).putString("FULL_NAME", user.displayName)
                }
            }
        }
        AdsFactory.showAdmobAd(this)
    }

    private fun initUI() {
        AdsFactory.showAdmobBannerAd(adView)
        // Signs out and clears only the stored EMAIL and UID; FULL_NAME stays. Nothing happens when
        // no user is signed in.
        signout_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    firebaseAuth.signOut()
                    MyApp.getInstance(this@ProfileActivity).putString("EMAIL", "")
                    MyApp.getInstance(this@ProfileActivity).putString("UID", "")
                    finish()
                }
            }
        })

        // Each of the three checks below runs on its own; a skipped or failed one does not stop
        // the others, and their requests can finish in any order.
        update_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val firebaseAuth = FirebaseAuth.getInstance()
                val user = firebaseAuth.currentUser

                var password = input_password.text.toString()
                // An empty password field means no change. A non-empty one shorter than four
                // characters is flagged by validatePassword and skipped.
                if (password.isNotEmpty()) {
                    if (validatePassword()) {
                        // The bar is shared by all three requests, so whichever finishes first
                        // hides it while the others may still be running.
                        loading_bar.visibility = View.VISIBLE
                        user?.updatePassword(password)
                            ?.addOnCompleteListener(object : OnCompleteListener<Void> {
                                override fun onComplete(task: Task<Void>) {
                                    loading_bar.visibility = View.GONE
                                    if (task.isSuccessful) {
                                        Toast.makeText(applicationContext, "User password updated.", Toast.LENGTH_SHORT).show()
                                        Log.d("", "User password updated.")
                                    } else {
                                        input_password.error = "Try another password"
                                        Toast.makeText(applicationContext, task.exception?.localizedMessage, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                    }
                }

                // Any non-empty name is sent, even one equal to the current display name.
                var full_name = input_name.text.toString()
                if ((full_name.length > 0)) {
                    val profileUpdates = UserProfileChangeRequest.Builder()
                        .setDisplayName(full_name)
                        .build()
                    loading_bar.visibility = View.VISIBLE
                    user!!.updateProfile(profileUpdates)
                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                            override fun onComplete(task: Task<Void>) {
                                loading_bar.visibility = View.GONE
                                if (task.isSuccessful) {
                                    Log.d("", "User profile updated.")
                                    Toast.makeText(this@ProfileActivity, "User profile updated.", Toast.LENGTH_SHORT).show()
                                    // The name is stored only after Firebase accepts it, so
                                    // storage follows the account.
                                    MyApp.getInstance(this@ProfileActivity.applicationContext).putString("FULL_NAME", full_name)
                                } else {
                                    input_name.error = "Something went wrong"
                                    Toast.makeText(applicationContext, task.exception?.localizedMessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                }

                // Unlike the password, an empty email is not skipped here: validateEmail marks it
                // invalid and no request is sent.
                var email = input_email.text.toString()
                if (validateEmail()) {
                    loading_bar.visibility = View.VISIBLE
                    user!!.updateEmail(email)
                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                            override fun onComplete(task: Task<Void>) {
                                loading_bar.visibility = View.GONE
                                if (task.isSuccessful) {
                                    Log.d("", "User email address updated.")
                                    Toast.makeText(applicationContext, "User email address updated.", Toast.LENGTH_SHORT).show()
                                    // The value written is the one captured when the button was
                                    // pressed, not the field's text at completion.
                                    MyApp.getInstance(this@ProfileActivity.applicationContext).putString("EMAIL", email)
                                } else {
                                    input_email.error = "Something went wrong"
                                    Toast.makeText(applicationContext, task.exception?.localizedMessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                }

            }
        })
    }


    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.profile))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Unlike NearbyActivity, no ad is shown on leaving.
    override fun onBackPressed() {
        finish()
    }

    fun validateEmail(): Boolean {
        var email = input_email.text.toString()
        if (email.length == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            input_email.error = "enter a valid email address"
            return false
        } else {
            input_email.error = null
        }
        return true
    }

    fun validatePassword(): Boolean {
        var password = input_password.text.toString()
        // The minimum length is four: "abc" returns false and puts an error on the field, while
        // "abcd" clears the error and returns true.
        if (password.length == 0 || password.length < 4) {
            input_password.error = "password is too short"
            return false
        } else {
            input_password.error = null
        }
        return true
    }
}
