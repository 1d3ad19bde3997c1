/*
 * Base view model whose create helper gets subclasses from the owner's ViewModelStore.
 */
package com.obvalia.talk.baseui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import android.support.annotation.NonNull

open class RendaVelViewModel : ViewModel() {

    companion object {
        /**
         * Returns the instance already stored for this owner and class if there is one, otherwise
         * builds it with the application factory.
         */
        fun <T> create(application: Application, owner: ViewModelStoreOwner,
                                                     @NonNull modelClass: Class<T>): T where T: RendaVelViewModel{
            return ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(application))
                    .get(modelClass)
        }
    }
}
