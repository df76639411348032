/*
 * Adapter that lists offers on cards each 88% as wide as the list, showing each offer's name,
 * address and image, and passes taps on as the tapped position. updateList swaps in a new list and
 * redraws all rows.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.OfferItem
import com.squareup.picasso.Picasso

class OffersAdapter(
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<OffersAdapter.ItemViewHolder>() {
    var list: List<OfferItem> = ArrayList()
    private var width: Int = 0

    fun updateList(newList: List<OfferItem>) {
        this.list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_offer_v, parent, false)
        val layoutParams = v.layoutParams
        if (width == 0) {
            // The width is set once per adapter from the first measured parent, so a 1000 px
            // parent gives 880 px, and every later card reuses it.
            width = (parent.measuredWidth * 0.88).toInt()
        }
        layoutParams.width = width
        v.layoutParams = layoutParams

        return ItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }


    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(mItem: OfferItem, listener: (Int) -> Unit) {

            itemView.findViewById<TextView>(R.id.text_location).text = mItem.address
            itemView.findViewById<TextView>(R.id.text_title).text = mItem.name

            // A missing image or a failed load falls back to the launcher foreground icon, and
            // fit() scales the image to the ImageView's size.
            Picasso.get().load(mItem.image)
                .centerCrop().fit().error(R.mipmap.ic_launcher_foreground)
                .into(itemView.findViewById<ImageView>(R.id.image_offer_item))

            // The listener receives the position, not the item, so the caller looks the offer up
            // in list.
            itemView.setOnClickListener { listener(adapterPosition) }
        }


    }

}
