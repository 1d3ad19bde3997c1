/*
 * Shows one material's name and plays its audio on tap. All items share a single MediaPlayer
 * through the companion, so a new tap stops whatever item was playing.
 */
package cn.obvalia.talk.module.order.material

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.talk.R

/** One audio item of a lesson's materials: its name; a tap plays its audio. */
class MaterialItemView(context: Context) : LinearLayout(context) {

    private val name: TextView
    private var audioUrl: String? = null
    private var own: MediaPlayer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_material_item, this, true)
        name = findViewById(R.id.tvMaterialName)
        setOnClickListener { play() }
    }

    fun setData(name: String?, audioUrl: String?) {
        this.name.text = name
        this.audioUrl = audioUrl
    }

    private fun play() {
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }
        // Releasing the shared player here stops any item's audio before this one starts.
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(audioUrl)
            setOnPreparedListener { it.start() }
            setOnCompletionListener { mp ->
                mp.release()
                // Clears the shared slot only if no other item has taken it since.
                if (player === mp) player = null
            }
            prepareAsync()
        }
        own = player
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases only when the shared player is still the one this view started, so detaching
        // does not stop another item's audio.
        if (own != null && own === player) {
            player?.release()
            player = null
        }
        own = null
    }

    companion object {
        /** One item plays at a time. */
        private var player: MediaPlayer? = null
    }
}
