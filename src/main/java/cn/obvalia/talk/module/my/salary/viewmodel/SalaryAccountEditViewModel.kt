/*
 * Holds the edit screen's state for a payout account and fetches it through SalaryApi. setEditMode
 * asks the server for the stored account and country, updateCountry changes the country, and
 * loadLocations fills the list of places. Each callback acts only on success, since SalaryApi
 * passes null on failure. The chosen place lives in current, which the form view models read when
 * they submit.
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import androidx.lifecycle.MutableLiveData
import android.text.TextUtils
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.SalaryAccount
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject
import java.util.ArrayList

/**
 * The edit screen's state: the teacher's country (the places are listed for it), the places
 * where an account can be opened, and the place chosen; in edit mode it starts at the place of
 * the account that is set.
 */
class SalaryAccountEditViewModel : RendaVelViewModel() {
    private var editMode = false
    private var country = ""
    private val locations = MutableLiveData<ArrayList<AccountCreateLocation>?>()
    private val current = MutableLiveData<AccountCreateLocation?>()

    fun setEditMode(edit: Boolean) {
        editMode = edit
        SalaryApi.post(SalaryApi.kGet, JSONObject()) { ent ->
            if (ent != null) {
                country = ent.optString("country")
                val account = ent.optJSONObject("account")
                // The null check keeps a place the user picked before this answer arrived. Outside
                // edit mode, current stays empty until selectLocation is called.
                if (editMode && account != null && current.value == null) {
                    current.value = SalaryAccount.parse(account).getLocation()
                }
            }
        }
    }

    fun isEditMode() = editMode

    fun hasCountry() = !TextUtils.isEmpty(country)

    fun updateCountry(country: String, done: () -> Unit) {
        SalaryApi.post(SalaryApi.kSetCountry, JSONObject().put("country", country)) {
            if (it != null) {
                // The country is set only after the server accepts it, so hasCountry stays false
                // when the request fails.
                this.country = country
                done()
            }
        }
    }

    /** The places of the teacher's country. */
    fun loadLocations() {
        SalaryApi.post(SalaryApi.kLocations, JSONObject()) { ent ->
            if (ent != null) {
                val list = ArrayList<AccountCreateLocation>()
                val items = ent.optJSONArray("items")
                // A missing "items" array counts as length zero. That posts an empty list rather
                // than keeping the previous one.
                for (i in 0 until (items?.length() ?: 0)) {
                    list.add(AccountCreateLocation.parse(items!!.getJSONObject(i)))
                }
                locations.value = list
            }
        }
    }

    fun locationList(): MutableLiveData<ArrayList<AccountCreateLocation>?> = locations

    /**
     * Returns the same LiveData as locationList.
     */
    fun getLocations(): MutableLiveData<ArrayList<AccountCreateLocation>?> = locations

    fun selectLocation(location: AccountCreateLocation) {
        current.value = location
    }

    fun currentLocation(): MutableLiveData<AccountCreateLocation?> = current
}
