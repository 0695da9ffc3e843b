/*
 * Shows one stored playlist, chosen by the "index" extra, with its songs, a header and buttons to
 * play, shuffle, add songs or remove them all. The playlists live in the shared
 * PlaylistActivity.musicPlaylist object, which is reloaded from and written back to the
 * "FAVOURITES" preferences as JSON, so each change to a song list is followed by a save. onCreate
 * reads the index, reloads, checks bounds and only then builds the adapter. onResume repeats the
 * reload and bounds check, and hands the fresh list to the adapter. A downward fling anywhere on
 * the screen closes the activity, and both back paths first leave navigation flags in the
 * "PLAYER_STATE" preferences.
 */
package com.garlanor.melodia

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlanor.melodia.databinding.ActivityPlaylistDetailsNewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder

import kotlin.math.abs

class PlaylistDetails : AppCompatActivity() {

    companion object {
        /**
         * Index into musicPlaylist.ref of the open playlist; -1 until onCreate reads the extra,
         * and every bounds check here treats a negative value as no playlist.
         */
        var currentPlaylistPos: Int = -1
    }

    private lateinit var binding: ActivityPlaylistDetailsNewBinding
    /**
     * Nullable because onCreate can finish before building it; it is created only once the index
     * is known to be in range.
     */
    private var adapter: PlaylistSongAdapter? = null
    private lateinit var gestureDetector: GestureDetectorCompat

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout is inflated so the inflated views pick up the chosen theme.
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        binding = ActivityPlaylistDetailsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set up window flags for transparent status bar
        window.statusBarColor = Color.TRANSPARENT
        // The layout flags let the content draw under the now transparent status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Set up GestureDetector for swipe-down to close
        gestureDetector = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Closes only on a downward drag of more than 50 px with vertical speed above 50;
                // e.g. a touch at y=100 released at y=180 gives 80 and closes, while an upward
                // swipe gives a negative value and is ignored.
                if (e1 != null && e2.y - e1.y > 50 && abs(velocityY) > 50) {
                    Log.d("PlaylistDetails", "Swipe detected: ${e2.y - e1.y}, velocity: $velocityY")
                    finish()
                    return true
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                // Returning true on the down event makes the detector keep tracking the gesture,
                // without which onFling would not be reported.
                return true
            }
        })

        // Apply gesture detector to root layout
        binding.root.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning false means the gesture detector only observes, so scrolling and clicks on
            // the underlying views still work.
            false // Allow touch events to propagate
        }

        // Apply gesture detector to AppBarLayout and CollapsingToolbarLayout
        binding.appBarLayout.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        binding.collapsingToolbar.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

        val extras = intent.extras
        // The position is also read back by updateUI, onResume and every button handler through
        // the companion field.
        currentPlaylistPos = extras?.get("index") as Int

        // Load playlists before checking position
        loadPlaylists()

        // Ensure playlist exists
        if (currentPlaylistPos < 0 || currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            // Guards against an index past the list, e.g. after the playlist was deleted, before
            // any ref[currentPlaylistPos] access below.
            Toast.makeText(this, "Playlist not found", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        try {
            // The list returned by checkPlaylist replaces the stored one in place; any exception
            // is only logged and the unchecked list is kept.
            PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist =
                checkPlaylist(PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist)
            // Saved, so onResume's reload does not bring the dropped songs back.
            savePlaylists()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Keeps up to 10 off-screen rows ready and tells the RecyclerView its size does not depend
        // on the adapter contents.
        binding.playlistDetailsRV.setItemViewCacheSize(10)
        binding.playlistDetailsRV.setHasFixedSize(true)
        binding.playlistDetailsRV.layoutManager = LinearLayoutManager(this)
        // The adapter receives the current list object; because loadPlaylists later replaces that
        // object, onResume pushes the new list through updateSongList.
        adapter = PlaylistSongAdapter(this, PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist, currentPlaylistPos)
        binding.playlistDetailsRV.adapter = adapter

        // Forward touch events from RecyclerView to gestureDetector
        binding.playlistDetailsRV.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

        binding.backBtnPD.setOnClickListener {
            // Ensure no playerWasOpen flag is set
            val playerStatePrefs = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            val editor = playerStatePrefs.edit()
            // Written here and in onBackPressed with the same three keys, so both ways out leave
            // the same navigation state behind.
            editor.putBoolean("player_was_open", false)
            // Indicate we're returning from playlist details
            editor.putBoolean("returning_from_playlist", true)
            editor.putLong("navigation_timestamp", System.currentTimeMillis())
            editor.apply()

            Log.d("PlaylistDetails", "Back button clicked, set returning_from_playlist=true")
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        binding.menuBtnPD.setOnClickListener {
            showMenu()
        }

        binding.playAllBtnPD.setOnClickListener {
            if (PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist.isNotEmpty()) {
                val intent = Intent(this, PlayerActivity::class.java)
                // Both play buttons start at song 0; they differ only in the "class" tag passed to
                // PlayerActivity.
                intent.putExtra("index", 0)
                intent.putExtra("class", "PlaylistDetailsAdapter")
                startActivity(intent)
            } else {
                Toast.makeText(this, "Playlist is empty", Toast.LENGTH_SHORT).show()
            }
        }

        binding.shuffleBtnPD.setOnClickListener {
            if (PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist.isNotEmpty()) {
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("class", "PlaylistDetailsShuffle")
                startActivity(intent)
                Toast.makeText(this, "Shuffling Playlist", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Playlist is empty", Toast.LENGTH_SHORT).show()
            }
        }

        binding.addBtnPD.setOnClickListener {
            // After returning from SelectionActivity, onResume reloads the stored playlists and
            // refreshes the list and header.
            startActivity(Intent(this, SelectionActivity::class.java))
        }

        updateUI()
    }

    @SuppressLint("PrivateResource")
    private fun showMenu() {
        val wrapper = ContextThemeWrapper(this, R.style.PopupMenuStyle)
        val popupMenu = PopupMenu(wrapper, binding.menuBtnPD)
        popupMenu.menuInflater.inflate(R.menu.playlist_menu, popupMenu.menu)
        try {
            // Reaches the popup's private helper by reflection to force menu icons, swap the
            // background and set a fixed width; if any lookup fails the exception is logged and
            // the menu shows with its defaults.
            val fieldPopup = PopupMenu::class.java.getDeclaredField("mPopup")
            fieldPopup.isAccessible = true
            val menuPopupHelper = fieldPopup.get(popupMenu)
            val setForceShowIcon = menuPopupHelper.javaClass.getDeclaredMethod("setForceShowIcon", Boolean::class.java)
            setForceShowIcon.invoke(menuPopupHelper, true)
            val mPopup = menuPopupHelper.javaClass.getDeclaredField("mPopup").get(menuPopupHelper)
            val getBackground = mPopup.javaClass.getDeclaredMethod("getBackground")
            // The background is replaced only when the popup already has one.
            if (getBackground.invoke(mPopup) != null) {
                mPopup.javaClass.getDeclaredMethod(
                    "setBackgroundDrawable",
                    Drawable::class.java
                ).invoke(mPopup, resources.getDrawable(R.drawable.popup_menu_background, theme))
            }
            mPopup.javaClass.getDeclaredMethod("setWidth", Int::class.java).invoke(
                mPopup,
                resources.getDimensionPixelSize(R.dimen.popup_menu_width)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupMenu.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.removeAllItem) {
                // Only the remove-all item is handled; returning false for other items leaves them
                // to default handling.
                showRemoveAllDialog()
                true
            } else {
                false
            }
        }
        popupMenu.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showRemoveAllDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_delete_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val deleteDialogTitle = dialog.findViewById<TextView>(R.id.deleteDialogTitle)
        val deleteDialogMessage = dialog.findViewById<TextView>(R.id.deleteDialogMessage)
        val yesButton = dialog.findViewById<Button>(R.id.yesButton)
        val noButton = dialog.findViewById<Button>(R.id.noButton)

        deleteDialogTitle.text = "Remove All Songs"
        deleteDialogMessage.text = "Do you want to remove all songs from this playlist?"

        yesButton.setOnClickListener {
            // Clears the list in place, then the adapter is refreshed, the result saved so a later
            // reload does not restore the songs, and the header recounted.
            PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist.clear()
            adapter!!.refreshPlaylist()
            savePlaylists()
            dialog.dismiss()
            updateUI()
        }

        noButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun loadPlaylists() {
        val prefs = getSharedPreferences("FAVOURITES", MODE_PRIVATE)
        // When nothing is stored yet, the in-memory musicPlaylist is kept as it is; otherwise the
        // whole object is replaced by the parsed copy.
        val jsonString = prefs.getString("MusicPlaylist", null)
        if (jsonString != null) {
            PlaylistActivity.musicPlaylist = GsonBuilder().create().fromJson(jsonString, MusicPlaylist::class.java)
        }
    }

    private fun savePlaylists() {
        val prefs = getSharedPreferences("FAVOURITES", MODE_PRIVATE)
        // Serializes every playlist, not just the open one, under the single "MusicPlaylist" key;
        // apply() writes in the background.
        val jsonStringPlaylist = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        prefs.edit().apply {
            putString("MusicPlaylist", jsonStringPlaylist)
            apply()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // Returns quietly when the index is out of range, so the header is left unchanged.
        if (currentPlaylistPos < 0 || currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            return
        }

        binding.playlistNamePD.text = PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].name
        // Uses the adapter's count, so the text matches the rows shown, e.g. "Created by Alex • 3
        // songs".
        val songCount = adapter!!.itemCount
        val createdBy = PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].createdBy
        binding.playlistInfoPD.text = "Created by $createdBy • $songCount songs"
        if (adapter!!.itemCount > 0) {
            // The cover is the first song's art, with the app icon as placeholder while loading;
            // an empty playlist shows the icon alone.
            Glide.with(this)
                .load(PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist[0].artUri)
                .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
                .into(binding.playlistImgPD)
        } else {
            binding.playlistImgPD.setImageResource(R.drawable.music_player_icon_slash_screen)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Reloads so changes made by other screens while this one was paused are shown.
        loadPlaylists()

        // The stored list may have shrunk while this screen was in the background, so the index is
        // checked again before use.
        if (currentPlaylistPos >= 0 && currentPlaylistPos < PlaylistActivity.musicPlaylist.ref.size) {
            adapter?.updateSongList(PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist)
            updateUI()
            // Writes the reloaded state straight back to the preferences.
            savePlaylists()
        } else {
            // Leaves the screen when the open playlist is gone instead of showing stale data.
            Toast.makeText(this, "Playlist no longer exists", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Override to ensure proper navigation state
        val playerStatePrefs = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
        val editor = playerStatePrefs.edit()
        editor.putBoolean("player_was_open", false)
        // Set flag when back navigation is used
        editor.putBoolean("returning_from_playlist", true)
        editor.putLong("navigation_timestamp", System.currentTimeMillis())
        editor.apply()

        Log.d("PlaylistDetails", "onBackPressed called, set returning_from_playlist=true")
        // The flags are written before the default back handling finishes the activity.
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
