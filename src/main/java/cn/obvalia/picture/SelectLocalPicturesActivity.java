/*
 * Queries the device's media store for the file paths of images, or of videos when the params ask
 * for them, newest added first, and lists them as plain text rows. A tap returns one
 * ChatImageMessage as "pics" in the activity result, posts the chosen path on the event bus and
 * closes. Only a single item is ever returned.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.obvalia.picture.model.PictureSelectParams;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;

import java.util.ArrayList;

/**
 * The local picture picker: lists the device's pictures (or videos), newest first; a tap picks
 * one and returns it as "pics", a list of ChatImageMessage.
 */
@Route(path = "/image_select/media/select/picture")
public class SelectLocalPicturesActivity extends Activity {
    private static final String K_PARAMS = "option";

    public static void open(Activity activity, PictureSelectParams params, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectLocalPicturesActivity.class)
                .putExtra(K_PARAMS, params), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PictureSelectParams params = (PictureSelectParams) getIntent().getSerializableExtra(K_PARAMS);
        // Missing params default to images.
        boolean image = params == null || params.selectImage;
        ArrayList<String> paths = new ArrayList<>();
        // Try-with-resources closes the cursor; a null cursor from the query leaves the list
        // empty. The DATA column holds each file's path.
        try (Cursor cursor = getContentResolver().query(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<ChatImageMessage> pics = new ArrayList<>();
            // The kind tag follows the media type that was queried, so a video path is marked
            // K_VIDEO.
            pics.add(new ChatImageMessage(paths.get(position), image ? ChatImageMessage.K_IMAGE : ChatImageMessage.K_VIDEO));
            setResult(RESULT_OK, new Intent().putExtra("pics", pics));
            // The screens that asked read the pick's paths.
            ArrayList<String> picked = new ArrayList<>();
            picked.add(paths.get(position));
            // Event bus subscribers get the path list under the message type kInnerPhotoSelected,
            // alongside the activity result.
            de.greenrobot.event.EventBus.getDefault().post(new com.obvalia.utils.EventMessage(
                    cn.ipalfish.core.message.MessageType.kInnerPhotoSelected, picked));
            // Finishing after setResult lets the result reach the caller.
            finish();
        });
        setContentView(list);
    }
}
