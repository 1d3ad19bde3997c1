/*
 * Implements the picture service routed at "/talk/service/picture" by handing each call to
 * PictureUploader, the app's uploader or the picture viewer. Before photos of any Photo type reach
 * PictureUploader, inner turns them into InnerPhoto.
 */
package cn.obvalia.picture

import android.app.Activity
import android.content.Context
import cn.obvalia.picture.upload.PictureUploader
import cn.obvalia.talk.common.AppContext
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.InnerPhoto
import com.obvalia.model.Photo
import com.obvalia.model.PhotoInfo
import com.obvalia.network.upload.UploadResult
import com.obvalia.network.upload.Uploader
import com.obvalia.talk.baseui.model.picture.ChatImageMessage
import com.obvalia.talk.baseui.model.picture.PictureBrowserCallback
import com.obvalia.talk.baseui.service.PictureService
import org.json.JSONArray

/**
 * The app's picture service: photos picked on the device, sent to the upload service, shown in
 * the picture viewer, and their temporary copies deleted.
 */
@Route(path = "/talk/service/picture")
class PictureServiceImpl : PictureService {

    override fun init(context: Context?) {
    }

    /**
     * Each path becomes a photo whose url and thumb are both that path, copied into a new
     * ArrayList.
     */
    override fun createPictureList(fileList: ArrayList<String>): ArrayList<Photo> {
        return ArrayList(PictureUploader.toPhotoList(fileList))
    }

    override fun uploadPictures(activity: Activity, fileList: ArrayList<Photo>, setObjectData: Any?, completed: (jsonArray: JSONArray) -> Unit) {
        // completed receives the JSON array of url/thumb objects once every photo is on the
        // server; it is not called when an upload fails.
        PictureUploader.upload(activity, inner(fileList), setObjectData) { completed(it) }
    }

    override fun showPictureBrowser(context: Context, list: ArrayList<ChatImageMessage>, selectedList: ArrayList<ChatImageMessage>?, callback: PictureBrowserCallback?, index: Int) {
        // Each message's path serves as both the url and the thumbnail of the picture shown.
        ShowBigPictureActivity.open(context, ArrayList(list.map { PhotoInfo(it.path, it.path) }), index)
    }

    override fun savePicture(context: Any?, photo: Photo, successed: (index: Int, photo: Photo) -> Unit, failed: ((index: Int, errmsg: String) -> Unit)?) {
        // Uploads a single photo as an image; the index given to both callbacks is always 0, and
        // on success the photo carries the returned url as both url and thumb.
        AppContext.getUploader().upload(photo.url, ChatImageMessage.K_IMAGE, object : Uploader.UploadListener {
            override fun onSuccess(result: UploadResult) {
                successed(0, InnerPhoto(result.url, result.url))
            }

            override fun onFailure(e: Exception) {
                // failed is optional; an exception without a message is passed on as an empty
                // string.
                failed?.invoke(0, e.message ?: "")
            }

            override fun onProgress(currentSize: Int, totalSize: Int) {
            }
        })
    }

    override fun deletePictures(deletedPhotos: ArrayList<Photo>) {
        PictureUploader.clear(inner(deletedPhotos))
    }

    /**
     * Photos that are already InnerPhoto pass through unchanged; any other photo is copied from
     * its url and thumb.
     */
    private fun inner(photos: List<Photo>): List<InnerPhoto> = photos.map { it as? InnerPhoto ?: InnerPhoto(it.url, it.thumb) }
}
