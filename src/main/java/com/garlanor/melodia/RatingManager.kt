/*
 * Decides when to ask the user for a store rating and shows that request. It keeps a launch
 * counter and two opt-out flags in a private SharedPreferences file. incrementLaunchCount raises
 * the counter, and shouldShowRatingDialog reads the counter together with the flags. The buttons
 * in showRatingDialog write the flags that end later prompts.
 */
package com.garlanor.melodia

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RatingManager(private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_rating_prefs", Context.MODE_PRIVATE)

    fun incrementLaunchCount() {
        val count = prefs.getInt("launch_count", 0)
        // apply writes to disk asynchronously but updates the in-memory prefs at once, so a check
        // right after this call already sees the new count.
        prefs.edit().putInt("launch_count", count + 1).apply()
        Log.d("RatingManager", "Launch count incremented to ${count + 1}")
    }

    fun shouldShowRatingDialog(): Boolean {
        val hasRated = prefs.getBoolean("has_rated", false)
        val neverShow = prefs.getBoolean("never_show_rating", false)
        val count = prefs.getInt("launch_count", 0)
        // Example: with no flag set, counts 0 to 4 give false and the fifth increment makes it
        // true. It then stays true until Rate or Never is tapped.
        return !hasRated && !neverShow && count >= 5
    }

    fun showRatingDialog() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.rating_dialog, null)

        // Not cancelable, so the dialog closes only through one of its three buttons.
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setCancelable(false)
            .create()

        view.findViewById<Button>(R.id.btnRate).setOnClickListener {
            openPlayStore()
            prefs.edit().putBoolean("has_rated", true).apply()
            dialog.dismiss()
        }

        view.findViewById<Button>(R.id.btnLater).setOnClickListener {
            // Later sets no flag, so the dialog appears again at the next check that passes.
            dialog.dismiss()
        }

        view.findViewById<Button>(R.id.btnNever).setOnClickListener {
            prefs.edit().putBoolean("never_show_rating", true).apply()
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun openPlayStore() {
        val packageName = context.packageName
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in a task of its own.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }
}
