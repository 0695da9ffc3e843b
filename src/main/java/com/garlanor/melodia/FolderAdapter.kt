/*
 * Shows a list of folder paths, each row with the path, the folder name with its entry count, and
 * a remove button. The adapter keeps its own mutable list. submitList replaces that list in full.
 * A remove tap deletes one row from the list, animates its removal, then passes the removed path
 * to onFolderRemoved so the caller can update its own record.
 */
package com.garlanor.melodia

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.ItemFolderBinding
import java.io.File

class FolderAdapter(
    private val onFolderRemoved: (String) -> Unit
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    private var folders = mutableListOf<String>()

    /**
     * Copies the entries into the adapter's own list, so later changes to newList do not alter the
     * rows, then redraws every row.
     */
    fun submitList(newList: List<String>) {
        folders.clear()
        folders.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FolderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bind(folders[position])
    }

    override fun getItemCount(): Int = folders.size

    inner class FolderViewHolder(private val binding: ItemFolderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(folder: String) {
            binding.folderPathText.text = folder
            val file = File(folder)
            if (file.exists() && file.isDirectory) {
                // listFiles counts every entry, subfolders included; a null result, such as on an
                // I/O error, shows as 0.
                binding.folderInfoText.text = "${file.name} (${file.listFiles()?.size ?: 0} files)"
            } else {
                binding.folderInfoText.text = "Invalid folder"
            }

            binding.removeButton.setOnClickListener {
                // The position is read at click time rather than bind time because earlier
                // removals shift rows; NO_POSITION means the row no longer has a place in the
                // adapter, so the tap is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val removedFolder = folders[position]
                    folders.removeAt(position)
                    notifyItemRemoved(position)
                    onFolderRemoved(removedFolder)
                    Log.d("FolderAdapter", "Removed folder: $removedFolder at position $position")
                }
            }
        }
    }
}
