/*
 * Builds the navigation action from the services list to the service details screen. Both
 * constructors are private, so the companion factory is the only way in, and getArguments packs
 * the Service into a Bundle under "service" when navigation asks for it.
 */
package com.valtefen.dawadmi.views.services

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Service
import java.io.Serializable

class ServicesFragmentDirections private constructor() {
    private data class ActionServicesFragmentToServiceDetailsFragment(
            val service: Service
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_servicesFragment_to_serviceDetailsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check is made on the Service class, not on the instance, and Parcelable is tried
            // before Serializable. A class that implements neither makes getArguments throw when
            // navigation runs.
            if (Parcelable::class.java.isAssignableFrom(Service::class.java)) {
                result.putParcelable("service", this.service as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Service::class.java)) {
                result.putSerializable("service", this.service as Serializable)
            } else {
                throw UnsupportedOperationException(Service::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionServicesFragmentToServiceDetailsFragment(service: Service): NavDirections =
                ActionServicesFragmentToServiceDetailsFragment(service)
    }
}
