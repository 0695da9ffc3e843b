/*
 * Shows each LyricLine of a SyncedLyrics as a RecyclerView row and styles rows by their distance
 * from currentLineIndex. The current row is bold pink at 20sp, its direct neighbours are white at
 * 18sp, and the rest are dimmer at 16sp. Transliterations appear under the text only when present.
 * updateCurrentLine stores the new index and asks RecyclerView to rebind the old and new rows,
 * which re-runs onBindViewHolder for them.
 */
package com.garlanor.melodia.lyrics

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.R
import kotlin.math.abs

class SyncedLyricsAdapter(private val lyrics: SyncedLyrics) :
    RecyclerView.Adapter<SyncedLyricsAdapter.LyricViewHolder>() {

    /**
     * Starts at -1, meaning no row is current. Row 0 then counts as adjacent, since abs(0 - -1) is
     * 1, and gets the 18sp style.
     */
    var currentLineIndex = -1
        private set

    class LyricViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.lyricLineText)
        val transliterationView: TextView = view.findViewById(R.id.lyricLineTransliteration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LyricViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lyric_line_item, parent, false)
        return LyricViewHolder(view)
    }

    /**
     * Rows are recycled, so visibility, colour, typeface, size and background are set on every
     * bind. Otherwise a row could keep the styling of the line it showed before.
     */
    override fun onBindViewHolder(holder: LyricViewHolder, position: Int) {
        val line = lyrics.lines[position]
        holder.textView.text = line.text

        if (line.transliteration != null) {
            holder.transliterationView.text = line.transliteration
            holder.transliterationView.visibility = View.VISIBLE
        } else {
            holder.transliterationView.visibility = View.GONE
        }

        // Highlight the current line with color change and larger text
        if (position == currentLineIndex) {
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.cool_pink))
            holder.textView.setTypeface(holder.textView.typeface, Typeface.BOLD)
            holder.textView.textSize = 20f // Slightly larger for highlight
            holder.textView.background = null
            
            // A hidden transliteration is not styled. Its colour is set again once a later bind
            // makes it visible.
            if (holder.transliterationView.visibility == View.VISIBLE) {
                holder.transliterationView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.cool_pink))
                holder.transliterationView.setTypeface(holder.transliterationView.typeface, Typeface.ITALIC)
            }
        } else if (abs(position - currentLineIndex) == 1) {
            // Adjacent lines are more visible than others
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            // Typeface.create with NORMAL clears the bold left by the highlighted branch, while
            // passing the current typeface alone would keep it bold.
            holder.textView.setTypeface(Typeface.create(holder.textView.typeface, Typeface.NORMAL), Typeface.NORMAL)
            holder.textView.textSize = 18f
            holder.textView.background = null
            
            if (holder.transliterationView.visibility == View.VISIBLE) {
                holder.transliterationView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))
                holder.transliterationView.setTypeface(holder.transliterationView.typeface, Typeface.ITALIC)
            }
        } else {
            // Distant lines
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))
            holder.textView.setTypeface(Typeface.create(holder.textView.typeface, Typeface.NORMAL), Typeface.NORMAL)
            holder.textView.textSize = 16f
            holder.textView.background = null
            
            if (holder.transliterationView.visibility == View.VISIBLE) {
                holder.transliterationView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_50))
                holder.transliterationView.setTypeface(holder.transliterationView.typeface, Typeface.ITALIC)
            }
        }
    }

    override fun getItemCount(): Int = lyrics.lines.size

    /**
     * Does nothing when the index is unchanged. The range checks skip -1 and indices past the end,
     * so moving from 3 to 4 rebinds rows 3 and 4, and moving from -1 to 0 rebinds only row 0.
     */
    fun updateCurrentLine(index: Int) {
        val old = currentLineIndex
        if (index != old) {
            currentLineIndex = index
            if (old in 0 until itemCount) notifyItemChanged(old)
            if (currentLineIndex in 0 until itemCount) notifyItemChanged(currentLineIndex)
        }
    }
}
