// Stand-in for the Kotlin extensions of Firebase Dynamic Links (com.google.firebase.dynamiclinks.ktx,
// artifact firebase-dynamic-links-ktx, which is not served to this build). Written from its callers:
// SplashActivity (Firebase.dynamicLinks.getDynamicLink(intent)) and DetailsFragment,
// NewsDetailsFragment, OffersDetailsFragment, ServiceDetailsFragment:
//   Firebase.dynamicLinks.dynamicLink {
//       link = Uri; domainUriPrefix = String
//       androidParameters(packageName) { minimumVersion = Int }
//       iosParameters(bundleId) { appStoreId = String; minimumVersion = String }
//   }.uri
// Everything is handed on to the served Java API, firebase-dynamic-links 18.0.0:
// FirebaseDynamicLinks.getInstance().createDynamicLink() ... buildDynamicLink().
// That version's Java builders have setters but no getters, so Kotlin makes no properties of them;
// the blocks therefore get the small builder classes below, whose properties call those setters.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

/** The FirebaseDynamicLinks instance of the default FirebaseApp. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** Builds a long dynamic link on the device (no network call). */
fun FirebaseDynamicLinks.dynamicLink(init: DynamicLinkBuilder.() -> Unit): DynamicLink {
    val builder = createDynamicLink()
    DynamicLinkBuilder(builder).init()
    return builder.buildDynamicLink()
}

fun DynamicLinkBuilder.androidParameters(
    packageName: String,
    init: AndroidParametersBuilder.() -> Unit
) {
    val parameters = DynamicLink.AndroidParameters.Builder(packageName)
    AndroidParametersBuilder(parameters).init()
    builder.setAndroidParameters(parameters.build())
}

fun DynamicLinkBuilder.iosParameters(
    bundleId: String,
    init: IosParametersBuilder.() -> Unit
) {
    val parameters = DynamicLink.IosParameters.Builder(bundleId)
    IosParametersBuilder(parameters).init()
    builder.setIosParameters(parameters.build())
}

/** Receiver of a dynamicLink { } block, over a DynamicLink.Builder. */
class DynamicLinkBuilder internal constructor(internal val builder: DynamicLink.Builder) {
    var link: Uri? = null
        set(value) {
            field = value
            if (value != null) builder.setLink(value)
        }

    var domainUriPrefix: String? = null
        set(value) {
            field = value
            if (value != null) builder.setDomainUriPrefix(value)
        }
}

/** Receiver of an androidParameters { } block, over a DynamicLink.AndroidParameters.Builder. */
class AndroidParametersBuilder internal constructor(
    private val builder: DynamicLink.AndroidParameters.Builder
) {
    var minimumVersion: Int = 0
        set(value) {
            field = value
            builder.setMinimumVersion(value)
        }
}

/** Receiver of an iosParameters { } block, over a DynamicLink.IosParameters.Builder. */
class IosParametersBuilder internal constructor(
    private val builder: DynamicLink.IosParameters.Builder
) {
    var appStoreId: String? = null
        set(value) {
            field = value
            if (value != null) builder.setAppStoreId(value)
        }

    var minimumVersion: String? = null
        set(value) {
            field = value
            if (value != null) builder.setMinimumVersion(value)
        }
}
