/*
 * An ARouter provider contract for pictures. It turns file paths into Photo objects, uploads them
 * and delivers the result as a JSONArray, browses chat images, and saves or deletes photos.
 */
package com.obvalia.talk.baseui.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.model.Photo
import com.obvalia.talk.baseui.model.picture.ChatImageMessage
import com.obvalia.talk.baseui.model.picture.PictureBrowserCallback
import org.json.JSONArray

interface PictureService: IProvider {
    fun createPictureList(fileList: ArrayList<String>): ArrayList<Photo>
    fun uploadPictures(activity: Activity, fileList: ArrayList<Photo>, setObjectData :Any?,completed:(jsonArray: JSONArray) -> Unit)
    fun showPictureBrowser(context: Context, list :ArrayList<ChatImageMessage>, selectedList: ArrayList<ChatImageMessage>?, callback: PictureBrowserCallback?, index: Int)
    /**
     * Both result lambdas take an index, and the failure lambda may be null.
     */
    fun savePicture(context: Any?, photo: Photo, successed: (index: Int, photo: Photo) -> Unit, failed: ((index: Int, errmsg: String) -> Unit)?)
    fun deletePictures(deletedPhotos: ArrayList<Photo>)
}
