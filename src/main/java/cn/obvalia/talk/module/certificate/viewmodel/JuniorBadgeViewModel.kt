/*
 * Fetches a student's unfinished and already-earned achievement certificates from two server
 * endpoints and exposes each list as LiveData for observers. Each load method puts the current
 * account's user id under "stuid" in a JSON request body and passes it to DataRepository together
 * with a response callback. On a successful response, the callback parses the "ent" object with
 * Gson into a list wrapper, and the wrapper's items replace the matching LiveData value. The two
 * loads are independent and may be called in any order; an unsuccessful response leaves the
 * earlier value in place.
 */
package cn.obvalia.talk.module.certificate.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.certificate.model.AwardCertificate
import cn.obvalia.talk.module.certificate.model.AwardCertificateList
import cn.obvalia.talk.module.certificate.model.Certificate
import cn.obvalia.talk.module.certificate.model.CertificateList
import cn.obvalia.talk.module.certificate.model.DataRepository
import com.google.gson.Gson
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.network.Request
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.Logger

class JuniorBadgeViewModel : RendaVelViewModel() {
    private val repository = DataRepository
    /**
     * Holds the latest unfinished certificates and stays unset until the first successful load, so
     * observers get no value before then.
     */
    private val certificates = MutableLiveData<List<Certificate>>()
    private val awardCertificates = MutableLiveData<List<AwardCertificate>>()
    init {
        init()
    }

    /**
     * Returns the same mutable instance that the load callback writes to, so callers can both
     * observe it and set it.
     */
    fun getCertificates(): MutableLiveData<List<Certificate>> {
        return certificates
    }
    fun getAwardCertificates():MutableLiveData<List<AwardCertificate>>{
        return awardCertificates
    }
    fun init() {
    }

    fun loadUndoneCertificates() {

        try{
            val callback = object : Request.ResponseCallback {
                override fun onTaskFinish(request: Request) {
                    val response = request.response
                    // A missing response or a success flag of false ends here without touching the
                    // LiveData, so observers keep whatever list they last received.
                    if (response != null && response.success) {
                        val entJson = response.data
                                .optJSONObject("ent")
                        Logger.error("ent:" + entJson)
                        val list = Gson()
                                .fromJson(entJson.toString(), CertificateList::class.java)
                        // Only a parsed wrapper with non-null items replaces the value; an "ent"
                        // without items leaves the current list as it was rather than clearing it.
                        if (list?.items != null) {
                            getCertificates().value = list.items
                        }
                    }
                }
            }

            val params = DefaultCallback()
            val account = AppContext.account()
            params.put("stuid", account.userId)

            // The result arrives later through onTaskFinish, so the LiveData is not yet updated
            // when this call returns.
            repository.getData("/kidapi/kidachievement/achievement/undo/list", params.toJson(), callback)
        }catch (e:Exception){
            // errors while building the request are ignored
        }
    }

    fun loadAwardedCertificates() {
        try{
            val callback = object : Request.ResponseCallback {
                override fun onTaskFinish(request: Request) {
                    val response = request.response
                    if (response != null && response.success) {
                        val entJson = response.data
                                .optJSONObject("ent")
                        Logger.error("ent:" + entJson)
                        val list = Gson()
                                .fromJson(entJson.toString(), AwardCertificateList::class.java)
                        if (list?.items != null) {
                            getAwardCertificates().value = list.items
                        }
                    }
                }
            }

            val params = DefaultCallback()
            val account = AppContext.account()
            params.put("stuid", account.userId)

            // Follows the same flow as loadUndoneCertificates, but uses the earned-list endpoint
            // and parses into AwardCertificateList.
            repository.getData("/kidapi/kidachievement/achievement/got/list", params.toJson(), callback)
        }catch (e:Exception){
            // errors while building the request are ignored
        }

    }
}
