/*
 * Shows the shared playNextList as a four-column grid through FavouriteAdapter in play-next mode,
 * themed from MainActivity's current theme. The list lives in the companion object, so it persists
 * across instances of this screen.
 */
package com.garlanor.melodia

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.garlanor.melodia.databinding.ActivityPlayNextBinding

class PlayNext : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the binding is inflated so that it affects the inflated
        // views.
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        val binding = ActivityPlayNextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.playNextRV.setHasFixedSize(true)
        binding.playNextRV.setItemViewCacheSize(13)
        binding.playNextRV.layoutManager = GridLayoutManager(this@PlayNext, 4)
        binding.playNextRV.adapter =
            FavouriteAdapter(this@PlayNext, playNextList, playNext = true)
        // The instruction is hidden only if the list is non-empty when the screen is created; this
        // check is not repeated later.
        if(playNextList.isNotEmpty()) binding.instructionPN.visibility = View.GONE

        binding.backBtnPN.setOnClickListener { finish() }
    }
    companion object {
        var playNextList: ArrayList<Music> = ArrayList()
    }

}
