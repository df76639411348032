package com.valtefen.dawadmi.views.home

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valtefen.dawadmi.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.common.collect.ImmutableList

/**
 * Plays the single video whose URL arrives in the launching intent.
 */
class ExoPlayerActivity : AppCompatActivity(), Player.Listener {
    private lateinit var playerView: PlayerView
    private lateinit var progressBar: ProgressBar
    private lateinit var titleTv: TextView
    private lateinit var player: ExoPlayer
    // True once onStop has released the player, until onResume builds the next one.
    private var released = false

    var url: String?=null

    companion object {
        private const val TAG = "MainActivity"
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        progressBar = findViewById(R.id.progressBar)
        titleTv = findViewById(R.id.title)
        var extras: Bundle? = intent.extras
        if (extras != null) {
            // The intent must carry a "VIDEOS" string; addMP4Files dereferences url with !!.
            url = extras.getString("VIDEOS")
        }
        setupPlayer()
        addMP4Files()
        if (savedInstanceState != null) {
            val mediaItem = savedInstanceState.getInt("mediaItem")
            // The saved item and position are restored, and playback goes on, whenever they were
            // saved; the single video has index 0.
            if (savedInstanceState.containsKey("SeekTime")) {
                player.seekTo(
                    mediaItem,
                    savedInstanceState.getLong("SeekTime")
                )
                player.play()
            }
        }
    }

    private fun addMP4Files() {
        val mediaItem: MediaItem = MediaItem.fromUri(url!!)
        val mediaItems: List<MediaItem> = ImmutableList.of(
            mediaItem
        )
        player.addMediaItems(mediaItems)
        player.prepare()
    }

    private fun setupPlayer() {
        player = ExoPlayer.Builder(this).build()
        playerView = findViewById(R.id.video_view)
        playerView.player = player;
        player.addListener(this)
    }

    /**
     * The player is released here and rebuilt in onResume, so every return to the foreground
     * after a stop creates a new player.
     */
    override fun onStop() {
        super.onStop()
        player.release()
        released = true
    }

    override fun onResume() {
        super.onResume()
        // A fresh player and media list are built here, pairing with the release in onStop. The
        // player built in onCreate, or one only paused, is kept.
        if (released) {
            released = false
            setupPlayer()
            addMP3()
            addMP4Files()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Other states such as idle and ended leave the progress bar as it was.
            Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
            Player.STATE_READY -> progressBar.visibility = View.INVISIBLE
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        // Falls back from title to displayTitle, then to "-".
        titleTv.text = mediaMetadata.title ?: mediaMetadata.displayTitle ?: "-"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState: " + player.currentPosition)
        // Saved in milliseconds together with the item index; onCreate reads both keys back.
        outState.putLong("SeekTime", player.currentPosition)
        outState.putInt("mediaItem", player.currentMediaItemIndex)
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onSaveInstanceState: " + player.currentPosition)
    }

    private fun addMP3() {
    }
}
