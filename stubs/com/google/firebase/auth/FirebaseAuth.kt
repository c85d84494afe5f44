// Stand-in for Firebase Authentication (com.google.firebase.auth): the sign-in service is not served
// here. Accounts live in memory for the process, and each call succeeds or fails from its input as
// the service does, through real Tasks whose exception carries the service's message.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(val uid: String, email: String, internal var password: String) {
    var email: String? = email
        private set
    var displayName: String? = null
        private set

    fun updatePassword(password: String): Task<Void> =
        FirebaseAuth.check(FirebaseAuth.weak(password)) { this.password = password }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> =
        FirebaseAuth.check(null) { displayName = request.displayName }

    /**
     * The real call can also fail when a recent sign-in is required; here it fails only when
     * another account holds the address.
     */
    fun updateEmail(email: String): Task<Void> {
        val owner = FirebaseAuth.accounts[email]
        return FirebaseAuth.check(if (owner != null && owner !== this) FirebaseAuth.TAKEN else null) {
            FirebaseAuth.accounts.remove(this.email)
            FirebaseAuth.accounts[email] = this
            this.email = email
        }
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }
        fun build() = UserProfileChangeRequest(displayName)
    }
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> {
        val error = if (accounts.containsKey(email)) TAKEN else weak(password)
        // Failures carry a plain Exception, whereas the real SDK raises FirebaseAuthException
        // subclasses, so checks on the exception type won't match.
        if (error != null) return Tasks.forException(Exception(error))
        currentUser = FirebaseUser(UUID.randomUUID().toString(), email, password)
        accounts[email] = currentUser!!
        return Tasks.forResult(currentUser)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> {
        val user = accounts[email]
        if (user == null) return Tasks.forException(Exception(NO_USER))
        if (user.password != password) return Tasks.forException(Exception(WRONG_PASSWORD))
        currentUser = user
        return Tasks.forResult(user)
    }

    fun signOut() {
        currentUser = null
    }

    /**
     * No email is sent here; the real call mails a reset link.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> = check(if (accounts.containsKey(email)) null else NO_USER) {}

    companion object {
        internal const val NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted."
        internal const val WRONG_PASSWORD = "The password is invalid or the user does not have a password."
        internal const val TAKEN = "The email address is already in use by another account."
        internal val accounts = HashMap<String, FirebaseUser>()
        private val instance = FirebaseAuth()

        @JvmStatic fun getInstance() = instance

        internal fun weak(password: String) =
            if (password.length < 6) "The given password is invalid. [ Password should be at least 6 characters ]" else null

        internal fun check(error: String?, change: () -> Unit): Task<Void> {
            if (error != null) return Tasks.forException(Exception(error))
            change()
            return Tasks.forResult(null)
        }
    }
}
