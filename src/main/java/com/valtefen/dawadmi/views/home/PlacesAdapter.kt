/*
 * Adapter that shows at most the first four places, each with its image and name, and passes the
 * tapped row's position to listener. Rows keep the width set in their layout, and updateList
 * replaces the list and redraws all rows.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import com.squareup.picasso.Picasso

class PlacesAdapter(
    val listener: (Int) -> Unit,
) : RecyclerView.Adapter<PlacesAdapter.ItemViewHolder>() {
    private var width: Int = 0
    var list: List<Place> = ArrayList()

    fun updateList(newList: List<Place>) {
        this.list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_place_spacial, parent, false)
        return ItemViewHolder(v)
    }

    // shows at most four places
    override fun getItemCount(): Int {
        // For example, seven places give 4 rows and two places give 2, so no position above 3 is
        // ever bound.
        return if (list.size <= 4) list.size else 4
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }


    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            mItem: Place,
            listener: (Int) -> Unit
        ) {
            Picasso.get().load(mItem.image)
                .centerCrop().fit().error(R.mipmap.ic_launcher_foreground)
                .into(itemView.findViewById<ImageView>(R.id.image_item))
            itemView.findViewById<TextView>(R.id.text_place_name).text=mItem.name
            // The position indexes into list, which may hold more places than are shown.
            itemView.setOnClickListener { listener(adapterPosition) }
        }
    }
}
