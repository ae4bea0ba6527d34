/*
 * Wraps the Activity Result API in an Observable. Nothing runs until the Observable is subscribed,
 * and each subscription checks the permissions again. Permissions already granted are emitted
 * first. The rest are requested together through a one-off launcher and emitted from its result
 * before the Observable completes. The launcher is registered on the activity's registry without a
 * lifecycle owner, so the result callback unregisters it by hand.
 */
package com.cytaria.scan.onekey.permission

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions and answers with one Permission for each, in the order asked.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Uses the hosting activity, so the fragment must already be attached, or requireActivity
     * throws.
     */
    constructor(fragment: Fragment) : this(fragment.requireActivity())

    /**
     * A permission already granted is emitted at once; the others are requested from the system
     * together and emitted with its answer.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        return Observable.create { emitter ->
            val pending = permissions.filter {
                // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted emits
                // CAMERA as granted at once and requests RECORD_AUDIO alone.
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            permissions.filterNot { it in pending }.forEach { emitter.onNext(Permission(it, true)) }
            if (pending.isEmpty()) {
                emitter.onComplete()
                return@create
            }
            // Declared before it is assigned so that the callback can refer to its own launcher
            // and unregister it.
            var launcher: ActivityResultLauncher<Array<String>>? = null
            // Each call takes a new number from the shared counter, so requests in flight never
            // share a registry key.
            launcher = activity.activityResultRegistry.register(
                "rx_permissions_" + nextKey.getAndIncrement(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                pending.forEach {
                    // A permission missing from the result map counts as denied. A denial with a
                    // false rationale means the system will no longer ask for it.
                    emitter.onNext(
                        Permission(
                            it,
                            result[it] == true,
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                        )
                    )
                }
                emitter.onComplete()
                // The callback runs once per launch, and unregistering afterwards frees the key.
                launcher?.unregister()
            }
            launcher.launch(pending.toTypedArray())
        }
    }

    companion object {
        private val nextKey = AtomicInteger()
    }
}
