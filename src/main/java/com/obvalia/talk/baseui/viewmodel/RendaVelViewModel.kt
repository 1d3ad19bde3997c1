package com.obvalia.talk.baseui.viewmodel

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner
import android.support.annotation.NonNull

open class RendaVelViewModel : ViewModel() {

    companion object {
        /**
         * Returns the instance cached in the owner's ViewModelStore, so repeat calls with the same
         * owner and class give the same object.
         */
        fun <T> create(application: Application, owner: ViewModelStoreOwner,
                                                     @NonNull modelClass: Class<T>): T where T: RendaVelViewModel{
            return ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(application))
                    .get(modelClass)
        }
    }
}
