/*
 * An ARouter provider contract whose implementation opens an appointment for a possibly null
 * teacher profile, given the Application and a ViewModelStoreOwner.
 */
package com.obvalia.talk.baseui.service

import android.app.Application
import android.arch.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.profile.profile.ServicerProfile as Teacher

interface AppointmentService: IProvider {
    fun openAppointment(application: Application, storeOwner: ViewModelStoreOwner, teacher: Teacher?)
}
