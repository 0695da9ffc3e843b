/*
 * Shows FavouriteActivity.favouriteSongs through FavouriteAdapter, with an empty-state hint and a
 * back button. MainActivity fills the companion list at start-up. While favouritesChanged is set,
 * MainActivity's onResume copies the list back into its own favourites and saves them.
 */
package com.garlanor.melodia

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlanor.melodia.databinding.ActivityFavouriteBinding

/**
 * Lists the favourite songs.
 */
class FavouriteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before inflation so the views pick up the chosen theme.
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        val binding = ActivityFavouriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.favouriteRV.setHasFixedSize(true)
        binding.favouriteRV.layoutManager = LinearLayoutManager(this)
        binding.favouriteRV.adapter = FavouriteAdapter(this, favouriteSongs)
        binding.instructionFV.visibility = if (favouriteSongs.isEmpty()) View.VISIBLE else View.GONE

        binding.backBtnFA.setOnClickListener { finish() }
    }

    companion object {
        var favouriteSongs: ArrayList<Music> = ArrayList()
        var favouritesChanged: Boolean = false
    }
}
