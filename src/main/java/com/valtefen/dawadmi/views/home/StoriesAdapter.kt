/*
 * Adapter in which each row is a group of stories, shown by the title and image of the group's
 * first story, with taps passed on as the group's position. updateList keeps the current groups
 * when given null but redraws anyway, and rows keep the width set in their layout.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Story
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso

class StoriesAdapter(
        val listener: (Int) -> Unit
) : RecyclerView.Adapter<StoriesAdapter.ProductsViewHolder>() {
    private var width: Int = 0
    var list: List<List<Story>> = ArrayList()

    /**
     * A null list leaves the old groups in place: after an update to three groups, a later null
     * update still shows those three.
     */
    fun updateList(newList: List<List<Story>>?) {
        if (newList != null) {
            this.list = newList
        }
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_story, parent, false)
        return ProductsViewHolder(v)
    }

    override fun getItemCount(): Int {
        // This counts groups, not single stories.
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }


    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // each item is a group of stories; the first one represents the group
        fun bind(mItem: List<Story>, listener: (Int) -> Unit) {
            // The listener receives the group's position, and the caller takes that group's
            // stories from list.
            itemView.setOnClickListener { listener(adapterPosition) }
            itemView.findViewById<TextView>(R.id.text_title).text = mItem[0].title

            Picasso.get().load(mItem[0].image)
                    .centerCrop().fit().error(R.mipmap.ic_launcher_foreground)
                    .into(itemView.findViewById<ShapeableImageView>(R.id.shapeable_service))
        }
    }
}
