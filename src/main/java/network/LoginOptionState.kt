package network

/**
 * The server's switches for the login methods; a missing switch hides its method.
 */
class LoginOptionState(facebook: Boolean?, google: Boolean?, email: Boolean?, guest: Boolean?) {
    val isFacebookVisible: Boolean = facebook == true
    val isGoogleVisible: Boolean = google == true
    val isEmailVisible: Boolean = email == true
    val isVisitorVisible: Boolean = guest == true
}
